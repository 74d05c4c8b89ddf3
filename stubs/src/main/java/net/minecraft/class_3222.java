// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ServerPlayerEntity
public class class_3222 extends class_1657 {
    public class_3225 field_13974;
    public class_3244 field_13987;
    public net.minecraft.server.MinecraftServer field_13995;
    public class_3222() {}
    public class_3222(Object a0, Object a1, Object a2) {}
    public static boolean method_7336(class_1934 a0) { return false; } // ServerPlayerEntity.changeGameMode
    public void method_14224(class_1297 a0) {  } // ServerPlayerEntity.setCameraEntity
    public void method_14226() {  } // ServerPlayerEntity.playerTick
    public boolean method_14239() { return false; } // ServerPlayerEntity.isDisconnected
    public class_1297 method_14242() { return null; } // ServerPlayerEntity.getCameraEntity
    public class_3442 method_14248() { return null; } // ServerPlayerEntity.getStatHandler
    public void method_14251(class_3218 a0, double a1, double a2, double a3, float a4, float a5) {  } // ServerPlayerEntity.teleport
    public class_2338 method_26280() { return null; } // ServerPlayerEntity.getSpawnPointPosition
    public class_5321 method_26281() { return null; } // ServerPlayerEntity.getSpawnPointDimension
    public void method_26284(class_5321 a0, class_2338 a1, float a2, boolean a3, boolean a4) {  } // ServerPlayerEntity.setSpawnPoint
    public boolean method_37413(boolean a0) { return false; } // ServerPlayerEntity.dropSelectedItem
    public class_3218 method_51469() { return null; } // ServerPlayerEntity.getServerWorld
}
