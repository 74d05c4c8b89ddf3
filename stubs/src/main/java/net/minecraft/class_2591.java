// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockEntityType
public class class_2591<T extends class_2586> {
    public class_2591(class_2591.class_5559<? extends T> factory, java.util.Set<class_2248> blocks) { this.standinFactory = factory; this.standinBlocks = java.util.Collections.unmodifiableSet(new java.util.LinkedHashSet<>(blocks)); }
    
    private final class_2591.class_5559<? extends T> standinFactory;
    private final java.util.Set<class_2248> standinBlocks;
    public T method_11032(class_2338 a0, class_2680 a1) { return standinFactory.create(a0, a1); } // BlockEntityType.instantiate
    /**
     * A null state gives false here, while the game's supports reads the block of the state and so
     * throws on null.
     */
    public boolean method_20526(class_2680 a0) { return a0 != null && standinBlocks.contains(a0.method_26204()); } // BlockEntityType.supports
    public java.util.Set<class_2248> standinBlocks() { return standinBlocks; }
    public String toString() { class_2960 id = class_7923.field_41181 == null ? null : class_7923.field_41181.method_10221(this); return "BlockEntityType[" + id + "]"; }
    // BlockEntityType.Builder
    public static class class_2592<T extends class_2586> {
        public class_2592() {}
        public class_2591<T> method_11034(com.mojang.datafixers.types.Type<?> a0) { return new class_2591<T>(standinFactory, new java.util.LinkedHashSet<>(standinBlocks)); } // BlockEntityType.Builder.build
        public static <T extends class_2586> class_2591.class_2592<T> method_20528(class_2591.class_5559<? extends T> a0, class_2248... a1) { class_2591.class_2592<T> b = new class_2591.class_2592<T>(); b.standinFactory = a0; b.standinBlocks = java.util.Arrays.asList(a1); return b; } // BlockEntityType.Builder.create
        
    private class_2591.class_5559<? extends T> standinFactory;
    private java.util.List<class_2248> standinBlocks = java.util.List.of();
    }
        public interface class_5559<T extends class_2586> {
        
    T create(class_2338 pos, class_2680 state); // BlockEntityType.BlockEntityFactory.create

    }
}
