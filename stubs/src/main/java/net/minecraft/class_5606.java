// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ModelPartBuilder
public class class_5606 {
    public class_5606() {}
    public class_5606 method_32097(float a0, float a1, float a2, float a3, float a4, float a5) { return null; } // ModelPartBuilder.cuboid
    public class_5606 method_32098(float a0, float a1, float a2, float a3, float a4, float a5, class_5605 a6) { return null; } // ModelPartBuilder.cuboid
    public class_5606 method_32101(int a0, int a1) { return null; } // ModelPartBuilder.uv
    public static class_5606 method_32108() { return null; } // ModelPartBuilder.create
}
