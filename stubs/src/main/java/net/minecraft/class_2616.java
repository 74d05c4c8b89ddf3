// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EntityAnimationS2CPacket
public class class_2616 implements class_2596<class_2602> {
    public class_2616() {}
    public class_2616(Object a0, Object a1) {}
}
