// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SkullBlock
public class class_2484 extends class_2237 {
    public static class_2758 field_11505;
    public class_2484() {}
    
    static {
        field_11505 = class_2758.method_11867("rotation", 0, 15);
    }
}
