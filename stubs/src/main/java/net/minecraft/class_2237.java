// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockWithEntity
public class class_2237 extends class_2248 implements class_2343 {
    public class_2237() {}
    public class_2237(Object a0) { super(a0 instanceof class_4970.class_2251 s0 ? s0 : new class_4970.class_2251()); }
}
