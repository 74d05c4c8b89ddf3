// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// HitResult
public class class_239 {
    public class_239() {}
    /** Stand-in: a hit at this point. */
    protected class_239(class_243 pos) { this.standinHitPos = pos; }
    public class_239.class_240 method_17783() { return standinType; } // HitResult.getType
    public class_243 method_17784() { return standinHitPos; } // HitResult.getPos
    protected class_243 standinHitPos;
    protected class_239.class_240 standinType;
    // HitResult.Type
    public enum class_240 {
        field_1332, field_1333, field_1331; // BLOCK, MISS, ENTITY
    }
}
