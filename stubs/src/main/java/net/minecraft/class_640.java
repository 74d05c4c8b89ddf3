// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PlayerListEntry
public class class_640 {
    public class_640() {}
    public com.mojang.authlib.GameProfile method_2966() { return null; } // PlayerListEntry.getProfile
}
