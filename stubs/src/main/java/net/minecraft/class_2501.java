// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// NbtLongArray
public class class_2501 implements class_2520 {
    public class_2501() {}
    public class_2501(Object a0) {}
}
