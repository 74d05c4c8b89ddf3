// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ServerPlayerInteractionManager
public class class_3225 {
    public class_3222 field_14008;
    public class_3225() {}
    public class_1269 method_14256(class_3222 a0, class_1937 a1, class_1799 a2, class_1268 a3) { return null; } // ServerPlayerInteractionManager.interactItem
    public class_1934 method_14257() { return null; } // ServerPlayerInteractionManager.getGameMode
    public class_1269 method_14262(class_3222 a0, class_1937 a1, class_1799 a2, class_1268 a3, class_3965 a4) { return null; } // ServerPlayerInteractionManager.interactBlock
    public void method_14263(class_2338 a0, class_2846.class_2847 a1, class_2350 a2, int a3, int a4) {  } // ServerPlayerInteractionManager.processBlockBreakingAction
}
