// Stand-in host (not Minecraft, not Fabric): the few vanilla commands the tests and scripts set up with, small (/give /summon /tp /time /gamemode /msg /kill /effect /setblock /damage /locate /weather /gamerule /difficulty /advancement /op /deop).
package standin.game;

import java.util.Collection;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Dynamic2CommandExceptionType;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.class_1267;
import net.minecraft.class_1282;
import net.minecraft.class_1291;
import net.minecraft.class_1928;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3064;
import net.minecraft.class_3082;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_8109;

final class VanillaCommands {
    private VanillaCommands() {}

    static final DynamicCommandExceptionType UNKNOWN_ITEM = new DynamicCommandExceptionType(id -> class_2561.method_43469("argument.item.id.invalid", id));
    static final DynamicCommandExceptionType UNKNOWN_ENTITY = new DynamicCommandExceptionType(id -> class_2561.method_43469("argument.entity.options.type.invalid", id));
    static final DynamicCommandExceptionType UNKNOWN_EFFECT = new DynamicCommandExceptionType(id -> class_2561.method_43469("effect.effectNotFound", id));
    static final DynamicCommandExceptionType UNKNOWN_BLOCK = new DynamicCommandExceptionType(id -> class_2561.method_43469("argument.block.id.invalid", id));
    static final com.mojang.brigadier.exceptions.DynamicCommandExceptionType DIFFICULTY_FAILED = new com.mojang.brigadier.exceptions.DynamicCommandExceptionType(
            d -> class_2561.method_43469("commands.difficulty.failure", d));
    static final SimpleCommandExceptionType SUMMON_FAILED = new SimpleCommandExceptionType(class_2561.method_43471("commands.summon.failed"));
    static final SimpleCommandExceptionType NO_REGISTRY = new SimpleCommandExceptionType(new LiteralMessage("The stand-in game has no registry for that yet"));

    /** A namespaced id (minecraft: when none is given). */
    static final class IdType implements ArgumentType<class_2960> {
        static final SimpleCommandExceptionType BAD = new SimpleCommandExceptionType(class_2561.method_43471("argument.id.invalid"));
        @Override
        public class_2960 parse(StringReader r) throws CommandSyntaxException {
            int start = r.getCursor();
            while (r.canRead() && r.peek() != ' ') r.skip();
            String s = r.getString().substring(start, r.getCursor());
            class_2960 id = class_2960.method_12829(s);
            if (id == null) { r.setCursor(start); throw BAD.createWithContext(r); }
            return id;
        }
    }

    static LiteralArgumentBuilder<class_2168> lit(String name) { return class_2170.method_9247(name); }

    static <T> com.mojang.brigadier.builder.RequiredArgumentBuilder<class_2168, T> arg(String name, ArgumentType<T> type) { return class_2170.method_9244(name, type); }

    static void register(CommandDispatcher<class_2168> d) {
        class_3064.method_13380(d);
        ItemCommands.register(d);
        class_3082.method_13461(d);

        // /say <message> (level 2) and /me <action>: command messages to every player
        d.register(lit("say").requires(s -> s.method_9259(2))
                .then(arg("message", StringArgumentType.greedyString()).executes(c -> commandMessage(c, "message", "chat.type.announcement"))));
        d.register(lit("me")
                .then(arg("action", StringArgumentType.greedyString()).executes(c -> commandMessage(c, "action", "chat.type.emote"))));

        // /give <targets> <item> [count]
        d.register(lit("give").requires(s -> s.method_9259(2))
                .then(arg("targets", class_2186.method_9308())
                        .then(arg("item", new IdType())
                                .executes(c -> give(c, 1))
                                .then(arg("count", IntegerArgumentType.integer(1, 6400)).executes(c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));

        // /summon <entity> [pos]
        d.register(lit("summon").requires(s -> s.method_9259(2))
                .then(arg("entity", new IdType())
                        .executes(c -> summon(c, null))
                        .then(arg("pos", new Positions.Type()).executes(c -> summon(c, c.getArgument("pos", Positions.Pos.class))))));

        // /tp and /teleport: <pos> | <destination> | <targets> <pos> | <targets> <destination>
        for (String name : List.of("tp", "teleport")) {
            // Positions.Type, used here and by /summon, does not move whole-number x and z to the
            // block centre as the game's vec3 argument does, so "10 64 -3" lands at 10, 64, -3 and
            // not 10.5, 64, -3.5; the game's /tp also takes facing and rotation arguments, which
            // this tree lacks.
            d.register(lit(name).requires(s -> s.method_9259(2))
                    .then(arg("location", new Positions.Type()).executes(c ->
                            teleport(c, List.of(c.getSource().method_9229()), c.getArgument("location", Positions.Pos.class), null)))
                    .then(arg("destination", class_2186.method_9309()).executes(c ->
                            teleport(c, List.of(c.getSource().method_9229()), null, class_2186.method_9313(c, "destination"))))
                    .then(arg("targets", class_2186.method_9306())
                            .then(arg("location", new Positions.Type()).executes(c ->
                                    teleport(c, class_2186.method_9317(c, "targets"), c.getArgument("location", Positions.Pos.class), null)))
                            .then(arg("destination", class_2186.method_9309()).executes(c ->
                                    teleport(c, class_2186.method_9317(c, "targets"), null, class_2186.method_9313(c, "destination"))))));
        }

        // /time set <day|noon|night|midnight|ticks>, /time add <ticks>, /time query <daytime|gametime|day>
        LiteralArgumentBuilder<class_2168> set = lit("set");
        for (String[] named : new String[][] {{"day", "1000"}, {"noon", "6000"}, {"night", "13000"}, {"midnight", "18000"}}) {
            set.then(lit(named[0]).executes(c -> timeSet(c, Long.parseLong(named[1]))));
        }
        set.then(arg("time", IntegerArgumentType.integer(0)).executes(c -> timeSet(c, IntegerArgumentType.getInteger(c, "time"))));
        d.register(lit("time").requires(s -> s.method_9259(2))
                .then(set)
                .then(lit("add").then(arg("time", IntegerArgumentType.integer(0)).executes(c -> {
                    long to = c.getSource().method_9225().method_8532() + IntegerArgumentType.getInteger(c, "time");
                    return timeSet(c, to);
                })))
                .then(lit("query")
                        .then(lit("daytime").executes(c -> timeQuery(c, Math.floorMod(c.getSource().method_9225().method_8532(), 24000L))))
                        .then(lit("gametime").executes(c -> timeQuery(c, c.getSource().method_9225().method_8510())))
                        .then(lit("day").executes(c -> timeQuery(c, c.getSource().method_9225().method_8532() / 24000L)))));

        // /weather clear|rain|thunder [seconds]
        LiteralArgumentBuilder<class_2168> weather = lit("weather").requires(s -> s.method_9259(2));
        for (String kind : List.of("clear", "rain", "thunder")) {
            weather.then(lit(kind).executes(c -> weather(c, kind, -1))
                    .then(arg("duration", IntegerArgumentType.integer(0, 1000000)).executes(c -> weather(c, kind, IntegerArgumentType.getInteger(c, "duration")))));
        }
        d.register(weather);

        // /kill [targets]
        d.register(lit("kill").requires(s -> s.method_9259(2))
                .executes(c -> kill(c, List.of(c.getSource().method_9229())))
                .then(arg("targets", class_2186.method_9306()).executes(c -> kill(c, class_2186.method_9317(c, "targets")))));

        // /effect give <targets> <effect> [seconds] [amplifier] [hideParticles], /effect clear [targets] [effect]
        d.register(lit("effect").requires(s -> s.method_9259(2))
                .then(lit("give").then(arg("targets", class_2186.method_9306()).then(arg("effect", new IdType())
                        .executes(c -> effect(c, 30, 0, false))
                        .then(arg("seconds", IntegerArgumentType.integer(1, 1000000))
                                .executes(c -> effect(c, IntegerArgumentType.getInteger(c, "seconds"), 0, false))
                                .then(arg("amplifier", IntegerArgumentType.integer(0, 255))
                                        .executes(c -> effect(c, IntegerArgumentType.getInteger(c, "seconds"), IntegerArgumentType.getInteger(c, "amplifier"), false))
                                        .then(arg("hideParticles", BoolArgumentType.bool())
                                                .executes(c -> effect(c, IntegerArgumentType.getInteger(c, "seconds"), IntegerArgumentType.getInteger(c, "amplifier"), BoolArgumentType.getBool(c, "hideParticles")))))))))
                .then(lit("clear")
                        .executes(c -> clear(c, List.of(c.getSource().method_9229()), null))
                        .then(arg("targets", class_2186.method_9306())
                                .executes(c -> clear(c, class_2186.method_9317(c, "targets"), null))
                                .then(arg("effect", new IdType()).executes(c -> clear(c, class_2186.method_9317(c, "targets"), c.getArgument("effect", class_2960.class)))))));

        // /setblock <pos> <block>
        d.register(lit("setblock").requires(s -> s.method_9259(2))
                .then(arg("pos", new Positions.Type()).then(arg("block", new ItemCommands.BlockType()).executes(VanillaCommands::setblock))));

        // /damage <target> <amount>
        d.register(lit("damage").requires(s -> s.method_9259(2))
                .then(arg("target", class_2186.method_9309()).then(arg("amount", FloatArgumentType.floatArg(0)).executes(VanillaCommands::damage))));

        // /locate structure <id>: through the world's chunk generator (radius 100, as the game); biome: the stand-in world has none
        d.register(lit("locate").requires(s -> s.method_9259(2))
                .then(lit("structure").then(arg("structure", new IdType()).executes(VanillaCommands::locateStructure)))
                .then(lit("biome").then(arg("biome", new IdType()).executes(c -> {
                    c.getSource().method_9213(class_2561.method_43469("commands.locate.biome.not_found", c.getArgument("biome", class_2960.class).toString()));
                    return 0;
                }))));

        // /gamerule <rule> [value] (the boolean rules the stand-in knows)
        LiteralArgumentBuilder<class_2168> gamerule = lit("gamerule").requires(s -> s.method_9259(2));
        // Only these three boolean rules are registered; the game's /gamerule offers every rule it
        // defines, including integer ones.
        for (String rule : List.of("keepInventory", "showDeathMessages", "doMobSpawning")) {
            gamerule.then(lit(rule)
                    .executes(c -> {
                        boolean v = c.getSource().method_9211().standinGameRules().method_8355(class_1928.standinKey(rule));
                        c.getSource().method_9226(() -> class_2561.method_43469("commands.gamerule.query", rule, String.valueOf(v)), false);
                        return v ? 1 : 0;
                    })
                    .then(arg("value", BoolArgumentType.bool()).executes(c -> {
                        boolean v = BoolArgumentType.getBool(c, "value");
                        c.getSource().method_9211().standinGameRules().standinSet(class_1928.standinKey(rule), v);
                        c.getSource().method_9226(() -> class_2561.method_43469("commands.gamerule.set", rule, String.valueOf(v)), true);
                        return v ? 1 : 0;
                    })));
        }
        d.register(gamerule);

        // /difficulty [peaceful|easy|normal|hard]
        LiteralArgumentBuilder<class_2168> difficulty = lit("difficulty").executes(c -> {
            class_1267 now = c.getSource().method_9211().standinDifficulty();
            c.getSource().method_9226(() -> class_2561.method_43469("commands.difficulty.query", class_2561.method_43471("options.difficulty." + now.standinName())), false);
            return now.ordinal();
        });
        // Only the per-level literals require permission level 2 here, so the bare query runs at
        // any level; the game puts level 2 on the whole command, the query included.
        for (class_1267 level : class_1267.values()) {
            difficulty.then(lit(level.standinName()).requires(s -> s.method_9259(2)).executes(c -> {
                if (c.getSource().method_9211().standinDifficulty() == level) throw DIFFICULTY_FAILED.create(level.standinName());
                c.getSource().method_9211().standinSetDifficulty(level);
                c.getSource().method_9226(() -> class_2561.method_43469("commands.difficulty.success", class_2561.method_43471("options.difficulty." + level.standinName())), true);
                return 0;
            }));
        }
        d.register(difficulty);

        // /advancement (grant|revoke) <targets> only <advancement> [criterion]: through each player's advancement tracker
        for (String op : List.of("grant", "revoke")) {
            // Only the "only" mode is built; the game's /advancement also has everything, from,
            // through and until.
            d.register(lit("advancement").requires(s -> s.method_9259(2)).then(lit(op).then(arg("targets", class_2186.method_9308())
                    .then(lit("only").then(arg("advancement", new IdType())
                            .executes(c -> advancement(c, op.equals("grant"), null))
                            .then(arg("criterion", StringArgumentType.greedyString())
                                    .executes(c -> advancement(c, op.equals("grant"), StringArgumentType.getString(c, "criterion")))))))));
        }

        // /op <targets>, /deop <targets>
        d.register(lit("op").requires(s -> s.method_9259(3)).then(arg("targets", class_2186.method_9308()).executes(c -> op(c, 4))));
        d.register(lit("deop").requires(s -> s.method_9259(3)).then(arg("targets", class_2186.method_9308()).executes(c -> op(c, 0))));
    }

    // ---- bodies ------------------------------------------------------------------------------

    /** The game's LocateCommand.executeLocateStructure: the nearest start, its coordinates and horizontal distance. */
    private static int locateStructure(CommandContext<class_2168> c) throws CommandSyntaxException {
        class_2960 id = c.getArgument("structure", class_2960.class);
        class_2168 source = c.getSource();
        class_3218 world = source.method_9225();
        net.minecraft.class_2378<net.minecraft.class_3195> structures = world.method_30349().method_30530(net.minecraft.class_7924.field_41246);
        java.util.Optional<? extends net.minecraft.class_6880<net.minecraft.class_3195>> entry =
                structures.method_40264(net.minecraft.class_5321.method_29179(net.minecraft.class_7924.field_41246, id));
        if (entry.isEmpty()) {
            source.method_9213(class_2561.method_43469("commands.locate.structure.invalid", id.toString()));
            return 0;
        }
        class_2338 from = class_2338.method_49638(source.method_9222());
        com.mojang.datafixers.util.Pair<class_2338, net.minecraft.class_6880<net.minecraft.class_3195>> found = world.method_14178().method_12129()
                .method_12103(world, net.minecraft.class_6885.method_40242(List.of(entry.get())), from, 100, false);
        if (found == null) {
            source.method_9213(class_2561.method_43469("commands.locate.structure.not_found", id.toString()));
            return 0;
        }
        class_2338 at = found.getFirst();
        int distance = (int) Math.floor(Math.sqrt((double) (at.method_10263() - from.method_10263()) * (at.method_10263() - from.method_10263())
                + (double) (at.method_10260() - from.method_10260()) * (at.method_10260() - from.method_10260())));
        class_2561 coords = net.minecraft.class_2564.method_10885(class_2561.method_43469("chat.coordinates", at.method_10263(), "~", at.method_10260()));
        source.method_9226(() -> class_2561.method_43469("commands.locate.structure.success", id.toString(), coords, distance), false);
        return distance;
    }

    private static int commandMessage(CommandContext<class_2168> c, String arg, String key) {
        c.getSource().method_9211().method_3760().standinBroadcastCommand(new net.minecraft.class_7471(StringArgumentType.getString(c, arg)), c.getSource(), key);
        return 1;
    }

    private static int give(CommandContext<class_2168> c, int count) throws CommandSyntaxException {
        class_2960 id = c.getArgument("item", class_2960.class);
        if (class_7923.field_41178 == null) throw NO_REGISTRY.create();
        class_1792 item = class_7923.field_41178.method_10223(id);
        if (item == null || !id.equals(class_7923.field_41178.method_10221(item))) throw UNKNOWN_ITEM.create(id.toString());
        Collection<class_3222> targets = class_2186.method_9312(c, "targets");
        for (class_3222 p : targets) {
            class_1799 stack = new class_1799(item, count);
            boolean in = p.method_31548() != null && p.method_31548().method_7394(stack);
            if (!in) p.method_7328(stack, false);
        }
        class_2561 name = new class_1799(item, count).method_7964();
        if (targets.size() == 1) {
            class_3222 only = targets.iterator().next();
            c.getSource().method_9226(() -> class_2561.method_43469("commands.give.success.single", count, name, only.method_5476()), true);
        } else {
            c.getSource().method_9226(() -> class_2561.method_43469("commands.give.success.multiple", count, name, targets.size()), true);
        }
        return targets.size();
    }

    private static int summon(CommandContext<class_2168> c, Positions.Pos pos) throws CommandSyntaxException {
        class_2960 id = c.getArgument("entity", class_2960.class);
        if (class_7923.field_41177 == null) throw NO_REGISTRY.create();
        class_1299<?> type = class_7923.field_41177.method_10223(id);
        if (type == null || !id.equals(class_7923.field_41177.method_10221(type))) throw UNKNOWN_ENTITY.create(id.toString());
        class_3218 world = c.getSource().method_9225();
        class_1297 e = type.method_5883(world);
        if (e == null) throw SUMMON_FAILED.create();
        double[] at = pos == null ? new double[] {c.getSource().standinX(), c.getSource().standinY(), c.getSource().standinZ()} : pos.at(c.getSource());
        e.method_5808(at[0], at[1], at[2], 0f, 0f);
        if (!world.method_8649(e)) throw SUMMON_FAILED.create();
        c.getSource().method_9226(() -> class_2561.method_43469("commands.summon.success", e.method_5476()), true);
        return 1;
    }

    private static int teleport(CommandContext<class_2168> c, Collection<? extends class_1297> targets, Positions.Pos pos, class_1297 to) {
        double[] at = pos != null ? pos.at(c.getSource()) : new double[] {to.method_23317(), to.method_23318(), to.method_23321()};
        class_3218 world = to != null && to.method_37908() instanceof class_3218 w ? w : c.getSource().method_9225();
        for (class_1297 e : targets) {
            if (e instanceof class_3222 p) p.method_14251(world, at[0], at[1], at[2], p.method_36454(), p.method_36455());
            else e.method_5808(at[0], at[1], at[2], e.method_36454(), e.method_36455());
        }
        if (targets.size() == 1) {
            class_1297 only = targets.iterator().next();
            if (to != null) c.getSource().method_9226(() -> class_2561.method_43469("commands.teleport.success.entity.single", only.method_5476(), to.method_5476()), true);
            else c.getSource().method_9226(() -> class_2561.method_43469("commands.teleport.success.location.single", only.method_5476(), fmt(at[0]), fmt(at[1]), fmt(at[2])), true);
        } else {
            c.getSource().method_9226(() -> class_2561.method_43469("commands.teleport.success.location.multiple", targets.size(), fmt(at[0]), fmt(at[1]), fmt(at[2])), true);
        }
        return targets.size();
    }

    private static String fmt(double d) { return String.format(java.util.Locale.ROOT, "%f", d); }

    private static int timeSet(CommandContext<class_2168> c, long time) {
        for (class_3218 w : c.getSource().method_9211().method_3738()) w.method_29199(time);
        c.getSource().method_9226(() -> class_2561.method_43469("commands.time.set", time), true);
        return (int) Math.floorMod(time, 24000L);
    }

    private static int timeQuery(CommandContext<class_2168> c, long value) {
        c.getSource().method_9226(() -> class_2561.method_43469("commands.time.query", value), false);
        return (int) value;
    }

    private static int weather(CommandContext<class_2168> c, String kind, int seconds) {
        int ticks = seconds < 0 ? 6000 : seconds * 20;
        for (class_3218 w : c.getSource().method_9211().method_3738()) {
            switch (kind) {
                case "clear" -> w.method_27910(ticks, 0, false, false);
                case "rain" -> w.method_27910(0, ticks, true, false);
                default -> w.method_27910(0, ticks, true, true);
            }
        }
        c.getSource().method_9226(() -> class_2561.method_43471("commands.weather.set." + kind), true);
        return ticks;
    }

    private static int kill(CommandContext<class_2168> c, Collection<? extends class_1297> targets) {
        for (class_1297 e : targets) e.method_5768();
        if (targets.size() == 1) {
            class_1297 only = targets.iterator().next();
            c.getSource().method_9226(() -> class_2561.method_43469("commands.kill.success.single", only.method_5476()), true);
        } else {
            c.getSource().method_9226(() -> class_2561.method_43469("commands.kill.success.multiple", targets.size()), true);
        }
        return targets.size();
    }

    private static class_1291 effectOf(class_2960 id) throws CommandSyntaxException {
        if (class_7923.field_41174 == null) throw NO_REGISTRY.create();
        class_1291 effect = class_7923.field_41174.method_10223(id);
        if (effect == null) throw UNKNOWN_EFFECT.create(id.toString());
        return effect;
    }

    private static int effect(CommandContext<class_2168> c, int seconds, int amplifier, boolean hide) throws CommandSyntaxException {
        class_2960 id = c.getArgument("effect", class_2960.class);
        class_1291 effect = effectOf(id);
        int n = 0;
        class_1297 last = null;
        for (class_1297 e : class_2186.method_9317(c, "targets")) {
            if (e instanceof class_1309 living && living.method_6092(new class_1293(effect, seconds * 20, amplifier, false, !hide))) { n++; last = e; }
        }
        if (n == 0) {
            c.getSource().method_9213(class_2561.method_43471("commands.effect.give.failed"));
            return 0;
        }
        class_1297 only = last;
        int count = n;
        if (n == 1) c.getSource().method_9226(() -> class_2561.method_43469("commands.effect.give.success.single", effect.method_5560(), only.method_5476()), true);
        else c.getSource().method_9226(() -> class_2561.method_43469("commands.effect.give.success.multiple", effect.method_5560(), count), true);
        return n;
    }

    private static int clear(CommandContext<class_2168> c, Collection<? extends class_1297> targets, class_2960 id) throws CommandSyntaxException {
        class_1291 effect = id == null ? null : effectOf(id);
        int n = 0;
        for (class_1297 e : targets) {
            if (!(e instanceof class_1309 living)) continue;
            if (effect == null ? living.method_6012() : living.method_6016(effect)) n++;
        }
        if (n == 0) {
            c.getSource().method_9213(class_2561.method_43471(effect == null ? "commands.effect.clear.everything.failed" : "commands.effect.clear.specific.failed"));
            return 0;
        }
        int count = n;
        // The "multiple" message is sent even when exactly one entity changed; the game switches
        // to its ".single" keys for one target.
        if (effect == null) c.getSource().method_9226(() -> class_2561.method_43469("commands.effect.clear.everything.success.multiple", count), true);
        else c.getSource().method_9226(() -> class_2561.method_43469("commands.effect.clear.specific.success.multiple", effect.method_5560(), count), true);
        return n;
    }

    /**
     * Only an id plus NBT is read, and the block's default state is placed; the game's /setblock
     * also takes block state properties and a destroy, keep or replace mode.
     */
    private static int setblock(CommandContext<class_2168> c) throws CommandSyntaxException {
        ItemCommands.BlockArg arg = c.getArgument("block", ItemCommands.BlockArg.class);
        class_2960 id = arg.id();
        if (class_7923.field_41175 == null) throw NO_REGISTRY.create();
        class_2248 block = class_7923.field_41175.method_10223(id);
        if (block == null || !id.equals(class_7923.field_41175.method_10221(block))) throw UNKNOWN_BLOCK.create(id.toString());
        class_2338 pos = c.getArgument("pos", Positions.Pos.class).block(c.getSource());
        class_2680 state = block.method_9564();
        if (!c.getSource().method_9225().method_8501(pos, state)) {
            c.getSource().method_9213(class_2561.method_43471("commands.setblock.failed"));
            return 0;
        }
        ItemCommands.applyNbt(c.getSource().method_9225(), pos, arg.nbt());
        c.getSource().method_9226(() -> class_2561.method_43469("commands.setblock.success", pos.method_10263(), pos.method_10264(), pos.method_10260()), true);
        return 1;
    }

    /**
     * Always deals the generic damage source; the game's /damage also takes an optional damage
     * type and an "at" location or "by" entity.
     */
    private static int damage(CommandContext<class_2168> c) throws CommandSyntaxException {
        class_1297 target = class_2186.method_9313(c, "target");
        float amount = FloatArgumentType.getFloat(c, "amount");
        class_8109 sources = target.method_48923();
        class_1282 source = sources == null ? null : sources.method_48831();
        if (!target.method_5643(source, amount)) {
            c.getSource().method_9213(class_2561.method_43469("commands.damage.invulnerable", target.method_5476()));
            return 0;
        }
        c.getSource().method_9226(() -> class_2561.method_43469("commands.damage.success", amount, target.method_5476()), true);
        return 1;
    }

    /** AdvancementCommand: the whole advancement (grant: every criterion not yet obtained, if not done; revoke: every obtained one)
     *  or one criterion, for each player; feedback as the game gives it, an error when no player changed. */
    private static int advancement(CommandContext<class_2168> c, boolean grant, String criterion) throws CommandSyntaxException {
        Collection<class_3222> targets = class_2186.method_9312(c, "targets");
        class_2960 id = c.getArgument("advancement", class_2960.class);
        net.minecraft.class_161 adv = net.minecraft.class_161.standinGet(id);
        if (adv == null) throw new DynamicCommandExceptionType(x -> class_2561.method_43469("advancement.advancementNotFound", x)).create(id.toString());
        if (criterion != null && !adv.standinCriteria().contains(criterion))
            throw new Dynamic2CommandExceptionType((a, b) -> class_2561.method_43469("commands.advancement.criterionNotFound", a, b)).create(adv.standinText(), criterion);
        String verb = grant ? "grant" : "revoke";
        int changed = 0;
        for (class_3222 p : targets) {
            net.minecraft.class_2985 t = p.method_14236();
            if (criterion != null) {
                if (grant ? t.method_12878(adv, criterion) : t.standinRevokeCriterion(adv, criterion)) changed++;
            } else if (grant ? !t.standinDone(adv) : adv.standinCriteria().stream().anyMatch(k -> t.standinObtained(adv, k))) {
                for (String k : adv.standinCriteria()) { if (grant && !t.standinObtained(adv, k)) t.method_12878(adv, k); else if (!grant) t.standinRevokeCriterion(adv, k); }
                changed++;
            }
        }
        String who = targets.size() == 1 ? "one" : "many";
        Object player = targets.size() == 1 ? targets.iterator().next().method_5476() : targets.size();
        String key = criterion != null ? "commands.advancement." + verb + ".criterion.to." + who : "commands.advancement." + verb + ".one.to." + who;
        Object[] args = criterion != null ? new Object[] {criterion, adv.standinText(), player} : new Object[] {adv.standinText(), player};
        if (changed == 0) throw new CommandSyntaxException(new SimpleCommandExceptionType(class_2561.method_43469(key + ".failure", args)), class_2561.method_43469(key + ".failure", args));
        c.getSource().method_9226(() -> class_2561.method_43469(key + ".success", args), true);
        return changed;
    }

    /**
     * Every target is set and reported, even one already at that level; the game skips such
     * players, counts only changed ones and fails with "commands.op.failed" or
     * "commands.deop.failed" when none changed.
     */
    private static int op(CommandContext<class_2168> c, int level) throws CommandSyntaxException {
        Collection<class_3222> targets = class_2186.method_9312(c, "targets");
        for (class_3222 p : targets) {
            c.getSource().method_9211().standinSetPermissionLevel(p.method_7334().getName(), level);
            c.getSource().method_9226(() -> class_2561.method_43469(level > 0 ? "commands.op.success" : "commands.deop.success", p.method_5476()), true);
        }
        return targets.size();
    }
}
