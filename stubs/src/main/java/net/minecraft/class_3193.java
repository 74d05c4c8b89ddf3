// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ChunkHolder
public class class_3193 {
    public class_3193() {}
    // ChunkHolder.Unloaded
    public static class class_3724 {
        public class_3724() {}
    }
}
