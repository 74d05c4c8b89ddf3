// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// WorldSavePath
public class class_5218 {
    public static class_5218 field_24182;
    public class_5218() {}
}
