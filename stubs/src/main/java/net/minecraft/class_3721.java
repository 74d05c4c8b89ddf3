// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BellBlockEntity: ringing for 50 ticks after it is rung, counting them in ringTicks.
public class class_3721 extends class_2586 {
    public int field_17095;
    public boolean field_17096;
    /** The side last hit (BellBlockEntity.lastSideHit). */
    public class_2350 standinLastSideHit;
    private static class_2591<class_3721> standinBellType;
    public class_3721() {}
    public class_3721(class_2338 a0, class_2680 a1) { super(standinBellType(), a0, a1); } // BellBlockEntity(pos, state)
    /** BlockEntityType.BELL (made on first use, for the bell blocks of the block registry). */
    public static class_2591<class_3721> standinBellType() {
        if (standinBellType == null) {
            java.util.Set<class_2248> bells = new java.util.LinkedHashSet<>();
            for (class_2248 b : class_7923.field_41175) if (b instanceof class_3709) bells.add(b);
            standinBellType = new class_2591<>(class_3721::new, bells);
        }
        return standinBellType;
    }
    /** BellBlockEntity.activate: rings, or rings again from the start. */
    public void standinActivate(class_2350 side) {
        standinLastSideHit = side;
        if (field_17096) field_17095 = 0;
        else field_17096 = true;
    }
    /** BellBlockEntity.serverTick: the ring lasts 50 ticks. */
    public void standinTick() {
        if (field_17096) field_17095++;
        if (field_17095 >= 50) {
            field_17096 = false;
            field_17095 = 0;
        }
    }
}
