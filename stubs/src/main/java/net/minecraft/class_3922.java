// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// CampfireBlock
public class class_3922 extends class_2237 {
    public static class_2746 field_17352;
    public static class_2746 field_17353;
    public class_3922() {}
    
    static {
        field_17352 = class_2741.field_12548;
        field_17353 = class_2746.method_11825("signal_fire");
    }
}
