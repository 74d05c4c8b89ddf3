// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// FishEntity
public class class_1422 extends class_1480 {
    public class_1422() {}
}
