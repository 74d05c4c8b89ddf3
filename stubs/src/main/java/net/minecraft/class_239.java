// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// HitResult
public class class_239 {
    public class_239() {}
    public class_239.class_240 method_17783() { return null; } // HitResult.getType
    public class_243 method_17784() { return null; } // HitResult.getPos
    // HitResult.Type
    public enum class_240 {
        field_1332, field_1333;
    }
}
