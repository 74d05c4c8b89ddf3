// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockEntityType
public class class_2591<T extends class_2586> {
    public class_2591() {}
    // BlockEntityType.Builder
    public static class class_2592<T extends class_2586> {
        public class_2592() {}
        public class_2591<T> method_11034(com.mojang.datafixers.types.Type<?> a0) { return new class_2591<T>(); } // BlockEntityType.Builder.build
        public static <T extends class_2586> class_2591.class_2592<T> method_20528(class_2591.class_5559<? extends T> a0, class_2248... a1) { return new class_2591.class_2592<T>(); } // BlockEntityType.Builder.create
    }
        public interface class_5559<T extends class_2586> {
        
    T create(class_2338 pos, class_2680 state); // BlockEntityType.BlockEntityFactory.create

    }
}
