// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ItemCooldownManager
public class class_1796 {
    public java.util.Map<class_1792, Object> field_8024 = new java.util.HashMap<>();
    public class_1796() {}
    public void method_7900(class_1792 a0) {  } // ItemCooldownManager.remove
    public boolean method_7904(class_1792 a0) { return false; } // ItemCooldownManager.isCoolingDown
    public void method_7906(class_1792 a0, int a1) {  } // ItemCooldownManager.set
}
