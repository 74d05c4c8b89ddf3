// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// DynamicRegistryManager
public interface class_5455 {
    class_5455.class_6890 field_40585 = null;
    default <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> a0) { return null; } // DynamicRegistryManager.get
        public interface class_6890 extends class_5455 {
    }
}
