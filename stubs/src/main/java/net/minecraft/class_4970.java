// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// AbstractBlock
public class class_4970 {
    public class_4970() {}
    public class_1792 method_8389() { return null; } // AbstractBlock.asItem
    public class_265 method_9530(class_2680 a0, class_1922 a1, class_2338 a2, class_3726 a3) { return null; } // AbstractBlock.getOutlineShape
    public class_1269 method_9534(class_2680 a0, class_1937 a1, class_2338 a2, class_1657 a3, class_1268 a4, class_3965 a5) { return null; } // AbstractBlock.onUse
    public void method_9536(class_2680 a0, class_1937 a1, class_2338 a2, class_2680 a3, boolean a4) {  } // AbstractBlock.onStateReplaced
    public void method_9548(class_2680 a0, class_1937 a1, class_2338 a2, class_1297 a3) {  } // AbstractBlock.onEntityCollision
    public boolean method_9558(class_2680 a0, class_4538 a1, class_2338 a2) { return false; } // AbstractBlock.canPlaceAt
    public class_2680 method_9559(class_2680 a0, class_2350 a1, class_2680 a2, class_1936 a3, class_2338 a4, class_2338 a5) { return null; } // AbstractBlock.getStateForNeighborUpdate
    public void method_9588(class_2680 a0, class_3218 a1, class_2338 a2, class_5819 a3) {  } // AbstractBlock.scheduledTick
    public float method_9594(class_2680 a0, class_1657 a1, class_1922 a2, class_2338 a3) { return (float) 0; } // AbstractBlock.calcBlockBreakingDelta
    public class_2464 method_9604(class_2680 a0) { return null; } // AbstractBlock.getRenderType
    public void method_9612(class_2680 a0, class_1937 a1, class_2338 a2, class_2248 a3, class_2338 a4, boolean a5) {  } // AbstractBlock.neighborUpdate
    public void method_9615(class_2680 a0, class_1937 a1, class_2338 a2, class_2680 a3, boolean a4) {  } // AbstractBlock.onBlockAdded
    public class_2960 method_26162() { return null; } // AbstractBlock.getLootTableId
    // AbstractBlock.OffsetType
    public enum class_2250 {
        field_10657;
    }
    // AbstractBlock.Settings
    public static class class_2251 {
        public class_2251() {}
        public class_4970.class_2251 method_9618() { return this; } // AbstractBlock.Settings.breakInstantly
        public class_4970.class_2251 method_9626(class_2498 a0) { return this; } // AbstractBlock.Settings.sounds
        public class_4970.class_2251 method_9629(float a0, float a1) { return this; } // AbstractBlock.Settings.strength
        public static class_4970.class_2251 method_9630(class_4970 a0) { return new class_4970.class_2251(); } // AbstractBlock.Settings.copy
        public class_4970.class_2251 method_9631(java.util.function.ToIntFunction<class_2680> f) { return this; }
        public class_4970.class_2251 method_9632(float a0) { return this; } // AbstractBlock.Settings.strength
        public class_4970.class_2251 method_9634() { return this; } // AbstractBlock.Settings.noCollision
        public static class_4970.class_2251 method_9637() { return new class_4970.class_2251(); } // AbstractBlock.Settings.create
        public class_4970.class_2251 method_16228(class_2248 a0) { return this; } // AbstractBlock.Settings.dropsLike
        public class_4970.class_2251 method_22488() { return this; } // AbstractBlock.Settings.nonOpaque
        public class_4970.class_2251 method_31710(class_3620 a0) { return this; } // AbstractBlock.Settings.mapColor
        public class_4970.class_2251 method_42327() { return this; } // AbstractBlock.Settings.dropsNothing
        public class_4970.class_2251 method_49229(class_4970.class_2250 a0) { return this; } // AbstractBlock.Settings.offset
        public class_4970.class_2251 method_50012(class_3619 a0) { return this; } // AbstractBlock.Settings.pistonBehavior
        public class_4970.class_2251 method_51371() { return this; } // AbstractBlock.Settings.replaceable
        public class_4970.class_2251 method_51520(java.util.function.Function<class_2680, class_3620> f) { return this; }
    }
        public static class class_4971 extends class_2688<class_2248, class_2680> {
        public class_4971() {}
        public boolean method_26164(class_6862 a0) { return false; } // AbstractBlock.AbstractBlockState.isIn
        public float method_26165(class_1657 a0, class_1922 a1, class_2338 a2) { return (float) 0; } // AbstractBlock.AbstractBlockState.calcBlockBreakingDelta
        public boolean method_26166(class_1750 a0) { return false; } // AbstractBlock.AbstractBlockState.canReplace
        public boolean method_26170(class_1922 a0, class_2338 a1, class_1299 a2) { return false; } // AbstractBlock.AbstractBlockState.allowsSpawning
        public class_1269 method_26174(class_1937 a0, class_1657 a1, class_1268 a2, class_3965 a3) { return null; } // AbstractBlock.AbstractBlockState.onUse
        public boolean method_26184(class_4538 a0, class_2338 a1) { return false; } // AbstractBlock.AbstractBlockState.canPlaceAt
        public class_2248 method_26204() { return null; } // AbstractBlock.AbstractBlockState.getBlock
        public boolean method_26206(class_1922 a0, class_2338 a1, class_2350 a2) { return false; } // AbstractBlock.AbstractBlockState.isSideSolidFullSquare
        public float method_26214(class_1922 a0, class_2338 a1) { return (float) 0; } // AbstractBlock.AbstractBlockState.getHardness
        public boolean method_26215() { return false; } // AbstractBlock.AbstractBlockState.isAir
        public class_265 method_26218(class_1922 a0, class_2338 a1) { return null; } // AbstractBlock.AbstractBlockState.getOutlineShape
        public class_265 method_26220(class_1922 a0, class_2338 a1) { return null; } // AbstractBlock.AbstractBlockState.getCollisionShape
        public class_3610 method_26227() { return null; } // AbstractBlock.AbstractBlockState.getFluidState
        public boolean method_26228(class_1922 a0, class_2338 a1) { return false; } // AbstractBlock.AbstractBlockState.shouldSuffocate
        public class_2498 method_26231() { return null; } // AbstractBlock.AbstractBlockState.getSoundGroup
        public boolean method_27852(class_2248 a0) { return false; } // AbstractBlock.AbstractBlockState.isOf
        public boolean method_29291() { return false; } // AbstractBlock.AbstractBlockState.isToolRequired
        public boolean method_45474() { return false; } // AbstractBlock.AbstractBlockState.isReplaceable
        public boolean method_51366() { return false; } // AbstractBlock.AbstractBlockState.blocksMovement
        public boolean method_51367() { return false; } // AbstractBlock.AbstractBlockState.isSolid
    }
}
