// Stand-in host (not Minecraft, not Fabric): the vanilla commands that look at items and block entities (/data get block, /clear), small.
package standin.game;

import java.util.Collection;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2186;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

final class ItemCommands {
    private ItemCommands() {}

    static void register(CommandDispatcher<class_2168> d) {
        // /data get block <pos> [path]: the block entity's NBT (a top-level key as path)
        d.register(VanillaCommands.lit("data").requires(s -> s.method_9259(2))
                .then(VanillaCommands.lit("get").then(VanillaCommands.lit("block")
                        .then(VanillaCommands.arg("targetPos", new Positions.Type())
                                .executes(c -> dataBlock(c, null))
                                .then(VanillaCommands.arg("path", StringArgumentType.word()).executes(c -> dataBlock(c, StringArgumentType.getString(c, "path"))))))));

        // /data get entity <target> [path]: the entity's NBT (a player's with its SelectedItem)
        d.register(VanillaCommands.lit("data").requires(s -> s.method_9259(2))
                .then(VanillaCommands.lit("get").then(VanillaCommands.lit("entity")
                        .then(VanillaCommands.arg("target", class_2186.method_9309())
                                .executes(c -> dataEntity(c, null))
                                .then(VanillaCommands.arg("path", StringArgumentType.word()).executes(c -> dataEntity(c, StringArgumentType.getString(c, "path"))))))));

        // /clear [targets] [item] [maxCount]: removes (maxCount 0: counts) the matching stacks of the players' inventories
        d.register(VanillaCommands.lit("clear").requires(s -> s.method_9259(2))
                .executes(c -> clear(c, java.util.List.of(c.getSource().method_9207()), null, -1))
                .then(VanillaCommands.arg("targets", class_2186.method_9308())
                        .executes(c -> clear(c, class_2186.method_9312(c, "targets"), null, -1))
                        .then(VanillaCommands.arg("item", new VanillaCommands.IdType())
                                .executes(c -> clear(c, class_2186.method_9312(c, "targets"), item(c), -1))
                                .then(VanillaCommands.arg("maxCount", IntegerArgumentType.integer(0))
                                        .executes(c -> clear(c, class_2186.method_9312(c, "targets"), item(c), IntegerArgumentType.getInteger(c, "maxCount")))))));
    }

    /** A block id with optional block entity NBT: tvd-vampires:crypt_chest{LootTable:"tvd-vampires:chests/crypt"}. */
    record BlockArg(class_2960 id, class_2487 nbt) {}

    /** The argument type of BlockArg (no spaces outside quotes). */
    static final class BlockType implements com.mojang.brigadier.arguments.ArgumentType<BlockArg> {
        @Override
        public BlockArg parse(com.mojang.brigadier.StringReader r) throws CommandSyntaxException {
            int start = r.getCursor();
            while (r.canRead() && r.peek() != ' ' && r.peek() != '{') r.skip();
            class_2960 id = class_2960.method_12829(r.getString().substring(start, r.getCursor()));
            if (id == null) { r.setCursor(start); throw VanillaCommands.IdType.BAD.createWithContext(r); }
            if (!r.canRead() || r.peek() != '{') return new BlockArg(id, null);
            int from = r.getCursor(), depth = 0;
            boolean quoted = false;
            do {
                char ch = r.read();
                if (ch == '"') quoted = !quoted;
                else if (!quoted && ch == '{') depth++;
                else if (!quoted && ch == '}') depth--;
            } while (depth > 0 && r.canRead());
            try {
                return new BlockArg(id, net.minecraft.class_2522.method_10718(r.getString().substring(from, r.getCursor())));
            } catch (IllegalArgumentException e) {
                r.setCursor(from);
                throw new com.mojang.brigadier.exceptions.SimpleCommandExceptionType(new com.mojang.brigadier.LiteralMessage(e.getMessage())).createWithContext(r);
            }
        }
    }

    /** The block entity at pos takes the NBT given with the block (as /setblock does). */
    static void applyNbt(net.minecraft.class_1937 world, class_2338 pos, class_2487 nbt) {
        class_2586 be = nbt == null ? null : world.method_8321(pos);
        if (be == null) return;
        class_2487 all = be.method_38244();
        for (String k : nbt.method_10541()) all.method_10566(k, nbt.method_10580(k).method_10707());
        be.method_11014(all);
        be.method_5431();
    }

    private static class_1792 item(CommandContext<class_2168> c) throws CommandSyntaxException {
        class_2960 id = c.getArgument("item", class_2960.class);
        if (!class_7923.field_41178.method_10250(id)) throw VanillaCommands.UNKNOWN_ITEM.create(id.toString());
        return class_7923.field_41178.method_10223(id);
    }

    private static int dataBlock(CommandContext<class_2168> c, String path) {
        class_2338 pos = c.getArgument("targetPos", Positions.Pos.class).block(c.getSource());
        class_2586 be = c.getSource().method_9225().method_8321(pos);
        if (be == null) {
            c.getSource().method_9213(class_2561.method_43471("commands.data.block.invalid"));
            return 0;
        }
        class_2487 nbt = be.method_38244();
        if (path == null) {
            c.getSource().method_9226(() -> class_2561.method_43469("commands.data.block.query", pos.method_10263(), pos.method_10264(), pos.method_10260(), nbt.toString()), false);
            return 1;
        }
        // Vanilla /data get also parses full NBT paths such as Items[0].id.
        class_2520 value = nbt.method_10580(path);
        if (value == null) {
            c.getSource().method_9213(class_2561.method_43469("arguments.nbtpath.nothing_found", path));
            return 0;
        }
        c.getSource().method_9226(() -> class_2561.method_43469("commands.data.block.get", path, pos.method_10263(), pos.method_10264(), pos.method_10260(), value.toString()), false);
        // Returns 1 whatever the value is; with a path, vanilla /data get returns the floored
        // number, or the size of a list, compound or string.
        return 1;
    }

    private static int dataEntity(CommandContext<class_2168> c, String path) throws CommandSyntaxException {
        class_1297 e = class_2186.method_9313(c, "target");
        class_2487 nbt = e.method_5647(new class_2487());
        if (e instanceof class_1657 p && !p.method_6047().method_7960()) nbt.method_10566("SelectedItem", p.method_6047().method_7953(new class_2487()));
        if (path == null) {
            c.getSource().method_9226(() -> class_2561.method_43469("commands.data.entity.query", e.method_5476(), nbt.toString()), false);
            return 1;
        }
        class_2520 value = nbt.method_10580(path);
        if (value == null) {
            c.getSource().method_9213(class_2561.method_43469("arguments.nbtpath.nothing_found", path));
            return 0;
        }
        c.getSource().method_9226(() -> class_2561.method_43469("commands.data.entity.get", path, e.method_5476(), value.toString()), false);
        return 1;
    }

    private static int clear(CommandContext<class_2168> c, Collection<class_3222> targets, class_1792 item, int max) {
        int total = 0;
        for (class_3222 p : targets) {
            class_1661 inv = p.method_31548();
            for (java.util.List<class_1799> part : java.util.List.of(inv.field_7547, inv.field_7548, inv.field_7544)) {
                for (int i = 0; i < part.size(); i++) {
                    class_1799 s = part.get(i);
                    if (s.method_7960() || (item != null && s.method_7909() != item)) continue;
                    if (max == 0) { total += s.method_7947(); continue; }
                    // Here maxCount caps the total across all targets because total carries over
                    // from player to player; vanilla /clear applies maxCount to each player
                    // separately.
                    int take = max < 0 ? s.method_7947() : Math.min(s.method_7947(), max - total);
                    if (take <= 0) continue;
                    s.method_7934(take);
                    if (s.method_7960()) part.set(i, class_1799.field_8037);
                    total += take;
                }
            }
        }
        int n = total;
        if (n == 0) {
            c.getSource().method_9213(targets.size() == 1 ? class_2561.method_43469("clear.failed.single", targets.iterator().next().method_5476()) : class_2561.method_43469("clear.failed.multiple", targets.size()));
            return 0;
        }
        String key = max == 0 ? "commands.clear.test." : "commands.clear.success.";
        if (targets.size() == 1) c.getSource().method_9226(() -> class_2561.method_43469(key + "single", n, targets.iterator().next().method_5476()), true);
        else c.getSource().method_9226(() -> class_2561.method_43469(key + "multiple", n, targets.size()), true);
        return n;
    }
}
