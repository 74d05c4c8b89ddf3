// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// DamageTiltS2CPacket
public class class_8043 implements class_2596<class_2602> {
    public class_8043() {}
    public class_8043(Object a0) {}
}
