// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_2483<T extends class_2520> extends java.util.AbstractList<T> implements class_2520 {
    public class_2483() {}
    public T method_10606(int a0, T a1) { return items.set(a0, a1); } // AbstractNbtList.set
     
protected final java.util.List<T> items = new java.util.ArrayList<>();
public T get(int i) { return items.get(i); }
public int size() { return items.size(); }
@Override public T set(int i, T e) { return items.set(i, e); }
@Override public void add(int i, T e) { items.add(i, e); }
@Override public T remove(int i) { return items.remove(i); }
}
