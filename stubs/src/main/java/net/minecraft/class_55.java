// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// LootPool
public class class_55 {
    public class_55() {}
    public static class_55.class_56 method_347() { return null; } // LootPool.builder
        public static class class_56 {
        public class_56() {}
        public class_55.class_56 method_351(class_79.class_80 a0) { return null; } // LootPool.Builder.with
        public class_55.class_56 method_356(class_5341.class_210 a0) { return null; } // LootPool.Builder.
    }
}
