// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Advancement
public class class_161 {
    public class_161() {}
}
