// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_2396<T extends class_2394> {
    public class_2396() {}
    protected class_2396(boolean alwaysShow, class_2394.class_2395<T> factory) {}
    
    public com.mojang.serialization.Codec<T> method_29138() { return null; } // ParticleType.getCodec
}
