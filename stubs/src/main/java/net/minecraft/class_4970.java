// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// AbstractBlock
public class class_4970 {
    public class_4970(class_4970.class_2251 settings) { this.standinSettings = settings == null ? new class_4970.class_2251() : settings; }
    public class_4970() { this(new class_4970.class_2251()); }
    public class_1792 method_8389() { class_1792 i = class_1792.standinBlockItems.get((Object) this); return i != null ? i : class_7923.field_41178.method_10223(new class_2960("air")); } // AbstractBlock.asItem
    public class_265 method_9530(class_2680 a0, class_1922 a1, class_2338 a2, class_3726 a3) { return class_259.method_1077(); } // AbstractBlock.getOutlineShape
    public class_1269 method_9534(class_2680 a0, class_1937 a1, class_2338 a2, class_1657 a3, class_1268 a4, class_3965 a5) { return class_1269.field_5811; } // AbstractBlock.onUse
    public void method_9536(class_2680 a0, class_1937 a1, class_2338 a2, class_2680 a3, boolean a4) {  } // AbstractBlock.onStateReplaced
    public void method_9548(class_2680 a0, class_1937 a1, class_2338 a2, class_1297 a3) {  } // AbstractBlock.onEntityCollision
    public boolean method_9558(class_2680 a0, class_4538 a1, class_2338 a2) { return true; } // AbstractBlock.canPlaceAt
    public class_2680 method_9559(class_2680 a0, class_2350 a1, class_2680 a2, class_1936 a3, class_2338 a4, class_2338 a5) { return a0; } // AbstractBlock.getStateForNeighborUpdate
    public void method_9588(class_2680 a0, class_3218 a1, class_2338 a2, class_5819 a3) {  } // AbstractBlock.scheduledTick
    /**
     * The player is ignored: the game divides the player's breaking speed by hardness and by 30,
     * or by 100 when the block can't be harvested, while this always takes speed 1 and 30
     * (hardness 1.5 gives about 0.022). Hardness 0 gives 1, not infinity, and every negative
     * hardness gives 0.
     */
    public float method_9594(class_2680 a0, class_1657 a1, class_1922 a2, class_2338 a3) { float h = standinSettings.standinHardness; return h < 0f ? 0f : h == 0f ? 1f : 1f / h / 30f; } // AbstractBlock.calcBlockBreakingDelta
    public class_2464 method_9604(class_2680 a0) { return class_2464.values().length > 0 ? class_2464.values()[0] : null; } // AbstractBlock.getRenderType (MODEL: the one constant of the stand-in's BlockRenderType)
    public void method_9612(class_2680 a0, class_1937 a1, class_2338 a2, class_2248 a3, class_2338 a4, boolean a5) {  } // AbstractBlock.neighborUpdate
    public void method_9615(class_2680 a0, class_1937 a1, class_2338 a2, class_2680 a3, boolean a4) {  } // AbstractBlock.onBlockAdded
    public class_2960 method_26162() { if (standinSettings.standinDropsNothing) return new class_2960("empty"); if (standinSettings.standinDropsLike != null) return standinSettings.standinDropsLike.method_26162(); class_2960 id = class_7923.field_41175.method_10221((class_2248) (Object) this); return new class_2960(id.method_12836(), "blocks/" + id.method_12832()); } // AbstractBlock.getLootTableId
    
    public class_4970.class_2251 standinSettings;
    /** AbstractBlock.getCollisionShape: the outline where the block is collidable. */
    public class_265 method_9549(class_2680 a0, class_1922 a1, class_2338 a2, class_3726 a3) { return standinSettings.standinCollidable ? method_9530(a0, a1, a2, a3) : class_259.method_1073(); }
    public float method_9520() { return standinSettings.standinResistance; } // AbstractBlock.getBlastResistance (Block)
    // AbstractBlock.OffsetType
    public enum class_2250 {
        field_10657;
    }
    // AbstractBlock.Settings
    public static class class_2251 {
        public class_2251() {}
        public class_4970.class_2251 method_9618() { standinHardness = 0f; standinResistance = 0f; return this; } // AbstractBlock.Settings.breakInstantly
        public class_4970.class_2251 method_9626(class_2498 a0) { standinSounds = a0; return this; } // AbstractBlock.Settings.sounds
        public class_4970.class_2251 method_9629(float a0, float a1) { standinHardness = a0; standinResistance = Math.max(0f, a1); return this; } // AbstractBlock.Settings.strength
        public static class_4970.class_2251 method_9630(class_4970 a0) { return a0.standinSettings.standinCopy(); } // AbstractBlock.Settings.copy
        public class_4970.class_2251 method_9631(java.util.function.ToIntFunction<class_2680> a0) { standinLuminance = a0; return this; } // AbstractBlock.Settings.luminance
        public class_4970.class_2251 method_9632(float a0) { standinHardness = a0; standinResistance = Math.max(0f, a0); return this; } // AbstractBlock.Settings.strength
        public class_4970.class_2251 method_9634() { standinCollidable = false; standinOpaque = false; return this; } // AbstractBlock.Settings.noCollision
        public static class_4970.class_2251 method_9637() { return new class_4970.class_2251(); } // AbstractBlock.Settings.create
        public class_4970.class_2251 method_16228(class_2248 a0) { standinDropsLike = a0; return this; } // AbstractBlock.Settings.dropsLike
        public class_4970.class_2251 method_22488() { standinOpaque = false; return this; } // AbstractBlock.Settings.nonOpaque
        public class_4970.class_2251 method_31710(class_3620 a0) { standinMapColor = s -> a0; return this; } // AbstractBlock.Settings.mapColor
        public class_4970.class_2251 method_42327() { standinDropsNothing = true; return this; } // AbstractBlock.Settings.dropsNothing
        public class_4970.class_2251 method_49229(class_4970.class_2250 a0) { standinOffset = a0; return this; } // AbstractBlock.Settings.offset
        public class_4970.class_2251 method_50012(class_3619 a0) { standinPistonBehavior = a0; return this; } // AbstractBlock.Settings.pistonBehavior
        public class_4970.class_2251 method_51371() { standinReplaceable = true; return this; } // AbstractBlock.Settings.replaceable
        public class_4970.class_2251 method_51520(java.util.function.Function<class_2680, class_3620> a0) { standinMapColor = a0; return this; } // AbstractBlock.Settings.mapColor
        
    float standinHardness, standinResistance;
    boolean standinCollidable = true, standinOpaque = true, standinReplaceable, standinDropsNothing, standinAir, standinToolRequired, standinTicksRandomly;
    java.util.function.ToIntFunction<class_2680> standinLuminance = s -> 0;
    /**
     * Unset, this gives null, where the game's settings default to MapColor.CLEAR.
     */
    java.util.function.Function<class_2680, class_3620> standinMapColor = s -> null;
    /**
     * Unset, sounds stay null, so getSoundGroup gives null, while the game defaults to
     * BlockSoundGroup.STONE.
     */
    class_2498 standinSounds;
    class_2248 standinDropsLike;
    class_4970.class_2250 standinOffset;
    /**
     * Unset, this stays null, where the game defaults to PistonBehavior.NORMAL.
     */
    class_3619 standinPistonBehavior;
    float standinSlipperiness = 0.6f, standinVelocity = 1f, standinJumpVelocity = 1f;
    public class_4970.class_2251 method_9640() { standinTicksRandomly = true; return this; } // AbstractBlock.Settings.ticksRandomly
    public class_4970.class_2251 method_29292() { standinToolRequired = true; return this; } // AbstractBlock.Settings.requiresTool
    public class_4970.class_2251 method_9628(float a0) { standinSlipperiness = a0; return this; } // AbstractBlock.Settings.slipperiness
    public class_4970.class_2251 method_26250() { standinAir = true; return this; } // AbstractBlock.Settings.air
    /** Stand-in: a copy of these settings (Settings.copy). */
    public class_4970.class_2251 standinCopy() {
        class_4970.class_2251 s = new class_4970.class_2251();
        s.standinHardness = standinHardness; s.standinResistance = standinResistance; s.standinCollidable = standinCollidable; s.standinOpaque = standinOpaque;
        s.standinReplaceable = standinReplaceable; s.standinDropsNothing = standinDropsNothing; s.standinAir = standinAir; s.standinToolRequired = standinToolRequired;
        s.standinTicksRandomly = standinTicksRandomly; s.standinLuminance = standinLuminance; s.standinMapColor = standinMapColor; s.standinSounds = standinSounds;
        s.standinDropsLike = standinDropsLike; s.standinOffset = standinOffset; s.standinPistonBehavior = standinPistonBehavior;
        s.standinSlipperiness = standinSlipperiness; s.standinVelocity = standinVelocity; s.standinJumpVelocity = standinJumpVelocity;
        return s;
    }
    }
        public static class class_4971 extends class_2688<class_2248, class_2680> {
        public class_4971() {}
        @SuppressWarnings("unchecked") public boolean method_26164(class_6862 a0) { return class_6862.standinContains(a0, class_7923.field_41175.method_29113(method_26204()).orElse(null)); } // AbstractBlock.AbstractBlockState.isIn
        public float method_26165(class_1657 a0, class_1922 a1, class_2338 a2) { return method_26204().method_9594(standinSelf(), a0, a1, a2); } // AbstractBlock.AbstractBlockState.calcBlockBreakingDelta
        /**
         * The placement context is ignored, while the game also refuses when the held stack is
         * this block's own item.
         */
        public boolean method_26166(class_1750 a0) { return method_45474(); } // AbstractBlock.AbstractBlockState.canReplace
        /**
         * This uses isSolid alone, while the game's default also needs a solid top face and
         * luminance below 14.
         */
        public boolean method_26170(class_1922 a0, class_2338 a1, class_1299 a2) { return method_51367(); } // AbstractBlock.AbstractBlockState.allowsSpawning
        public class_1269 method_26174(class_1937 a0, class_1657 a1, class_1268 a2, class_3965 a3) { return method_26204().method_9534(standinSelf(), a0, a3 == null ? null : a3.method_17777(), a1, a2, a3); } // AbstractBlock.AbstractBlockState.onUse
        public boolean method_26184(class_4538 a0, class_2338 a1) { return method_26204().method_9558(standinSelf(), a0, a1); } // AbstractBlock.AbstractBlockState.canPlaceAt
        public class_2248 method_26204() { return standinOwner; } // AbstractBlock.AbstractBlockState.getBlock
        /**
         * The side and the block's shape are ignored, so the answer is isSolid for every
         * direction.
         */
        public boolean method_26206(class_1922 a0, class_2338 a1, class_2350 a2) { return method_51367(); } // AbstractBlock.AbstractBlockState.isSideSolidFullSquare
        public float method_26214(class_1922 a0, class_2338 a1) { return method_26204().standinSettings.standinHardness; } // AbstractBlock.AbstractBlockState.getHardness
        public boolean method_26215() { return method_26204().standinSettings.standinAir; } // AbstractBlock.AbstractBlockState.isAir
        /**
         * Null is passed as the shape context where the game passes ShapeContext.absent(), so an
         * override that reads the context gets null.
         */
        public class_265 method_26218(class_1922 a0, class_2338 a1) { return method_26204().method_9530(standinSelf(), a0, a1, null); } // AbstractBlock.AbstractBlockState.getOutlineShape
        public class_265 method_26220(class_1922 a0, class_2338 a1) { return method_26204().method_9549(standinSelf(), a0, a1, null); } // AbstractBlock.AbstractBlockState.getCollisionShape
        public class_3610 method_26227() { return class_3611.standinFluidOf(standinSelf()); } // AbstractBlock.AbstractBlockState.getFluidState
        public boolean method_26228(class_1922 a0, class_2338 a1) { class_4970.class_2251 s = method_26204().standinSettings; return s.standinCollidable && s.standinOpaque && !s.standinAir; } // AbstractBlock.AbstractBlockState.shouldSuffocate
        public class_2498 method_26231() { return method_26204().standinSettings.standinSounds; } // AbstractBlock.AbstractBlockState.getSoundGroup
        public boolean method_27852(class_2248 a0) { return method_26204() == a0; } // AbstractBlock.AbstractBlockState.isOf
        public boolean method_29291() { return method_26204().standinSettings.standinToolRequired; } // AbstractBlock.AbstractBlockState.isToolRequired
        /**
         * Air counts as replaceable here even without the replaceable setting, while the game
         * reads only that setting.
         */
        public boolean method_45474() { class_4970.class_2251 s = method_26204().standinSettings; return s.standinReplaceable || s.standinAir; } // AbstractBlock.AbstractBlockState.isReplaceable
        public boolean method_51366() { return method_51367(); } // AbstractBlock.AbstractBlockState.blocksMovement
        /**
         * This is worked out from the settings flags, while the game measures the collision shape
         * instead.
         */
        public boolean method_51367() { class_4970.class_2251 s = method_26204().standinSettings; return s.standinCollidable && !s.standinAir && !s.standinReplaceable; } // AbstractBlock.AbstractBlockState.isSolid
        
    protected class_2680 standinSelf() { return (class_2680) (Object) this; }
    public int method_26213() { return method_26204().standinSettings.standinLuminance.applyAsInt(standinSelf()); } // AbstractBlock.AbstractBlockState.getLuminance
    public boolean method_26225() { return method_26204().standinSettings.standinOpaque; } // AbstractBlock.AbstractBlockState.isOpaque
    public boolean method_31709() { return method_26204() instanceof class_2343; } // AbstractBlock.AbstractBlockState.hasBlockEntity
    public boolean method_26229() { return method_26204().standinSettings.standinTicksRandomly; } // AbstractBlock.AbstractBlockState.hasRandomTicks
    public class_1269 standinUse(class_1937 w, class_1657 p, class_1268 h, class_3965 hit) { return method_26174(w, p, h, hit); }
    }
}
