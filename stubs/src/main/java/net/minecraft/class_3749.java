// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// LanternBlock
public class class_3749 extends class_2248 {
    public static class_2746 field_16545;
    public class_3749() {}
    
    static {
        field_16545 = class_2746.method_11825("hanging");
    }
}
