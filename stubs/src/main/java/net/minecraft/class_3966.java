// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EntityHitResult
public class class_3966 extends class_239 {
    public class_3966() {}
    public class_1297 method_17782() { return null; } // EntityHitResult.getEntity
}
