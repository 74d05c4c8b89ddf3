// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// LilyPadBlock
public class class_2553 extends class_2261 {
    public class_2553() {}
}
