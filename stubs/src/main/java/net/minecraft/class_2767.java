// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PlaySoundS2CPacket
public class class_2767 implements class_2596<class_2602> {
    public class_2767() {}
    public class_2767(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, Object a7) {}
}
