// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Pool
public class class_6012<E> {
    public class_6012() {}
    public static <E> class_6012<E> method_34988(java.util.List<E> l) { return new class_6012<>(); }
    public boolean method_34993() { return false; } // Pool.isEmpty
    public java.util.List<E> method_34994() { return new java.util.ArrayList<>(); }
}
