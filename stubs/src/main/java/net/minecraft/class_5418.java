// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// AbstractPiglinEntity
public class class_5418 extends class_1588 {
    public class_5418() {}
}
