// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ServerPlayerInteractionManager
public class class_3225 {
    public class_3222 field_14008;
    public class_3225() {}
    public class_3225(class_3222 player) { this.field_14008 = player; }
    public class_1269 method_14256(class_3222 a0, class_1937 a1, class_1799 a2, class_1268 a3) { // ServerPlayerInteractionManager.interactItem
    if (a0.method_7325()) return class_1269.field_5811;
    class_1271<class_1799> cb = net.fabricmc.fabric.api.event.player.UseItemCallback.EVENT.invoker().interact(a0, a1, a3);
    if (cb != null && cb.method_5467() != class_1269.field_5811) {
        if (cb.method_5466() != null && cb.method_5466() != a2) a0.method_6122(a3, cb.method_5466());
        return cb.method_5467();
    }
    if (a2 == null || a2.method_7960() || a2.method_7909() == null || a0.method_7357().method_7904(a2.method_7909())) return class_1269.field_5811; // nothing while the item cools down
    class_1271<class_1799> used = a2.method_7909().method_7836(a1, a0, a3);
    if (used == null) return class_1269.field_5811;
    if (used.method_5466() != null && used.method_5466() != a2) a0.method_6122(a3, used.method_5466());
    return used.method_5467();
}
    public class_1934 method_14257() { return field_14008 == null ? class_1934.field_9215 : field_14008.standinGameMode(); } // ServerPlayerInteractionManager.getGameMode
    public class_1269 method_14262(class_3222 a0, class_1937 a1, class_1799 a2, class_1268 a3, class_3965 a4) { // ServerPlayerInteractionManager.interactBlock
    class_1269 cb = net.fabricmc.fabric.api.event.player.UseBlockCallback.EVENT.invoker().interact(a0, a1, a3, a4);
    if (cb != null && cb != class_1269.field_5811) return cb;
    if (a0.method_7325()) return class_1269.field_5811;
    class_2680 state = a1.method_8320(a4.method_17777());
    if (state == null) return class_1269.field_5811;
    boolean sneakingWithItem = a0.method_5715() && (!a0.method_6047().method_7960() || !a0.method_6079().method_7960());
    if (!sneakingWithItem) {
        class_1269 r = state.method_26174(a1, a0, a3, a4);
        if (r != null && r.method_23665()) return r;
    }
    // the item's own use on the block (Item.useOnBlock), as the game does when the block did not take the click
    if (a2 == null || a2.method_7960()) return class_1269.field_5811;
    class_1269 used = a2.method_7909().method_7884(new class_1838(a0, a3, a4));
    return used == null ? class_1269.field_5811 : used;
}
    /** ServerPlayerInteractionManager.tryBreakBlock: Fabric's BEFORE (false cancels), onBreak, the block removed, onBroken, the drops (not in creative), AFTER. */
    public boolean method_14266(class_2338 a0) {
        class_3222 p = field_14008;
        class_1937 w = p.method_37908();
        class_2680 state = w.method_8320(a0);
        class_2586 be = w.method_8321(a0);
        if (!net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(w, p, a0, state, be)) {
            net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents.CANCELED.invoker().onBlockBreakCanceled(w, p, a0, state, be);
            return false;
        }
        class_2248 block = state.method_26204();
        block.method_9576(w, a0, state, p);
        boolean removed = w.method_8650(a0, false);
        if (removed) block.method_9585(w, a0, state);
        if (!p.method_7337()) {
            class_1799 tool = p.method_6047();
            class_1799 used = tool.method_7972();
            tool.method_7909().method_7879(tool, w, state, a0, p);
            if (removed) block.method_9556(w, p, a0, state, be, used);
        }
        net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(w, p, a0, state, be);
        return true;
    }
    /**
     * ServerPlayerInteractionManager.processBlockBreakingAction: nothing out of reach (field_37280 of the network handler,
     * squared from the eyes). START: Fabric API's AttackBlockCallback on the server (anything but PASS takes the click);
     * creative breaks at once, as does a block whose breaking delta is 1 or more; else breaking starts (the world's
     * time noted). STOP at the same block: breaks it once delta × (ticks since the start + 1) reaches 0.7. ABORT ends it.
     * standinOutcome tells the host what the last call did.
     */
    public void method_14263(class_2338 a0, class_2846.class_2847 a1, class_2350 a2, int a3, int a4) { // ServerPlayerInteractionManager.processBlockBreakingAction
        standinOutcome = "ignored";
        if (this.field_14008 == null || a0 == null) return;
        class_3222 p = this.field_14008;
        class_1937 w = p.method_37908();
        if (a1 == class_2846.class_2847.field_12968) { // Fabric API: at the head, for the start only
            class_1269 r = net.fabricmc.fabric.api.event.player.AttackBlockCallback.EVENT.invoker().interact(p, w, class_1268.field_5808, a0, a2);
            if (r != class_1269.field_5811) { standinOutcome = "taken (" + r + ")"; return; }
        }
        if (p.method_33571().method_1025(class_243.method_24953(a0)) > class_3244.field_37280) { standinOutcome = "too far"; return; }
        class_2680 state = w.method_8320(a0);
        switch (a1) {
            case field_12968 -> {
                if (p.method_7337()) { standinFinish(a0); return; }
                float delta = state.method_26215() ? 1f : state.method_26165(p, w, a0);
                if (!state.method_26215() && delta >= 1f) { standinFinish(a0); return; }
                standinMining = a0.method_10062();
                standinMiningStart = w.method_8510();
                standinOutcome = "started";
            }
            case field_12973 -> {
                standinOutcome = "not broken";
                if (!a0.equals(standinMining) || state.method_26215()) return;
                float progress = state.method_26165(p, w, a0) * (float) (w.method_8510() - standinMiningStart + 1);
                if (progress >= 0.7f) { standinMining = null; standinFinish(a0); }
            }
            case field_12971 -> { standinMining = null; standinOutcome = "aborted"; }
            default -> { }
        }
    }
    /** What the last processBlockBreakingAction did: "started", "broken", "cancelled" (tryBreakBlock said no), "taken (R)", "too far", "not broken", "aborted". */
    public String standinOutcome;
    private class_2338 standinMining;
    private long standinMiningStart;
    private void standinFinish(class_2338 pos) { standinOutcome = method_14266(pos) ? "broken" : "cancelled"; }
}
