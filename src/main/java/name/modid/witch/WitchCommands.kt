/*
 * Builds the Brigadier command tree rooted at the literal "witch", with four branches. Each branch
 * resolves a player selector, keeps only the targets whose Witchcraft data marks them as witches,
 * and applies a change through Witchcraft or WitchTraits. It then reports the result and returns
 * the number of witches it changed, so a selector that matches no witches succeeds with zero.
 */
package name.modid.witch

import com.mojang.brigadier.arguments.IntegerArgumentType
import com.mojang.brigadier.arguments.StringArgumentType
import com.mojang.brigadier.builder.LiteralArgumentBuilder

import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2172
import net.minecraft.class_2186
import net.minecraft.class_2561

object WitchCommands {
    /**
     * The requires predicate guards the root literal, so every subcommand below it is subject to
     * the same check.
     */
    fun command(): LiteralArgumentBuilder<class_2168> =
        class_2170.method_9247("witch").requires { it.method_9259(2) }
            .then(class_2170.method_9247("level")
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                    .then(class_2170.method_9244("level", IntegerArgumentType.integer(1, 100)).executes { ctx ->
                        val lvl = IntegerArgumentType.getInteger(ctx, "level").coerceAtMost(Spells.maxLevel)
                        // Non-witches among the targets are dropped silently, so the count that is
                        // reported and returned covers only witches.
                        val targets = class_2186.method_9312(ctx, "targets").filter { Witchcraft.data(it).witch }
                        targets.forEach { Witchcraft.setLevel(it, lvl) }
                        ctx.source.method_9226({ class_2561.method_43469("commands.tvd-vampires.witch_level", targets.size, lvl) }, true)
                        targets.size
                    })))
            .then(class_2170.method_9247("pages")
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                    .then(class_2170.method_9247("max").executes { ctx ->
                        val targets = class_2186.method_9312(ctx, "targets").filter { Witchcraft.data(it).witch }
                        // "max" writes the fixed value 8, which is also the upper bound the
                        // numeric pages argument allows, and reports 8.
                        targets.forEach { Witchcraft.setPages(it, 8) }
                        ctx.source.method_9226({ class_2561.method_43469("commands.tvd-vampires.witch_pages", targets.size, 8) }, true)
                        targets.size
                    })
                    .then(class_2170.method_9244("pages", IntegerArgumentType.integer(0, 8)).executes { ctx ->
                        val pages = IntegerArgumentType.getInteger(ctx, "pages")
                        val targets = class_2186.method_9312(ctx, "targets").filter { Witchcraft.data(it).witch }
                        targets.forEach { Witchcraft.setPages(it, pages) }
                        ctx.source.method_9226({ class_2561.method_43469("commands.tvd-vampires.witch_pages", targets.size, pages) }, true)
                        targets.size
                    })))
            .then(class_2170.method_9247("magic")
                .then(class_2170.method_9244("targets", class_2186.method_9308()).executes { ctx ->
                    val targets = class_2186.method_9312(ctx, "targets").filter { Witchcraft.data(it).witch }
                    targets.forEach {
                        // Magic is refilled to the per-player maximum and every cooldown is
                        // cleared before sync runs, so sync is called once, after both changes.
                        val d = Witchcraft.data(it); d.magic = Witchcraft.maxMagic(it); d.cooldowns.clear(); Witchcraft.sync(it)
                    }
                    ctx.source.method_9226({ class_2561.method_43469("commands.tvd-vampires.witch_magic", targets.size) }, true)
                    targets.size
                }))
            .then(class_2170.method_9247("trait")
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                    .then(class_2170.method_9244("trait", StringArgumentType.word())
                        .suggests { _, b ->
                            class_2172.method_9265(WitchTraits.ALL.map { it.id } + "roll", b)
                        }
                        .executes { ctx ->
                            val id = StringArgumentType.getString(ctx, "trait")
                            // The id is checked before any target is touched. "roll" is accepted
                            // even though it is not a key of BY_ID, while an unknown id sends an
                            // error and returns 0.
                            if (id != "roll" && id !in WitchTraits.BY_ID) {
                                ctx.source.method_9213(class_2561.method_43469("commands.tvd-vampires.witch_trait_unknown", id)); return@executes 0
                            }
                            val targets = class_2186.method_9312(ctx, "targets").filter { Witchcraft.data(it).witch }
                            // "roll" gives each target a random trait of its own
                            targets.forEach { p ->
                                val trait = if (id == "roll") WitchTraits.roll(p.method_6051()) else WitchTraits.of(id)
                                // For a named trait, every target gets the same WitchTraits.of(id)
                                // value.
                                Witchcraft.setTrait(p, trait)
                            }
                            // Rolled traits can differ between targets, so the feedback shows a
                            // generic rolled text rather than one trait's name.
                            val shown = if (id == "roll") class_2561.method_43471("commands.tvd-vampires.witch_trait_rolled") else WitchTraits.of(id).styledName
                            ctx.source.method_9226({ class_2561.method_43469("commands.tvd-vampires.witch_trait", targets.size, shown) }, true)
                            targets.size
                        })))
}
