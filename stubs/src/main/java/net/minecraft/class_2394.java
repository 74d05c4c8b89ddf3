// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ParticleEffect
public interface class_2394 {
    
    default class_2396<?> method_10295() { return null; } // ParticleEffect.getType
    default void method_10294(class_2540 buf) { } // ParticleEffect.write
    default String method_10293() { return ""; } // ParticleEffect.asString
    // ParticleEffect.Factory
    interface class_2395<T extends class_2394> {
        T method_10296(class_2396<T> type, com.mojang.brigadier.StringReader reader) throws com.mojang.brigadier.exceptions.CommandSyntaxException; // read
        T method_10297(class_2396<T> type, class_2540 buf); // read
    }
}
