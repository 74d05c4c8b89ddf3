// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// TrapdoorBlock
public class class_2533 extends class_2383 {
    public class_2533() {}
}
