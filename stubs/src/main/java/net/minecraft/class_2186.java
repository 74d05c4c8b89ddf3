// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EntityArgumentType
public class class_2186 implements com.mojang.brigadier.arguments.ArgumentType<class_2300> {
    public class_2186() {}
    public static class_2186 method_9305() { return new class_2186(true, true); } // player
    public static class_2186 method_9306() { return new class_2186(false, false); } // entities
    public static class_2186 method_9308() { return new class_2186(false, true); } // players
    public static class_2186 method_9309() { return new class_2186(true, false); } // entity
    public static java.util.Collection<class_3222> method_9312(com.mojang.brigadier.context.CommandContext<class_2168> c, String n) throws com.mojang.brigadier.exceptions.CommandSyntaxException { java.util.List<class_3222> l = c.getArgument(n, class_2300.class).method_9813(c.getSource()); if (l.isEmpty()) throw class_2300.NO_PLAYER.create(); return l; } // getPlayers
    public static class_1297 method_9313(com.mojang.brigadier.context.CommandContext<class_2168> c, String n) throws com.mojang.brigadier.exceptions.CommandSyntaxException { java.util.List<? extends class_1297> l = c.getArgument(n, class_2300.class).method_9816(c.getSource()); if (l.isEmpty()) throw class_2300.NO_ENTITY.create(); if (l.size() > 1) throw class_2300.TOO_MANY.create(); return l.get(0); } // getEntity
    public static class_3222 method_9315(com.mojang.brigadier.context.CommandContext<class_2168> c, String n) throws com.mojang.brigadier.exceptions.CommandSyntaxException { java.util.List<class_3222> l = c.getArgument(n, class_2300.class).method_9813(c.getSource()); if (l.isEmpty()) throw class_2300.NO_PLAYER.create(); if (l.size() > 1) throw class_2300.TOO_MANY.create(); return l.get(0); } // getPlayer
    public static java.util.Collection<? extends class_1297> method_9317(com.mojang.brigadier.context.CommandContext<class_2168> c, String n) throws com.mojang.brigadier.exceptions.CommandSyntaxException { java.util.List<? extends class_1297> l = c.getArgument(n, class_2300.class).method_9816(c.getSource()); if (l.isEmpty()) throw class_2300.NO_ENTITY.create(); return l; } // getEntities
    private boolean single, playersOnly;
    public class_2186(boolean single, boolean playersOnly) { this.single = single; this.playersOnly = playersOnly; }
    /**
     * This parser offers no suggestions of its own, unlike the game's, which suggests player names
     * and selectors.
     */
    public class_2300 parse(com.mojang.brigadier.StringReader r) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        class_2300 s = class_2300.parse(r, single, playersOnly);
        // The game throws separate too-many-players and too-many-entities errors and first moves
        // the reader back to the selector's start.
        if (single && s.limit > 1) throw class_2300.TOO_MANY.createWithContext(r);
        if (playersOnly && !s.playersOnly && !s.self) throw class_2300.ONLY_PLAYERS.createWithContext(r);
        return s;
    }
}
