// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ChunkStatus
public class class_2806 {
    public static class_2806 field_12803;
    public static class_2806 field_16423;
    public class_2806() {}
}
