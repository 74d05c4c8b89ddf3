// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ServerChunkManager
public class class_3215 extends class_2802 {
    public class_3898 field_17254;
    public class_3215() {}
    public class_2794 method_12129() { return null; } // ServerChunkManager.getChunkGenerator
    public void method_14096(class_3222 a0) {  } // ServerChunkManager.updatePosition
    public java.util.concurrent.CompletableFuture<com.mojang.datafixers.util.Either<class_2791, class_3193.class_3724>> method_14134(int x, int z, class_2806 s, boolean c) { return null; }
    public void method_18751(class_1297 a0, class_2596 a1) {  } // ServerChunkManager.sendToNearbyPlayers
    public void method_18754(class_1297 a0, class_2596 a1) {  } // ServerChunkManager.sendToOtherNearbyPlayers
    public boolean method_19492() { return false; } // ServerChunkManager.executeQueuedTasks
    public class_7869 method_46642() { return null; } // ServerChunkManager.getStructurePlacementCalculator
}
