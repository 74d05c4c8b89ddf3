// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// TypeFilter
public interface class_5575<B, T extends B> {
    static <B, T extends B> class_5575<B, T> method_31795(Class<T> c) { return null; }
}
