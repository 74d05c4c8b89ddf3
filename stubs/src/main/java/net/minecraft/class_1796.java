// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ItemCooldownManager
public class class_1796 {
    /** Item -> the world time (Long) at which its cooldown ends. */
    public java.util.Map<class_1792, Object> field_8024 = new java.util.HashMap<>();
    /** The player whose world clock times the cooldowns (null: no clock, time 0). */
    public class_1657 standinOwner;
    public class_1796() {}
    public class_1796(class_1657 owner) { this.standinOwner = owner; }
    private long standinNow() { return standinOwner == null || standinOwner.method_37908() == null ? 0L : standinOwner.method_37908().method_8510(); }
    public void method_7900(class_1792 a0) { field_8024.remove(a0); } // ItemCooldownManager.remove
    public boolean method_7904(class_1792 a0) { // ItemCooldownManager.isCoolingDown
        Object end = field_8024.get(a0);
        if (end == null) return false;
        if ((Long) end > standinNow()) return true;
        field_8024.remove(a0);
        return false;
    }
    public void method_7906(class_1792 a0, int a1) { field_8024.put(a0, standinNow() + a1); } // ItemCooldownManager.set
}
