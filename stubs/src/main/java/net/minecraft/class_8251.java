// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// VertexSorter
public class class_8251 {
    public static class_8251 field_43361;
    public class_8251() {}
}
