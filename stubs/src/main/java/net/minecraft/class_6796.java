// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PlacedFeature
public class class_6796 {
    public class_6796() {}
}
