// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockHitResult
public class class_3965 extends class_239 {
    public class_3965() {}
    public class_3965(class_243 pos, class_2350 side, class_2338 blockPos, boolean insideBlock) { super(pos); this.standinType = class_239.class_240.field_1332; this.standinPos = blockPos; this.standinSide = side; }
    /** Stand-in of BlockHitResult.createMissed: nothing hit up to pos. */
    public static class_3965 standinMissed(class_243 pos, class_2350 side, class_2338 blockPos) { class_3965 r = new class_3965(pos, side, blockPos, false); r.standinType = class_239.class_240.field_1333; return r; }
    public class_2338 method_17777() { return standinPos; } // BlockHitResult.getBlockPos
    public class_2350 method_17780() { return standinSide; } // BlockHitResult.getSide
    
private class_2338 standinPos;
private class_2350 standinSide;
}
