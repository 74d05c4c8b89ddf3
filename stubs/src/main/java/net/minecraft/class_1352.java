// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; an AI goal (what GoalSelector runs).
package net.minecraft;

// Goal
public class class_1352 {
    public class_1352() {}
    public boolean method_6264() { return false; } // Goal.canStart
    public void method_6265(java.util.EnumSet a0) { standinControls.clear(); if (a0 != null) for (Object c : a0) standinControls.add((class_1352.class_4134) c); } // Goal.setControls
    public boolean method_6266() { return method_6264(); } // Goal.shouldContinue
    public void method_6268() {  } // Goal.tick
    public void method_6269() {  } // Goal.start
    public void method_6270() {  } // Goal.stop
    public boolean method_38846() { return false; } // Goal.shouldRunEveryTick
    /** Goal.canStop. */
    public boolean method_6267() { return true; }
    /** Goal.getControls. */
    public java.util.EnumSet<class_1352.class_4134> method_6271() { return standinControls; }
    private final java.util.EnumSet<class_1352.class_4134> standinControls = java.util.EnumSet.noneOf(class_1352.class_4134.class);
    // Goal.Control
    public enum class_4134 {
        field_18405, field_18406, field_18407, field_18408; // MOVE, LOOK, JUMP, TARGET
    }
}
