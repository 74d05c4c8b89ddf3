// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// HorizontalFacingBlock
public class class_2383 extends class_2248 {
    public static class_2753 field_11177;
    public class_2383() {}
    public class_2383(Object a0) { super(a0 instanceof class_4970.class_2251 s0 ? s0 : new class_4970.class_2251()); }
    
    static {
        field_11177 = class_2741.field_12481;
    }
}
