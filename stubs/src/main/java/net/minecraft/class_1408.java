// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; a mob walking in a straight line to a target (no path finding).
package net.minecraft;

// EntityNavigation
public class class_1408 {
    public class_8 field_6678;
    public class_1408() {}
    public class_1408(class_1308 mob, class_1937 world) { this.standinMob = mob; this.standinWorld = world; }
    protected class_1308 standinMob;
    protected class_1937 standinWorld;
    private class_243 standinTarget;
    private class_1297 standinTargetEntity;
    private double standinSpeed;
    public boolean method_6335(class_1297 a0, double a1) { if (a0 == null) return false; standinTargetEntity = a0; standinTarget = a0.method_19538(); standinSpeed = a1; return true; } // EntityNavigation.startMovingTo
    public class_13 method_6336(int a0) { return null; } // EntityNavigation.createPathNodeNavigator
    public boolean method_6337(double a0, double a1, double a2, double a3) { standinTargetEntity = null; standinTarget = new class_243(a0, a1, a2); standinSpeed = a3; return true; } // EntityNavigation.startMovingTo
    public void method_6340() { standinTarget = null; standinTargetEntity = null; } // EntityNavigation.stop
    public class_11 method_6345() { return null; } // EntityNavigation.getCurrentPath
    public class_2338 method_6355() { return standinTarget == null ? null : class_2338.method_49638(standinTarget); } // EntityNavigation.getTargetPos
    public boolean method_6357() { return standinTarget == null; } // EntityNavigation.isIdle
    /** EntityNavigation.tick: a step of speed x movement speed toward the target (the target entity followed); done within a block. */
    public void method_6360() { // EntityNavigation.tick
        if (standinTarget == null || standinMob == null) return;
        if (standinTargetEntity != null) standinTarget = standinTargetEntity.method_19538();
        class_243 to = standinTarget.method_1020(standinMob.method_19538());
        double flat = Math.sqrt(to.field_1352 * to.field_1352 + to.field_1350 * to.field_1350);
        if (flat < 1.0) { method_6340(); return; }
        double step = Math.min(flat, standinSpeed * standinMob.method_26825(class_5134.field_23719) * 2.0);
        standinMob.method_36456((float) (Math.atan2(to.field_1350, to.field_1352) * 180.0 / Math.PI) - 90f);
        standinMob.method_5784(class_1313.field_6308, new class_243(to.field_1352 / flat * step, 0, to.field_1350 / flat * step));
    }
    public boolean method_23966() { return standinTarget != null; } // EntityNavigation.isFollowingPath
}
