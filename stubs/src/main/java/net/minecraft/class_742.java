// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// AbstractClientPlayerEntity
public class class_742 extends class_1657 {
    public class_742() {}
    public class_2960 method_3117() { return null; } // AbstractClientPlayerEntity.getSkinTexture
    public static float method_3118() { return (float) 0; } // AbstractClientPlayerEntity.getFovMultiplier
    public String method_3121() { return null; } // AbstractClientPlayerEntity.getModel
}
