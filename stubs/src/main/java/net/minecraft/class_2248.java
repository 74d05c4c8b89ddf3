// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Block
public class class_2248 extends class_4970 implements class_1935 {
    public class_2689<class_2248, class_2680> field_10647;
    public class_2248(class_4970.class_2251 a0) { // Block(Settings)
        super(a0);
        class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
        method_9515(builder);
        this.field_10647 = builder.standinBuild(class_2680::new);
        method_9590(this.field_10647.method_11664());
    }
    public class_2248() { this(new class_4970.class_2251()); }
    public void method_9496(class_2680 a0, class_1937 a1, class_2338 a2, class_5819 a3) {  } // Block.randomDisplayTick
    public float method_9499() { return standinSettings.standinSlipperiness; } // Block.getSlipperiness
    public static int method_9507(class_2680 a0) { return a0 == null ? 0 : a0.standinRawId(); } // Block.getRawIdFromState
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> a0) {  } // Block.appendProperties
    public static class_265 method_9541(double a0, double a1, double a2, double a3, double a4, double a5) { return class_259.method_1081(a0 / 16.0, a1 / 16.0, a2 / 16.0, a3 / 16.0, a4 / 16.0, a5 / 16.0); } // Block.createCuboidShape
    public class_2680 method_9564() { return standinDefaultState; } // Block.getDefaultState
    public void method_9567(class_1937 a0, class_2338 a1, class_2680 a2, class_1309 a3, class_1799 a4) {  } // Block.onPlaced
    public class_1799 method_9574(class_1922 a0, class_2338 a1, class_2680 a2) { return new class_1799(this); } // Block.getPickStack
    /**
     * The game also drops nothing when the doTileDrops rule is off, and it scatters the item up to
     * a quarter block from the centre; here it always lands at the exact centre.
     */
    public static void method_9577(class_1937 a0, class_2338 a1, class_1799 a2) { // Block.dropStack: an item entity at the block's centre
        if (a0 == null || a0.field_9236 || a2 == null || a2.method_7960()) return;
        class_1542 item = new class_1542(a0, a1.method_10263() + 0.5, a1.method_10264() + 0.5, a1.method_10260() + 0.5, a2);
        item.method_6988();
        a0.method_8649(item);
    }
    public void method_9590(class_2680 a0) { this.standinDefaultState = a0; } // Block.setDefaultState
    public void method_9591(class_1937 a0, class_2338 a1, class_2680 a2, class_1297 a3) {  } // Block.onSteppedOn
    public class_2680 method_9605(class_1750 a0) { return method_9564(); } // Block.getPlacementState
    
    private class_2680 standinDefaultState;
    private String standinTranslationKey;
    public class_2689<class_2248, class_2680> method_9595() { return field_10647; } // Block.getStateManager
    public String method_9539() { if (standinTranslationKey == null) { class_2960 id = class_7923.field_41175.method_10221(this); standinTranslationKey = "block." + id.method_12836() + "." + id.method_12832().replace('/', '.'); } return standinTranslationKey; } // Block.getTranslationKey
    public class_5250 method_9518() { return class_2561.method_43471(method_9539()); } // Block.getName
    public class_1792 method_8389() { return super.method_8389(); } // Block.asItem
    /** Stand-in: gives this (vanilla) block the properties the game's block class adds, with their default values (pairs of property, value). */
    public class_2248 standinProperties(Object... propertiesAndDefaults) {
        class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
        for (int i = 0; i < propertiesAndDefaults.length; i += 2) builder.method_11667((class_2769<?>) propertiesAndDefaults[i]);
        this.field_10647 = builder.standinBuild(class_2680::new);
        java.util.Map<class_2769<?>, Comparable<?>> values = new java.util.LinkedHashMap<>(field_10647.method_11664().method_11656());
        for (int i = 0; i < propertiesAndDefaults.length; i += 2) values.put((class_2769<?>) propertiesAndDefaults[i], (Comparable<?>) propertiesAndDefaults[i + 1]);
        method_9590(field_10647.standinState(values));
        return this;
    }
    /** Block.onBreak (particles and game events in the game: nothing here). */
    public void method_9576(class_1937 a0, class_2338 a1, class_2680 a2, class_1657 a3) {}
    /** Block.onBroken */
    public void method_9585(class_1936 a0, class_2338 a1, class_2680 a2) {}
    /** Block.afterBreak: the block's drops for the tool that broke it. */
    public void method_9556(class_1937 a0, class_1657 a1, class_2338 a2, class_2680 a3, class_2586 a4, class_1799 a5) { method_9511(a3, a0, a2, a4, a1, a5); }
    /** Block.getDroppedStacks: the block's loot table (AbstractBlock.getLootTableId) rolled for this block, its entity and the tool. */
    public static java.util.List<class_1799> method_9609(class_2680 a0, class_3218 a1, class_2338 a2, class_2586 a3, class_1297 a4, class_1799 a5) {
        class_2960 id = a0.method_26204().method_26162();
        if (id == null || id.equals(new class_2960("empty"))) return java.util.List.of();
        class_52.StandinContext ctx = new class_52.StandinContext();
        // The position a2 is never put in the context, while the game gives the block's centre as
        // the loot origin for location-based conditions.
        ctx.world = a1; ctx.random = a1.field_9229; ctx.state = a0; ctx.blockEntity = a3; ctx.entity = a4; ctx.tool = a5;
        return class_60.standinShared().standinTable(id).standinGenerate(ctx);
    }
    /** Block.dropStacks */
    public static void method_9511(class_2680 a0, class_1937 a1, class_2338 a2, class_2586 a3, class_1297 a4, class_1799 a5) {
        // The game then calls the state's onStacksDropped, where blocks such as ores drop
        // experience; there is no such step here.
        if (a1 instanceof class_3218 w) for (class_1799 s : method_9609(a0, w, a2, a3, a4, a5)) method_9577(a1, a2, s);
    }
    public String toString() { class_2960 id = class_7923.field_41175 == null ? null : class_7923.field_41175.method_10221(this); return "Block{" + (id == null ? getClass().getSimpleName() : id.toString()) + "}"; }
}
