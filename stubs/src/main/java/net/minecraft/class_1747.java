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
}
