// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// DefaultParticleType
public class class_2400 extends class_2396<class_2400> implements class_2394 {
    public class_2400() {}
    public class_2400(boolean alwaysShow) { super(alwaysShow, null); }
    
    public class_2400 method_10295() { return this; } // ParticleEffect.getType
    public String method_10293() { class_2960 id = class_7923.field_41180.method_10221(this); return String.valueOf(id); } // ParticleEffect.asString
}
