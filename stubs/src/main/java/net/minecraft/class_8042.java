// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BundleS2CPacket
public class class_8042 extends class_8038<class_2602> {
    public class_8042() {}
    public class_8042(Object a0) {}
}
