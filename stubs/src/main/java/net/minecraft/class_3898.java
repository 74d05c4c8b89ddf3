// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ThreadedAnvilChunkStorage
public class class_3898 {
    public it.unimi.dsi.fastutil.ints.Int2ObjectMap<class_3898.class_3208> field_18242 = new it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap<>();
    public class_3898() {}
    // ThreadedAnvilChunkStorage.EntityTracker
    public static class class_3208 {
        public class_3208() {}
        public void method_18736(class_3222 a0) {  } // ThreadedAnvilChunkStorage.EntityTracker.updateTrackedStatus
    }
}
