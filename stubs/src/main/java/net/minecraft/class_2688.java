// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_2688<O, S> {
    public class_2688() {}
    public <T extends Comparable<T>> T method_11654(class_2769<T> p) { return null; } // State.get
    public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> p, V v) { return null; } // State.with
    public boolean method_28498(class_2769 a0) { return false; } // State.contains
}
