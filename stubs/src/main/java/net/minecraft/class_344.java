// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// TexturedButtonWidget
public class class_344 extends class_4185 {
    public class_344() {}
    public class_344(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, Object a7) {}
    public class_344(int x, int y, int width, int height, int u, int v, int hoveredVOffset, class_2960 texture, class_4185.class_4241 onPress) { super(x, y, width, height, class_2561.method_43473(), onPress, field_40754); }
}
