/*
 * Builds a Brigadier command tree under the literal "werewolf" with the subcommands make, hybrid,
 * cure, level, age, xp, turn, cure_bite, venom and spawn. Most subcommands resolve their "targets"
 * argument and filter the players by Vampirism, Werewolfism or WerewolfBite state. They then make
 * one Werewolfism, WolfAge or WerewolfBite call per remaining player and send a keyed message that
 * carries the count. Each executes block returns the number of players or entities it acted on, so
 * filtered-out targets never add to the result. Only hybrid and venom send a separate "none" key
 * and return 0 when nothing qualified; the others report a count of zero as usual.
 */
package name.modid.werewolf

import com.mojang.brigadier.arguments.FloatArgumentType
import com.mojang.brigadier.arguments.IntegerArgumentType
import com.mojang.brigadier.builder.LiteralArgumentBuilder

import name.modid.config.TvdConfig
import name.modid.vampire.VampireNpc
import name.modid.vampire.Vampirism

import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2186
import net.minecraft.class_2338
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3730
import net.minecraft.class_5425

/**
 * `/werewolf` — admin commands for werewolf players, plus venom for vampire NPCs.
 */
object WerewolfCommands {
    /**
     * The whole tree is rebuilt on every call, and both level arguments read
     * TvdConfig.WEREWOLF_MAX_LEVEL.max while it is built, so a changed maximum only applies to a
     * tree built after the change.
     */
    fun command(): LiteralArgumentBuilder<class_2168> =
        class_2170.method_9247("werewolf")
            .requires { it.method_9259(2) }

            // Make non-vampire players werewolves.
            .then(class_2170.method_9247("make")
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                    .executes { ctx ->
                        val players = class_2186.method_9312(ctx, "targets")
                            .filter { !Vampirism.isVampire(it) }
                        // Vampires are dropped before make runs, so a vampire among the targets is
                        // skipped and not counted; the hybrid subcommand is the path that turns
                        // vampires.
                        players.forEach { Werewolfism.make(it) }
                        ctx.source.method_9226({
                            // The message gets the filtered size: selecting three players, one of
                            // them a vampire, reports 2.
                            class_2561.method_43469("commands.tvd-vampires.werewolf_make", players.size)
                        }, true)
                        players.size
                    }))

            // Hybrid — make vampires that are not yet werewolves into werewolves too.
            .then(class_2170.method_9247("hybrid")
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                    .executes { ctx ->
                        val players = class_2186.method_9312(ctx, "targets")
                            .filter { Vampirism.isVampire(it) && !Werewolfism.isWerewolf(it) }
                        // Unlike make, an empty filtered list is reported through method_9213 with
                        // the hybrid_none key, and the command returns 0.
                        if (players.isEmpty()) {
                            ctx.source.method_9213(
                                class_2561.method_43471("commands.tvd-vampires.werewolf_hybrid_none"))
                            return@executes 0
                        }
                        // This is the same Werewolfism.make call as in make, but with hybrid =
                        // true; the filter ensures every player here is a vampire and not yet a
                        // werewolf.
                        players.forEach { Werewolfism.make(it, hybrid = true) }
                        ctx.source.method_9226({
                            class_2561.method_43469("commands.tvd-vampires.werewolf_hybrid", players.size)
                        }, true)
                        players.size
                    }))

            // Cure — clear werewolfism from the targets.
            .then(class_2170.method_9247("cure")
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                    .executes { ctx ->
                        val players = class_2186.method_9312(ctx, "targets")
                        // Cure has no filter, so Werewolfism.forget runs on every target, and the
                        // reported count includes players who were never werewolves.
                        players.forEach { Werewolfism.forget(it) }
                        ctx.source.method_9226({
                            class_2561.method_43469("commands.tvd-vampires.werewolf_cure", players.size)
                        }, true)
                        players.size
                    }))

            // Set a werewolf's level.
            .then(class_2170.method_9247("level")
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                    .then(class_2170.method_9244("level", IntegerArgumentType.integer(1, TvdConfig.WEREWOLF_MAX_LEVEL.max))
                        .executes { ctx ->
                            val players = class_2186.method_9312(ctx, "targets")
                                .filter { Werewolfism.isWerewolf(it) }
                            // The argument parser enforces the range 1 to the configured maximum
                            // before executes runs, so setLevel never gets an out-of-range level
                            // from this command.
                            val level = IntegerArgumentType.getInteger(ctx, "level")
                            players.forEach { Werewolfism.setLevel(it, level) }
                            ctx.source.method_9226({
                                class_2561.method_43469("commands.tvd-vampires.werewolf_level",
                                    players.size, level)
                            }, true)
                            players.size
                        })))

            // Set a werewolf's age, in days.
            .then(class_2170.method_9247("age")
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                    .then(class_2170.method_9244("days", IntegerArgumentType.integer(0))
                        .executes { ctx ->
                            val players = class_2186.method_9312(ctx, "targets")
                                .filter { Werewolfism.isWerewolf(it) }
                            val days = IntegerArgumentType.getInteger(ctx, "days")
                            // Days must be at least 0 and have no upper bound, and only werewolves
                            // get WolfAge.set.
                            players.forEach { WolfAge.set(it, days) }
                            ctx.source.method_9226({
                                class_2561.method_43469("commands.tvd-vampires.werewolf_age",
                                    players.size, days)
                            }, true)
                            players.size
                        })))

            // Grant xp to werewolves.
            .then(class_2170.method_9247("xp")
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                    .then(class_2170.method_9244("amount", FloatArgumentType.floatArg(0f))
                        .executes { ctx ->
                            val players = class_2186.method_9312(ctx, "targets")
                                .filter { Werewolfism.isWerewolf(it) }
                            // The amount must be at least 0f.
                            val amount = FloatArgumentType.getFloat(ctx, "amount")
                            players.forEach { Werewolfism.addXp(it, amount) }
                            ctx.source.method_9226({
                                // The message arguments come in the order amount, then count,
                                // which is the reverse of the level and age messages.
                                class_2561.method_43469("commands.tvd-vampires.werewolf_xp",
                                    amount, players.size)
                            }, true)
                            players.size
                        })))

            // Start turning werewolves in form 0, or turning back those in form 2.
            .then(class_2170.method_9247("turn")
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                    .executes { ctx ->
                        val players = class_2186.method_9312(ctx, "targets")
                            .filter { Werewolfism.isWerewolf(it) }
                        // Only forms 0 and 2 lead to an action, and any other form falls through
                        // the when. Such a player still counts in players.size, so two werewolves
                        // in forms 0 and 1 give one startTurning call and a reported count of 2.
                        players.forEach { player ->
                            when (Werewolfism.data(player).form) {
                                0 -> Werewolfism.startTurning(player, forced = false)
                                2 -> Werewolfism.startTurningBack(player)
                            }
                        }
                        ctx.source.method_9226({
                            class_2561.method_43469("commands.tvd-vampires.werewolf_turn", players.size)
                        }, true)
                        players.size
                    }))

            // Cure a pending werewolf bite.
            .then(class_2170.method_9247("cure_bite")
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                    .executes { ctx ->
                        val players = class_2186.method_9312(ctx, "targets")
                            .filter { WerewolfBite.isBitten(it) }
                        // Only players for whom WerewolfBite.isBitten is true are cured, each with
                        // onLevelOne = true, and the count covers only those players.
                        players.forEach { WerewolfBite.cure(it, force = true) }
                        ctx.source.method_9226({
                            class_2561.method_43469("commands.tvd-vampires.werewolf_cure_bite", players.size)
                        }, true)
                        players.size
                    }))

            // Werewolf venom — infect players or vampire NPCs; counts those it took on.
            .then(class_2170.method_9247("venom")
                .then(class_2170.method_9244("targets", class_2186.method_9306())
                    .executes { ctx ->
                        var count = 0
                        // The target argument here uses method_9306 and method_9317, not the
                        // method_9308 and method_9312 pair used elsewhere, and the loop checks for
                        // VampireNpc, so targets are not limited to class_3222. Entities of any
                        // other type give false.
                        for (entity in class_2186.method_9317(ctx, "targets")) {
                            val took = when (entity) {
                                is class_3222 -> WerewolfBite.infect(entity, null)
                                is VampireNpc -> WerewolfBite.infect(entity, null)
                                else -> false
                            }
                            // Only a true result from WerewolfBite.infect is counted. For example,
                            // two players where one infect call returns false, plus one entity of
                            // another type, give a count of 1.
                            if (took) count++
                        }
                        // When no entity took the venom, the venom_none key is sent through
                        // method_9213 and the command returns 0.
                        if (count == 0) {
                            ctx.source.method_9213(
                                class_2561.method_43471("commands.tvd-vampires.werewolf_venom_none"))
                            return@executes 0
                        }
                        ctx.source.method_9226({
                            class_2561.method_43469("commands.tvd-vampires.werewolf_venom", count)
                        }, true)
                        count
                    }))

            // Spawn a werewolf of the given level at the command source.
            .then(class_2170.method_9247("spawn")
                .then(class_2170.method_9244("level", IntegerArgumentType.integer(1, TvdConfig.WEREWOLF_MAX_LEVEL.max))
                    .executes { ctx ->
                        val world = ctx.source.method_9225()
                        // If method_5883 returns null, the command ends with 0 and sends no
                        // message at all.
                        val wolf = Werewolves.WEREWOLF.method_5883(world) ?: return@executes 0
                        val pos = ctx.source.method_9222()
                        // The wolf is placed at the source's position, with field_1342 from
                        // method_9210 and 0f as the last two arguments.
                        wolf.method_5808(pos.field_1352, pos.field_1351, pos.field_1350,
                            ctx.source.method_9210().field_1342, 0f)
                        // method_5943 runs before wolfLevel is assigned, so anything it sets up
                        // cannot depend on the requested level.
                        wolf.method_5943(world as class_5425, world.method_8404(
                            class_2338.method_49638(pos)), class_3730.field_16462, null, null)
                        wolf.wolfLevel = IntegerArgumentType.getInteger(ctx, "level")
                        // method_6063 is read only after wolfLevel is set, so any level-dependent
                        // value it returns matches the requested level.
                        wolf.method_6033(wolf.method_6063())
                        // The entity is added to the world only after position, setup, level and
                        // method_6033 are all applied.
                        world.method_8649(wolf)
                        ctx.source.method_9226({
                            class_2561.method_43469("commands.tvd-vampires.werewolf_spawn", wolf.wolfLevel)
                        }, true)
                        // A successful spawn always returns 1, because exactly one entity is
                        // created.
                        1
                    }))
}
