// Stand-in of Minecraft 1.20.1: the server.
package net.minecraft.server;

import net.minecraft.*;

public class MinecraftServer extends class_1255<Runnable> {
    public MinecraftServer() {}
    public Iterable<class_3218> method_3738() { return new java.util.ArrayList<>(); }
    public boolean method_3754() { return false; } // isHardcore
    public class_3324 method_3760() { return null; } // getPlayerManager
    public void method_3774(class_3949 a0) {  } // prepareStartRegion
    public int method_3780() { return 0; } // getTicks
    public class_3312 method_3793() { return null; } // getUserCache
    public class_3218 method_3847(class_5321 a0) { return null; } // getWorld
    public boolean method_19466(com.mojang.authlib.GameProfile a0) { return false; } // isHost
    public java.nio.file.Path method_27050(class_5218 a0) { return null; } // getSavePath
    public class_3218 method_30002() { return null; } // getOverworld
}
