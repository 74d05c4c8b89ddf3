// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// MessageArgumentType
public class class_2196 {
    public class_2196() {}
    public static class_2561 method_9339(com.mojang.brigadier.context.CommandContext a0, String a1) { return null; } // MessageArgumentType.getMessage
    public static class_2196 method_9340() { return null; } // MessageArgumentType.message
}
