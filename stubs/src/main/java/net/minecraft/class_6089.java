// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// LightBlock
public class class_6089 extends class_2248 {
    public static class_2758 field_31187;
    public class_6089() {}
    
    static {
        field_31187 = class_2758.method_11867("level", 0, 15);
    }
}
