// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockEntityUpdateS2CPacket
public class class_2622 implements class_2596<class_2602> {
    public class_2622() {}
    public static class_2622 method_38585(class_2586 a0) { return null; } // BlockEntityUpdateS2CPacket.create
}
