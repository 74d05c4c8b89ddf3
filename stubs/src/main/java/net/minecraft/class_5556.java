// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// LeveledCauldronBlock
public class class_5556 extends class_2248 {
    public static class_2758 field_27206;
    public class_5556() {}
    
    static {
        field_27206 = class_2758.method_11867("level", 1, 3);
    }
}
