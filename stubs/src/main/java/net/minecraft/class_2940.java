// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// TrackedData
public class class_2940<T> {
    public class_2940() {}
}
