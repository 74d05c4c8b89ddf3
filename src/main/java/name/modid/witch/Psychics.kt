/*
 * Implements the server side of the psychic and expressionist witch powers: gating checks, a
 * healing multiplier, and spells that cast a damaging trail, list a target's remembered kills, or
 * confuse a player or mob. A death listener feeds a persistent kill log that memory reading later
 * queries. Overloaded mobs, mental-shuffle illusions and distortion status live in in-memory maps,
 * which the single end-of-tick handler advances. Clients learn of overload, illusion and
 * distortion changes through custom packets, and one inbound packet updates a psychic's list of
 * players exempt from distortion. register() must run once at startup so the tick, death, damage,
 * command, packet and disconnect hooks exist.
 */
package name.modid.witch

import java.util.UUID

import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.spirit.OtherSide
import name.modid.vampire.ModEffects
import name.modid.vampire.Vampirism
import name.modid.werewolf.Werewolfism

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1311
import net.minecraft.class_1657
import net.minecraft.class_18
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2186
import net.minecraft.class_2196
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2519
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_7923
import net.minecraft.class_8111
import net.minecraft.server.MinecraftServer

/**
 * Psychic witchcraft: soul blast, memory reading, overload, mental shuffle, sense
 * distortion, mind messages and overhearing, and expressionist healing.
 */
object Psychics {

    /**
     * Packet sent to an overloaded player, carrying the duration in ticks and a random seed.
     */
    val OVERLOAD_PACKET: class_2960 = TvdVampires.id("psychic_overload")
    const val COLOUR = 0xB8A8F8

    /**
     * True for either trait, so expressionists count as psychics everywhere this overload is used;
     * always false while the witch-traits option is off.
     */
    fun psychic(trait: WitchTrait): Boolean =
        TvdConfig.WITCH_TRAITS.value && (trait.has(WitchTrait.PSYCHIC) || trait.has(WitchTrait.EXPRESSIONIST))

    /**
     * Requires both witch status and a qualifying trait, so a non-witch holding the trait is never
     * psychic.
     */
    @JvmStatic
    fun psychic(player: class_1657): Boolean = Witchcraft.data(player).witch && psychic(Witchcraft.trait(player))

    /**
     * Narrower than psychic(): a witch with only the PSYCHIC trait returns false.
     */
    fun expressionist(player: class_1657): Boolean =
        Witchcraft.data(player).witch && TvdConfig.WITCH_TRAITS.value && Witchcraft.trait(player).has(WitchTrait.EXPRESSIONIST)

    /** Healing multiplier for expressionists on the server; 1 for everyone else. */
    @JvmStatic
    fun healing(entity: class_1309): Float =
        if (entity is class_1657 && !entity.method_37908().field_9236 && expressionist(entity))
            /**
             * The option is a percentage bonus: a value of 25 gives 1f + 25 / 100f = 1.25.
             */
            1f + TvdConfig.EXPRESSION_HEALING.value.toFloat() / 100f
        else 1f

    // Soul blast: a particle trail toward the target, then damage and knockback on arrival.
    fun blast(witch: class_3222, target: class_1309): Boolean {
        val world = witch.method_51469()
        val start = witch.method_33571().method_1019(witch.method_5720().method_1021(0.8)).method_1023(0.0, 0.3, 0.0)
        val end = target.method_19538().method_1031(0.0, target.method_17682() * 0.6, 0.0)
        val length = start.method_1022(end)
        // The trail has one point per 1.5 units of distance, clamped to 2..16 steps; a 9-unit gap
        // gives 6 steps, so 7 points at fractions 0, 1/6 … 1.
        val steps = (length / 1.5).toInt().coerceIn(2, 16)
        for (i in 0..steps) {
            val point = start.method_35590(end, i.toDouble() / steps)
            // Integer division groups the points in threes, so points 0–2 share delay 0, points
            // 3–5 delay 1, and so on, making the trail appear to travel.
            WitchMagic.later(world, i / 3) {
                SpellFx.send(world, 34, COLOUR, point, radius = 0.9f + i * 0.05f, ticks = 10)
            }
        }
        // Scheduled one delay unit after the last trail point (6 steps give 6 / 3 + 1 = 3), so the
        // hit arrives when the trail does; a target that died or was removed meanwhile is skipped.
        WitchMagic.later(world, steps / 3 + 1) {
            if (target.method_5805() && !target.method_31481()) {
                // Reset hurt invulnerability so the hit lands.
                target.field_6008 = 0
                // Mighty targets take half damage and are not staggered.
                hurt(witch, target,
                    TvdConfig.BLAST_DAMAGE.value * (1.0 + 0.04 * (Witchcraft.data(witch).level - 1)) *
                        if (mighty(target)) 0.5 else 1.0)
                // Direction is horizontal only, from the witch to the target; when the two nearly
                // share a position the witch's look direction is used instead, so normalising
                // never divides by a near-zero vector.
                val push = class_243(target.method_23317() - witch.method_23317(), 0.0, target.method_23321() - witch.method_23321())
                val away = (if (push.method_1027() < 1.0e-4)
                    class_243(witch.method_5720().field_1352, 0.0, witch.method_5720().field_1350) else push).method_1029()
                // Fixed knockback of 0.7 horizontally and 0.25 upward, independent of damage and
                // level.
                target.method_18799(class_243(away.field_1352 * 0.7, 0.25, away.field_1350 * 0.7))
                target.field_6037 = true
                // Stagger is configured in seconds; 1.5 becomes 30 ticks, and a value of 0
                // disables both effects below.
                val stun = (TvdConfig.BLAST_STAGGER.value * 20).roundToInt()
                if (stun > 0 && !mighty(target)) {
                    target.method_6092(class_1293(ModEffects.STUNNED, stun, 0, false, false, false))
                    // The second effect outlasts the stun by 20 ticks at amplifier 2, so the
                    // target stays hampered briefly after it can act again.
                    target.method_6092(class_1293(class_1294.field_5909, stun + 20, 2, false, false, false))
                    if (target is class_1308) target.method_5942().method_6340()
                }
                // Feedback on the target: haze, a screen tint and two sounds at its position.
                SpellFx.hazeOn(target, 34, COLOUR, 2.4f, 18,
                    up = target.method_17682() * 0.5)
                SpellFx.screen(target, 7, COLOUR, 30, 1f)
                world.method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(),
                    class_3417.field_14999, class_3419.field_15248, 1f, 0.5f)
                world.method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(),
                    class_3417.field_14941, class_3419.field_15248, 0.9f, 0.6f)
            }
        }
        // Casting effects on the witch.
        SpellCasting.gesture(witch, 0, 2, COLOUR, target)
        // These casting effects play immediately, while the hit above is delayed.
        SpellFx.hazeOn(witch, 34, COLOUR, 1.4f, 10,
            ahead = 0.8, up = witch.method_17682() * 0.75)
        SpellFx.screen(witch, 0, COLOUR, 10, 0.4f)
        world.method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(),
            class_3417.field_14545, class_3419.field_15248, 0.7f, 1.5f)
        // Always reports success; the hit itself is not guaranteed if the target dies before the
        // delay runs out.
        return true
    }

    // ---- Memory reading (kill log) -------------------------------------------------------

    class Kills : class_18() {
        /**
         * Maps a killer's UUID to the victims they killed, in order from oldest to most recent;
         * the death listener caps each set at 32.
         */
        val by = HashMap<UUID, LinkedHashSet<UUID>>()

        /**
         * Returns a copy, so callers cannot alter the stored set; an unknown killer yields an
         * empty list.
         */
        fun of(id: UUID): List<UUID> = by[id]?.toList() ?: emptyList()

        /**
         * Saves one compound per killer, with the killer UUID and the victims as a list of UUID
         * strings.
         */
        override fun method_75(nbt: class_2487): class_2487 {
            val list = class_2499()
            for ((killer, victims) in by) {
                val entry = class_2487()
                entry.method_25927("Killer", killer)
                val vs = class_2499()
                for (v in victims) vs.add(class_2519.method_23256(v.toString()))
                entry.method_10566("Victims", vs)
                list.add(entry)
            }
            nbt.method_10566("Kills", list)
            return nbt
        }

        companion object {
            /**
             * Rebuilds the map from the shape written by method_75; a later entry with the same
             * killer replaces an earlier one.
             */
            fun load(tag: class_2487) = Kills().apply {
                // 10 = compound tags, 8 = string tags
                for (e in tag.method_10554("Kills", 10)) {
                    val c = e as class_2487
                    val set = linkedSetOf<UUID>()
                    for (v in c.method_10554("Victims", 8))
                        // A victim string that does not parse as a UUID is dropped silently
                        // instead of failing the whole load.
                        runCatching { set.add(UUID.fromString(v.method_10714())) }
                    by[c.method_25926("Killer")] = set
                }
            }
        }
    }

    /**
     * Fetches the shared log stored under "tvd_kill_memories", loading it with load() or creating
     * an empty one, so every caller works on the same instance.
     */
    fun kills(server: MinecraftServer): Kills =
        server.method_30002().method_17983().method_17924(Kills.Companion::load, ::Kills, "tvd_kill_memories")

    /**
     * Visual and sound effects always play; the witch then receives either a "none" message or a
     * header with the count and one line per remembered victim.
     */
    fun memory(witch: class_3222, target: class_1309): Boolean {
        val world = witch.method_51469()
        val server = witch.field_13995
        // Casting effects between witch and target.
        SpellCasting.gesture(witch, 1, 24, COLOUR, target)
        SpellFx.send(world, 29, COLOUR, witch.method_33571(), target.method_33571(), ticks = 30,
            follow = witch, follow2 = target)
        SpellFx.hazeOn(target, 12, COLOUR, 1.0f, 24,
            up = target.method_17682() * 0.88)
        SpellFx.screen(target, 7, COLOUR, 24, 0.6f)
        world.method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(),
            class_3417.field_43154, class_3419.field_15248, 1f, 0.5f)
        // Lookup is by the target's UUID, so only kills credited to this exact entity appear.
        val known = kills(server)
        val killed = known.of(target.method_5667())
        if (killed.isEmpty()) {
            witch.method_43496(
                class_2561.method_43469("message.tvd-vampires.memory_none", target.method_5476())
                    .method_27692(class_124.field_1076))
            return true
        }
        witch.method_43496(
            class_2561.method_43469("message.tvd-vampires.memory_header", target.method_5476(), killed.size)
                .method_27692(class_124.field_1076))
        // Victims are listed from oldest to most recent, the order kept by the log.
        for (id in killed) {
            val player = server.method_3760().method_14602(id)
            // Name fallback: the online player's profile, then the server's cached profile for the
            // UUID, then the first 8 characters of the UUID string.
            val name = player?.method_7334()?.name
                ?: server.method_3793()?.method_14512(id)?.orElse(null)?.name ?: id.toString().take(8)
            // For an online victim the location comes from their body when they are a spirit with
            // a body, otherwise from the player; offline victims get only a name.
            val line = if (player != null) {
                val body = if (OtherSide.isSpirit(player)) OtherSide.bodyOf(player) else null
                val anchor: class_1297 = body ?: player
                val where = anchor.method_37908().method_27983().method_29177().toString()
                // Chooses the message: a body gives memory_body at the body's coordinates, a
                // spirit without a body gives memory_dead at the spirit's own position, and a
                // living player gives memory_at.
                val key = when {
                    body != null -> "message.tvd-vampires.memory_body"
                    OtherSide.isSpirit(player) -> "message.tvd-vampires.memory_dead"
                    else -> "message.tvd-vampires.memory_at"
                }
                class_2561.method_43469(key, name, anchor.method_31477(), anchor.method_31478(), anchor.method_31479(), where)
            } else class_2561.method_43469("message.tvd-vampires.memory_offline", name)
            witch.method_43496(line.method_27692(class_124.field_1080))
        }
        return true
    }

    // ---- Psychic overload ---------------------------------------------------------------

    fun overload(witch: class_3222, target: class_1309): Boolean {
        val world = witch.method_51469()
        // Duration is configured in seconds; 5 becomes 100 ticks, used for the packet, the overrun
        // and the effects alike.
        val ticks = TvdConfig.OVERLOAD_SECONDS.value * 20
        // Players are confused on their own client through a packet; other mobs of the matched
        // type are steered by the server instead, and any other entity gets only the effects.
        if (target is class_3222) {
            val buf = PacketByteBufs.create()
            buf.method_10804(ticks)
            // Random seed sent along to the client.
            buf.method_10804(world.field_9229.method_43048(Int.MAX_VALUE))
            // The client receives the tick count first and the seed second, so both sides must
            // read in that order.
            ServerPlayNetworking.send(target, OVERLOAD_PACKET, buf)
            target.method_7353(class_2561.method_43471("message.tvd-vampires.overloaded"), true)
        } else if (target is class_1308) {
            // Overwrites any earlier entry for the same mob, restarting the timer; next is now, so
            // the first wander happens on the next tick pass.
            overruns[target.method_5667()] = Overrun(target, world.method_8510() + ticks, world.method_8510())
            target.method_5980(null)
        }
        SpellCasting.gesture(witch, 1, 14, COLOUR, target)
        SpellFx.hazeOn(target, 34, COLOUR, 1.3f, ticks,
            up = target.method_17682() * 0.88)
        SpellFx.screen(target, 7, COLOUR, ticks, 0.5f)
        world.method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(),
            class_3417.field_15019, class_3419.field_15248, 0.8f, 0.6f)
        return true
    }

    /**
     * One confused mob: until is the game time the confusion ends, next the time of the next
     * wander order.
     */
    private class Overrun(val mob: class_1308, val until: Long, var next: Long)
    /**
     * Keyed by mob UUID, so one mob has at most one active overrun.
     */
    private val overruns = HashMap<UUID, Overrun>()

    /**
     * Runs every tick while any overrun exists; entries for dead or removed mobs, or expired ones,
     * are dropped through the iterator so the map can be changed mid-loop.
     */
    private fun tickOverruns(server: MinecraftServer) {
        val it = overruns.values.iterator()
        while (it.hasNext()) {
            val o = it.next()
            val mob = o.mob
            val now = mob.method_37908().method_8510()
            // Time is read from the mob's own world, matching the clock that set until and next in
            // overload().
            if (!mob.method_5805() || mob.method_31481() || now >= o.until) { it.remove(); continue }
            mob.method_5980(null)                    // keeps the mob from targeting anything
            if (now >= o.next) {
                // The next wander comes 15 to 29 ticks later, so the mob keeps changing course at
                // uneven intervals.
                o.next = now + 15 + mob.method_6051().method_43048(15)
                // wander off in a random direction
                val a = mob.method_6051().method_43058() * Math.PI * 2
                mob.method_5942().method_6337(
                    mob.method_23317() + Math.cos(a) * 5, mob.method_23318(), mob.method_23321() + Math.sin(a) * 5, 1.1)
            }
        }
        /**
         * Every 200 server ticks, entries whose mob has been removed are swept out.
         */
        if (server.method_3780() % 200 == 0) overruns.values.removeIf { it.mob.method_31481() }
    }

    // ---- Mental shuffle: persistent illusion -------------------------------------------

    private class Shuffle(
        val psychic: class_3222,
        val viewer: class_3222,
        var until: Long,
        var next: Long,
    )
    /**
     * The key is (attacker UUID, psychic UUID), so one attacker has a separate illusion for each
     * psychic they hit, and several attackers can each see the same psychic differently.
     */
    private val shuffles = HashMap<Pair<UUID, UUID>, Shuffle>()     // viewer→psychic

    /** Entity types a shuffled psychic may appear as. */
    private val LOOKS: List<class_1299<*>> by lazy {
        // Vanilla creature, ambient and water creature types, minus an exclusion list.
        val never: Set<class_1299<*>> = setOf(class_1299.field_6107, class_1299.field_6119, class_1299.field_6116,
            class_1299.field_6118, class_1299.field_6086, class_1299.field_6123,
            class_1299.field_6113, class_1299.field_28315, class_1299.field_6095)
        /**
         * Filled on first access from the entity-type registry: only the "minecraft" namespace,
         * not in the never set, and in one of three spawn groups.
         */
        class_7923.field_41177.filter {
            class_7923.field_41177.method_10221(it).method_12836() == "minecraft" && it !in never && (it.method_5891() == class_1311.field_6302
                || it.method_5891() == class_1311.field_6294
                || it.method_5891() == class_1311.field_6303)
        }
    }

    /** Called when a player attacks a psychic: starts or extends the attacker's shuffle. */
    private fun struck(psychic: class_3222, attacker: class_3222) {
        // Hitting yourself never starts a shuffle, and psychics whose magic is blocked are immune
        // to triggering one.
        if (!TvdConfig.MENTAL_SHUFFLE.value || attacker == psychic) return
        if (!Psychics.psychic(psychic) || WitchMagic.magicBlocked(psychic)) return
        val now = psychic.method_37908().method_8510()
        // Attacker first, psychic second, matching the first and second parts the disconnect
        // handler checks.
        val key = attacker.method_5667() to psychic.method_5667()
        val until = now + TvdConfig.MENTAL_SHUFFLE_SECONDS.value * 20L
        // A repeat hit only pushes back the end time; the existing switch schedule is left alone.
        shuffles[key]?.let { it.until = until; return }
        // next = now, so the first disguise is sent on the next tick pass.
        shuffles[key] = Shuffle(psychic, attacker, until, next = now)
    }

    /**
     * Each shuffle ends when either player has disconnected, the psychic has died, the two are in
     * different worlds, or time is up; a viewer still connected is then sent a clearing packet.
     */
    private fun tickShuffles(server: MinecraftServer) {
        if (shuffles.isEmpty()) return
        val it = shuffles.values.iterator()
        while (it.hasNext()) {
            val s = it.next()
            val now = s.psychic.method_37908().method_8510()
            if (s.psychic.method_14239() || s.viewer.method_14239() || !s.psychic.method_5805()
                || s.psychic.method_37908() != s.viewer.method_37908() || now >= s.until) {
                it.remove()
                if (!s.viewer.method_14239()) look(s.viewer, s.psychic, 0, null, null)  // revert
                continue
            }
            if (now >= s.next) {
                // Switch interval in seconds, floored at 10 ticks: 2 seconds gives 40 ticks, while
                // 0.25 seconds rounds to 5 and is raised to 10.
                s.next = now + (TvdConfig.MENTAL_SHUFFLE_SWITCH.value * 20).roundToInt().coerceAtLeast(10)
                // The remaining time is sent with each disguise, so the client can expire it even
                // without the clearing packet.
                val ticks = (s.until - now).toInt()
                // Another living player if there is one, otherwise a creature
                val others = server.method_3760().method_14571()
                    .filter { it != s.viewer && it != s.psychic && !OtherSide.isSpirit(it) }
                // Disguises prefer other online players who are not spirits, leaving out the
                // viewer and the psychic; only when there are none is a random creature type from
                // LOOKS used.
                if (others.isNotEmpty()) {
                    look(s.viewer, s.psychic, ticks, others[s.psychic.method_6051().method_43048(others.size)], null)
                } else {
                    look(s.viewer, s.psychic, ticks, null, LOOKS[s.psychic.method_6051().method_43048(LOOKS.size)])
                }
            }
        }
    }

    /**
     * Sends one disguise update to the viewer alone, so other players keep seeing the psychic
     * normally.
     */
    private fun look(
        viewer: class_3222, psychic: class_3222, ticks: Int,
        player: class_3222?, type: class_1299<*>?,
    ) {
        val buf = PacketByteBufs.create()
        buf.method_10804(psychic.method_5628())
        buf.method_10804(ticks)
        // The flag also covers ticks <= 0: a clear is sent as a player disguise using the
        // psychic's own profile, which shows them as themselves.
        buf.writeBoolean(player != null || ticks <= 0)   // player-shaped or cleared
        if (player != null || ticks <= 0) {
            // Field order is entity id, ticks, flag, then either profile UUID and name or type id
            // and an empty compound; the client must read in this order.
            val profile = player?.method_7334() ?: psychic.method_7334()
            buf.method_10797(profile.id)
            buf.method_10814(profile.name)
        } else {
            // Reached only when no player was given and ticks > 0, which tickShuffles pairs with a
            // type from LOOKS.
            buf.method_10814(class_7923.field_41177.method_10221(type!!).toString())
            buf.method_10794(class_2487())
        }
        ServerPlayNetworking.send(viewer, WitchMagic.GLAMOUR_PACKET, buf)
        // Particle burst at the psychic, shown to the viewer only.
        if (ticks > 0) SpellFx.sendTo(viewer, 34, COLOUR,
            psychic.method_19538().method_1031(0.0, psychic.method_17682() * 0.5, 0.0), radius = 1.4f, ticks = 10)
    }

    // ---- Sense distortion ----------------------------------------------------------------

    /** Is [player] within range of a distorting psychic who hasn't allowed them? */
    @JvmStatic
    fun distorted(player: class_3222): Boolean {
        // With the option off nobody is ever distorted, so tickDistortion clears anyone still
        // marked.
        if (!TvdConfig.SENSE_DISTORTION.value) return false
        // Compared against the squared distance, so a range of 16 admits squared distances up to
        // 256.
        val r = TvdConfig.SENSE_DISTORTION_RANGE.value.toDouble()
        // Only players in the same world are checked, and a psychic never distorts themselves;
        // each psychic's own allow list exempts chosen players.
        return player.method_51469().method_18456().any { p ->
            p != player && p.method_5805() && !p.method_7325() && psychic(p) && Witchcraft.data(p).senseDistortion
                && player.method_5667() !in Witchcraft.data(p).distortionAllowed
                && p.method_5858(player) <= r * r && !WitchMagic.magicBlocked(p)
        }
    }

    /**
     * The players last told they are distorted, so a packet is sent only when the state changes.
     */
    private val muddled = HashSet<UUID>()

    /**
     * Vampires and werewolves in range of a distorting psychic are marked; everyone else is
     * reported as not distorted, which clears them if they were marked before.
     */
    private fun tickDistortion(server: MinecraftServer) {
        for (player in server.method_3760().method_14571()) {
            // Only vampires and werewolves are affected.
            val sensing = Vampirism.isVampire(player) || Werewolfism.isWerewolf(player)
            val now = sensing && distorted(player)
            // Skips when the new state equals the last one sent.
            if (now == (player.method_5667() in muddled)) continue
            if (now) muddled.add(player.method_5667()) else muddled.remove(player.method_5667())
            val buf = PacketByteBufs.create()
            buf.writeBoolean(now)
            ServerPlayNetworking.send(player, DISTORT_PACKET, buf)
        }
    }

    /** The psychic-only /mind command, registered from [register]. */
    private fun registerMind() {
        // Registered through the callback, so the command is added whenever commands are built.
        CommandRegistrationCallback.EVENT.register { dispatcher, _, _ ->
            dispatcher.register(
                class_2170.method_9247("mind")
                    .requires {
                        // Non-player sources fail this check, so the command is hidden from and
                        // refused to the console.
                        val witch = it.method_44023()
                        witch != null && psychic(witch) && TvdConfig.MIND_MESSAGES.value
                    }
                    .then(class_2170.method_9244("targets", class_2186.method_9308())
                        .then(class_2170.method_9244("message", class_2196.method_9340())
                            .executes { ctx ->
                                val witch = ctx.source.method_9207()
                                // The sender is removed from the targets, so sending to oneself
                                // delivers nothing.
                                val targets = class_2186.method_9312(ctx, "targets")
                                    .filter { it != witch }
                                val text = class_2196.method_9339(ctx, "message")
                                val heard = class_2561.method_43469(
                                    "chat.tvd-vampires.mind_heard", witch.method_5476(), text)
                                    .method_27695(class_124.field_1076, class_124.field_1056)
                                for (t in targets) {
                                    t.method_43496(heard)
                                    // The impression lands: a flicker, a cold note.
                                    SpellFx.screen(t, 0, COLOUR, 14, 0.35f)
                                    t.method_17356(class_3417.field_26980,
                                        class_3419.field_15248, 0.8f, 0.6f)
                                    val sent = class_2561.method_43469(
                                        "chat.tvd-vampires.mind_sent", t.method_5476(), text)
                                        .method_27695(class_124.field_1076, class_124.field_1056)
                                    witch.method_43496(sent)
                                }
                                // The command's result is the number of players reached, 0 when
                                // the only target was the sender.
                                targets.size
                            })
                    )
            )
        }
    }

    /**
     * The single per-tick entry point; distortion runs only on ticks where the counter modulo 20
     * is 3, once every 20 ticks, offset from other 20-tick work.
     */
    private fun tick(server: MinecraftServer) {
        if (overruns.isNotEmpty()) tickOverruns(server)
        tickShuffles(server)
        if (server.method_3780() % 20 == 3) tickDistortion(server)
    }

    /**
     * Must be called once; calling it again would register every hook twice.
     */
    fun register() {
        ServerTickEvents.END_SERVER_TICK.register(::tick)
        registerMind()
        // Only player deaths are logged, so memory reading finds only players among a killer's
        // victims.
        ServerLivingEntityEvents.AFTER_DEATH.register { entity, source ->
            if (entity !is class_3222) return@register
            // Uses the damage source's attacker when it is a living entity, otherwise the dead
            // player's fallback attacker; with neither the death is not recorded.
            val killer = source.method_5529() as? class_1309 ?: entity.method_6124() ?: return@register
            // Self-inflicted deaths are ignored.
            if (killer === entity) return@register
            val kills = kills(entity.field_13995)
            // The set is created lazily, on the first kill credited to this killer.
            val set = kills.by.getOrPut(killer.method_5667()) { linkedSetOf() }
            // Removing before adding moves a repeat victim to the end, so the order always shows
            // the most recent kill last.
            set.remove(entity.method_5667()); set.add(entity.method_5667())
            // Keeps the 32 most recent; a 33rd victim pushes out the oldest.
            while (set.size > 32) set.remove(set.first())
            kills.method_80()
        }

        // Always returns true, so this hook never cancels damage; it only notices hits that may
        // start a shuffle.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register { entity, source, _ ->
            val attacker = source.method_5529() as? class_3222
            // A shuffle starts only when a player hurts a player, the source passes the type
            // check, and both entity accessors on the source return that same attacker.
            if (entity is class_3222 && attacker != null && source.method_49708(class_8111.field_42320) && source.method_5526() == attacker) struck(entity, attacker)
            true
        }

        // The handler reads the UUID and flag straight away, then applies the change through
        // server.execute, so the witch data is changed on the server thread.
        ServerPlayNetworking.registerGlobalReceiver(ALLOW_PACKET) { server, player, _, buf, _ ->
            val id = buf.method_10790(); val allowed = buf.readBoolean()
            server.execute {
                val d = Witchcraft.data(player)
                if (allowed) d.distortionAllowed.add(id) else d.distortionAllowed.remove(id)
                Witchcraft.sync(player)
            }
        }
        // Clears distortion state and every shuffle in which the departing player is viewer or
        // psychic; tickShuffles would otherwise only drop these later.
        ServerPlayConnectionEvents.DISCONNECT.register { handler, _ ->
            muddled.remove(handler.field_14140.method_5667())
            shuffles.keys.removeIf { it.first == handler.field_14140.method_5667() || it.second == handler.field_14140.method_5667() }
        }
    }

    /**
     * Inbound packet: a UUID and a flag adding it to or removing it from the sender's distortion
     * allow list.
     */
    val ALLOW_PACKET: class_2960 = TvdVampires.id("sense_distortion_allow")
    /**
     * Outbound packet with a single boolean, the player's new distortion state.
     */
    val DISTORT_PACKET: class_2960 = TvdVampires.id("sense_distorted")

    /** Lets psychics who are not part of a private message overhear it. */
    @JvmStatic
    fun overheard(sender: class_2168, targets: Collection<class_3222>, message: class_2561) {
        // Nothing happens when the option is off or the message had no recipients.
        if (!TvdConfig.PSYCHIC_OVERHEAR.value || targets.isEmpty()) return
        val server = sender.method_9211()
        val from = sender.method_9228()
        // A range of 0 or less turns off the distance check and lets every qualifying psychic on
        // the server overhear.
        val range = TvdConfig.PSYCHIC_OVERHEAR_RANGE.value.toDouble()
        val to = targets.joinToString(", ") { it.method_7334().name }
        for (p in server.method_3760().method_14571()) {
            if (p == from || p in targets || !psychic(p) || WitchMagic.magicBlocked(p)) continue
            // In range means in the same world and within range of the sender or any recipient; a
            // sender that is not an entity counts only through the recipients.
            if (range > 0) {
                // Must be within range of the sender or any of the targets.
                val within = (listOfNotNull(from) + targets).any {
                    it.method_37908() == p.method_37908() && it.method_5858(p) <= range * range
                }
                if (!within) continue
            }
            p.method_43496(class_2561.method_43469("chat.tvd-vampires.overheard", sender.method_9223(), to, message)
                .method_27695(class_124.field_1064, class_124.field_1056))
        }
    }
}
