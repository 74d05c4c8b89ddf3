/*
 * Builds the `/tvd` command tree and carries out each branch by calling into the vampire,
 * werewolf, witch and spirit modules. `register` attaches the root literal through Fabric's
 * command registration callback, and the `vampire` and `species` builders contribute their own
 * subtrees. Each executes block follows the same pattern: it resolves the player targets, applies
 * one change per player, sends a single feedback message and returns the player count as the
 * command result. `setSpecies` and `clearCooldowns(player)` are public, unlike the other helpers.
 * `setSpecies` relies on a strict order of calls, because each branch builds on the resets done
 * before it and the tribrid branches re-enter it to become a witch first.
 */
package name.modid.vampire

import com.mojang.brigadier.arguments.BoolArgumentType
import com.mojang.brigadier.arguments.FloatArgumentType
import com.mojang.brigadier.arguments.IntegerArgumentType
import com.mojang.brigadier.builder.LiteralArgumentBuilder

import name.modid.admin.AdminPanel
import name.modid.config.TvdConfig
import name.modid.mixin.ItemCooldownsAccessor
import name.modid.spirit.OtherSide
import name.modid.testing.DummyPlayers
import name.modid.werewolf.WerewolfBite
import name.modid.werewolf.WerewolfCommands
import name.modid.werewolf.Werewolfism
import name.modid.witch.WitchAbilities
import name.modid.witch.WitchCommands
import name.modid.witch.WitchTrait
import name.modid.witch.Witchcraft
import name.modid.world.RedOaks

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2186
import net.minecraft.class_2338
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3730

object VampireCommands {

    /** The species names accepted by `/tvd species`. */
    val SPECIES = listOf(
        "human", "vampire", "original", "werewolf", "hybrid", "original_hybrid",
        "witch", "heretic", "upgraded_original",
        "original_tribrid", "false_tribrid",
    )

    /**
     * `/tvd vampire npc [level] [huntsHumans]` and `/tvd vampire npc daylight` — spawn a
     * [VampireNpc] at the source's position. The `daylight` variant runs
     * [VampireNpc.makeDaylight] instead of setting a level.
     *
     * `huntsHumans`, when given, overrides whatever the NPC was set up with.
     */
    private fun spawnNpc(source: class_2168, level: Int, huntsHumans: Boolean?, daylight: Boolean = false): Int {
        val world = source.method_9225()
        // When `method_5883` yields null, the command sends no feedback and returns 0, and nothing
        // is spawned.
        val npc = VampireNpcs.VAMPIRE.method_5883(world) ?: return 0
        val pos = source.method_9222()
        npc.method_5808(pos.field_1352, pos.field_1351, pos.field_1350, source.method_9210().field_1342, 0f)
        val local = world.method_8404(class_2338.method_49638(pos))
        // `vampireLevel` and `huntsHumans` are assigned after this initialization call, so any
        // value the initialization picked for them is overwritten.
        npc.method_5943(world, local, class_3730.field_16462, null, null)
        // The daylight branch ignores `level` entirely. The feedback below still reports
        // `npc.vampireLevel`, which is whatever `makeDaylight` leaves there.
        if (daylight) npc.makeDaylight() else npc.vampireLevel = level
        // A null here keeps the NPC's own setting. The daylight command passes false after
        // `makeDaylight`, so daylight NPCs never hunt humans.
        huntsHumans?.let { npc.huntsHumans = it }
        // The entity joins the world only after it is fully configured, so it never appears with
        // its default level.
        world.method_8649(npc)
        source.method_9226(
            {
                class_2561.method_43469(
                    if (daylight) "commands.tvd-vampires.npc_daylight" else "commands.tvd-vampires.npc",
                    npc.vampireLevel,
                )
            },
            true,
        )
        // One entity was spawned, so the command result is 1.
        return 1
    }

    /**
     * Turns [player] into a vampire if needed, then maxes out level, age,
     * blood quality, blood and health.
     */
    private fun maxOut(player: class_3222) {
        // `clearSire` runs only for a player being newly turned, so an existing vampire keeps its
        // bloodline.
        if (!Vampirism.isVampire(player)) {
            Vampirism.clearSire(player)
            Vampirism.makeVampire(player)
        }
        Vampirism.setLevel(player, TvdConfig.MAX_LEVEL.value)
        // The age is the larger of the two tier thresholds. If `AgeTier.oldest` had a lower
        // `minDays` than `PRIMORDIAL`, `PRIMORDIAL`'s value would still be used.
        VampireAge.set(player, maxOf(AgeTier.PRIMORDIAL.minDays, AgeTier.oldest.minDays))
        // 150 is the top of the range that `/tvd vampire quality` accepts.
        BloodQuality.set(player, 150f)
        // The maximum blood is truncated to an Int before it is stored.
        player.method_7344().method_7580(Blood.maxPlayerBlood(player).toInt())
        // The stats are refreshed before the health line, so anything `refreshStats` recomputes
        // from the new level and age is already in place when health is reset.
        Vampirism.refreshStats(player)
        player.method_6033(player.method_6063())
        // A single sync at the end pushes every change above to the client at once.
        Vampirism.sync(player)
    }

    /**
     * Puts every target under [sire]'s bloodline: sire, siredByOriginal and the
     * ancestor chain are set, and targets that aren't vampires yet are turned.
     * The sire itself and its ancestors are skipped. Returns how many were added.
     */
    private fun addToBloodline(
        source: class_2168,
        targets: Collection<class_3222>,
        sire: class_3222,
    ): Int {
        // If the sire is not a vampire, a failure message is sent and no target is touched.
        if (!Vampirism.isVampire(sire)) {
            source.method_9213(class_2561.method_43469("commands.tvd-vampires.bloodline_not_vampire", sire.method_5476()))
            return 0
        }
        // The ancestor set is computed once, before the loop, and is reused for every target.
        val above = VampireSires.ancestors(sire)
        var added = 0
        for (target in targets) {
            // Skipping the sire and its ancestors keeps the chain acyclic. For example, if A sired
            // B, adding A under B would make A its own grandsire, so A is skipped.
            if (target === sire || target.method_5667() in above) continue // no sire loops
            val d = Vampirism.data(target)
            d.sireName = sire.method_7334().name
            d.sireUuid = sire.method_5667()
            d.siredByOriginal = Vampirism.isOriginal(sire)
            // The line is rebuilt from scratch rather than merged, so any earlier lineage of the
            // target is discarded.
            d.sireLine.clear()
            for (uuid in VampireSires.lineThrough(sire)) {
                // This copies the sire's line while excluding the target itself and any
                // duplicates, and stops at 64 entries. For example, a 70-entry line keeps only its
                // first 64 qualifying ids.
                if (uuid != target.method_5667() && uuid !in d.sireLine && d.sireLine.size < 64) d.sireLine.add(uuid)
            }
            // Only a non-vampire is actually turned, after its transition fields are reset. An
            // existing vampire just has its stats refreshed and synced, so the new sire data is
            // pushed without turning it again.
            if (!Vampirism.isVampire(target)) {
                d.transition = 0
                d.turnedAtDay = Long.MIN_VALUE
                Vampirism.makeVampire(target, rejoinBloodline = false)
            } else {
                Vampirism.refreshStats(target)
                Vampirism.sync(target)
            }
            // `placeInLine` runs after the sire fields are written, so it sees the new sire.
            if (Vampirism.isOriginal(target)) VampireOriginals.placeInLine(target, sire)
            // `recordTurning` runs for every added target, whether it was just turned or was
            // already a vampire.
            VampireSires.recordTurning(target)
            target.method_43496(class_2561.method_43469("message.tvd-vampires.bloodline_joined", sire.method_5476()))
            added++
        }
        // The feedback is sent even when `added` is 0, for example when every target was the sire
        // or one of its ancestors.
        source.method_9226(
            { class_2561.method_43469("commands.tvd-vampires.bloodline_add", added, sire.method_5476()) },
            true,
        )
        return added
    }

    /**
     * Who may open the config and the admin panel: sources with permission
     * level 2, or the server's host player.
     */
    private fun canEditConfig(source: class_2168): Boolean {
        if (source.method_9259(2)) return true
        // A source that fails the level-2 check and is not a player is refused.
        val player = source.method_44023() ?: return false
        // A player who lacks level 2 may still pass if `method_19466` accepts their profile.
        return source.method_9211().method_19466(player.method_7334())
    }

    fun register() {
        // The root `tvd` literal has no requirement of its own. Each branch sets its own check,
        // and `eyes` sets none.
        CommandRegistrationCallback.EVENT.register { dispatcher, _, _ ->
            dispatcher.register(
                class_2170.method_9247("tvd")
                    .then(class_2170.method_9247("config")
                        .requires(VampireCommands::canEditConfig)
                        .executes {
                            val player = it.source.method_9207()
                            TvdConfig.open(player)
                            1
                        })
                    .then(vampire())
                    .then(WerewolfCommands.command())
                    .then(WitchCommands.command())
                    .then(OtherSide.command())
                    // /tvd species <targets> <species> — operators only.
                    .then(species())
                    // /tvd eyes — asks the client to open the eye picker.
                    .then(class_2170.method_9247("eyes")
                        .executes {
                            // The packet is sent with an empty buffer, so it carries no payload
                            // beyond its id.
                            ServerPlayNetworking.send(it.source.method_9207(), EyeSpots.ASK_PACKET, PacketByteBufs.create())
                            1
                        })
                    .then(class_2170.method_9247("admin")
                        .requires(VampireCommands::canEditConfig)
                        .executes {
                            val player = it.source.method_9207()
                            AdminPanel.open(player)
                            1
                        })
                    .then(DummyPlayers.command().requires { it.method_9259(2) })
                    // /tvd clearcooldowns [targets] — reset ability and held-item cooldowns.
                    .then(clearCooldowns())
            )
        }
    }

    /**
     * Without a targets argument, the command applies only to the source's own player.
     */
    private fun clearCooldowns(): LiteralArgumentBuilder<class_2168> = class_2170.method_9247("clearcooldowns")
        .requires { it.method_9259(2) }
        .executes { clearCooldowns(it.source, listOf(it.source.method_9207())) }
        .then(class_2170.method_9244("targets", class_2186.method_9308())
            .executes { clearCooldowns(it.source, class_2186.method_9312(it, "targets")) })

    /**
     * The return value is the number of players handled. A selection of zero players falls into
     * the plural branch and reports a count of 0.
     */
    private fun clearCooldowns(source: class_2168, players: Collection<class_3222>): Int {
        for (player in players) clearCooldowns(player)
        if (players.size == 1) {
            source.method_9226({ class_2561.method_43469("commands.tvd-vampires.cooldowns_cleared_one", players.first().method_5476()) }, true)
        } else {
            source.method_9226({ class_2561.method_43469("commands.tvd-vampires.cooldowns_cleared", players.size) }, true)
        }
        return players.size
    }

    /** Reset one player's cooldowns — vampire powers (+ blood-feed / upgraded-bite timers), a wolf's abilities, the witch's abilities, and held-item cooldowns. */
    fun clearCooldowns(player: class_3222) {
        // Vampire: every power cooldown back to zero + the feed/bite timers.
        val v = Vampirism.data(player)
        // The vampire power cooldowns are zeroed in place, so the array keeps its size.
        v.cooldowns.fill(0)
        BloodFeeding.forgetCooldown(player.method_5667())
        UpgradedBite.forgetCooldown(player.method_5667())
        // Werewolf: zero every clock.
        val w = Werewolfism.data(player)
        // Setting every ready-at time to 0 puts it in the past, so each werewolf ability counts as
        // ready at once.
        w.biteReadyAt = 0L
        w.sniffReadyAt = 0L
        w.howlReadyAt = 0L
        w.suckerPunchReadyAt = 0L
        w.stormReadyAt = 0L
        w.leapReadyAt = 0L
        w.superJumpReadyAt = 0L
        // Witch: the ability timers.
        val wc = Witchcraft.data(player)
        // The witch timers are cleared from both the per-player data and the `WitchAbilities`
        // store, so neither source reports a lingering cooldown.
        wc.cooldowns.clear()
        WitchAbilities.forgetCooldowns(player.method_5667())
        // Held-item cooldowns.
        val itemTimers = (player.method_7357() as ItemCooldownsAccessor).`tvd$cooldowns`()
        // The key set is copied with `toList` first, so calls made on the same cooldown object
        // inside the loop cannot disturb the iteration.
        for (item in itemTimers.keys.toList()) player.method_7357().method_7900(item)
        // Push the zeroed timers to the client.
        Vampirism.sync(player)
        Werewolfism.sync(player)
        Witchcraft.sync(player)
        // `WitchAbilities` is synced only for players who are currently witches.
        if (Witchcraft.data(player).witch) WitchAbilities.sync(player)
    }

    /**
     * `/tvd species <targets> <species>` — sets every target to one of [SPECIES].
     * Operators only.
     */
    private fun species(): LiteralArgumentBuilder<class_2168> {
        // The level-2 check on this root guards every species literal below it.
        val root = class_2170.method_9247("species").requires { it.method_9259(2) }
        val targets = class_2170.method_9244("targets", class_2186.method_9308())
        // One literal is created per name in `SPECIES`. The species name is therefore parsed as a
        // fixed word, and a name not in the list fails to parse before `setSpecies` is ever
        // reached.
        for (spec in SPECIES) {
            targets.then(
                class_2170.method_9247(spec).executes { ctx ->
                    val players = class_2186.method_9312(ctx, "targets")
                    // `setSpecies` is applied to each target in turn. The feedback translates the
                    // species through a key built from its name, for example
                    // `species.tvd-vampires.witch`.
                    players.forEach { setSpecies(it, spec) }
                    ctx.source.method_9226(
                        { class_2561.method_43469("commands.tvd-vampires.species", players.size, class_2561.method_43471("species.tvd-vampires.$spec")) },
                        true,
                    )
                    players.size
                },
            )
        }
        return root.then(targets)
    }

    /** Apply one species by name; unknown names do nothing beyond the witch and tribrid resets. */
    fun setSpecies(player: class_3222, species: String) {
            // Every species without witchcraft drops it.
            if (species != "witch" && species != "heretic" && !species.endsWith("_tribrid")) Witchcraft.forget(player)
            // Only the tribrids keep the tribrid marker.
            if (!species.endsWith("_tribrid")) Witchcraft.data(player).tribrid = 0
        // The two resets above have already run by this point, and they also run for unknown
        // names. For example, `vampire` on a witch first drops the witchcraft and zeroes the
        // tribrid marker, then the branch turns the player.
        when (species) {
            "human" -> { Vampirism.makeHuman(player); Werewolfism.forget(player) }
            "witch" -> {
                // `makeHuman` and `forget` run before `Witchcraft.make`, so a new witch starts
                // with no vampire or werewolf state.
                Vampirism.makeHuman(player)
                Werewolfism.forget(player)
                Witchcraft.make(player)
            }
            "vampire", "original", "upgraded_original" -> {
                Werewolfism.forget(player)
                // An existing vampire is not turned again, so its sire data survives.
                if (!Vampirism.isVampire(player)) { Vampirism.clearSire(player); Vampirism.makeVampire(player) }
                if (species == "vampire") {
                    // A plain vampire loses the original status.
                    if (Vampirism.isOriginal(player)) VampireOriginals.revoke(player)
                } else {
                    // Original and upgraded original both need an original first.
                    if (!Vampirism.isOriginal(player)) VampireOriginals.awaken(player)
                }
                // `upgrade` runs after `awaken`, so it always finds an original. Any other species
                // in this group clears a leftover upgraded flag: for example, `upgraded_original`
                // set to `original` drops the upgrade but keeps original status.
                if (species == "upgraded_original") VampireOriginals.upgrade(player)
                else if (Vampirism.data(player).upgradedOriginal) {
                    Vampirism.data(player).upgradedOriginal = false
                    Vampirism.refreshStats(player)
                    Vampirism.sync(player)
                }
            }
            "werewolf" -> { Vampirism.makeHuman(player); Werewolfism.make(player) }
            "hybrid", "original_hybrid" -> {
                // Werewolf status is captured before any change, so the code below can tell a
                // werewolf that existed before the call from one made here.
                val werewolf = Werewolfism.isWerewolf(player)
                // `promoting` is true only when `original_hybrid` is requested for a player who is
                // not yet an original. It is computed before the turn so that an awakening done
                // here is not mistaken for an existing original.
                val promoting = species == "original_hybrid" && !Vampirism.isOriginal(player)
                if (!Vampirism.isVampire(player)) { Vampirism.clearSire(player); Vampirism.makeVampire(player, keepWolf = true) }
                if (promoting) VampireOriginals.awaken(player)
                // A plain hybrid must not be an original, so an existing original is revoked.
                if (species == "hybrid" && Vampirism.isOriginal(player)) VampireOriginals.revoke(player)
                // A werewolf that was already one (and isn't being awakened) becomes a hybrid in place.
                if (!Werewolfism.isWerewolf(player)) Werewolfism.make(player, hybrid = true)
                else if (werewolf && !promoting) Werewolfism.becameHybrid(player)
                // By this point the player is a werewolf in one of two ways: made as a hybrid, or
                // converted in place because it was already a werewolf and no awakening happened.
                // An existing werewolf that is being promoted gets neither call.
                // `WerewolfBite.purge` runs in every case.
                WerewolfBite.purge(player)
            }
            "heretic" -> {
                Werewolfism.forget(player)
                // An existing witch keeps its witchcraft, since the reset at the top spares
                // heretics. Only a non-witch is reset to human and then made a witch.
                if (!Witchcraft.data(player).witch) {
                    Vampirism.makeHuman(player)
                    Witchcraft.make(player)
                }
                // The `SIPHONER` trait is added only when it is missing, so an existing trait set
                // is left as it is.
                if (!Witchcraft.trait(player).has(WitchTrait.SIPHONER)) Witchcraft.setTrait(player, WitchTrait.SIPHONER, false)
                // The turn comes after the witch setup, so `makeHuman` on the line above can never
                // undo it.
                if (!Vampirism.isVampire(player)) { Vampirism.clearSire(player); Vampirism.makeVampire(player) }
                if (Vampirism.isOriginal(player)) VampireOriginals.revoke(player)
                // A single witch sync at the end covers both the new witch state and the added
                // trait.
                Witchcraft.sync(player)
            }
            // Both tribrids start from a fresh witch, then add the other parts.
            "original_tribrid" -> {
                // The recursive call zeroes `tribrid`, keeps the witchcraft, and through
                // `makeHuman` clears any vampire state. That is why `tribrid` is set only after
                // this call returns.
                setSpecies(player, "witch")                       // the witch lands first — it owns the resets
                val w = Witchcraft.data(player)
                if (!Witchcraft.trait(player).has(WitchTrait.WEREWITCH)) Witchcraft.setTrait(player, WitchTrait.WEREWITCH, false)
                Werewolfism.make(player)
                // `awaken` is called without a prior `makeVampire`. The fallback below covers the
                // case where the player is no longer a werewolf after awakening.
                VampireOriginals.awaken(player)
                // Marker 1 identifies the original tribrid. The false tribrid below uses 2.
                w.tribrid = 1
                if (!Werewolfism.isWerewolf(player)) Werewolfism.make(player, hybrid = true)
                Witchcraft.sync(player)
                VampireOriginals.noteKind(player)
                // `sprout` runs only for the original tribrid.
                RedOaks.sprout(player)
            }
            "false_tribrid" -> {
                setSpecies(player, "witch")                       // the witch lands first — it owns the resets
                val w = Witchcraft.data(player)
                if (!Witchcraft.trait(player).has(WitchTrait.SIPHONER)) Witchcraft.setTrait(player, WitchTrait.SIPHONER, false)
                w.tribrid = 2
                // The witch branch has just made the player human, so the sire is cleared
                // unconditionally before turning.
                Vampirism.clearSire(player)
                Vampirism.makeVampire(player, keepWolf = true)
                // Both `withHybrid` on the turn and `hybrid` on the werewolf call are set, so the
                // player ends up as a vampire, a werewolf and a witch at once.
                Werewolfism.make(player, hybrid = true)
                Witchcraft.sync(player)
            }
            else -> {}
        }
    }

    /**
     * Every subcommand under `vampire` inherits this level-2 check.
     */
    private fun vampire(): LiteralArgumentBuilder<class_2168> =
        class_2170.method_9247("vampire").requires { it.method_9259(2) }
            // /tvd vampire turn <targets> — non-vampires lose their old sire first.
            .then(class_2170.method_9247("turn")
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                    .executes { ctx ->
                        val players = class_2186.method_9312(ctx, "targets")
                        // `makeVampire` runs for every target, including players who are already
                        // vampires. Only non-vampires have their sire cleared first, so existing
                        // lineages are kept.
                        players.forEach { player ->
                            if (!Vampirism.isVampire(player)) Vampirism.clearSire(player)
                            Vampirism.makeVampire(player)
                        }
                        ctx.source.method_9226({ class_2561.method_43469("commands.tvd-vampires.turn", players.size) }, true)
                        players.size
                    })
            )
                // /tvd vampire level <targets> <level>
            .then(class_2170.method_9247("level")
                    .then(class_2170.method_9244("targets", class_2186.method_9308())
                        .then(class_2170.method_9244("level", IntegerArgumentType.integer(1, TvdConfig.MAX_LEVEL.max))
                            .executes { ctx ->
                                val players = class_2186.method_9312(ctx, "targets")
                                // The parser rejects levels outside 1 to
                                // `TvdConfig.MAX_LEVEL.max`, so `setLevel` only ever receives that
                                // range.
                                val level = IntegerArgumentType.getInteger(ctx, "level")
                                players.forEach { Vampirism.setLevel(it, level) }
                                ctx.source.method_9226({ class_2561.method_43469("commands.tvd-vampires.level", players.size, level) }, true)
                                players.size
                            })))
            // /tvd vampire xp <targets> <amount>
            .then(class_2170.method_9247("xp")
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                    .then(class_2170.method_9244("amount", FloatArgumentType.floatArg(0f))
                        .executes { ctx ->
                            val players = class_2186.method_9312(ctx, "targets")
                            // The parser rejects negative amounts, so this command can only add
                            // XP.
                            val amount = FloatArgumentType.getFloat(ctx, "amount")
                            players.forEach { Vampirism.addXp(it, amount) }
                            ctx.source.method_9226({ class_2561.method_43469("commands.tvd-vampires.xp", amount, players.size) }, true)
                            players.size
                        })))
                // /tvd vampire age <targets> <days> — rewrite age and refresh the stats.
            .then(class_2170.method_9247("age")
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                    .then(class_2170.method_9244("days", IntegerArgumentType.integer(0))
                        .executes { ctx ->
                            val players = class_2186.method_9312(ctx, "targets")
                            val days = IntegerArgumentType.getInteger(ctx, "days")
                            players.forEach { player ->
                                VampireAge.set(player, days)
                                Vampirism.refreshStats(player)   // re-derive the stats for the new age
                                Vampirism.sync(player)
                            }
                            ctx.source.method_9226({ class_2561.method_43469("commands.tvd-vampires.age", players.size, days) }, true)
                            players.size
                        })))
                // /tvd vampire quality <targets> <0-150>
            .then(class_2170.method_9247("quality")
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                    .then(class_2170.method_9244("quality", IntegerArgumentType.integer(0, 150))
                        .executes { ctx ->
                            val players = class_2186.method_9312(ctx, "targets")
                            val quality = IntegerArgumentType.getInteger(ctx, "quality")
                            // The quality is parsed as an integer from 0 to 150 and stored as a
                            // Float.
                            players.forEach { BloodQuality.set(it, quality.toFloat()) }
                            ctx.source.method_9226({ class_2561.method_43469("commands.tvd-vampires.quality", players.size, quality) }, true)
                            players.size
                        })))
                // /tvd vampire original <targets> [true|false] — default makes one.
            .then(class_2170.method_9247("original")
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                    .executes { ctx ->
                        val players = class_2186.method_9312(ctx, "targets")
                        // Without the bool, only non-originals are awakened, so running the
                        // command on an existing original does nothing to it.
                        players.forEach { player ->
                            if (!Vampirism.isOriginal(player)) VampireOriginals.awaken(player)
                        }
                        ctx.source.method_9226({ class_2561.method_43469("commands.tvd-vampires.original", players.size) }, true)
                        players.size
                    }
                    .then(class_2170.method_9244("original", BoolArgumentType.bool())
                        .executes { ctx ->
                            val players = class_2186.method_9312(ctx, "targets")
                            val make = BoolArgumentType.getBool(ctx, "original")
                            // With the bool, only players whose status differs from the requested
                            // one are changed. The feedback still counts every target, including
                            // those left unchanged.
                            players.forEach { player ->
                                if (make && !Vampirism.isOriginal(player)) VampireOriginals.awaken(player)
                                if (!make && Vampirism.isOriginal(player)) VampireOriginals.revoke(player)
                            }
                            ctx.source.method_9226({ class_2561.method_43469(if (make) "commands.tvd-vampires.original" else "commands.tvd-vampires.not_original", players.size) }, true)
                            players.size
                        })))
                // /tvd vampire maxout <targets> — vampire at full level, oldest age,
                // top blood quality, full blood and health.
            .then(class_2170.method_9247("maxout")
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                    .executes { ctx ->
                        val players = class_2186.method_9312(ctx, "targets")
                        players.forEach { maxOut(it) }
                        ctx.source.method_9226({ class_2561.method_43469("commands.tvd-vampires.maxout", players.size) }, true)
                        players.size
                    }))
                // /tvd vampire sireline add <targets> [sire] — default sire: the commander.
            .then(class_2170.method_9247("sireline")
                .then(class_2170.method_9247("add")
                    .then(class_2170.method_9244("targets", class_2186.method_9308())
                        .executes { ctx ->
                            val players = class_2186.method_9312(ctx, "targets")
                            // When no sire argument is given, the commanding player becomes the
                            // sire for every target.
                            addToBloodline(ctx.source, players, ctx.source.method_9207())
                        }
                        .then(class_2170.method_9244("sire", class_2186.method_9305())
                            .executes { ctx ->
                                val players = class_2186.method_9312(ctx, "targets")
                                // The sire argument is a single-entity selector, so exactly one
                                // sire is resolved.
                                val sire = class_2186.method_9315(ctx, "sire")
                                addToBloodline(ctx.source, players, sire)
                            }))))
                // /tvd vampire reputation <targets> villages <amount> | fear <amount>
            .then(class_2170.method_9247("reputation")
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                    .then(class_2170.method_9247("villages")
                        .then(class_2170.method_9244("amount", IntegerArgumentType.integer(-1_000_000, 1_000_000))
                            .executes { ctx ->
                                val players = class_2186.method_9312(ctx, "targets")
                                val amount = IntegerArgumentType.getInteger(ctx, "amount")
                                // Villages take values from -1,000,000 to 1,000,000, while fear
                                // cannot go below 0. Each branch passes only its own named field
                                // to `Reputation.set`.
                                players.forEach { Reputation.set(it, villages = amount) }
                                ctx.source.method_9226({ class_2561.method_43469("commands.tvd-vampires.reputation_villages", players.size, amount) }, true)
                                players.size
                            }))
                    .then(class_2170.method_9247("fear")
                        .then(class_2170.method_9244("amount", IntegerArgumentType.integer(0, 1_000_000))
                            .executes { ctx ->
                                val players = class_2186.method_9312(ctx, "targets")
                                val amount = IntegerArgumentType.getInteger(ctx, "amount")
                                players.forEach { Reputation.set(it, fear = amount) }
                                ctx.source.method_9226({ class_2561.method_43469("commands.tvd-vampires.reputation_fear", players.size, amount) }, true)
                                players.size
                            }))))
            // /tvd vampire npc <level> [huntsHumans] | daylight
        .then(class_2170.method_9247("npc")
            // /tvd vampire npc daylight — a daylight NPC that does not hunt humans.
            .then(class_2170.method_9247("daylight")
                .executes { spawnNpc(it.source, 25, false, daylight = true) })
            .then(class_2170.method_9244("level", IntegerArgumentType.integer(1, 20))
                .executes { spawnNpc(it.source, IntegerArgumentType.getInteger(it, "level"), null) }
                .then(class_2170.method_9244("huntsHumans", BoolArgumentType.bool())
                    .executes {
                        // NPC levels are bounded to 1 to 20 by the parser. When `huntsHumans` is
                        // omitted, the level-only branch passes null so the NPC keeps its own
                        // setting. The daylight branch's fixed 25 is never applied, because that
                        // branch skips setting the level.
                        spawnNpc(it.source, IntegerArgumentType.getInteger(it, "level"), BoolArgumentType.getBool(it, "huntsHumans"))
                    })))
}
