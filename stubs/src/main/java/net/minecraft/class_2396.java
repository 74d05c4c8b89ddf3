// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_2396<T extends class_2394> {
    public class_2396() {}
    protected class_2396(boolean alwaysShow, class_2394.class_2395<T> factory) { this.standinAlwaysShow = alwaysShow; this.standinFactory = factory; }
    
    /**
     * Gives null here; Minecraft's particle types return a working codec.
     */
    public com.mojang.serialization.Codec<T> method_29138() { return null; } // ParticleType.getCodec
    private boolean standinAlwaysShow;
    private class_2394.class_2395<T> standinFactory;
    public boolean method_10299() { return standinAlwaysShow; } // ParticleType.shouldAlwaysSpawn
    public class_2394.class_2395<T> method_10298() { return standinFactory; } // ParticleType.getParametersFactory
    public String toString() { class_2960 id = class_7923.field_41180 == null ? null : class_7923.field_41180.method_10221(this); return "ParticleType[" + id + "]"; }
}
