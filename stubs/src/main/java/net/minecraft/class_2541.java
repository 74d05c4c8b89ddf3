// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// VineBlock
public class class_2541 extends class_2248 {
    public class_2541() {}
    public class_2541(Object a0) { if (a0 instanceof class_4970.class_2251 s0) standinSettings = s0; }
    public static class_2746 method_10828(class_2350 a0) { return class_2741.standinFacing.get(a0); } // VineBlock.getFacingProperty
}
