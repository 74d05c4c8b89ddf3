// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RemoveEntityStatusEffectS2CPacket
public class class_2718 implements class_2596<class_2602> {
    public class_2718() {}
    public class_2718(Object a0, Object a1) {}
}
