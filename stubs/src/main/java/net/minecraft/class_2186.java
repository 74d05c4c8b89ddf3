// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EntityArgumentType
public class class_2186 {
    public class_2186() {}
    public static class_2186 method_9305() { return null; } // EntityArgumentType.player
    public static class_2186 method_9306() { return null; } // EntityArgumentType.entities
    public static class_2186 method_9308() { return null; } // EntityArgumentType.players
    public static class_2186 method_9309() { return null; } // EntityArgumentType.entity
    public static java.util.Collection<class_3222> method_9312(com.mojang.brigadier.context.CommandContext<class_2168> c, String n) throws com.mojang.brigadier.exceptions.CommandSyntaxException { return new java.util.ArrayList<>(); }
    public static class_1297 method_9313(com.mojang.brigadier.context.CommandContext a0, String a1) { return null; } // EntityArgumentType.getEntity
    public static class_3222 method_9315(com.mojang.brigadier.context.CommandContext a0, String a1) { return null; } // EntityArgumentType.getPlayer
    public static java.util.Collection<? extends class_1297> method_9317(com.mojang.brigadier.context.CommandContext<class_2168> c, String n) throws com.mojang.brigadier.exceptions.CommandSyntaxException { return new java.util.ArrayList<>(); }
}
