// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Heightmap
public class class_2902 {
    public class_2902() {}
    // Heightmap.Type
    public enum class_2903 {
        field_13194, field_13195, field_13197, field_13203;
    }
}
