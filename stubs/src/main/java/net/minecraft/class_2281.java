// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ChestBlock: facing (horizontal), the block entity type it makes.
public class class_2281 extends class_2237 {
    public static class_2753 field_10768;
    public class_2281() {}
    public class_2281(class_4970.class_2251 a0, java.util.function.Supplier<class_2591<? extends class_2595>> a1) { super(a0); }
    /** ChestBlock.onUse: (server) the chest's loot is rolled on its first opening; then its 9x3 container screen opens. */
    @Override public class_1269 method_9534(class_2680 a0, class_1937 a1, class_2338 a2, class_1657 a3, class_1268 a4, class_3965 a5) {
        if (a1.field_9236) return class_1269.field_5812;
        if (a1.method_8321(a2) instanceof class_2621 be) {
            be.method_11289(a3);
            if (a3 != null) a3.method_17355(new class_747((id, inv, p) -> new class_1707(class_3917.field_18664, id, inv, be, 3),
                class_2561.method_43471("container.chest"))); // the chest's screen (a 9x3 container over its inventory)
        }
        return class_1269.field_21466;
    }
    /** ChestBlock.createBlockEntity: the chest's inventory. */
    @Override public class_2586 method_10123(class_2338 a0, class_2680 a1) { return new class_2595(null, a0, a1); }
    /** ChestBlock.getPlacementState: facing the player. */
    @Override public class_2680 method_9605(class_1750 a0) { return method_9564().method_11657(field_10768, a0.method_8042().method_10153()); }
    @Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> a0) { a0.method_11667(field_10768); } // Block.appendProperties
    
    static {
        field_10768 = class_2741.field_12481;
    }
}
