// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ParticleTextureSheet
public interface class_3999 {
    class_3999 field_17829 = null;
}
