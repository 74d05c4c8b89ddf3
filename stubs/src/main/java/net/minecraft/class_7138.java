// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// NoiseConfig
public class class_7138 {
    public class_7138() {}
}
