// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ParticleFactory
public interface class_707<T extends class_2394> {
    class_703 method_3090(T a0, class_638 a1, double a2, double a3, double a4, double a5, double a6, double a7); // ParticleFactory.createParticle
}
