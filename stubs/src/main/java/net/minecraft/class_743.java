// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// KeyboardInput
public class class_743 extends class_744 {
    public class_743() {}
}
