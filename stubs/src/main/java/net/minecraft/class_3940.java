// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_3940 extends class_703 {
    public float field_17867;
    public class_3940() {}
}
