// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// LadderBlock
public class class_2399 extends class_2248 {
    public static class_2753 field_11253;
    public class_2399() {}
    
    static {
        field_11253 = class_2741.field_12481;
    }
}
