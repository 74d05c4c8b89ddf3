// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ClientPlayerInteractionManager
public class class_636 {
    public class_636() {}
    public float method_2904() { return (float) 0; } // ClientPlayerInteractionManager.getReachDistance
    public boolean method_2914() { return false; } // ClientPlayerInteractionManager.hasCreativeInventory
    public void method_2918(class_1657 a0, class_1297 a1) {  } // ClientPlayerInteractionManager.attackEntity
    public class_1934 method_2920() { return null; } // ClientPlayerInteractionManager.getCurrentGameMode
}
