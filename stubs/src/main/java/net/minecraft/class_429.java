// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// OptionsScreen
public class class_429 extends class_437 {
    public class_429() {}
}
