// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockHitResult
public class class_3965 extends class_239 {
    public class_3965() {}
    public class_2338 method_17777() { return null; } // BlockHitResult.getBlockPos
    public class_2350 method_17780() { return null; } // BlockHitResult.getSide
}
