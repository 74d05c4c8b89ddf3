// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ServerCommandSource
public class class_2168 implements class_2172 {
    public class_2168() {}
    public class_3222 method_9207() { return null; } // ServerCommandSource.getPlayerOrThrow
    public class_241 method_9210() { return null; } // ServerCommandSource.getRotation
    public net.minecraft.server.MinecraftServer method_9211() { return null; } // ServerCommandSource.getServer
    public void method_9213(class_2561 a0) {  } // ServerCommandSource.sendError
    public class_243 method_9222() { return null; } // ServerCommandSource.getPosition
    public class_2561 method_9223() { return null; } // ServerCommandSource.getDisplayName
    public class_3218 method_9225() { return null; } // ServerCommandSource.getWorld
    public void method_9226(java.util.function.Supplier<class_2561> s, boolean broadcast) {}
    public class_1297 method_9228() { return null; } // ServerCommandSource.getEntity
    public class_2168 method_9230(int a0) { return null; } // ServerCommandSource.withMaxLevel
    public class_3222 method_44023() { return null; } // ServerCommandSource.getPlayer
}
