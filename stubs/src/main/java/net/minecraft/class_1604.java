// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PillagerEntity
public class class_1604 extends class_1543 implements class_3745 {
    public class_1604() {}
}
