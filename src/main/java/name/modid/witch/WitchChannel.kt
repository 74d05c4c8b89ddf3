/*
 * Keeps at most one channelling link per witch in an in-memory map keyed by her UUID, and lets a
 * linked source pay part of her spell costs. link() and nature() validate the source or the sky,
 * replace any existing link through end(), fix the lent bonus once, then play effects and send
 * messages. shareable() previews, and share() actually deducts, up to half a cost from the
 * source's magic or blood. A server-tick handler checks links for expiry, distance, death,
 * exhaustion or a changed sky and ends them. Disconnects drop links both where the player is the
 * witch and where she is the source.
 */
package name.modid.witch

import java.util.HashMap
import java.util.UUID

import kotlin.math.min
import kotlin.math.roundToInt

import name.modid.config.TvdConfig
import name.modid.vampire.Blood
import name.modid.vampire.VampireNpc
import name.modid.vampire.Vampirism
import name.modid.werewolf.WerewolfEntity
import name.modid.werewolf.Werewolfism

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.minecraft.class_124
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_2398
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.server.MinecraftServer

/**
 * Channelling.
 *
 * A witch links to another witch, or (as an Elder) to a vampire or werewolf,
 * and the source pays up to half of each spell's cost from its own magic or
 * blood. Under a full moon or in a storm she can channel the sky instead: it
 * lends her magic while it lasts but pays no part of her spells.
 */
object WitchChannel {
    /**
     * Kind codes stored in Link.kind; MOON and STORM links always carry a null source, which is
     * what left, shareable and share test for.
     */
    const val WITCH = 0    // a witch - the lent magic is her own
    const val BLOOD = 1    // a vampire or werewolf - the lent magic is paid in blood
    const val MOON = 2     // channelling the moon - pure magic, no source
    const val STORM = 3    // channelling the storm - pure magic, no source

    /** How far a tethered source may stray before the link breaks. */
    private const val RANGE = 48.0

    /**
     * bonus is computed once when the link is made and is not recomputed later; until is compared
     * against the world's method_8510() in tick.
     */
    private class Link(
        val witch: class_3222,
        val source: class_1309?,     // null when channelling the moon or the storm
        val kind: Int,
        val bonus: Float,            // magic the link lends the witch
        val until: Long
    )

    /** Spell magic each point of blood is worth. */
    private const val MAGIC_PER_POINT = 10f

    private val links = HashMap<UUID, Link>()

    /** What kind of link a source would give, or null if it can't be channelled. */
    fun kindOf(witch: class_3222, source: class_1309): Int? = when {
        // A witch cannot channel herself; the witch test comes before the blood test, so a source
        // that counts as a witch always yields WITCH.
        source === witch -> null
        Witchcraft.isWitch(source) -> WITCH
        (isVampire(source) || isWolf(source))
                && Witchcraft.trait(witch).has(WitchTrait.ELDER) -> BLOOD
        else -> null
    }

    /**
     * How much spell magic a source can lend: a share of a witch's maximum, or
     * a blood rate scaled by the source's level.
     */
    private fun lends(source: class_1309, kind: Int): Float {
        // CHANNEL_SHARE is a percentage; a value of 25 becomes 0.25 here.
        val share = TvdConfig.CHANNEL_SHARE.value / 100f
        return when {
            // a player witch lends from her maximum, an NPC witch by her level
            kind == WITCH && source is class_1657 ->
                Spells.maxMagic(
                    Witchcraft.data(source).level,
                    Witchcraft.data(source).pages
                ) * (1f + WitchTraits.magicBonus(Witchcraft.trait(source))) * share
            // A boss NPC witch is valued as if she had 8 pages.
            kind == WITCH && source is WitchNpc ->
                Spells.maxMagic(source.witchLevel, if (source.isBoss) 8 else 0) * share
            // Example: a vampire player of level 4 with a blood rate of 5 lends 20, or 40 if
            // original.
            source is class_1657 && Vampirism.isVampire(source) ->
                Vampirism.data(source).level *
                    TvdConfig.CHANNEL_BLOOD.value * (if (Vampirism.isOriginal(source)) 2f else 1f)
            // A player who reaches here with kind BLOOD is not a vampire, so she is valued by her
            // werewolf level.
            source is class_1657 -> Werewolfism.data(source).level.toFloat() * TvdConfig.CHANNEL_BLOOD.value
            source is VampireNpc ->
                source.vampireLevel * TvdConfig.CHANNEL_BLOOD.value *
                    (if (source.isOriginal()) 2f else 1f)
            // Werewolf entities have no level here and lend a flat 12 times the blood rate.
            source is WerewolfEntity -> 12f * TvdConfig.CHANNEL_BLOOD.value.toFloat()
            else -> 0f
        }
    }

    fun channelling(player: class_1657): Boolean = links.containsKey(player.method_5667())

    /** Who or what the witch is channelling, null if nothing. */
    fun sourceName(player: class_1657): class_2561? {
        val link = links[player.method_5667()] ?: return null
        // Moon and storm links have no source, so they are named by translation key instead.
        return when (link.kind) {
            MOON -> class_2561.method_43471("message.tvd-vampires.channel_the_moon")
            STORM -> class_2561.method_43471("message.tvd-vampires.channel_the_storm")
            else -> link.source?.method_5476()
        }
    }

    /** How much the channelled source is lending the witch. */
    fun bonus(player: class_1657): Float =
        links[player.method_5667()]?.bonus ?: 0f

    fun link(witch: class_3222, source: class_1309, seconds: Double): Boolean {
        // A failed kindOf returns before end() is called, so a rejected attempt leaves the current
        // channel intact.
        val kind = kindOf(witch, source) ?: return false  // not a channellable thing
        // Ending first clears the old link and tells its source before the new one is stored.
        end(witch, null)  // one channel at a time
        val world = witch.method_51469()
        // Example: 30 seconds at a method_8510() of 1000 gives an until of 1600.
        links[witch.method_5667()] =
            Link(witch, source, kind, lends(source, kind), world.method_8510() + (seconds * 20).toLong())
        val colour = if (kind == WITCH) 0xC8A0FF else 0xC02030
        SpellFx.send(
            world, 0, colour,
            witch.method_19538().method_1031(0.0, 1.2, 0.0),
            source.method_19538().method_1031(0.0, source.method_17682() * 0.6, 0.0),
            ticks = 30, follow = witch, follow2 = source
        )
        SpellFx.aura(witch, colour, 40)
        SpellFx.hazeOn(source, 12, colour, 1.2f, 30)
        world.method_43128(
            null, witch.method_23317(), witch.method_23318(), witch.method_23321(), class_3417.field_14703,
            class_3419.field_15248, 0.7f, 1.4f
        )
        // bonus(witch) reads the link stored above, so this message must come after the map
        // insert.
        witch.method_7353(
            class_2561.method_43469("message.tvd-vampires.channel_begun", source.method_5476(), bonus(witch).roundToInt()),
            true
        )
        // Only player sources are told; NPC sources get no message.
        if (source is class_3222) {
            source.method_43496(
                class_2561.method_43469("message.tvd-vampires.channel_you", witch.method_5476())
                    .method_27692(class_124.field_1076)
            )
        }
        Witchcraft.sync(witch)
        return true
    }

    /** The moon and the storm, when the sky allows. */
    fun nature(witch: class_3222, seconds: Double): Boolean {
        val world = witch.method_51469()
        val outside = world.method_8597()
            .comp_642() && world.method_8311(witch.method_24515().method_10084())
        val kind = when {
            // Storm is tested first, so a storm on a qualifying moon night counts as STORM.
            outside && world.method_8546() -> STORM
            outside && world.method_23886() && world.method_30273() == 0 -> MOON
            else -> return false
        }
        end(witch, null)
        // the pure source: a share of her own maximum
        val own = Witchcraft.maxMagic(witch)
        // Example: a maximum of 200 with CHANNEL_MOON at 10 lends 20.
        val share = (if (kind == MOON) TvdConfig.CHANNEL_MOON.value
        else TvdConfig.CHANNEL_STORM.value) / 100f
        links[witch.method_5667()] = Link(
            witch, null, kind, own * share,
            world.method_8510() + (seconds * 20).toLong()
        )
        val colour = if (kind == MOON) 0xD8E4FF else 0x9AB0FF
        SpellFx.send(world, 4, colour, witch.method_19538(), radius = 1.2f, ticks = 50)
        SpellFx.aura(witch, colour, 50)
        world.method_43128(
            null, witch.method_23317(), witch.method_23318(), witch.method_23321(),
            class_3417.field_14891,
            class_3419.field_15248, 0.7f, 0.8f
        )
        witch.method_7353(
            class_2561.method_43469(
                if (kind == MOON) "message.tvd-vampires.channel_moon"
                else "message.tvd-vampires.channel_storm",
                bonus(witch).roundToInt()
            ),
            true
        )
        Witchcraft.sync(witch)
        return true
    }

    fun end(witch: class_3222, why: String?) {
        // Does nothing when there is no link, which lets link() and nature() call it
        // unconditionally.
        val link = links.remove(witch.method_5667()) ?: return
        // the bonus leaves with the link
        val data = Witchcraft.data(witch)
        data.magic = data.magic.coerceAtMost(Witchcraft.maxMagic(witch))
        // A null why ends the link without telling the witch; otherwise why completes the key, for
        // example channel_spent.
        if (why != null) witch.method_7353(class_2561.method_43471("message.tvd-vampires.$why"), true)
        (link.source as? class_3222)?.method_7353(
            class_2561.method_43469("message.tvd-vampires.channel_you_over", witch.method_5476()),
            true
        )
        Witchcraft.sync(witch)
    }

    /** The magic a source can still pay. */
    private fun left(link: Link): Float {
        val source = link.source ?: return 0f  // the moon pays nothing
        // A player witch pays from her current magic, and blood converts at MAGIC_PER_POINT: 3
        // blood can pay 30.
        return if (link.kind == WITCH && source is class_1657) Witchcraft.data(source).magic
        else if (link.kind == WITCH) Float.MAX_VALUE // NPC witches never run dry
        else Blood.get(source) * MAGIC_PER_POINT
    }

    /** How much a half-share would be, and whether anything could pay it. */
    fun shareable(player: class_1657, cost: Float): Float {
        val link = links[player.method_5667()] ?: return 0f
        // the moon and the storm pay no share
        if (link.source == null) return 0f
        // Example: a cost of 40 with 15 left offers 15.
        return min(cost * 0.5f, left(link))
    }

    /**
     * Half a spell's cost, drawn from the channelled source's own substance.
     * Returns what was actually paid (the witch casts the remainder herself).
     */
    fun share(player: class_3222, cost: Float): Float {
        val link = links[player.method_5667()] ?: return 0f
        val source = link.source ?: return 0f // moon/storm
        // Uses the same formula as shareable, so a preview matches the deduction if nothing
        // changed in between.
        val paid = min(cost * 0.5f, left(link))
        if (paid <= 0f) return 0f
        // Only player witches and blood sources lose anything; an NPC witch pays without being
        // drained.
        if (link.kind == WITCH && source is class_3222) {
            val data = Witchcraft.data(source)
            data.magic = (data.magic - paid).coerceAtLeast(0f)
            Witchcraft.sync(source)
        } else if (link.kind == BLOOD) {
            // Example: paying 15 removes 1.5 blood.
            Blood.set(source, Blood.get(source) - paid / MAGIC_PER_POINT)
        }
        // the magic visibly leaves the source
        val world = player.method_51469()
        // Sparks are sent only when the source is in the witch's world.
        if (source.method_37908() === world) {
            SpellFx.spark(
                world, class_2398.field_11215,
                source.method_23317(), source.method_23323(0.7), source.method_23321(), 8, 0.3, 0.4, 0.3, 0.4
            )
        }
        return paid
    }

    private fun tick(server: MinecraftServer) {
        // Runs only when method_3780() is a multiple of 10, and returns immediately when there are
        // no links.
        if (links.isEmpty() || server.method_3780() % 10 != 0) return
        // Iterates a copy because end() removes entries from links during the loop.
        for (link in links.values.toList()) {
            val witch = link.witch
            val source = link.source
            val world = witch.method_37908() as class_3218
            // The first matching reason wins: the witch's own state, then expiry, distance or loss
            // of the source, exhaustion, and finally the sky.
            val why = when {
                witch.method_31481() || !witch.method_5805() || !Witchcraft.data(witch).witch -> "channel_over"
                world.method_8510() >= link.until -> "channel_over"
                // method_5858 is compared with RANGE squared, which is 2304.
                source != null && (!source.method_5805() || source.method_31481() ||
                        source.method_37908() !== world || source.method_5858(witch) > RANGE * RANGE)
                -> "channel_broken"
                // Sky links have no source and are never spent; NPC witch sources never reach
                // zero.
                source != null && left(link) <= 0f -> "channel_spent"
                // A moon link ends once method_23886() turns false or method_30273() is no longer
                // 0.
                link.kind == MOON && (!world.method_23886() || world.method_30273() != 0) -> "channel_over"
                link.kind == STORM && !world.method_8546() -> "channel_over"
                else -> null
            }
            if (why != null) end(witch, why)
        }
    }

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { server ->
            WitchChannel.tick(server)
        }
        // Both removals bypass end(), so no messages are sent and no sync happens for the affected
        // witches.
        ServerPlayConnectionEvents.DISCONNECT.register { handler, _ ->
            links.remove(handler.field_14140.method_5667())
            links.values.removeIf { it.source === handler.field_14140 }
        }
    }
}
