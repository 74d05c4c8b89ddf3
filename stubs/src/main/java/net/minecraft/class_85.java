// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// LeafEntry
public class class_85 {
    public class_85() {}
        // LeafEntry.Builder
        public static class class_86 extends class_79.class_80 {
        public class_86() {}
    }
}
