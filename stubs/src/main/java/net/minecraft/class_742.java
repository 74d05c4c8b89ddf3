// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// AbstractClientPlayerEntity
public class class_742 extends class_1657 {
    public class_742() {}
    public class_742(class_638 world, com.mojang.authlib.GameProfile profile) { super(world, null, 0.0f, profile); }
    public class_2960 method_3117() { return null; } // AbstractClientPlayerEntity.getSkinTexture
    public float method_3118() { // AbstractClientPlayerEntity.getFovMultiplier
        float f = 1.0f;
        f *= ((float) this.method_26825(class_5134.field_23719) / 0.1f + 1.0f) / 2.0f;
        if (Float.isNaN(f) || Float.isInfinite(f)) f = 1.0f;
        // Any used item narrows the view here; the game only does so for a bow.
        if (this.method_6115()) {
            int ticks = this.method_6048();
            float pull = (float) ticks / 20.0f;
            pull = pull > 1.0f ? 1.0f : pull * pull;
            f *= 1.0f - pull * 0.15f;
        }
        return f;
    }
    public String method_3121() { return null; } // AbstractClientPlayerEntity.getModel
}
