// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// AmbientEntity
public class class_1421 extends class_1308 {
    public class_1421() {}
}
