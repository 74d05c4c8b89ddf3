// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// VertexFormats
public class class_290 {
    public static class_293 field_1575;
    public static class_293 field_1580;
    public class_290() {}
}
