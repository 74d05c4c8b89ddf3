// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// DefaultParticleType
public class class_2400 extends class_2396<class_2400> implements class_2394 {
    public class_2400() {}
    public class_2400(boolean alwaysShow) {}
}
