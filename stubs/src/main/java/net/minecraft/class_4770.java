// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// AbstractFireBlock
public class class_4770 extends class_2248 {
    public class_4770() {}
    public class_4770(Object a0, Object a1) { if (a0 instanceof class_4970.class_2251 s0) standinSettings = s0; if (a1 instanceof class_4970.class_2251 s1) standinSettings = s1; }
    public boolean method_10195(class_2680 a0) { return false; } // AbstractFireBlock.isFlammable
    public static class_2680 method_24416(class_1922 a0, class_2338 a1) { return null; } // AbstractFireBlock.getState
    public static boolean method_30032(class_1937 a0, class_2338 a1, class_2350 a2) { return false; } // AbstractFireBlock.canPlaceAt
}
