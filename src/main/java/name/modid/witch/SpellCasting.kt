/*
 * Keeps a table of spells being gathered, one per caster keyed by UUID, and releases each from an
 * end-of-server-tick handler once the world clock reaches its release tick. begin records the
 * entry, slows the caster and sends the gesture packet, haze and sound; cancel, cancelNear and the
 * lapse checks in tick remove entries and send gesture -1 to stop the tell. gestureOf picks a
 * gesture from the fixed id table or from chapter and aim, and windUp turns that gesture into
 * ticks. audit runs first on every tick and recomputes the slow for every player and for possessed
 * bodies, so nothing advances until register has been called.
 */
package name.modid.witch

import name.modid.config.TvdConfig
import name.modid.spirit.Possession
import name.modid.vampire.ModEffects
import name.modid.vampire.Modifiers
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1306
import net.minecraft.class_1309
import net.minecraft.class_1322
import net.minecraft.class_1657
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2540
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_5134
import net.minecraft.server.MinecraftServer
import java.util.UUID
import kotlin.math.roundToInt

/**
 * The witch's wind-up. A spell is drawn down before it is released; while it gathers the
 * caster is slowed and onlookers see a gesture and a haze in her hands. A gathering that
 * lapses — she is stunned, silenced, killed or removed — fizzles.
 */
object SpellCasting {

    /** The gestures a spell can be drawn with, as sent to onlookers. */
    const val PUSH = 0
    const val CLENCH = 1
    const val PULL = 2
    const val INVOKE = 3
    const val WARD = 4
    const val CHANT = 5
    const val TOUCH = 6
    const val SWEEP = 7
    const val SELF = 8
    const val FORGE = 9

    /** Spells whose gesture is fixed by id rather than worked out from chapter and aim. */
    private val GESTURES: Map<String, Int> = HashMap<String, Int>().apply {
        // Each call maps every listed id to one gesture; because this is a plain put, an id listed
        // under two gestures would keep the later one.
        fun g(gesture: Int, vararg ids: String) = ids.forEach { put(it, gesture) }
        g(
            CLENCH, "aneurysm", "bones", "suffocate", "heartcrush", "necksnap", "bloodpoison", "acid",
            "travelerpain", "ancestralpain", "sigil", "maim", "deathspell", "poppet", "desiccate", "insanity",
            "mindweak", "halt", "petrify", "bloodlust", "storm_pain", "uncompel", "actus", "possess",
            "darkpossess", "sireunlink",
        )
        g(
            PULL, "heartrip", "siphon", "fetch", "summon", "gatherblood", "gatherwater", "gatherash",
            "concentrate", "soulswap", "sacrifice", "merge", "waterflow", "levitate", "eyes", "connection",
            "scar", "mimic", "chambre", "detect", "info", "mindread",
        )
        g(
            INVOKE, "tempest", "lightning", "inferno", "hellfire", "sunlight", "well", "harness", "untether",
            "resurrect", "darksummon", "reanimate", "deathcurse", "purify", "malivore", "liberate", "golem",
            "subdue", "immortal", "banish", "sedation", "illusionwall", "cloakarea", "birds", "explosion",
            "storm", "collective", "lunar", "solar", "reinforced", "makevampire", "creation", "unoriginal",
            "slumber", "cure", "channel", "veil", "commune", "spiritsummon", "counterpossess",
        )
        g(FORGE, "bloodblade")
        g(
            SWEEP, "gust", "crash", "shockwave", "repulsewave", "disperse", "throw", "torrent", "flare",
            "stink", "petals", "douse", "telekinesis",
        )
        g(
            TOUCH, "heal", "cleanse", "comfort", "wake", "release", "lineage", "mindmend", "speak",
            "antipoison", "antivenom", "resuscitate", "givelife", "empower", "strength", "painless",
            "injuryproof", "mindshield", "secondlife", "dream", "vessel", "earpiece", "chill", "humanity",
            "undesiccate", "forget", "suggest", "lovecharm", "pigment", "sharemagic", "bestow", "breakshield",
            "turnback", "release_wolf", "pacing", "wolfbane", "metamorph", "neutralize_oak", "destroy_oak",
            "daylight_off", "shred", "soulbind", "tongue", "dispossess", "immortallink",
        )
        g(
            SELF, "lumen", "shield", "invisible", "cloak", "glamour", "ailments", "project", "teleport",
            "decoy", "deflect", "rebound", "vision", "divert", "poisonkiss", "vervainskin", "relinquish",
            "reclaim", "alias", "message", "burningbarrier", "breakfree", "echolocate",
        )
    }

    /**
     * Ticks to gather, by gesture, scaled by the setting and lengthened by the spell's
     * strength. A setting of 0 casts instantly.
     */
    fun windUp(spell: Spell): Int {
        val scale = TvdConfig.WITCH_WIND_UP.value.toInt()
        // A zero or negative setting skips the table and the strength term entirely.
        if (scale <= 0) return 0
        // INVOKE has no row of its own, so it takes the else value of 24, as would any unlisted
        // gesture.
        val base = when (gestureOf(spell)) {
            PUSH -> 7
            CLENCH -> 14
            PULL -> 12
            WARD -> 16
            CHANT -> 18
            TOUCH, SELF -> 11
            SWEEP -> 8
            FORGE -> 30
            else -> 24
        }
        // The setting is a percentage: a CLENCH spell of strength 2 at 100 gives (14 + 8) = 22
        // ticks, and 11 at 50; a PUSH of strength 0 at 5 gives 0.35, which rounds to 0 and is
        // lifted to 1, so any positive setting always leaves at least one tick.
        return ((base + 4 * SpellEffects.strength(spell)) * scale / 100.0).roundToInt().coerceAtLeast(1)
    }

    /** The modifier that slows the witch while she gathers. */
    private val SLOW_ID: UUID = UUID.fromString("3c6f1d9a-7e24-4b8f-a5c2-91d0e6b47f13")

    /**
     * A snapshot taken by begin: the aim as it stood then, with start and release as world times,
     * and the callback that receives the final aim.
     */
    private class Gathering(
        val caster: class_1309,
        val spell: Spell,
        val aim: SpellEffects.Aimed,
        val start: Long,
        val release: Long,
        val then: (SpellEffects.Aimed) -> Unit,
    )

    /**
     * At most one entry per caster; calling begin on a busy caster overwrites the earlier entry,
     * whose callback then never runs.
     */
    private val gathering = HashMap<UUID, Gathering>()

    fun busy(caster: class_1309): Boolean = gathering.containsKey(caster.method_5667())

    /** Put the gathering slow on, or take it off. */
    fun slow(caster: class_1309, on: Boolean) {
        // The setting is a percentage taken as a negative amount, so 40 gives -0.4; switching off
        // writes an amount of 0.0 under the same id instead of removing the modifier.
        val amount = if (on) -(TvdConfig.WITCH_CAST_SLOW.value.toInt()) / 100.0 else 0.0
        Modifiers.set(
            caster, class_5134.field_23719, SLOW_ID, "Gathering a spell",
            amount, class_1322.class_1323.field_6331,
        )
    }

    /**
     * Draw down [spell] with [aim] locked, then run [then]. A stunned, silenced or dead
     * witch's spell never lands.
     */
    fun begin(
        caster: class_1309,
        spell: Spell,
        aim: SpellEffects.Aimed,
        ticks: Int,
        then: (SpellEffects.Aimed) -> Unit,
    ) {
        // Outside a server world nothing is recorded, so the callback never runs.
        val world = caster.method_37908() as? class_3218 ?: return
        val now = world.method_8510()
        val style = SpellStyles.of(caster)
        val colour = style?.tint(spell.kind.colour) ?: spell.kind.colour
        // Release is start plus ticks, so with ticks of 0 the spell goes off at the first sweep
        // that runs.
        gathering[caster.method_5667()] = Gathering(caster, spell, aim, now, now + ticks, then)
        slow(caster, true)

        send(caster, gestureOf(spell), ticks, colour, aim.creature)
        // The haze sits at her dominant hand, except for gestures drawn in front of her.
        val side = if ((caster as? class_1657)?.method_6068() == class_1306.field_6182) -1.0 else 1.0
        // INVOKE, CHANT and WARD centre the haze with offset 0; every other gesture shifts it 0.32
        // to the side.
        val hand = if (gestureOf(spell) != INVOKE && gestureOf(spell) != CHANT && gestureOf(spell) != WARD)
            side * 0.32 else 0.0
        // The haze outlasts the wind-up by 4 ticks and grows with strength: strength 2 gives a
        // size of 0.9 + 0.8 = 1.7.
        SpellFx.hazeOn(caster, 10, colour, 0.9f + 0.4f * SpellEffects.strength(spell), ticks + 4,
            0.55, caster.method_17682() * 0.72, hand)
        // Stronger spells sound louder and lower: strength 2 gives volume 0.45 and pitch 1.2.
        world.method_43128(
            null, caster.method_23317(), caster.method_23318(), caster.method_23321(), class_3417.field_14738,
            class_3419.field_15248, 0.25f + 0.1f * SpellEffects.strength(spell),
            1.5f - 0.15f * SpellEffects.strength(spell),
        )
    }

    /** The gesture a spell is drawn with — so the tell reads like the act it precedes. */
    fun gestureOf(spell: Spell): Int {
        // The fixed table is checked first, so a listed id overrides every chapter and aim rule
        // below.
        GESTURES[spell.kind.id]?.let { return it }
        // The order of these tests decides ties: a boundary spell is WARD even if it aims at an
        // item, and a hostile creature spell becomes PUSH before the TOUCH test is reached. An
        // unlisted self or area spell becomes INVOKE at strength 2 or more and SWEEP below that.
        return when {
            spell.chapter == "boundary" -> WARD
            spell.kind.aim == Aim.ITEM -> CHANT
            spell.chapter == "locator" || spell.chapter == "linking" || spell.chapter == "enchantments" ->
                CHANT
            spell.kind.aim == Aim.SELF || spell.kind.aim == Aim.AREA ->
                if (SpellEffects.strength(spell) >= 2) INVOKE else SWEEP
            spell.kind.hostile -> PUSH
            spell.kind.aim == Aim.CREATURE || spell.kind.aim == Aim.ANY -> TOUCH
            else -> PUSH
        }
    }

    private fun send(
        witch: class_1309,
        gesture: Int,
        ticks: Int,
        colour: Int,
        at: class_1309?,
    ) {
        // A possessed witch gestures with the body's hand.
        val caster = Possession.bodyOf(witch) as? class_1309 ?: witch
        // Field order is the packet layout: body entity id, gesture, ticks, colour, target entity
        // id or -1, then the Hollow-born flag; the reader of GESTURE_PACKET must take them in the
        // same order. A gesture of -1 is what cancel and the lapse checks send to end the tell.
        val buf = PacketByteBufs.create()
        buf.method_10804(caster.method_5628())
        buf.method_10804(gesture)
        buf.method_10804(ticks)
        buf.writeInt(colour)
        buf.method_10804(at?.method_5628() ?: -1)
        // Whether the gesturing witch is Hollow-born.
        buf.writeBoolean(witch is class_1657 && Witchcraft.data(witch).witch &&
            Witchcraft.trait(witch).has(WitchTrait.HOLLOW_BORN))
        // A set, so a player who both tracks the body and is the body or the witch gets one copy;
        // the possessing witch is added so she sees her own tell.
        val viewers = PlayerLookup.tracking(caster).toMutableSet()
        (caster as? class_3222)?.let { viewers.add(it) }
        (witch as? class_3222)?.let { viewers.add(it) }
        // Each viewer gets its own copy of the buffer, so no send consumes another's read
        // position.
        for (v in viewers) ServerPlayNetworking.send(v, SpellFx.GESTURE_PACKET, class_2540(buf.copy()))
    }

    /**
     * Non-player bodies slowed by the last audit, kept so the next audit can lift the slow from
     * any that have dropped out.
     */
    private val slowedCreatures = HashSet<class_1309>()

    fun cancel(caster: class_1309, why: String? = null) {
        // A caster with no entry gets nothing sent and no message.
        val g = gathering.remove(caster.method_5667()) ?: return
        // A caster who is still channelling keeps the slow.
        if (!WitchAbilities.channelling(caster)) slow(caster, false)
        send(caster, -1, 0, 0, null)
        // why is the suffix of a message key, filled with the spell's name; only server players
        // receive it.
        if (why != null) (caster as? class_3222)?.method_7353(
            class_2561.method_43469("message.tvd-vampires.$why", class_2561.method_43471(g.spell.nameKey)), true,
        )
    }

    /**
     * Break every gathering spell within [r] of [centre], except [except]'s. What has
     * already been cast stands.
     */
    fun cancelNear(level: class_3218, centre: class_243, r: Double, except: class_1309?): Int {
        // The matches are copied into a list first, because cancel removes entries from the map
        // being filtered. Distance is compared squared: r of 5 accepts anything within 25.
        val near = gathering.values.filter {
            it.caster !== except && it.caster.method_37908() === level &&
                it.caster.method_5707(centre) <= r * r
        }
        for (g in near) cancel(g.caster, "spell_broken")
        return near.size
    }

    /** Show a gesture to onlookers without starting a gathering. */
    fun gesture(caster: class_1309, gesture: Int, ticks: Int, colour: Int, at: class_1309?) {
        // Sends the tell only; no entry is made and no slow is applied.
        send(caster, gesture, ticks, colour, at)
    }

    /** Stop a gesture shown with [gesture]. */
    fun endGesture(caster: class_1309) = send(caster, -1, 0, 0, null)

    fun register() {
        // The handler fires once at the end of every server tick.
        ServerTickEvents.END_SERVER_TICK.register { server -> tick(server) }
    }

    private fun tick(server: MinecraftServer) {
        // audit runs before the empty check, so slows are still cleared on the tick after the last
        // gathering ends.
        audit(server)
        if (gathering.isEmpty()) return
        val done = ArrayList<Gathering>()
        val it = gathering.values.iterator()
        while (it.hasNext()) {
            val g = it.next()
            val c = g.caster
            val world = c.method_37908() as? class_3218
            // She can be killed, removed, stunned or silenced between spark and spell.
            // Any one of those lapses the gathering.
            if (world == null || !c.method_5805() || c.method_31481() ||
                c.method_6059(ModEffects.STUNNED) || WitchMagic.isSilenced(c)
            ) {
                // Removing through the iterator keeps the loop valid; here the slow is lifted even
                // if she is channelling.
                it.remove()
                slow(c, false)
                send(c, -1, 0, 0, null)
                (c as? class_3222)?.method_7353(
                    class_2561.method_43469("message.tvd-vampires.spell_broken",
                        class_2561.method_43471(g.spell.nameKey)), true,
                )
                continue
            }
            // A spark every third tick counted from the start, 0.6 blocks ahead along her look
            // direction.
            if ((world.method_8510() - g.start) % 3 == 0L) {
                val look = c.method_5720()
                SpellFx.spark(world, class_2398.field_11215,
                    c.method_23317() + look.field_1352 * 0.6, c.method_23323(0.7), c.method_23321() + look.field_1350 * 0.6,
                    3, 0.25, 0.25, 0.25, 0.3)
            }
            if (world.method_8510() >= g.release) {
                it.remove()
                // A release keeps the slow on a caster who is channelling.
                if (!WitchAbilities.channelling(c)) slow(c, false)
                done.add(g)
            }
        }
        // Release after the sweep, so a spell cannot edit the map it is being read out of.
        for (g in done) {
            // Keep the mark only while it is alive, in the same world and within 28 blocks;
            // otherwise re-aim from where she stands.
            val aim = g.aim.creature?.let { m ->
                if (m.method_5805() && !m.method_31481() && m.method_37908() === g.caster.method_37908() &&
                    m.method_5858(g.caster) <= 28.0 * 28.0)
                    // A kept mark is re-aimed at its middle: for a height of 1.8 the point sits
                    // 0.9 above its feet.
                    SpellEffects.Aimed(m, m.method_19538().method_1031(0.0, m.method_17682() * 0.5, 0.0))
                else null
            } ?: if (g.aim.creature == null && g.aim.point == null) g.aim
            else if (g.spell.kind.aim == Aim.POINT) SpellEffects.aimOf(g.caster, -1)
            else SpellEffects.Aimed(null, null)
            // The entry is already gone when the callback runs, so it may call begin again for the
            // same caster.
            g.then(aim)
        }
    }

    private fun audit(server: MinecraftServer) {
        // A possessed body is slowed while the player possessing it gathers or channels.
        val through = HashSet<class_1309>()
        for (p in server.method_3760().method_14571()) {
            val body = Possession.hostOf(p) ?: continue
            if (gathering.containsKey(p.method_5667()) || WitchAbilities.slowedByChannelling(p)) through.add(body)
        }
        // Every player's slow is set on each tick: it is on if the player is such a body, or is
        // alive, not method_7325, and gathering or channelling, and off otherwise.
        for (p in server.method_3760().method_14571()) {
            slow(p, through.contains(p) || p.method_5805() && !p.method_7325() &&
                (gathering.containsKey(p.method_5667()) || WitchAbilities.slowedByChannelling(p)))
        }
        // Bodies slowed on the last tick but no longer listed are released before the set is
        // rebuilt; players are left out of the set because the loop above already handles them.
        for (l in slowedCreatures) if (l !in through) slow(l, false)
        slowedCreatures.clear()
        for (l in through) if (l !is class_1657) { slow(l, true); slowedCreatures.add(l) }
    }
}
