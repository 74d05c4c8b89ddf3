// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_8038<T extends class_2547> implements class_2596<T> {
    public class_8038() {}
    public Iterable<class_2596<? super T>> method_48324() { return new java.util.ArrayList<>(); }
}
