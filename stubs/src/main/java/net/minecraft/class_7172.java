// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_7172<T> {
    public class_7172() {}
    public T method_41753() { return null; }
}
