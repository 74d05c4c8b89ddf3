// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PlayerListEntry
public class class_640 {
    public class_640() {}
    public class_640(com.mojang.authlib.GameProfile profile) { this.standinProfile = profile; }
    private com.mojang.authlib.GameProfile standinProfile;
    public com.mojang.authlib.GameProfile method_2966() { return standinProfile; } // PlayerListEntry.getProfile
}
