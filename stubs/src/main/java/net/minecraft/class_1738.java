// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ArmorItem
public class class_1738 extends class_1792 implements class_5151 {
    public class_1738() {}
}
