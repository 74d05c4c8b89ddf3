// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockHitResult
public class class_3965 extends class_239 {
    public class_3965() {}
    public class_3965(class_243 pos, class_2350 side, class_2338 blockPos, boolean insideBlock) { this.standinPos = blockPos; this.standinSide = side; }
    public class_2338 method_17777() { return standinPos; } // BlockHitResult.getBlockPos
    public class_2350 method_17780() { return standinSide; } // BlockHitResult.getSide
    
private class_2338 standinPos;
private class_2350 standinSide;
}
