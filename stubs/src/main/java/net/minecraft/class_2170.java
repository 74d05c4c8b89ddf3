// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// CommandManager
public class class_2170 {
    public class_2170() {}
    public static com.mojang.brigadier.builder.RequiredArgumentBuilder method_9244(String a0, com.mojang.brigadier.arguments.ArgumentType a1) { return null; } // CommandManager.argument
    public static com.mojang.brigadier.builder.LiteralArgumentBuilder method_9247(String a0) { return null; } // CommandManager.literal
        public static class class_5364 {
        public class_5364() {}
    }
}
