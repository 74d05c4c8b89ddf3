// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_3312 {
    public class_3312() {}
    public java.util.Optional<com.mojang.authlib.GameProfile> method_14512(java.util.UUID id) { return java.util.Optional.empty(); }
}
