// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// UpdateSelectedSlotS2CPacket
public class class_2735 implements class_2596<class_2602> {
    public class_2735() {}
    public class_2735(Object a0) {}
}
