// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Biome
public class class_1959 {
    public class_1959() {}
}
