// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockEntityType
public class class_2591<T extends class_2586> {
    public class_2591() {}
    // BlockEntityType.Builder
    public static class class_2592<T extends class_2586> {
        public class_2592() {}
        public class_2591 method_11034(com.mojang.datafixers.types.Type a0) { return null; } // BlockEntityType.Builder.build
        public static class_2591.class_2592 method_20528(class_2591.class_5559 a0, class_2248[] a1) { return null; } // BlockEntityType.Builder.create
    }
        public interface class_5559<T extends class_2586> {
    }
}
