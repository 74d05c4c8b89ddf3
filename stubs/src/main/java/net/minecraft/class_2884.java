// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SpectatorTeleportC2SPacket
public class class_2884 implements class_2596<class_2792> {
    public class_2884() {}
}
