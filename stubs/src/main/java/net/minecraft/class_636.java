// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ClientPlayerInteractionManager
public class class_636 {
    public class_636() {}
    /** ClientPlayerInteractionManager.getReachDistance: 5 blocks in creative (the stand-in asks its server player), else 4.5. */
    public float method_2904() { class_310 c = class_310.method_1551(); class_3222 sp = c == null || c.field_1724 == null ? null : c.field_1724.standinServerPlayer(); return sp != null && sp.method_7337() ? 5.0f : 4.5f; } // ClientPlayerInteractionManager.getReachDistance
    /** ClientPlayerInteractionManager.hasCreativeInventory: the client's game mode is creative (the stand-in asks its server player). */
    public boolean method_2914() { class_310 c = class_310.method_1551(); class_3222 sp = c == null || c.field_1724 == null ? null : c.field_1724.standinServerPlayer(); return sp != null && sp.method_7337(); } // ClientPlayerInteractionManager.hasCreativeInventory
    /**
     * ClientPlayerInteractionManager.attackEntity: a PlayerInteractEntityC2SPacket (attack) to the server's network handler;
     * unless spectating, the client player's attack cooldown restarts (the blow itself is the server's: the client's
     * copies of entities are the server's objects).
     */
    public void method_2918(class_1657 a0, class_1297 a1) { // ClientPlayerInteractionManager.attackEntity
        class_3222 sp = a0 instanceof class_746 cp ? cp.standinServerPlayer() : null;
        if (sp != null && sp.field_13987 != null && a1 != null) sp.field_13987.method_12005(new class_2824(a1));
        if (a0 != null && !a0.method_7325()) a0.method_7350();
    }
    public class_1934 method_2920() { return null; } // ClientPlayerInteractionManager.getCurrentGameMode
    /**
     * ClientPlayerInteractionManager.clickSlot: a ClickSlotC2SPacket for the player's open handler to the server's network
     * handler (the client's own prediction of the click is not simulated: the server's inventory is mirrored to it).
     */
    /** ClientPlayerInteractionManager.clickCreativeStack: in creative (the game mode as hasCreativeInventory gives it), a CreativeInventoryActionC2SPacket for the slot. */
    public void method_2909(class_1799 a0, int a1) { if (method_2914()) standinSend(new class_2873(a1, a0)); } // ClientPlayerInteractionManager.clickCreativeStack
    /** ClientPlayerInteractionManager.dropCreativeStack: in creative, a non-empty stack thrown (slot -1). */
    public void method_2915(class_1799 a0) { if (method_2914() && !a0.method_7960()) standinSend(new class_2873(-1, a0)); } // ClientPlayerInteractionManager.dropCreativeStack
    private static void standinSend(class_2873 packet) {
        class_310 c = class_310.method_1551();
        class_3222 sp = c == null || c.field_1724 == null ? null : c.field_1724.standinServerPlayer();
        if (sp != null && sp.field_13987 != null) sp.field_13987.method_12070(packet);
    }
    /** ClientPlayerInteractionManager.clickRecipe: a CraftRequestC2SPacket (the recipe clicked in the recipe book) to the server's network handler. */
    public void method_2912(int a0, class_1860<?> a1, boolean a2) { // ClientPlayerInteractionManager.clickRecipe
        class_310 c = class_310.method_1551();
        class_3222 sp = c == null || c.field_1724 == null ? null : c.field_1724.standinServerPlayer();
        if (sp != null && sp.field_13987 != null) sp.field_13987.method_12061(new class_2840(a0, a1, a2));
    }
    public void method_2906(int a0, int a1, int a2, class_1713 a3, class_1657 a4) { // ClientPlayerInteractionManager.clickSlot
        class_1703 h = a4 == null ? null : a4.field_7512;
        if (h == null || h.field_7763 != a0) return;
        class_3222 sp = a4 instanceof class_746 cp ? cp.standinServerPlayer() : null;
        if (sp != null && sp.field_13987 != null) sp.field_13987.method_12076(new class_2813(a0, 0, a1, a2, a3, h.method_34255().method_7972()));
    }
}
