// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// FontStorage
public class class_377 implements AutoCloseable {
    public java.util.List<class_390> field_2247 = new java.util.ArrayList<>();
    public class_377() {}
    public class_377(Object a0, Object a1) {}
    public void method_2004(java.util.List<class_390> f) {}
    public void close() {}
}
