// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_2483<T extends class_2520> extends java.util.AbstractList<T> implements class_2520 {
    public class_2483() {}
    public T method_10606(int a0, T a1) { return null; } // AbstractNbtList.
    public T get(int i) { return null; } public int size() { return 0; }
}
