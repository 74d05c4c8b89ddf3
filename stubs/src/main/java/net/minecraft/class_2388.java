// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockStateParticleEffect
public class class_2388 implements class_2394 {
    public class_2388() {}
    public class_2388(Object a0, Object a1) {}
}
