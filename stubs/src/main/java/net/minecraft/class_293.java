// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// VertexFormat
public class class_293 {
    public class_293() {}
    // VertexFormat.DrawMode
    public enum class_5596 {
        field_27382;
    }
}
