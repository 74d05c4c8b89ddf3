// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// WorldAccess
public interface class_1936 extends class_1924, class_4538, class_1945, class_5424 {
    default void method_8396(class_1657 a0, class_2338 a1, class_3414 a2, class_3419 a3, float a4, float a5) {  } // WorldAccess.playSound
    default class_1266 method_8404(class_2338 a0) { return new class_1266(); } // WorldAccess.getLocalDifficulty
    default void method_8406(class_2394 a0, double a1, double a2, double a3, double a4, double a5, double a6) {  } // WorldAccess.addParticle
    default class_1267 method_8407() { return null; } // WorldAccess.getDifficulty
    default void method_8444(class_1657 a0, int a1, class_2338 a2, int a3) {  } // WorldAccess.syncWorldEvent
    default net.minecraft.server.MinecraftServer method_8503() { return null; } // WorldAccess.getServer
    default void method_20290(int a0, class_2338 a1, int a2) {  } // WorldAccess.syncWorldEvent
    default void method_39279(class_2338 a0, class_2248 a1, int a2) {  } // WorldAccess.scheduleBlockTick
}
