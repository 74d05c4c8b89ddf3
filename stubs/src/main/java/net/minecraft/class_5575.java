// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// TypeFilter
public interface class_5575<B, T extends B> {
    static <B, T extends B> class_5575<B, T> method_31795(Class<T> c) { return new class_5575<B, T>() { public T method_31796(B o) { return c.isInstance(o) ? c.cast(o) : null; } public Class<? extends B> method_31794() { return c; } }; } // TypeFilter.instanceOf
    
default T method_31796(B o) { return null; } // TypeFilter.downcast
default Class<? extends B> method_31794() { return null; } // TypeFilter.getBaseClass
}
