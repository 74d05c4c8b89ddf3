// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_2363 extends class_2237 {
    public static class_2753 field_11104;
    public class_2363() {}
    
    static {
        field_11104 = class_2741.field_12481;
    }
}
