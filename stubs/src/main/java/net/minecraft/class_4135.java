// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; a goal with its priority and whether it runs.
package net.minecraft;

// PrioritizedGoal
public class class_4135 extends class_1352 {
    /**
     * This gives priority 0 around a fresh plain goal; the game's class has only the two-argument
     * constructor.
     */
    public class_4135() { this(0, new class_1352()); }
    public class_4135(int priority, class_1352 goal) { this.standinPriority = priority; this.standinGoal = goal; }
    private final int standinPriority;
    private final class_1352 standinGoal;
    private boolean standinRunning;
    public class_1352 method_19058() { return standinGoal; } // PrioritizedGoal.getGoal
    /** PrioritizedGoal.getPriority / isRunning / canBeReplacedBy. */
    public int method_19057() { return standinPriority; }
    public boolean method_19056() { return standinRunning; }
    public boolean method_19055(class_4135 other) { return standinGoal.method_6267() && other.standinPriority < standinPriority; }
    @Override public boolean method_6264() { return standinGoal.method_6264(); }
    @Override public boolean method_6266() { return standinGoal.method_6266(); }
    @Override public boolean method_6267() { return standinGoal.method_6267(); }
    @Override public boolean method_38846() { return standinGoal.method_38846(); }
    @Override public void method_6269() { if (!standinRunning) { standinRunning = true; standinGoal.method_6269(); } }
    @Override public void method_6270() { if (standinRunning) { standinRunning = false; standinGoal.method_6270(); } }
    @Override public void method_6268() { standinGoal.method_6268(); }
    @Override public java.util.EnumSet<class_1352.class_4134> method_6271() { return standinGoal.method_6271(); }
    /**
     * This compares wrapped goals by identity where the game uses the goal's equals and hashCode,
     * which only agree for goals that don't override them.
     */
    @Override public boolean equals(Object o) { return o instanceof class_4135 p && p.standinGoal == standinGoal; }
    @Override public int hashCode() { return System.identityHashCode(standinGoal); }
}
