// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// NativeImageBackedTexture
public class class_1043 extends class_1044 {
    public class_1043() {}
    public class_1043(Object a0) {}
}
