// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_1132 extends net.minecraft.server.MinecraftServer {
    public class_1132() {}
}
