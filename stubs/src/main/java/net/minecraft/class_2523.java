// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SugarCaneBlock
public class class_2523 extends class_2248 {
    public class_2523() {}
}
