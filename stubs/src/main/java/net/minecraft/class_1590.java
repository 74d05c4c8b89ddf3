// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ZombifiedPiglinEntity
public class class_1590 extends class_1642 implements class_5354 {
    public class_1590() {}
}
