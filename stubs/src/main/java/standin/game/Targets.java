// Stand-in host (not Minecraft, not Fabric): finds the entity a console line names.
package standin.game;

import java.util.UUID;

import com.mojang.brigadier.StringReader;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_2300;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/** TARGET: a player name, an entity id number, a UUID, a selector (@e[...]) or an entity type (the nearest one; a bare name in any namespace). */
final class Targets {
    private Targets() {}

    static class_1297 one(Game game, class_3222 from, String target) {
        class_3222 p = game.player(target);
        if (p != null) return p;
        if (target.startsWith("@")) {
            try {
                var list = class_2300.parse(new StringReader(target), false, false).method_9816(from.method_5671().method_9206(4));
                return list.isEmpty() ? null : list.get(0);
            } catch (Exception e) {
                game.host("bad selector " + target + ": " + e.getMessage());
                return null;
            }
        }
        if (target.matches("-?\\d+")) {
            int id = Integer.parseInt(target);
            for (class_3218 w : game.server.method_3738()) {
                class_1297 e = w.method_8469(id);
                if (e != null) return e;
            }
            return null;
        }
        try {
            UUID id = UUID.fromString(target);
            for (class_3218 w : game.server.method_3738()) {
                class_1297 e = w.method_14190(id);
                if (e != null) return e;
            }
            return null;
        } catch (IllegalArgumentException notAUuid) {
            // an entity type
        }
        String path = target.contains(":") ? target.substring(target.indexOf(':') + 1) : target;
        class_2960 type = new class_2960(target.contains(":") ? target : "minecraft:" + target);
        class_1297 best = null;
        double bestD = Double.MAX_VALUE;
        for (class_1297 e : from.method_37908().standinEntities()) {
            if (e == from || e.method_31481()) continue;
            if (!isType(e, type, path) && (target.contains(":") || !isType(e, new class_2960(idNamespace(e), path), path))) continue;
            double d = e.method_5858(from);
            if (d < bestD) { bestD = d; best = e; }
        }
        return best;
    }

    /** The namespace of e's type ("minecraft" when unknown): a bare type name matches in any namespace. */
    static String idNamespace(class_1297 e) {
        try {
            class_2960 id = e.method_5864() == null ? null : class_7923.field_41177.method_10221(e.method_5864());
            return id == null ? "minecraft" : id.method_12836();
        } catch (RuntimeException none) {
            return "minecraft";
        }
    }

    /** Whether e is of the type (by the entity type registry; else by its type's or class's name). */
    static boolean isType(class_1297 e, class_2960 type, String path) {
        class_1299 t = e.method_5864();
        try {
            if (t != null && class_7923.field_41177 != null) {
                class_2960 id = class_7923.field_41177.method_10221(t);
                if (id != null) return id.equals(type);
            }
        } catch (RuntimeException ignored) {
            // registry not usable: fall back on names
        }
        String name = e.method_23315() == null ? "" : e.method_23315().getString().toLowerCase();
        String cls = e.getClass().getSimpleName().toLowerCase();
        String p = path.toLowerCase();
        return name.equals(p) || name.endsWith("." + p) || cls.equals(p) || cls.equals(p.replace("_", "") + "entity");
    }
}
