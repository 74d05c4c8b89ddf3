// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// LeavesBlock
public class class_2397 extends class_2248 {
    public static class_2758 field_11199;
    public static class_2746 field_11200;
    public class_2397() {}
    public class_2397(Object a0) { if (a0 instanceof class_4970.class_2251 s0) standinSettings = s0; }
    
    static {
        field_11199 = class_2758.method_11867("distance", 1, 7);
        field_11200 = class_2746.method_11825("persistent");
    }
}
