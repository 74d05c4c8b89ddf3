/*
 * Applies the witch passives once per server tick to every living witch player, and keeps three
 * maps of timed state between ticks. For each player, tick resolves the body with bodyOf and skips
 * it if magic is blocked on either the player or the body. It then runs breath, records wetness,
 * runs frost walking unless the body is cushioned, snuffs fire on even ticks and checks for an ice
 * landing; after all players are done, it melts queued ice. Frost walking fills the melt queue,
 * landing fills the cushion map that frost walking reads, and landOnWater reads the wet map that
 * tick writes. register has to be called for any of this to run.
 */
package name.modid.witch

import java.util.UUID
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import name.modid.config.TvdConfig
import name.modid.spirit.OtherSide
import name.modid.spirit.Possession
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1894
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_239
import net.minecraft.class_243
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.minecraft.class_3486
import net.minecraft.class_3532
import net.minecraft.class_3959
import net.minecraft.class_5321
import net.minecraft.server.MinecraftServer

/**
 * Fixed passives of the witch path: faster swimming, breathing under
 * water, frost walking with ice that thaws again, a landing cushion on
 * ice and the snuffing of fire underfoot. All are gated by the witch flag
 * and their own config switch, and most by a level requirement.
 *
 * The passives act on the body the witch's soul is in: the possessed host
 * while she is spectating, her own body otherwise, and nothing while she
 * is possessed or apart from her body.
 */
object WitchPassives {
    /**
     * Read only on the client by swimBoost; the default of 1 means no boost until something else
     * assigns it.
     */
    @JvmStatic
    var localPropulsion = 1f
    /**
     * Compared with entity ids in swimBoost on the client; it starts at -1.
     */
    @JvmField
    var localHostId = -1

    /** Server tick until which a body counts as having just been in water. */
    private val wet = HashMap<UUID, Int>()

    /**
     * Ice made by frost walking, per dimension, with the game time at which
     * it should turn back into water. Ice a frost-walking witch is still
     * near is given more time instead of thawing.
     */
    private val melting = HashMap<class_5321<class_1937>, HashMap<class_2338, Long>>()

    /** Game time until which an entity counts as cushioned after a landing. */
    private val cushions = HashMap<UUID, Long>()

    /** Water speed multiplier at the configured propulsion boost. */
    fun propulsion(): Float = 1.0f + TvdConfig.WITCH_WATER_PROPULSION_BOOST.value.toFloat() / 100.0f

    /** Whether water propulsion applies: witch, switched on, enabled in config and at the required level. */
    fun propels(witch: Boolean, level: Int, on: Boolean): Boolean =
        witch && on && TvdConfig.WITCH_WATER_PROPULSION.value &&
                level >= TvdConfig.WITCH_WATER_PROPULSION_LEVEL.value

    /**
     * The swimming speed multiplier of an entity. On the client only the
     * local player or the body it controls uses the synced propulsion.
     */
    @JvmStatic
    fun swimBoost(entity: class_1309): Float {
        // Only players ever get a multiplier other than 1.
        if (entity !is class_1657) return 1.0f
        // On the client, witch data is not consulted; only the local player or the entity whose id
        // equals localHostId gets the synced value.
        if (entity.method_37908().field_9236) {
            return if (entity.method_7340() || entity.method_5628() == localHostId)
                localPropulsion else 1.0f
        }

        // On the server, the full gate is applied. For example, a configured boost of 25 yields
        // 1.25, and blocked magic yields 1.
        val data = Witchcraft.data(entity)
        return if (propels(data.witch, data.level, data.waterPropulsion) &&
            !WitchMagic.magicBlocked(entity)) propulsion() else 1.0f
    }

    /**
     * The body a player's passives act on: the possessed host while
     * spectating, the player itself unless possessed or apart, else none.
     */
    @JvmStatic
    fun bodyOf(player: class_3222): class_1309? = when {
        // Checked first, so a spectating player never falls through to their own body; the result
        // is whatever magicHost gives, which may be null.
        player.method_7325() -> Possession.magicHost(player)
        Possession.possessed(player) || OtherSide.apart(player) -> null
        else -> player
    }

    /**
     * Whether a frost-walking witch is close enough to a block that its
     * ice should not melt yet.
     */
    @JvmStatic
    fun holdsIce(level: class_1937, pos: class_2338): Boolean {
        // With this switch off, queued ice always thaws once its time is up.
        if (!TvdConfig.WITCH_ICE_HOLDS.value) return false

        // Any one qualifying player is enough; players that are not class_3222 or have no body are
        // ignored.
        return level.method_18456().any { player ->
            val serverPlayer = player as? class_3222 ?: return@any false
            val body = bodyOf(serverPlayer) ?: return@any false
            // Both the player and the body it acts through must be alive.
            if (!serverPlayer.method_5805() || !body.method_5805()) return@any false

            // Horizontal distances are measured from the block centre, and height from the block's
            // top face, so a body standing on the block gives dy 0.
            val dx = abs(body.method_23317() - (pos.method_10263() + 0.5))
            val dz = abs(body.method_23321() - (pos.method_10260() + 0.5))
            val dy = body.method_23318() - (pos.method_10264() + 1.0)

            val data = Witchcraft.data(player)
            // Mirrors frost's reach plus half a block. At level 0 it is 2+1+0.5 = 3.5, and from
            // level 20 up it is 2+3+0.5 = 5.5.
            val iceRadius = (2 + (1 + data.level / 10).coerceAtMost(3))
                .coerceAtMost(16) + 0.5
            // The area is a square, not a circle, and the body may be from 0.4 below to 1.6 above
            // the block top.
            dx <= iceRadius && dz <= iceRadius && dy >= -0.4 && dy <= 1.6 &&
                    data.witch && data.frostWalk && TvdConfig.WITCH_FROST_WALK.value &&
                    data.level >= TvdConfig.WITCH_FROST_LEVEL.value
        }
    }

    private fun tick(server: MinecraftServer) {
        for (player in server.method_3760().method_14571()) {
            val data = Witchcraft.data(player)
            // Non-witches and dead players are dropped before any body lookup.
            if (!data.witch || !player.method_5805()) continue

            val body = bodyOf(player) ?: continue
            // A block on either the player or the body stops every passive for this tick.
            if (WitchMagic.magicBlocked(player) || WitchMagic.magicBlocked(body)) continue

            breath(body, data.level)

            if (body.method_5799()) {
                // Marks the body as wet for ten more server ticks. landOnWater refuses to freeze
                // while this mark is ahead of the current tick.
                wet[body.method_5667()] = server.method_3780() + 10
            }

            // A cushioned body gets no frost walking, so the water that landing just opened is not
            // frozen again for 30 ticks.
            if (data.frostWalk && !cushioned(body)) {
                frost(body, data.level, data.iceMelt)
            }

            // fire is checked every other tick
            if (server.method_3780() % 2 == 0) {
                // Only runs on even server tick counts, so fire under a witch survives at most one
                // extra tick.
                snuff(body)
            }

            landing(body, data.level)
        }

        // Runs once per tick after every player, so ice refreshed by holdsIce sees the latest
        // positions.
        if (melting.isNotEmpty()) melt(server)
    }

    /**
     * Turns queued frost-walking ice whose time is up back into water,
     * unless a frost-walking witch is still near it.
     */
    private fun melt(server: MinecraftServer) {
        // Entries for a dimension whose level is not available are kept untouched until it
        // returns.
        for ((dim, due) in melting) {
            val level = server.method_3847(dim) ?: continue
            // Due times were written with this same level's game time, so the comparison uses one
            // clock.
            val now = level.method_8510()
            due.entries.removeIf { (pos, at) ->
                if (at > now) return@removeIf false
                if (holdsIce(level, pos)) {
                    due[pos] = now + 20  // a witch is still near: ask again in a second
                    return@removeIf false
                }
                // The block turns back only if it is loaded and still ice; either way the entry is
                // dropped below, so ice that was broken or replaced is simply forgotten.
                if (level.method_8477(pos) && level.method_8320(pos).method_27852(class_2246.field_10110)) {
                    level.method_8501(pos, class_2246.field_10382.method_9564())
                    // let the new water notice its neighbours
                    level.method_8492(pos, class_2246.field_10382, pos)
                    // an occasional quiet crack as the ice gives way
                    if (level.field_9229.method_43048(3) == 0) {
                        // Plays with a one-in-three chance per thawed block.
                        level.method_8396(null, pos, class_3417.field_15081,
                            class_3419.field_15245, 0.35f, 1.6f)
                    }
                }
                // Every due entry not held by a witch is removed, whether or not the block
                // changed.
                true
            }
        }
        // Empty dimension maps are removed so tick can skip melt when nothing is queued.
        melting.values.removeIf { it.isEmpty() }
    }

    /**
     * Breaks a hard fall onto ice: the ice where the body is about to land
     * turns into water, and the body counts as cushioned for a short while.
     */
    private fun landing(player: class_1309, level: Int) {
        // Both the config switch and the level requirement must pass.
        if (!TvdConfig.WITCH_ICE_LANDING.value ||
            level < TvdConfig.WITCH_ICE_LANDING_LEVEL.value) return
        // falling fast and far enough, not flying or gliding
        if (player.method_24828() || Possession.motionOf(player).field_1351 > -0.5 ||
            player.field_6017 < 3.0f) return
        // Landing does nothing while the ability flag field_7479 is set or while method_6128 is
        // true.
        if ((player as? class_1657)?.method_31549()?.field_7479 == true || player.method_6128()) return

        val world = player.method_37908() as class_3218
        // look further down the faster the fall
        val dy = -Possession.motionOf(player).field_1351
        // The ray length grows with speed: falling at 0.8 per tick gives 1 + 1.6 = 2.6 blocks.
        val drop = (1.0 + 2.0 * dy)
        // the feet and the four bottom corners of the bounding box
        val box = player.method_5829()
        // Five rays catch a landing on a block edge that the centre ray alone would miss.
        val rays = listOf(
            player.method_19538(),
            class_243(box.field_1323, box.field_1322, box.field_1321),
            class_243(box.field_1320, box.field_1322, box.field_1321),
            class_243(box.field_1323, box.field_1322, box.field_1324),
            class_243(box.field_1320, box.field_1322, box.field_1324),
        )
        // Each ray runs straight down from its start; only block hits are kept, and misses are
        // discarded.
        val hits = rays.mapNotNull { ray ->
            val result = world.method_17742(class_3959(ray,
                ray.method_1023(0.0, drop, 0.0), class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348, player))
            if (result.method_17783() == class_239.class_240.field_1332) result.method_17777() else null
        }
        // With no block within reach, there is no cushion and no thaw.
        if (hits.isEmpty()) return

        // only the highest surface reached counts as the landing
        val topY = hits.maxOf { it.method_10264() }
        // The set merges corners that hit the same block, so a body fully over one block yields a
        // single landing.
        val landings = hits.filter { it.method_10264() == topY }.toSet()

        // every landing block has to be ice
        if (landings.any { !world.method_8320(it).method_26164(class_3481.field_15467) }) return
        // thaw the ice around each landing block, corners only some of the time
        val below = landings.first()
        // Thaws the 3x3 square around each landing block at the same height.
        for (base in landings) for (ox in -1..1) for (oz in -1..1) {
            val pos = base.method_10069(ox, 0, oz)
            // Diagonal neighbours are skipped half the time, and non-ice blocks are never touched.
            if ((ox != 0 && oz != 0 && world.field_9229.method_43048(2) == 0) ||
                !world.method_8320(pos).method_26164(class_3481.field_15467)) continue
            world.method_8501(pos, class_2246.field_10382.method_9564())
        }
        // The body counts as cushioned for 30 game ticks, which is read by cushioned and by tick.
        cushions[player.method_5667()] = world.method_8510() + 30
        // The effects play at one landing block, whichever the set yields first.
        world.method_8396(null, below, class_3417.field_15081,
            class_3419.field_15245, 0.8f, 1.2f)
        SpellFx.send(world, 11, 0xC8E0FF, class_243.method_24953(below), null, 1.2f, 14)
    }

    /** Whether the entity landed on a cushion recently enough to still count as cushioned. */
    @JvmStatic
    fun cushioned(entity: class_1309): Boolean {
        // With no recorded landing, the entity is not cushioned.
        val until = cushions[entity.method_5667()] ?: return false
        // The end tick is inclusive.
        if (entity.method_37908().method_8510() <= until) return true
        // Expired entries are only cleared when asked about, so an entity that is never checked
        // keeps its entry.
        cushions.remove(entity.method_5667())
        return false
    }

    /**
     * Breathing under water: while submerged the air supply is kept full,
     * with a bubble effect every ten ticks if enabled.
     */
    private fun breath(player: class_1309, level: Int) {
        // Both the config switch and the level requirement must pass.
        if (!TvdConfig.WITCH_BREATH.value ||
            level < TvdConfig.WITCH_BREATH_LEVEL.value) return
        // Nothing happens unless method_5777 reports water.
        if (!player.method_5777(class_3486.field_15517)) return
        // Air is topped up to the maximum only when it is below it, so it never drops while this
        // passes.
        if (player.method_5669() < player.method_5748()) player.method_5855(player.method_5748())
        // The effect is sent every tenth tick of the entity's own counter, not the server's.
        if (TvdConfig.WITCH_BREATH_BUBBLE.value && player.field_6012 % 10 == 0) {
            val world = player.method_37908() as class_3218
            SpellFx.send(world, 36, 0xCFF4FF, player.method_19538(), null, 0.42f, 16, player, null, false)
        }
    }

    /**
     * Frost walking: on the ground, water around the feet freezes and the
     * new ice is queued to melt; in the air, water below may be frozen
     * before landing on it.
     */
    private fun frost(player: class_1309, level: Int, meltSeconds: Int) {
        // Both the config switch and the level requirement must pass.
        if (!TvdConfig.WITCH_FROST_WALK.value ||
            level < TvdConfig.WITCH_FROST_LEVEL.value) return
        // Returns early whenever method_5715 is true, on the ground or not.
        if (player.method_5715()) return

        // Airborne bodies take the pre-landing path instead of freezing at the feet.
        if (!player.method_24828()) {
            landOnWater(player, level, meltSeconds)
            return
        }

        // Radius grows one block per ten levels: level 0 gives 1, level 10 gives 2, and level 20
        // and up give 3.
        val radius = (1 + level / 10).coerceAtMost(3)
        val world = player.method_37908() as class_3218
        val centre = player.method_24515().method_10074()
        // The scan reaches two blocks past the radius so it covers every block the freeze call
        // might change.
        val reach = minOf(16, 2 + radius)

        // water around the feet before freezing, to find the new ice afterwards
        val water = if (TvdConfig.WITCH_ICE_MELT.value) {
            // Records which blocks are water before freezing, in a flat square one block below the
            // feet.
            class_2338.method_10097(centre.method_10069(-reach, 0, -reach),
                centre.method_10069(reach, 0, reach))
                .map { it.method_10062() }
                .filter { world.method_8320(it).method_27852(class_2246.field_10382) }
        } else {
            // With melting off, nothing is recorded and the ice made below stays permanently.
            emptyList()
        }

        // The freezing itself is done by class_1894.method_8236 with the computed radius around
        // the feet.
        class_1894.method_8236(player, world, player.method_24515(), radius)
        if (water.isEmpty()) return

        // Melt time is clamped to between 1 second and the configured maximum, then converted to
        // ticks. For example, 5 seconds gives now + 100.
        val due = world.method_8510() + meltSeconds.coerceIn(
            1, TvdConfig.WITCH_ICE_MELT_MAX.value) * 20L
        val entries = melting.getOrPut(world.method_27983()) { HashMap() }
        // Only blocks that were water before and are ice now get queued, so ice that already
        // existed never thaws.
        for (pos in water) {
            if (world.method_8320(pos).method_27852(class_2246.field_10110)) {
                entries[pos] = due
            }
        }
    }

    /**
     * Freezes still water under a falling body before it lands, so it
     * lands on ice instead of in the water.
     */
    private fun landOnWater(player: class_1309, level: Int, meltSeconds: Int) {
        // not right after coming out of the water
        val wetUntil = wet[player.method_5667()] ?: 0
        // Without a server, the tick is taken as 0.
        val server = player.method_5682()
        // A body that was in water within the last ten ticks does not freeze water under itself.
        if (wetUntil > (server?.method_3780() ?: 0)) return

        // The body must be falling faster than 0.05 per tick and must not be in water.
        if (Possession.motionOf(player).field_1351 >= -0.05 || player.method_5799()) return
        // Flying or method_6128 stops freezing, as in landing.
        if ((player as? class_1657)?.method_31549()?.field_7479 == true || player.method_6128()) return

        val world = player.method_37908() as class_3218
        // look further down the faster the fall
        val maxDrop = (-Possession.motionOf(player).field_1351).toInt() + 2

        // the first block below the feet that isn't air
        val surface = (0..maxDrop).map { player.method_24515().method_10087(it) }
            .firstOrNull { !world.method_8320(it).method_26215() } ?: return
        // The first non-air block must be water that is also a still source; otherwise nothing
        // freezes.
        if (!world.method_8320(surface).method_27852(class_2246.field_10382) ||
            !world.method_8316(surface).method_15771()) return

        // still above the water surface and not under water
        if (player.method_23318() < surface.method_10264() + 1.0 - 0.001) return
        // The body must still be above the surface and not submerged.
        if (player.method_5777(class_3486.field_15517)) return

        // Uses the same level-based radius as walking on the ground.
        val radius = (1 + level / 10).coerceAtMost(3)
        val due = world.method_8510() + meltSeconds.coerceIn(1, TvdConfig.WITCH_ICE_MELT_MAX.value) * 20L
        val entries = melting.getOrPut(world.method_27983()) { HashMap() }
        // Walks the square on the surface layer and cuts it to a disc below.
        for (pos in class_2338.method_10097(surface.method_10069(-radius, 0, -radius),
                surface.method_10069(radius, 0, radius))) {
            // With radius 1 the limit is 2.25, so the whole 3x3 freezes. With radius 2 the limit
            // is 6.25, so the corners at 8 are skipped but (2,1) at 5 is kept.
            if (pos.method_10262(surface) > (radius + 0.5) * (radius + 0.5)) continue

            // only still water with air above it freezes
            if (world.method_8320(pos).method_27852(class_2246.field_10382) &&
                world.method_8316(pos).method_15771() &&
                world.method_8320(pos.method_10084()).method_26215()) {
                val at = pos.method_10062()
                // Freezes each qualifying block here, independent of the melt switch.
                world.method_8501(at, class_2246.field_10110.method_9564())
                // Schedules a block tick on the new ice with a delay drawn from the random source
                // between 60 and 120.
                world.method_39279(at, class_2246.field_10110,
                    class_3532.method_15395(player.method_6051(), 60, 120))

                // With melting off, this ice is not queued and does not thaw through melt.
                if (TvdConfig.WITCH_ICE_MELT.value) entries[at] = due
            }
        }
    }

    /** Puts out fire at the feet and a little ahead in the direction of movement. */
    private fun snuff(player: class_1309) {
        // Fire is snuffed at any level; only the config switch gates it.
        if (!TvdConfig.WITCH_SNUFF.value) return

        val level = player.method_37908() as class_3218
        val velocity = Possession.motionOf(player)
        // The look-ahead is the horizontal velocity times three, so moving 0.2 per tick checks 0.6
        // blocks ahead.
        val ahead = class_243(velocity.field_1352, 0.0, velocity.field_1350).method_1021(3.0)
        for (at in listOf(player.method_19538(), player.method_19538().method_1019(ahead))) {
            val base = class_2338.method_49638(at)
            // Each point is checked at its own block and one block down, covering fire at foot
            // level and just below.
            for (pos in listOf(base, base.method_10074())) {
                if (level.method_8320(pos).method_27852(class_2246.field_10036)) {
                    // Each fire block found is removed, with a sound and an effect at it.
                    level.method_8650(pos, false)
                    level.method_8396(null, pos, class_3417.field_15102,
                        class_3419.field_15248, 0.5f, 1.6f)
                    SpellFx.send(level, 11, 0xC8B0FF, class_243.method_24953(pos), null, 0.8f, 10)
                }
            }
        }
    }

    /**
     * Call once; every call adds another tick listener, so each passive would run again per tick.
     */
    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }
    }
}
