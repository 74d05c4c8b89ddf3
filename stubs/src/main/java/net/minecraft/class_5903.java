// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SubtitleS2CPacket
public class class_5903 implements class_2596<class_2602> {
    public class_5903() {}
    public class_5903(class_2561 text) { this.standinText = text; }
    
private class_2561 standinText;
/** The text shown. */
public class_2561 standinText() { return standinText; }
}
