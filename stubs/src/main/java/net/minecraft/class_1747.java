// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockItem
public class class_1747 extends class_1792 {
    public class_1747() {}
    public class_1747(class_2248 a0, class_1792.class_1793 a1) { super(a1); this.standinBlock = a0; if (a0 != null) class_1792.standinBlockItems.putIfAbsent(a0, this); } // BlockItem(Block, Settings)
    
    private class_2248 standinBlock;
    public class_2248 method_7711() { return standinBlock; } // BlockItem.getBlock
    /** Stand-in: the block of a game BlockItem class whose stand-in constructor does not pass it to BlockItem(Block, Settings). */
    protected void standinSetBlock(class_2248 b) { this.standinBlock = b; class_1792.standinBlockItems.putIfAbsent(b, this); }
    public String method_7876() { return standinBlock != null ? standinBlock.method_9539() : super.method_7876(); } // Item.getTranslationKey
    /** BlockItem.useOnBlock: places the block (BlockItem.place): the block's placement state where it can stand, onPlaced, BlockEntityTag copied into the new block entity, one used. */
    @Override public class_1269 method_7884(class_1838 a0) {
        class_1750 ctx = new class_1750(a0);
        if (standinBlock == null || !ctx.method_7716()) return class_1269.field_5814;
        class_1937 world = ctx.method_8045();
        class_2338 pos = ctx.method_8037();
        class_2680 state = standinBlock.method_9605(ctx);
        if (state == null || !state.method_26184(world, pos)) return class_1269.field_5814;
        if (world.field_9236) return class_1269.field_5812;
        if (!world.method_8652(pos, state, 11)) return class_1269.field_5814;
        class_1799 stack = ctx.method_8041();
        class_2487 tag = stack.method_7941("BlockEntityTag");
        class_2586 be = world.method_8321(pos);
        if (tag != null && be != null) { class_2487 all = be.method_38244(); for (String k : tag.method_10541()) all.method_10566(k, tag.method_10580(k).method_10707()); be.method_11014(all); be.method_5431(); }
        standinBlock.method_9567(world, pos, world.method_8320(pos), ctx.method_8036(), stack);
        class_1657 p = ctx.method_8036();
        if (p == null || p.method_31549() == null || !p.method_31549().field_7477) stack.method_7934(1);
        return class_1269.field_21466;
    }
}
