// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// TitleFadeS2CPacket
public class class_5905 implements class_2596<class_2602> {
    public class_5905() {}
}
