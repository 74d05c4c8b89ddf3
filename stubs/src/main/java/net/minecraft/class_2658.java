// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// CustomPayloadS2CPacket
public class class_2658 implements class_2596<class_2602> {
    public class_2658() {}
    public class_2658(Object a0, Object a1) {}
    public class_2960 method_11456() { return null; } // CustomPayloadS2CPacket.getChannel
    public class_2540 method_11458() { return null; } // CustomPayloadS2CPacket.getData
}
