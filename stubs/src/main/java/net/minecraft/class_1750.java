// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; where a placed block goes: the clicked block if replaceable, else its neighbour on the clicked side.
package net.minecraft;

// ItemPlacementContext
public class class_1750 extends class_1838 {
    private class_2338 standinPlacePos;
    private boolean standinReplaceClicked = true;
    public class_1750() {}
    /** ItemPlacementContext(ItemUsageContext). */
    public class_1750(Object a0) {
        if (a0 instanceof class_1838 c) {
            this.standinWorld = c.method_8045(); this.standinPlayer = c.method_8036(); this.standinHand = c.standinHand();
            this.standinStack = c.method_8041(); this.standinHit = c.standinHit();
        }
        class_2338 clicked = method_8037();
        if (clicked != null && standinWorld != null) {
            class_2680 at = standinWorld.method_8320(clicked);
            standinReplaceClicked = at == null || at.method_26166(this);
            standinPlacePos = standinReplaceClicked ? clicked : clicked.method_10093(method_8038());
        }
    }
    @Override public class_2338 method_8037() { return standinPlacePos != null ? standinPlacePos : super.method_8037(); } // ItemUsageContext.getBlockPos
    public boolean method_7716() { // ItemPlacementContext.canPlace
        if (standinWorld == null || method_8037() == null) return false;
        class_2680 at = standinWorld.method_8320(method_8037());
        return at == null || at.method_26166(this);
    }
    public class_2350[] method_7718() { // ItemPlacementContext.getPlacementDirections
        class_2350 f = method_8042();
        return new class_2350[] {class_2350.field_11033, f, class_2350.field_11036, f.method_10153()};
    }
}
