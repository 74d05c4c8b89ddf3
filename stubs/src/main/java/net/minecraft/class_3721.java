// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BellBlockEntity
public class class_3721 extends class_2586 {
    public int field_17095;
    public boolean field_17096;
    public class_3721() {}
}
