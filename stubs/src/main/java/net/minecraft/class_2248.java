// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Block
public class class_2248 extends class_4970 implements class_1935 {
    public class_2689<class_2248, class_2680> field_10647;
    public class_2248() {}
    public class_2248(Object a0) {}
    public void method_9496(class_2680 a0, class_1937 a1, class_2338 a2, class_5819 a3) {  } // Block.randomDisplayTick
    public float method_9499() { return (float) 0; } // Block.getSlipperiness
    public static int method_9507(class_2680 a0) { return 0; } // Block.getRawIdFromState
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> a0) {  } // Block.appendProperties
    public static class_265 method_9541(double a0, double a1, double a2, double a3, double a4, double a5) { return null; } // Block.createCuboidShape
    public class_2680 method_9564() { return null; } // Block.getDefaultState
    public void method_9567(class_1937 a0, class_2338 a1, class_2680 a2, class_1309 a3, class_1799 a4) {  } // Block.onPlaced
    public class_1799 method_9574(class_1922 a0, class_2338 a1, class_2680 a2) { return null; } // Block.getPickStack
    public static void method_9577(class_1937 a0, class_2338 a1, class_1799 a2) {  } // Block.dropStack
    public void method_9590(class_2680 a0) {  } // Block.setDefaultState
    public void method_9591(class_1937 a0, class_2338 a1, class_2680 a2, class_1297 a3) {  } // Block.onSteppedOn
    public class_2680 method_9605(class_1750 a0) { return null; } // Block.getPlacementState
}
