// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EntitySelector
public class class_2300 {
    public class_2300() {}
    public java.util.List<class_3222> method_9813(class_2168 src) throws com.mojang.brigadier.exceptions.CommandSyntaxException { java.util.List<class_3222> out = new java.util.ArrayList<>(); for (class_1297 e : method_9816(src)) if (e instanceof class_3222 p) out.add(p); return out; } // getPlayers
    public java.util.List<? extends class_1297> method_9816(class_2168 src) throws com.mojang.brigadier.exceptions.CommandSyntaxException { // getEntities
        java.util.List<class_1297> all = new java.util.ArrayList<>();
        if (self) { if (src.method_9228() != null) all.add(src.method_9228()); }
        else if (playersOnly || name != null) { for (class_3222 p : src.method_9211().method_3760().method_14571()) all.add(p); }
        else { for (class_3218 w : src.method_9211().method_3738()) for (class_1297 e : w.method_27909()) all.add(e); }
        java.util.List<class_1297> out = new java.util.ArrayList<>();
        class_243 at = src.method_9222();
        for (class_1297 e : all) {
            if (name != null && !name.equals(e.method_5477().getString())) continue;
            if (playersOnly && !(e instanceof class_1657)) continue;
            if (type != null && !type.equals(class_7923.field_41177.method_10221(e.method_5864()))) continue;
            if (!notTypes.isEmpty() && notTypes.contains(class_7923.field_41177.method_10221(e.method_5864()))) continue;
            if (e.method_31481() || (e instanceof class_1309 l && !l.method_5805() && !(e instanceof class_3222))) continue;
            if (distance >= 0 && at != null && e.method_19538().method_1022(at) > distance) continue;
            out.add(e);
        }
        if (at != null && sortNearest) out.sort(java.util.Comparator.comparingDouble(e -> e.method_19538().method_1022(at)));
        return out.size() > limit ? out.subList(0, limit) : out;
    }
    // Parsed target selector: a player name, @s, @p, @a, @e, @r with [type=..,limit=..,distance=..,name=..].
    public static final com.mojang.brigadier.exceptions.SimpleCommandExceptionType NO_ENTITY = new com.mojang.brigadier.exceptions.SimpleCommandExceptionType(class_2561.method_43471("argument.entity.notfound.entity"));
    public static final com.mojang.brigadier.exceptions.SimpleCommandExceptionType NO_PLAYER = new com.mojang.brigadier.exceptions.SimpleCommandExceptionType(class_2561.method_43471("argument.entity.notfound.player"));
    public static final com.mojang.brigadier.exceptions.SimpleCommandExceptionType TOO_MANY = new com.mojang.brigadier.exceptions.SimpleCommandExceptionType(class_2561.method_43471("argument.entity.toomany"));
    public static final com.mojang.brigadier.exceptions.SimpleCommandExceptionType ONLY_PLAYERS = new com.mojang.brigadier.exceptions.SimpleCommandExceptionType(class_2561.method_43471("argument.player.entities"));
    public static final com.mojang.brigadier.exceptions.SimpleCommandExceptionType BAD_SELECTOR = new com.mojang.brigadier.exceptions.SimpleCommandExceptionType(class_2561.method_43471("argument.entity.invalid"));
    public final java.util.List<class_2960> notTypes = new java.util.ArrayList<>(); public boolean self, playersOnly, sortNearest; public String name; public class_2960 type; public int limit = Integer.MAX_VALUE; public double distance = -1;
    public static class_2300 parse(com.mojang.brigadier.StringReader r, boolean single, boolean playersOnly) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        class_2300 s = new class_2300();
        if (!r.canRead()) throw BAD_SELECTOR.createWithContext(r);
        if (r.peek() != '@') { int st = r.getCursor(); while (r.canRead() && r.peek() != ' ') r.skip(); s.name = r.getString().substring(st, r.getCursor()); s.playersOnly = true; s.limit = 1; return s; }
        r.skip(); char k = r.canRead() ? r.read() : ' ';
        // @r keeps the first player gathered and does not shuffle, unlike Minecraft, which picks a
        // player at random.
        switch (k) { case 's' -> { s.self = true; s.limit = 1; } case 'p' -> { s.playersOnly = true; s.limit = 1; s.sortNearest = true; } case 'a' -> s.playersOnly = true; case 'r' -> { s.playersOnly = true; s.limit = 1; } case 'e' -> {} default -> throw BAD_SELECTOR.createWithContext(r); }
        if (r.canRead() && r.peek() == '[') {
            r.skip();
            while (r.canRead() && r.peek() != ']') {
                int st = r.getCursor(); while (r.canRead() && r.peek() != '=') r.skip(); String key = r.getString().substring(st, r.getCursor()).trim();
                if (!r.canRead()) throw BAD_SELECTOR.createWithContext(r); r.skip();
                st = r.getCursor(); while (r.canRead() && r.peek() != ',' && r.peek() != ']') r.skip(); String val = r.getString().substring(st, r.getCursor()).trim();
                switch (key) {
                    case "type" -> { boolean not = val.startsWith("!"); if (not) val = val.substring(1).trim(); class_2960 t = val.contains(":") ? new class_2960(val) : new class_2960("minecraft", val); if (not) s.notTypes.add(t); else { s.type = t; if (!"minecraft:player".equals(s.type.toString())) s.playersOnly = false; } }
                    case "limit" -> s.limit = Integer.parseInt(val);
                    // Minecraft reads distance as a range, so 5.. means at least 5 and 2..5 means
                    // from 2 to 5. Here the dots are dropped and the number left is always a
                    // maximum, so 2..5 parses as 25.
                    case "distance" -> s.distance = Double.parseDouble(val.replace("..", ""));
                    case "name" -> s.name = val;
                    // Only nearest sorts here; furthest and random leave the gathered order,
                    // unlike Minecraft, which orders far-first or shuffles.
                    case "sort" -> s.sortNearest = val.equals("nearest");
                    default -> throw BAD_SELECTOR.createWithContext(r);
                }
                if (r.canRead() && r.peek() == ',') r.skip();
            }
            if (!r.canRead()) throw BAD_SELECTOR.createWithContext(r); r.skip();
        }
        return s;
    }
}
