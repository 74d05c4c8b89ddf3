// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_3611 {
    public class_3611() {}
    
    /** Stand-in: Fluids.EMPTY. */
    public static final class_3611 STANDIN_EMPTY = new class_3611();
    private class_3610 standinState;
    public class_3610 method_15785() { if (standinState == null) { standinState = new class_3610(); standinState.standinInit(this, java.util.Collections.emptyMap(), m -> standinState); } return standinState; } // Fluid.getDefaultState
    public class_3610 method_15729(boolean falling) { return method_15785(); } // FlowableFluid.getStill
    public boolean method_15780(class_3611 other) { return this == other; } // Fluid.matchesType
    /** Stand-in: the fluid state of a block state (water and lava blocks, waterlogged states; else empty). */
    public static class_3610 standinFluidOf(class_2680 state) {
        class_2248 b = state.method_26204();
        if (b == class_2246.field_10382) return class_3612.field_15910.method_15785();
        if (b == class_2246.standinLava) return class_3612.field_15908.method_15785();
        if (state.method_28498(class_2741.field_12508) && Boolean.TRUE.equals(state.method_11654(class_2741.field_12508))) return class_3612.field_15910.method_15785();
        return STANDIN_EMPTY.method_15785();
    }
}
