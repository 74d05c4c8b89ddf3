// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// DoorBlock
public class class_2323 extends class_2248 {
    public static class_2754<class_2756> field_10946;
    public class_2323() {}
    public void method_10033(class_1297 a0, class_1937 a1, class_2680 a2, class_2338 a3, boolean a4) {  } // DoorBlock.setOpen
    
    static {
        field_10946 = class_2741.standinDoubleBlockHalf;
    }
}
