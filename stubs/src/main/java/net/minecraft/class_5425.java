// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ServerWorldAccess
public interface class_5425 extends class_1936 {
    default class_3218 method_8410() { return null; } // ServerWorldAccess.toServerWorld
    default void method_30771(class_1297 a0) {  } // ServerWorldAccess.spawnEntityAndPassengers
}
