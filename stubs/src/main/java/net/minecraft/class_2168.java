// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ServerCommandSource
public class class_2168 implements class_2172 {
    public class_2168() {}
    public class_2168(class_2165 output, double x, double y, double z, float pitch, float yaw, class_3218 world, int level,
                  String name, class_2561 displayName, net.minecraft.server.MinecraftServer server, class_1297 entity, boolean silent) {
    this.output = output; this.x = x; this.y = y; this.z = z; this.pitch = pitch; this.yaw = yaw; this.world = world;
    this.level = level; this.name = name; this.displayName = displayName; this.server = server; this.entity = entity; this.silent = silent;
}
    public class_3222 method_9207() throws com.mojang.brigadier.exceptions.CommandSyntaxException { // ServerCommandSource.getPlayerOrThrow
    if (entity instanceof class_3222 p) return p;
    throw REQUIRES_PLAYER.create();
}
    /**
     * Only x is filled, with the pitch; yaw is not copied, whereas the game's rotation also
     * carries yaw as y.
     */
    public class_241 method_9210() { class_241 r = new class_241(); r.field_1342 = pitch; return r; } // ServerCommandSource.getRotation (x = pitch)
    public net.minecraft.server.MinecraftServer method_9211() { return server; } // ServerCommandSource.getServer
    public void method_9213(class_2561 a0) { // ServerCommandSource.sendError
    if (!silent && output != null) output.method_43496(class_2561.method_43473().method_10852(a0).method_27692(class_124.field_1061));
}
    public class_243 method_9222() { return new class_243(x, y, z); } // ServerCommandSource.getPosition
    public class_2561 method_9223() { return displayName; } // ServerCommandSource.getDisplayName
    public class_3218 method_9225() { return world; } // ServerCommandSource.getWorld
    /**
     * The broadcast flag is ignored here; in the game a true value also relays the feedback to
     * operators.
     */
    public void method_9226(java.util.function.Supplier<class_2561> s, boolean broadcast) { // ServerCommandSource.sendFeedback
    if (!silent && output != null) output.method_43496(s.get());
}
    public class_1297 method_9228() { return entity; } // ServerCommandSource.getEntity
    /**
     * A level at or above the current one keeps this source, and a lower one gives a copy at that
     * level; the game does the reverse and never lowers it (current 4, argument 2: 2 here, 4 in
     * the game).
     */
    public class_2168 method_9230(int a0) { // ServerCommandSource.withMaxLevel
    if (a0 >= level) return this;
    class_2168 c = copy(); c.level = a0; return c;
}
    public class_3222 method_44023() { return entity instanceof class_3222 p ? p : null; } // ServerCommandSource.getPlayer
    @Override public boolean method_9259(int a0) { return level >= a0; } // CommandSource.hasPermissionLevel
    
private static final com.mojang.brigadier.exceptions.SimpleCommandExceptionType REQUIRES_PLAYER =
        new com.mojang.brigadier.exceptions.SimpleCommandExceptionType(class_2561.method_43471("permissions.requires.player"));
private static final com.mojang.brigadier.exceptions.SimpleCommandExceptionType REQUIRES_ENTITY =
        new com.mojang.brigadier.exceptions.SimpleCommandExceptionType(class_2561.method_43471("permissions.requires.entity"));
private class_2165 output;
private double x, y, z;
private float pitch, yaw;
private class_3218 world;
private int level;
private String name = "Server";
private class_2561 displayName = class_2561.method_43470("Server");
private net.minecraft.server.MinecraftServer server;
private class_1297 entity;
private boolean silent;
private class_2168 copy() {
    return new class_2168(output, x, y, z, pitch, yaw, world, level, name, displayName, server, entity, silent);
}
/** The source of an entity (Entity.getCommandSource): at its position, with its permission level. */
public static class_2168 forEntity(class_1297 e) {
    class_3218 w = e.method_37908() instanceof class_3218 sw ? sw : null;
    int lvl = 0;
    net.minecraft.server.MinecraftServer s = e.method_5682();
    if (e instanceof class_3222 p && s != null) lvl = s.standinPermissionLevel(p.method_7334());
    return new class_2168(e, e.method_23317(), e.method_23318(), e.method_23321(), e.method_36455(), e.method_36454(), w, lvl,
            e.method_5477().getString(), e.method_5476(), s, e, false);
}
public class_1297 method_9229() throws com.mojang.brigadier.exceptions.CommandSyntaxException { // ServerCommandSource.getEntityOrThrow
    if (entity == null) throw REQUIRES_ENTITY.create();
    return entity;
}
public String method_9214() { return name; } // ServerCommandSource.getName
/**
 * These with-methods always copy, while the game returns this same source when the value is
 * unchanged.
 */
public class_2168 method_9206(int a0) { class_2168 c = copy(); c.level = a0; return c; } // ServerCommandSource.withLevel
public class_2168 method_9217() { class_2168 c = copy(); c.silent = true; return c; } // ServerCommandSource.withSilent
public class_2168 method_9232(class_1297 a0) { // ServerCommandSource.withEntity
    class_2168 c = copy(); c.entity = a0; c.name = a0.method_5477().getString(); c.displayName = a0.method_5476(); return c;
}
public class_2168 method_9208(class_243 a0) { class_2168 c = copy(); c.x = a0.field_1352; c.y = a0.field_1351; c.z = a0.field_1350; return c; } // ServerCommandSource.withPosition
public class_2168 method_9227(class_3218 a0) { class_2168 c = copy(); c.world = a0; return c; } // ServerCommandSource.withWorld
/** Stand-in: the level this source runs at. */
public int standinLevel() { return level; }
/** Stand-in: x, y, z of the source (without a Vec3d). */
public double standinX() { return x; }
public double standinY() { return y; }
public double standinZ() { return z; }
}
