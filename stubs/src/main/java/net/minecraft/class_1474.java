// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// TropicalFishEntity
public class class_1474 extends class_1422 {
    public class_1474() {}
}
