// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; a two-part bed: facing, part (foot where placed, head beyond it), occupied.
package net.minecraft;

// BedBlock
public class class_2244 extends class_2383 implements class_2343 {
    public static class_2754<class_2742> field_9967;
    public static class_2746 field_9968;
    public class_2244() {}
    public class_2244(class_1767 a0, class_4970.class_2251 a1) {
        super(a1);
        method_9590(method_9564().method_11657(field_9967, class_2742.field_12557).method_11657(field_9968, false));
    }
    @Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> a0) { a0.method_11667(field_11177); a0.method_11667(field_9967); a0.method_11667(field_9968); } // Block.appendProperties
    /** BedBlock.getPlacementState: facing the way the player looks, when the head's place is free. */
    @Override public class_2680 method_9605(class_1750 a0) {
        class_2350 facing = a0.method_8042();
        class_2338 head = a0.method_8037().method_10093(facing);
        class_2680 there = a0.method_8045().method_8320(head);
        return there == null || there.method_26166(a0) ? method_9564().method_11657(field_11177, facing) : null;
    }
    /** BedBlock.onPlaced: the head half beyond the foot. */
    @Override public void method_9567(class_1937 a0, class_2338 a1, class_2680 a2, class_1309 a3, class_1799 a4) {
        super.method_9567(a0, a1, a2, a3, a4);
        if (!a0.field_9236) a0.method_8652(a1.method_10093(a2.method_11654(field_11177)), a2.method_11657(field_9967, class_2742.field_12560), 3);
    }
    
    static {
        field_9967 = class_2754.method_11850("part", class_2742.class);
        field_9968 = class_2746.method_11825("occupied");
    }
}
