// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; runs a mob's goals by priority, one per control.
package net.minecraft;

// GoalSelector
public class class_1355 {
    /**
     * Unlike the game's GoalSelector, which takes a profiler supplier and records its cleanup,
     * update and tick phases with it, this stub takes no argument and does no profiling.
     */
    public class_1355() {}
    public void method_6277(int a0, class_1352 a1) { standinGoals.add(new class_4135(a0, a1)); } // GoalSelector.add
    public java.util.Set<class_4135> method_35115() { return standinGoals; } // GoalSelector.getGoals
    /** GoalSelector.remove. */
    public void method_6280(class_1352 goal) { standinGoals.removeIf(p -> { if (p.method_19058() == goal) { p.method_6270(); return true; } return false; }); }
    /** GoalSelector.tick: running goals that should not continue stop; goals that can start take their controls from lower ones; the running ones tick. */
    public void method_6275() { // GoalSelector.tick
        for (class_4135 p : new java.util.ArrayList<>(standinGoals)) {
            if (p.method_19056() && (!p.method_6266() || standinDisabled(p))) p.method_6270();
        }
        standinControls.entrySet().removeIf(e -> !e.getValue().method_19056());
        for (class_4135 p : new java.util.ArrayList<>(standinGoals)) {
            if (p.method_19056() || standinDisabled(p)) continue;
            boolean free = true;
            for (class_1352.class_4134 c : p.method_6271()) {
                class_4135 holder = standinControls.get(c);
                if (holder != null && !holder.method_19055(p)) { free = false; break; }
            }
            if (!free || !p.method_6264()) continue;
            for (class_1352.class_4134 c : p.method_6271()) {
                class_4135 holder = standinControls.get(c);
                if (holder != null) holder.method_6270();
                standinControls.put(c, p);
            }
            p.method_6269();
        }
        for (class_4135 p : new java.util.ArrayList<>(standinGoals)) if (p.method_19056()) p.method_6268();
    }
    /** GoalSelector.disableControl / enableControl. */
    public void method_6273(class_1352.class_4134 c) { standinOff.add(c); }
    public void method_6276(class_1352.class_4134 c) { standinOff.remove(c); }
    private boolean standinDisabled(class_4135 p) { for (class_1352.class_4134 c : p.method_6271()) if (standinOff.contains(c)) return true; return false; }
    private final java.util.Set<class_4135> standinGoals = new java.util.LinkedHashSet<>();
    private final java.util.Map<class_1352.class_4134, class_4135> standinControls = new java.util.EnumMap<>(class_1352.class_4134.class);
    private final java.util.EnumSet<class_1352.class_4134> standinOff = java.util.EnumSet.noneOf(class_1352.class_4134.class);
}
