// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// WallTorchBlock
public class class_2555 extends class_2527 {
    public static class_2753 field_11731;
    public class_2555() {}
    
    static {
        field_11731 = class_2741.field_12481;
    }
}
