// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// NbtHelper
public class class_2512 {
    public class_2512() {}
    public static class_2487 method_10684(class_2487 a0, com.mojang.authlib.GameProfile a1) { return null; } // NbtHelper.writeGameProfile
    public static class_2495 method_25929(java.util.UUID a0) { return null; } // NbtHelper.fromUuid
    public static java.util.UUID method_25930(class_2520 a0) { return null; } // NbtHelper.toUuid
    public static String method_32271(class_2487 a0) { return null; } // NbtHelper.toNbtProviderString
}
