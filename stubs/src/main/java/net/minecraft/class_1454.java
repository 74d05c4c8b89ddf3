// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PufferfishEntity
public class class_1454 extends class_1422 {
    public class_1454() {}
}
