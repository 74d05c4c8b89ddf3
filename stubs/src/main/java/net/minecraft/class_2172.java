// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// CommandSource
public interface class_2172 {
    default boolean method_9259(int a0) { return false; } // CommandSource.hasPermissionLevel
    static java.util.concurrent.CompletableFuture<com.mojang.brigadier.suggestion.Suggestions> method_9265(Iterable<String> c, com.mojang.brigadier.suggestion.SuggestionsBuilder b) { return null; }
}
