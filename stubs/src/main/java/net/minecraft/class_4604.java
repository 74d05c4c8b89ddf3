// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Frustum
public class class_4604 {
    public class_4604() {}
}
