// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PillarBlock
public class class_2465 extends class_2248 {
    public static class_2754<class_2350.class_2351> field_11459;
    public class_2465() {}
    public class_2465(Object a0) { if (a0 instanceof class_4970.class_2251 s0) standinSettings = s0; }
    
    static {
        field_11459 = class_2754.method_11850("axis", class_2350.class_2351.class);
    }
}
