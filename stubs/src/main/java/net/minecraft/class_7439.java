// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// GameMessageS2CPacket
public class class_7439 implements class_2596<class_2602> {
    public class_7439() {}
    public class_7439(class_2561 content, boolean overlay) { this.standinContent = content; this.standinOverlay = overlay; }
     
private class_2561 standinContent;
private boolean standinOverlay;
public class_2561 comp_763() { return standinContent; } // GameMessageS2CPacket.content
public boolean comp_906() { return standinOverlay; } // GameMessageS2CPacket.overlay
}
