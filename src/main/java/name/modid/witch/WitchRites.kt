/*
 * Keeps the server-side state of a set of timed witch spells in one singleton. Each spell call
 * stores an entry with an end tick, computed as the world clock plus seconds times 20. tick,
 * hooked by register to the end of every server tick, walks those lists and maps at fixed
 * intervals to apply effects and drop entries that have expired or whose beings are dead. Other
 * spells are read on demand instead: chat routes earpiece and spelled-tongue messages, dodges
 * spends foresight blows, weapon and the bonus functions read spelled items, and saveFromDeath
 * spends a totem or a vessel. register must run for anything to expire or act. It also records
 * witch deaths for lastWitchDeath and consecrate, and guards hedge and lock blocks against
 * breaking.
 */
package name.modid.witch

import java.util.Random
import java.util.UUID
import kotlin.Pair
import kotlin.collections.ArrayDeque
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost
import kotlin.ranges.coerceIn

import name.modid.vampire.Blood
import name.modid.vampire.BloodParticles
import name.modid.vampire.ModEffects
import name.modid.vampire.Vampirism
import name.modid.werewolf.WerewolfEntity
import name.modid.werewolf.Werewolfism

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents
import net.fabricmc.fabric.api.event.player.UseBlockCallback
import net.minecraft.class_124
import net.minecraft.class_1269
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1310
import net.minecraft.class_1542
import net.minecraft.class_1569
import net.minecraft.class_1641
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_2388
import net.minecraft.class_2397
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_5321
import net.minecraft.class_5354
import net.minecraft.server.MinecraftServer

/**
 * The witch rites: consecrated grounds, untethering, ear-pieces, spelled tongues,
 * dreams, foresight, spelled items, vessels, serrature, labyrinths, the traveller's
 * curse, collectives, gathers and Actus items — with the server tick that keeps them.
 */
object WitchRites {

    /** Where a witch has died, and when. */
    class WitchDeath(val world: class_5321<class_1937>, val at: class_243, val time: Long, val name: class_2561)
    /**
     * Oldest first: register appends each witch death and trims the front past 100 entries, and
     * lastWitchDeath searches from the back, so the newest match wins.
     */
    private val witchDeaths = ArrayDeque<WitchDeath>()

    /** Consecrated grounds — witches standing on them regain magic. */
    private class Ground(val level: class_3218, val centre: class_243, val radius: Double, val until: Long)
    /**
     * Pruned every 20 ticks in tick, so an entry can outlive its end by up to 19 ticks;
     * onConsecrated checks until itself for that reason.
     */
    private val grounds = ArrayList<Ground>()

    /** Short ids of the ancestral rites. */
    val ANCESTRAL = setOf("harness", "well", "ancestralpain", "cloakarea", "consecrate", "storm_pain")
    /**
     * Maps a world key to the tick when untethering ends. Entries are overwritten, never removed,
     * and an old end tick simply reads as not untethered.
     */
    private val untethered = HashMap<class_5321<class_1937>, Long>()

    /** Ear-pieces: each player to her partner and the end tick. */
    private val earpieces = HashMap<UUID, Pair<UUID, Long>>()
    /** Spelled tongues — what she says comes out in a tongue few can follow. */
    private val tongues = HashMap<UUID, Pair<UUID, Long>>()
    /** Dreams, by dreamer. */
    private val dreams = HashMap<UUID, Dream>()
    /**
     * dreamt stays 0 until the dreamer is first found asleep; guidance toward place only begins
     * after that.
     */
    private class Dream(
        val dreamer: class_1309,
        val world: class_5321<class_1937>,
        val place: class_243,
        val by: class_2561,
        val until: Long,
    ) {
        /**
         * tickDreams sets this to the world time at the first check that finds the dreamer asleep.
         * Both the two-minute limit and the 60-tick guidance rhythm are measured from it.
         */
        var dreamt = 0L
    }
    /** Borrowed futures — each turns aside the next harmful blows. */
    private val foresights = HashMap<UUID, Foresight>()
    /**
     * blows counts the dodges left; dodges decrements it and drops the entry at zero, while
     * tickForesights drops it once until has passed.
     */
    private class Foresight(val entity: class_1309, var blows: Int, val until: Long)

    /** NBT key and kinds of spelled items. */
    const val SPELLED = "TvdSpelled"
    /**
     * Kinds stored under SPELLED. weapon reacts to KATANA, PEARL and MAGIC_BOUND in the main hand,
     * and carried looks for TALISMAN and TOTEM across the three inventory lists.
     */
    const val TALISMAN = "talisman"
    const val TOTEM = "totem"
    const val MAGIC_BOUND = "magicbound"
    const val KATANA = "katana"
    const val PEARL = "pearl"

    /** Vessel bodies, by witch — she wakes in hers instead of dying. */
    private val vessels = HashMap<UUID, class_1309>()

    /** Locked blocks that catch a nearby being of magic and hold it. */
    private class Serratura(val level: class_3218, val pos: class_2338, val owner: UUID, val until: Long) {
        // Null while the lock is hunting. A lock holds at most one being, and a dead prisoner is
        // cleared without ending the lock, so the lock may catch another.
        var prisoner: class_1309? = null
    }
    /**
     * Pruned in tickSerraturas; a lock is also removed when its block is broken, and serratura
     * replaces any lock already at the same level and position.
     */
    private val serraturas = ArrayList<Serratura>()

    /** Raised labyrinths — hedges that vanish when their time runs out. */
    private class Labyrinth(val level: class_3218, val blocks: List<class_2338>, val until: Long)
    /**
     * Each entry keeps only the hedge positions actually placed, so walled and tickLabyrinths
     * touch nothing else.
     */
    private val labyrinths = ArrayList<Labyrinth>()

    /** The unquiet curse on a target. */
    private class Restless(val entity: class_1309, val until: Long, var anchor: class_243, var since: Long, var next: Long)
    /**
     * anchor and since record where and when the target last settled. next is the earliest tick
     * for the following strike; it starts at 0, so the first strike waits only on the settling
     * time.
     */
    private val restless = HashMap<UUID, Restless>()
    /** Seconds a cursed target may stay in one place before the curse strikes. */
    const val SETTLE_SECONDS = 15

    /** Collectives — an owner's sense of the mood of those around her. */
    private class Collective(val level: class_3218, val owner: class_1309, val radius: Double, val until: Long)
    /**
     * At most one per owner, since collective removes the owner's earlier entry by identity before
     * adding a new one.
     */
    private val collectives = ArrayList<Collective>()

    /** Things being drawn in toward a witch. */
    private class Gather(val witch: class_1309, val things: List<class_1297>, val until: Long)
    /**
     * things is fixed when the gather starts; nothing is added to a running gather.
     */
    private val gathers = ArrayList<Gather>()

    /** Actus items held at their target. */
    private class Driven(
        val caster: class_1309,
        val target: class_1309,
        val item: class_1799,
        val perSecond: Double,
        val lands: Long,
        val until: Long,
    )
    /**
     * Checked every tick by tickDriven. lands and until are world ticks, and until already
     * includes the working time after lands.
     */
    private val driven = ArrayList<Driven>()

    /** Ticks an Actus item takes to fly from the caster to the target. */
    const val ACTUS_FLIGHT = 7

    /**
     * Returns the newest recorded death in this level's world from no more than since ticks ago
     * and within radius of centre. Distances are compared squared, so a radius of 10 is tested
     * against 100.
     */
    fun lastWitchDeath(level: class_3218, centre: class_243, radius: Double, since: Long): WitchDeath? =
        witchDeaths.lastOrNull {
            it.world == level.method_27983() && it.time >= level.method_8510() - since && it.at.method_1025(centre) <= radius * radius
        }

    /** Put the fallen witch's ground to rest. */
    fun consecrate(level: class_3218, death: WitchDeath, radius: Double, seconds: Double) {
        // The death is removed first, so one death consecrates only one ground. The end tick is
        // now plus seconds times 20, rounded; 30 seconds gives 600 ticks.
        witchDeaths.remove(death)
        grounds.add(Ground(level, death.at, radius, level.method_8510() + (seconds * 20).roundToInt()))
    }

    /**
     * Overlapping grounds count as one, because any only asks whether at least one holds. The
     * level is matched by identity, and the centre test uses squared distance.
     */
    private fun onConsecrated(player: class_3222) = grounds.any {
        it.level === player.method_37908() && it.centre.method_1025(player.method_19538()) <= it.radius * it.radius && it.until > it.level.method_8510()
    }

    /** Untether this world for a while. */
    fun untether(level: class_3218, seconds: Double) {
        // A second call replaces the end tick rather than extending it.
        untethered[level.method_27983()] = level.method_8510() + (seconds * 20).roundToInt()
    }

    /**
     * A world with no entry reads as end tick 0, which is never later than the clock, so the
     * result is false.
     */
    fun untethered(level: class_1937) = (untethered[level.method_27983()] ?: 0L) > level.method_8510()

    /** Speak as though at the other's side. */
    fun earpiece(a: class_3222, b: class_3222, seconds: Double) {
        // Both players get entries with the same end tick, taken from a's world clock, so either
        // side's chat reaches the other. A new pairing overwrites each player's previous partner
        // entry.
        val until = a.method_37908().method_8510() + (seconds * 20).roundToInt()
        earpieces[a.method_5667()] = b.method_5667() to until
        earpieces[b.method_5667()] = a.method_5667() to until
        b.method_7353(class_2561.method_43469("message.tvd-vampires.spell_earpiece_you", a.method_5476()), true)
    }

    /** Spell a player's tongue: all but her and the caster hear her chat as an unknown tongue. */
    fun tongue(target: class_3222, by: class_1309, seconds: Double) {
        // The caster's UUID is kept so that chat can show her the plain text. A later call
        // replaces both the caster and the end tick.
        tongues[target.method_5667()] = by.method_5667() to (target.method_37908().method_8510() + (seconds * 20).roundToInt())
    }

    /**
     * Returns true when the message was delivered here, either privately to the earpiece partner
     * or as a split broadcast for a spelled tongue; false means neither spell applies. The
     * earpiece wins when both are active.
     */
    fun chat(sender: class_3222, text: String): Boolean {
        val server = sender.field_13995
        val now = sender.method_37908().method_8510()
        val pair = earpieces[sender.method_5667()]
        if (pair != null) {
            val (to, until) = pair
            val listener = server.method_3760().method_14602(to)
            // The earpiece only works while unexpired and with the partner online. Otherwise the
            // sender's entry is dropped and the tongue check below still runs.
            if (until > now && listener != null) {
                listener.method_43496(
                    class_2561.method_43469("message.tvd-vampires.spell_earpiece_heard", sender.method_5476(), text)
                        .method_27695(class_124.field_1065, class_124.field_1056)
                )
                sender.method_43496(
                    class_2561.method_43469("message.tvd-vampires.spell_earpiece_said", listener.method_5476(), text)
                        .method_27695(class_124.field_1080, class_124.field_1056)
                )
                return true
            }
            earpieces.remove(sender.method_5667())
        }
        // Then a spelled tongue — what she says comes out in a tongue few follow.
        val (by, until) = tongues[sender.method_5667()] ?: return false
        // An expired tongue is removed here, when it is used; tick also sweeps expired tongues
        // every 1200 ticks.
        if (until <= now) { tongues.remove(sender.method_5667()); return false }
        val plain = class_2561.method_43469("chat.type.text", sender.method_5476(), class_2561.method_43470(text))
        val strange = class_2561.method_43469("chat.type.text", sender.method_5476(), class_2561.method_43470(unknownTongue(text)))
        // Each online player gets one of the two versions: the sender and the caster see the real
        // text, and everyone else sees the made-up words.
        for (p in server.method_3760().method_14571()) {
            p.method_43496(if (p === sender || p.method_5667() == by) plain else strange)
        }
        return true
    }

    /** A made-up word for each word, the same for the same word every time. */
    private fun unknownTongue(text: String): String {
        // Splits on single spaces and maps each word on its own, so repeated spaces give empty
        // words, which are kept as they are. The seed is the String hash of the lowercased word,
        // so a word always renders the same way, and each next syllable comes from h * 31 + 7.
        // Syllables are appended until the result reaches the word's length, with a minimum of 2,
        // then it is cut to that length. For Hi: the hash of hi is 104 * 31 + 105 = 3329, floorMod
        // 20 gives 9, which is bi, and the capital makes it Bi.
        val sounds = arrayOf("ka", "lu", "sha", "dim", "ur", "ga", "zi", "an", "nam", "bi",
            "lag", "esh", "kur", "ti", "mu", "ra", "en", "sag", "il", "du")
        return text.split(" ").joinToString(" ") { word ->
            if (word.isBlank()) return@joinToString word
            var h = word.lowercase().hashCode()
            val out = buildString {
                while (length < word.length.coerceAtLeast(2)) {
                    append(sounds[Math.floorMod(h, sounds.size)])
                    h = h * 31 + 7
                }
            }.substring(0, word.length.coerceAtLeast(2))
            // Only the first letter's case carries over. Punctuation stays part of the word and so
            // changes its hash.
            if (word[0].isUpperCase()) out.replaceFirstChar { it.uppercase() } else out
        }
    }

    /** Send a dreamer to a place. */
    fun dream(dreamer: class_1309, by: class_1309, place: class_243, seconds: Double) {
        // The dream's world, the caster's name and the end tick all come from the caster, not the
        // dreamer. until only limits the wait for sleep, not the dream itself.
        dreams[dreamer.method_5667()] =
            Dream(dreamer, by.method_37908().method_27983(), place, by.method_5476(), by.method_37908().method_8510() + (seconds * 20).roundToInt())
    }

    /**
     * Runs every 20 ticks. Each dream has two phases: waiting for sleep, which until ends, then
     * guidance, which ends on arrival or 2400 ticks after the dream began. An entry is removed
     * when the lambda returns true, which also happens if the dreamer is dead, removed or not in a
     * class_3218.
     */
    private fun tickDreams() {
        dreams.values.removeIf { d ->
            val e = d.dreamer
            val level = e.method_37908() as? class_3218 ?: return@removeIf true
            val now = level.method_8510()
            if (!e.method_5805() || e.method_31481()) return@removeIf true
            if (d.dreamt == 0L) {
                if (d.until <= now) return@removeIf true
                // Either check starts the dream. The player's message and screen effects are sent
                // only at this moment.
                if (e.method_6113() || WitchMagic.asleep(e)) {
                    d.dreamt = now
                    (e as? class_3222)?.let {
                        it.method_43496(
                            class_2561.method_43469("message.tvd-vampires.spell_dreamt", d.by)
                                .method_27695(class_124.field_1064, class_124.field_1056)
                        )
                        SpellFx.screen(it, 3, 0x8080E0, 80, 0.7f)
                        SpellFx.screen(it, 4, 0x8080E0, 80, 0.5f)
                    }
                }
                false
            } else {
                // a dream lasts two minutes at most
                if (now - d.dreamt > 2400) return@removeIf true
                // the way is shown only once awake, and in the same world
                if (e.method_6113() || WitchMagic.asleep(e) || level.method_27983() != d.world) return@removeIf false
                // Guidance runs only when the ticks since the dream began are a multiple of 60; in
                // between, the entry is kept unchanged.
                if ((now - d.dreamt) % 60 != 0L) return@removeIf false
                var done = false
                if (e is class_3222) {
                    // The vector ignores height, so a place above or below counts as reached once
                    // the dreamer is within 4 blocks horizontally.
                    val flat = class_243(d.place.field_1352 - e.method_23317(), 0.0, d.place.field_1350 - e.method_23321())
                    if (flat.method_1033() < 4) {
                        e.method_7353(class_2561.method_43471("message.tvd-vampires.spell_dream_here"), true)
                        done = true
                    } else {
                        val dir = flat.method_1029()
                        // Ten particles 0.6 apart mark the first six blocks along the direction,
                        // starting 0.15 above the feet, and are sent through method_14166 with e
                        // as its first argument.
                        for (i in 1..10) {
                            val p = e.method_19538().method_1019(dir.method_1021(i * 0.6)).method_1031(0.0, 0.15, 0.0)
                            level.method_14166(e, class_2398.field_11207, false, p.field_1352, p.field_1351, p.field_1350, 1, 0.02, 0.02, 0.02, 0.0)
                        }
                        e.method_7353(class_2561.method_43469("message.tvd-vampires.spell_dream_way",
                            flat.method_1033().roundToInt(), SpellEffects.direction(e.method_19538(), d.place)), true)
                    }
                } else if (e is class_1308) {
                    // A mob arrives within 3 blocks, since the squared distance is compared with
                    // 9, and here height counts. Until then it is sent toward the place each time
                    // guidance runs.
                    if (e.method_19538().method_1025(d.place) < 9) done = true
                    else e.method_5942().method_6337(d.place.field_1352, d.place.field_1351, d.place.field_1350, 0.9)
                }
                // done ends the dream once the dreamer has arrived.
                done
            }
        }
    }

    /** A borrowed future. */
    fun foresee(entity: class_1309, blows: Int, seconds: Double) {
        // A new call replaces any earlier foresight along with its remaining blows.
        foresights[entity.method_5667()] = Foresight(entity, blows, entity.method_37908().method_8510() + (seconds * 20).roundToInt())
    }

    /** Dodge a blow, if the foresight holds one — spending it. */
    fun dodges(entity: class_1309, attacker: class_1297?): Boolean {
        // Returns true when the blow is turned aside. This needs an attacker, a blow left and an
        // unexpired end. Each dodge spends one blow and the entry goes at zero, so foresee with 3
        // blows dodges the next three hits that come with an attacker.
        val f = foresights[entity.method_5667()] ?: return false
        if (attacker == null || f.blows <= 0 || f.until <= entity.method_37908().method_8510()) return false
        f.blows -= 1
        if (f.blows <= 0) foresights.remove(entity.method_5667())
        val level = entity.method_37908() as class_3218
        // sidestep — the swing whistles past
        val away = class_243(entity.method_23317() - attacker.method_23317(), 0.0, entity.method_23321() - attacker.method_23321()).let { flat ->
            if (flat.method_1027() < 1.0E-4) class_243(1.0, 0.0, 0.0) else flat.method_1029()
        }
        // The push is the away direction turned a quarter turn in the horizontal plane, scaled by
        // 0.55, plus 0.12 upward. With the attacker due negative x, away is (1, 0, 0) and the push
        // is (0, 0.12, 0.55). If both stand on the same spot, away falls back to the x axis.
        entity.method_18799(class_243(-away.field_1350 * 0.55, 0.12, away.field_1352 * 0.55))
        entity.field_6037 = true
        level.method_14199(class_2398.field_11204, entity.method_23317(), entity.method_23323(0.5), entity.method_23321(), 6, 0.2, 0.4, 0.2, 0.02)
        level.method_43128(null, entity.method_23317(), entity.method_23318(), entity.method_23321(), class_3417.field_14914, class_3419.field_15248, 0.8f, 1.3f)
        (entity as? class_3222)?.method_7353(
            class_2561.method_43469("message.tvd-vampires.spell_foreseen", f.blows), true
        )
        return true
    }

    /**
     * Runs every 10 ticks and drops only entries whose being is dead or whose time is up; blows
     * are spent in dodges. For a player, it also passes each mob in a 64 by 32 by 64 box whose
     * method_5968 is her to WitchMagic.mark with 1.5.
     */
    private fun tickForesights() {
        foresights.values.removeIf { f ->
            val e = f.entity
            if (!e.method_5805() || f.until <= e.method_37908().method_8510()) return@removeIf true
            (e as? class_3222)?.let { player ->
                // mark every mob that has her as its target
                val level = player.method_51469()
                level.method_8390(class_1308::class.java, class_238.method_30048(player.method_19538(), 64.0, 32.0, 64.0))
                    { it.method_5968() === player }.forEach { WitchMagic.mark(player, it, 1.5) }
            }
            false
        }
    }

    /** Mark a stack as spelled with the given kind. */
    fun spell(stack: class_1799, kind: String) {
        // The kind is written under the single SPELLED key on this stack, so spelling it again
        // with another kind replaces the first.
        stack.method_7948().method_10582(SPELLED, kind)
    }

    /**
     * Returns null for an empty stack, for a stack with no tag and for an empty kind, so callers
     * can compare the result directly with a kind constant.
     */
    @JvmStatic
    fun kindOf(stack: class_1799): String? {
        if (stack.method_7960()) return null
        val tag = stack.method_7969() ?: return null
        val k = tag.method_10558(SPELLED)
        return k.takeIf { it.isNotEmpty() }
    }

    /** Whether the stack is one of the gems. */
    fun gem(stack: class_1799): Boolean =
        stack.method_31574(class_1802.field_27063) || stack.method_31574(class_1802.field_8477) || stack.method_31574(class_1802.field_8687)
            || stack.method_31574(class_1802.field_8759) || stack.method_31574(class_1802.field_8155) || stack.method_31574(class_1802.field_8434)
            || stack.method_31574(class_1802.field_8207) || stack.method_31574(class_1802.field_38746)

    /**
     * Searches the three inventory lists in the order field_7547, field_7544, field_7548 and
     * returns the first stack of the given kind. saveFromDeath shrinks that same stack.
     */
    private fun carried(player: class_1657, kind: String): class_1799? =
        (player.method_31548().field_7547 + player.method_31548().field_7544 + player.method_31548().field_7548)
            .firstOrNull { kindOf(it) == kind }

    /** Bonus for carrying a spelled talisman. */
    fun talismanBonus(player: class_1657) = if (carried(player, TALISMAN) != null) 0.15f else 0f

    /** Bonus for carrying a spelled totem. */
    fun totemBonus(player: class_1657) = if (carried(player, TOTEM) != null) 0.25f else 0f

    /** Damage changes for a spelled main-hand weapon. */
    fun weapon(attacker: class_1309, target: class_1309, amount: Float): Float {
        // Only the main-hand stack's kind counts, and any other kind, such as a talisman, leaves
        // the damage unchanged. A katana deals 1.5 times damage to a class_1569 or to a target of
        // group field_6289, so 8 becomes 12. A magic-bound item doubles damage against beings of
        // magic.
        val kind = kindOf(attacker.method_6047()) ?: return amount
        return when (kind) {
            KATANA -> {
                if (target is class_1569 || target.method_6046() == class_1310.field_6289) amount * 1.5f else amount
            }
            // The pearl never changes the damage. It passes changeBack to WitchMagic.later with 1
            // instead of calling it here, and does nothing if the target is not in a class_3218.
            PEARL -> { WitchMagic.later((target.method_37908() as? class_3218 ?: return amount), 1) { changeBack(target) }; amount }
            MAGIC_BOUND -> if (ofMagic(target)) amount * 2f else amount
            else -> amount
        }
    }

    /** Is this a being of magic — vampire, werewolf, witch or conjured? */
    fun ofMagic(e: class_1309) =
        isVampire(e) || isWolf(e) || Witchcraft.isWitch(e) || WitchMagic.conjuredBy(e) != null

    /** Break a change in progress: werewolf or vampire turning, zombie villager, or stun a werewolf. */
    private fun changeBack(target: class_1309) {
        // Returns at once for a dead target. changed records whether any branch applied, and the
        // particles, the sound and, for players, the message are shown only in that case.
        if (!target.method_5805()) return
        val level = target.method_37908() as class_3218
        var changed = false
        if (target is class_3222) {
            // a player under the change is dropped back to a human form
            if (Werewolfism.isWerewolf(target) && (Werewolfism.inWolfForm(target) || Werewolfism.isTurning(target))) {
                Werewolfism.dropToHuman(target); changed = true
            }
            val vd = Vampirism.data(target)
            if (!Vampirism.isVampire(target) && (vd.transition != 0 || vd.infusionUntil > level.method_8510())) {
                vd.transition = 0; vd.infusionUntil = 0; vd.originalBlood = false
                Vampirism.sync(target); changed = true
            }
            if (changed) target.method_7353(class_2561.method_43471("message.tvd-vampires.spell_pearl_you"), true)
        } else if (target is class_1641) {
            target.method_29243(class_1299.field_6077, false); changed = true
        } else if (target is WerewolfEntity) {
            target.method_6092(class_1293(ModEffects.STUNNED, 60, 0, false, false, false)); changed = true
        }
        if (changed) {
            level.method_14199(class_2398.field_11207, target.method_23317(), target.method_23323(0.6), target.method_23321(), 16, 0.3, 0.5, 0.3, 0.03)
            level.method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(), class_3417.field_43154, class_3419.field_15248, 1f, 1.4f)
        }
    }

    /** Katanas glowing at beings of magic near them. */
    private fun tickKatanas(server: MinecraftServer) {
        // Runs every 40 ticks for each online player holding a katana in the main hand. It counts
        // living beings of magic other than her within 16 blocks (squared distance 256). Only when
        // some are found does it show particles just ahead of her and send a message with the
        // count.
        for (player in server.method_3760().method_14571()) {
            if (kindOf(player.method_6047()) != KATANA) continue
            val level = player.method_51469()
            val near = level.method_8390(class_1309::class.java, class_238.method_30048(player.method_19538(), 32.0, 16.0, 32.0))
                { it !== player && it.method_5805() && it.method_5858(player) <= 256 && ofMagic(it) }
            if (near.isEmpty()) continue
            val look = player.method_5720()
            player.method_51469().method_14199(class_2398.field_28479, player.method_23317() + look.field_1352 * 0.6, player.method_23323(0.55), player.method_23321() + look.field_1350 * 0.6, 4, 0.1, 0.15, 0.1, 0.01)
            player.method_7353(class_2561.method_43469("message.tvd-vampires.spell_katana_glows", near.size), true)
        }
    }

    // --- possession --------------------------------------------------------

    fun vessel(witch: class_1309, body: class_1309) { vessels[witch.method_5667()] = body }

    /**
     * True only while the stored body is alive, so a witch whose body has died reads as having
     * none even before tick prunes the entry.
     */
    fun hasVessel(entity: class_1309) = vessels[entity.method_5667()]?.method_5805() == true

    /** Cheat death with a spelled totem, or wake a possessed witch in her vessel. */
    fun saveFromDeath(entity: class_1309): Boolean {
        // Returns true when death was turned aside. A player carrying a spelled totem uses one
        // from the stack and comes back at half her maximum health, with 160 ticks of an effect at
        // amplifier 1. The totem takes priority even when a vessel is set, and the vessel then
        // stays for later.
        val level = entity.method_37908() as? class_3218 ?: return false
        (entity as? class_3222)?.let { player ->
            carried(player, TOTEM)?.let { totem ->
                totem.method_7934(1)
                player.method_6033(player.method_6063() / 2f)
                player.method_6012()
                player.method_6092(class_1293(class_1294.field_5924, 160, 1, false, false, false))
                level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_26942, class_3419.field_15248, 1.2f, 0.7f)
                level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14931, class_3419.field_15248, 0.8f, 1.3f)
                level.method_14199(class_2398.field_28479, player.method_23317(), player.method_23323(0.6), player.method_23321(), 40, 0.4, 0.6, 0.4, 0.1)
                player.method_7353(class_2561.method_43471("message.tvd-vampires.spell_totem_saved"), true)
                return true
            }
        }
        // The vessel is taken out of the map before any check, so it is used at most once. A body
        // that is dead, removed or outside a class_3218 leaves nothing to wake in.
        val body = vessels[entity.method_5667()] ?: return false
        vessels.remove(entity.method_5667())
        if (!body.method_5805() || body.method_31481()) return false
        val there = body.method_37908() as? class_3218 ?: return false
        val at = body.method_19538()
        // method_31472 is called on the body before the witch is restored to full health and moved
        // to the body's position. A player moves across worlds through method_14251, and any other
        // being moves by method_5859.
        body.method_31472()
        there.method_14199(class_2398.field_23114, at.field_1352, at.field_1351 + 1, at.field_1350, 30, 0.3, 0.6, 0.3, 0.05)
        level.method_14199(class_2398.field_23114, entity.method_23317(), entity.method_23323(0.6), entity.method_23321(), 30, 0.3, 0.6, 0.3, 0.05)
        entity.method_6033(entity.method_6063())
        entity.method_6012()
        entity.method_5646()
        if (entity is class_3222) entity.method_14251(there, at.field_1352, at.field_1351, at.field_1350, entity.method_36454(), entity.method_36455())
        else entity.method_5859(at.field_1352, at.field_1351, at.field_1350)
        there.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_23060, class_3419.field_15248, 1.2f, 0.8f)
        (entity as? class_3222)?.method_7353(class_2561.method_43471("message.tvd-vampires.spell_vessel_woke"), true)
        return true
    }

    // --- serratura ---------------------------------------------------------

    fun serratura(level: class_3218, pos: class_2338, owner: class_1309, seconds: Double) {
        // Only one lock per block: an older lock at the same level and position is replaced.
        serraturas.removeIf { it.level === level && it.pos == pos }
        serraturas.add(Serratura(level, pos.method_10062(), owner.method_5667(), level.method_8510() + (seconds * 20).roundToInt()))
    }

    /**
     * Runs every tick. A lock ends, freeing any prisoner first, when its time is up or when
     * method_8321 returns null for its block. Otherwise it either holds its prisoner or, every 5
     * ticks, looks for one.
     */
    private fun tickSerraturas(tick: Int) {
        serraturas.removeIf { s ->
            val now = s.level.method_8510()
            if (now >= s.until || s.level.method_8321(s.pos) == null) {
                s.prisoner?.let { free(s, it) }; return@removeIf true
            }
            val box = class_243.method_24953(s.pos)
            val held = s.prisoner
            if (held != null) {
                if (!held.method_5805() || held.method_31481()) { s.prisoner = null; return@removeIf false }
                // A prisoner that strays more than one block from the block's centre (compared
                // squared) is put back over it, 0.9 above the block's base. Its velocity is zeroed
                // every tick.
                if (held.method_19538().method_1025(box) > 1.0) held.method_5859(box.field_1352, s.pos.method_10264() + 0.9, box.field_1350)
                held.method_18799(class_243.field_1353)
                // The effects last 30 ticks but are renewed every 20, so they never lapse while
                // the prisoner is held.
                if (tick % 20 == 0) {
                    held.method_6092(class_1293(class_1294.field_5905, 30, 0, false, false, false))
                    held.method_6092(class_1293(ModEffects.STUNNED, 30, 0, false, false, false))
                    WitchMagic.flag(held, WitchMagic.HALTED, 1.6)
                    SpellFx.screen(held, 2, 0x200808, 30, 1.1f)
                }
                return@removeIf false
            }
            // looking for prey, every quarter-second
            if (tick % 5 != 0) return@removeIf false
            // Prey must be alive, not the owner, within 3 blocks of the centre (squared 9), a
            // being of magic, not mighty, and not a player for whom method_7337 or method_7325
            // holds. The nearest one is caught.
            val prey = s.level.method_8390(class_1309::class.java, class_238.method_30048(box, 7.0, 5.0, 7.0))
                { it.method_5805() && it.method_5667() != s.owner && it.method_5707(box) <= 9.0
                    && ofMagic(it) && !mighty(it)
                    && !(it is class_1657 && (it.method_7337() || it.method_7325())) }
                .minByOrNull { it.method_5707(box) } ?: return@removeIf false
            s.prisoner = prey
            stream(s.level, prey.method_19538().method_1031(0.0, prey.method_17682() * 0.5, 0.0), box)
            SpellFx.send(s.level, 10, 0x8A4020, box, null, 2.5f, 24)
            s.level.method_43128(null, box.field_1352, box.field_1351, box.field_1350, class_3417.field_23060, class_3419.field_15245, 1.2f, 0.6f)
            s.level.method_43128(null, box.field_1352, box.field_1351, box.field_1350, class_3417.field_14823, class_3419.field_15245, 1.0f, 0.6f)
            (prey as? class_3222)?.method_7353(class_2561.method_43471("message.tvd-vampires.spell_serratura_you"), true)
            // The owner is told only if she is in this server's player list.
            s.level.method_8503().method_3760().method_14602(s.owner)?.method_7353(
                class_2561.method_43469("message.tvd-vampires.spell_serratura_caught", prey.method_5476()), true
            )
            false
        }
    }

    /** A straight stream of motes from one point to another. */
    fun stream(level: class_3218, from: class_243, to: class_243) {
        // Places a point every third of a block, with the step count clamped to 4 to 60 and both
        // ends included. A distance of 2.5 blocks gives 7 steps and 8 points; 30 blocks would give
        // 90 steps and is cut to 60.
        val steps = (from.method_1022(to) * 3).toInt().coerceIn(4, 60)
        for (i in 0..steps) {
            val p = from.method_35590(to, i / steps.toDouble())
            level.method_14199(class_2398.field_23114, p.field_1352, p.field_1351, p.field_1350, 1, 0.03, 0.03, 0.03, 0.0)
        }
    }

    /**
     * Clears the prisoner, lifts the two effects and flag 7 set while held, and sets the being
     * down one block toward positive x at the block's base height. The lock stays in the list;
     * callers that end the lock remove it themselves.
     */
    private fun free(s: Serratura, held: class_1309) {
        s.prisoner = null
        held.method_6016(class_1294.field_5905)
        held.method_6016(ModEffects.STUNNED)
        WitchMagic.unflag(held, WitchMagic.HALTED)
        val box = class_243.method_24953(s.pos)
        held.method_5859(box.field_1352 + 1.0, s.pos.method_10264() + 0.0, box.field_1350)
        s.level.method_14199(class_2398.field_23114, box.field_1352, box.field_1351 + 0.6, box.field_1350, 20, 0.3, 0.4, 0.3, 0.05)
        s.level.method_43128(null, box.field_1352, box.field_1351, box.field_1350, class_3417.field_14982, class_3419.field_15245, 1.0f, 0.7f)
    }

    // --- labirinto ---------------------------------------------------------

    /** Whether a position is walled off by a living labyrinth. */
    fun walled(level: class_1937, pos: class_2338) = labyrinths.any { it.level === level && pos in it.blocks }

    /**
     * Raise a maze of hedges around [target], carved by depth-first backtracking,
     * and put her in its middle. Returns the number of hedge blocks placed.
     */
    fun labyrinth(level: class_3218, target: class_1309, seconds: Double): Int {
        // With 5 cells and a pitch of 3, the maze is 16 blocks square, with hedge lines at x and z
        // of 0, 3, up to 15 and two-block corridors between them. origin sits 8 blocks toward
        // negative x and z from the target's block, so she ends up in the middle cell.
        val cells = 5
        val pitch = 3 // cell + one hedge row
        val span = cells * pitch + 1
        val origin = target.method_24515().method_10069(-span / 2, 0, -span / 2)
        // walls: east[cx][cz], south[cx][cz]
        val visited = Array(cells) { BooleanArray(cells) }
        // east[cx][cz] is the wall between cells cx and cx + 1, and south[cx][cz] is the wall
        // between cz and cz + 1. All start standing, and carving knocks them down.
        val east = Array(cells) { BooleanArray(cells) { true } }
        val south = Array(cells) { BooleanArray(cells) { true } }
        val random = Random(level.field_9229.method_43055())
        val stack = ArrayDeque<Pair<Int, Int>>()
        stack.addLast(cells / 2 to cells / 2)
        visited[cells / 2][cells / 2] = true
        // Depth-first backtracking from the middle cell: pick a random unvisited neighbour, knock
        // down the wall between, push the neighbour, and pop when no neighbours are left. Every
        // cell ends up visited, so every corridor is connected to every other.
        while (stack.isNotEmpty()) {
            val (cx, cz) = stack.last()
            val options = listOf(1 to 0, -1 to 0, 0 to 1, 0 to -1)
                .filter { (dx, dz) ->
                    val nx = cx + dx; val nz = cz + dz
                    nx in 0 until cells && nz in 0 until cells && !visited[nx][nz]
                }
            if (options.isEmpty()) { stack.removeLast(); continue }
            val (dx, dz) = options[random.nextInt(options.size)]
            val nx = cx + dx; val nz = cz + dz
            when {
                dx == 1 -> east[cx][cz] = false
                // Moving toward lower x or z clears the wall stored on the neighbour, because each
                // wall is kept on the cell with the smaller index.
                dx == -1 -> east[nx][nz] = false
                dz == 1 -> south[cx][cz] = false
                else -> south[nx][nz] = false
            }
            visited[nx][nz] = true
            stack += nx to nz
        }
        // one gap in the outer walls
        val exit = random.nextInt(cells)
        val hedge = class_2246.field_28673.method_9564().method_11657(class_2397.field_11200, true)
        val placed = ArrayList<class_2338>()
        for (x in 0 until span) for (z in 0 until span) {
            if (!labyrinthWall(span, exit, pitch, cells, east, south, x, z)) continue
            // find the local ground
            val column = origin.method_10069(x, 0, z)
            // The hedge starts on top of the first block, scanning from 3 above down to 4 below,
            // that passes the checks on itself and on the block over it. If none passes, the hedge
            // starts at the origin row's own height.
            val ground = (3 downTo -4).firstNotNullOfOrNull { dy ->
                val p = column.method_10069(0, dy, 0)
                p.takeIf { !level.method_8320(it).method_26215() && level.method_8320(it)
                    .method_26206(level, it, class_2350.field_11036) && level.method_8320(p.method_10084()).method_45474() }?.method_10084()
            } ?: column
            // Each hedge column is up to three blocks tall. A block is placed only where
            // method_45474 holds and the fluid state is empty, and only placed positions are
            // recorded.
            for (h in 0..2) {
                val p = ground.method_10086(h)
                val s = level.method_8320(p)
                if (s.method_45474() && s.method_26227().method_15769()) {
                    level.method_8652(p, hedge, 3)
                    placed += p.method_10062()
                }
            }
        }
        // If nothing was placed, no labyrinth is registered, the target is not moved and the
        // caller gets 0.
        if (placed.isEmpty()) return 0
        labyrinths += Labyrinth(level, placed, level.method_8510() + (seconds * 20).roundToInt())
        val middle = class_243.method_24955(origin.method_10069(span / 2, 0, span / 2))
        // Only x and z change. She keeps her height and lands in the middle cell's corridor,
        // offset 8 on both x and z.
        target.method_5859(middle.field_1352, target.method_23318(), middle.field_1350)
        level.method_43128(null, middle.field_1352, middle.field_1351, middle.field_1350, class_3417.field_28558, class_3419.field_15245, 1.5f, 0.6f)
        level.method_43128(null, middle.field_1352, middle.field_1351, middle.field_1350, class_3417.field_28601, class_3419.field_15245, 1.2f, 0.5f)
        return placed.size
    }

    /**
     * Decides whether grid point x, z of the square is hedge. The border is solid except in the z
     * = 0 row, where exit * pitch < x < (exit + 1) * pitch stays open. Inside, points where both
     * coordinates are multiples of the pitch are always hedge, and a point on one grid line is
     * hedge while the wall for that edge stands. For x = 6 and z = 4, that wall is east[1][1].
     */
    private fun labyrinthWall(span: Int, exit: Int, pitch: Int, cells: Int,
                              east: Array<BooleanArray>, south: Array<BooleanArray>, x: Int, z: Int): Boolean {
        if (x == 0 || z == 0 || x == span - 1 || z == span - 1) {
            if (z != 0) return true
            return x <= exit * pitch || x >= (exit + 1) * pitch
        }
        val onX = x % pitch == 0
        val onZ = z % pitch == 0
        if (onX && onZ) return true
        if (onX) { val cx = x / pitch - 1; val cz = z / pitch; return cx in 0 until cells && cz in 0 until cells && east[cx][cz] }
        if (onZ) { val cx = x / pitch; val cz = z / pitch - 1; return cx in 0 until cells && cz in 0 until cells && south[cx][cz] }
        return false
    }

    /**
     * Runs every 20 ticks. A labyrinth past its end clears only the blocks that are still the
     * hedge block, leaving anything placed over them since, and shows particles on about one block
     * in six.
     */
    private fun tickLabyrinths() {
        labyrinths.removeIf { l ->
            if (l.until > l.level.method_8510()) return@removeIf false
            for (p in l.blocks) if (l.level.method_8320(p).method_27852(class_2246.field_28673)) {
                l.level.method_8652(p, class_2246.field_10124.method_9564(), 3)
                if (l.level.field_9229.method_43048(6) == 0)
                    l.level.method_14199(class_2398.field_17741, p.method_10263() + 0.5, p.method_10264() + 0.5, p.method_10260() + 0.5, 2, 0.3, 0.3, 0.3, 0.0)
            }
            true
        }
    }

    // --- maledictio morae — the unquiet curse --------------------------------

    fun travelersCurse(target: class_1309, seconds: Double) {
        // The curse anchors at the target's current position and time, so standing still from the
        // moment of the cast starts the settling count at once.
        val now = target.method_37908().method_8510()
        restless[target.method_5667()] = Restless(target, now + (seconds * 20).roundToInt(), target.method_19538(), now, 0)
    }

    /**
     * Runs every 20 ticks. Moving more than 6 blocks from the anchor (compared squared with 36)
     * resets both the anchor and the settling time. Staying put for SETTLE_SECONDS, which is 300
     * ticks, brings a strike, and further strikes follow 100 to 159 ticks apart while she stays.
     * Because checks fall on 20-tick steps, a curse anchored at t strikes first at t + 300 and
     * next between t + 400 and t + 460.
     */
    private fun tickRestless() {
        restless.values.removeIf { r ->
            val e = r.entity
            val level = e.method_37908() as? class_3218 ?: return@removeIf true
            val now = level.method_8510()
            if (!e.method_5805() || e.method_31481() || r.until <= now) return@removeIf true
            if (e.method_19538().method_1025(r.anchor) > 36) { r.anchor = e.method_19538(); r.since = now; return@removeIf false }
            if (now - r.since < SETTLE_SECONDS * 20 || now < r.next) return@removeIf false
            r.next = now + 100 + level.field_9229.method_43048(60) // then wait before the next strike
            // Picks one of three strikes at random: an entity of class_1299.field_6112 created
            // near her with random offsets scaled by 2.5, a burst with an upward push and 3
            // damage, or a strong push in a random horizontal direction.
            when (level.field_9229.method_43048(3)) {
                0 -> class_1299.field_6112.method_5883(level)?.let { bolt ->
                    bolt.method_24203(e.method_23317() + level.field_9229.method_43059() * 2.5, e.method_23318(), e.method_23321() + level.field_9229.method_43059() * 2.5)
                    level.method_8649(bolt)
                }
                1 -> {
                    val block = level.method_8320(e.method_24515().method_10074())
                    level.method_14199(class_2388(class_2398.field_11217, block), e.method_23317(), e.method_23318(), e.method_23321(), 60, 2.0, 0.1, 2.0, 0.2)
                    level.method_43128(null, e.method_23317(), e.method_23318(), e.method_23321(), class_3417.field_38066, class_3419.field_15251, 1.0f, 0.6f)
                    e.method_18799(e.method_18798().method_1031(level.field_9229.method_43059() * 0.3, 0.6, level.field_9229.method_43059() * 0.3))
                    e.field_6037 = true
                    e.method_5643(e.method_48923().method_48831(), 3f)
                }
                else -> {
                    val a = level.field_9229.method_43058() * Math.PI * 2
                    e.method_18799(e.method_18798().method_1031(Math.cos(a) * 1.1, 0.3, Math.sin(a) * 1.1))
                    e.field_6037 = true
                    SpellEffects.wind(level, e.method_19538(), 2)
                    // The last strike also calls method_27910 with 0 and 1200 when the dimension's
                    // comp_642 holds and method_8546 does not.
                    if (level.method_8597().comp_642() && !level.method_8546())
                        level.method_27910(0, 1200, true, true)
                }
            }
            (e as? class_3222)?.method_7353(
                class_2561.method_43471("message.tvd-vampires.spell_restless"), true
            )
            false
        }
    }

    // --- rune di congrega ----------------------------------------------------

    /** Show the owner the mood of those around her for a while, and calm the angered. */
    fun collective(level: class_3218, owner: class_1309, radius: Double, seconds: Double) {
        // Replacing by owner identity keeps one collective per owner, and the new radius and end
        // apply at once.
        collectives.removeIf { it.owner === owner }
        collectives += Collective(level, owner, radius, level.method_8510() + (seconds * 20).roundToInt())
    }

    /**
     * Runs every 10 ticks. A collective ends when the owner dies, is removed, runs out of time or
     * leaves the level it was cast in.
     */
    private fun tickCollectives() {
        collectives.removeIf { c ->
            val o = c.owner
            if (!o.method_5805() || o.method_31481() || c.until <= c.level.method_8510() || o.method_37908() !== c.level) return@removeIf true
            val near = around(c.level, o.method_19538(), c.radius) { it !== o }
            val agro = near.count { it is class_1308 && it.method_5968()?.method_5805() == true }
            val uneasy = near.count { it is class_1569 }
            // The colour goes by the strongest sign: any mob with a living target picks the first,
            // otherwise any nearby class_1569 picks the second, and otherwise the third is used.
            val colour = when { agro > 0 -> 0xE04040; uneasy > 0 -> 0xE0C060; else -> 0x60E080 }
            SpellFx.send(c.level, 1, colour, o.method_19538().method_1031(0.0, o.method_17682() + 0.9, 0.0), null, 0.55f, 12, null)
            // On every pass, each nearby being that is both class_5354 and class_1308 but not
            // class_1569 gets method_29922 when method_29511 holds, then method_5980 with null.
            for (e in near) if (e is class_5354 && e is class_1308 && e !is class_1569) {
                if ((e as class_5354).method_29511()) (e as class_5354).method_29922()
                (e as class_5354).method_5980(null)
            }
            false
        }
    }

    // --- spingi con te ------------------------------------------------------

    fun gather(witch: class_1309, things: List<class_1297>) {
        // A gather lasts at most 60 ticks by the witch's world clock.
        gathers += Gather(witch, things, witch.method_37908().method_8510() + 60)
    }

    /**
     * Runs every tick. Each live thing in the witch's level is pulled toward a point 0.6 above her
     * at 0.12 per block of distance, kept between 0.25 and 1.1: 5 blocks away gives 0.6, 1 block
     * gives 0.25 and 20 blocks gives 1.1. Things within about 0.9 blocks (squared under 0.8) count
     * as arrived, and the gather ends on the first pass where nothing is moving.
     */
    private fun tickGathers() {
        gathers.removeIf { g ->
            val w = g.witch
            if (!w.method_5805() || g.until <= w.method_37908().method_8510()) return@removeIf true
            val level = w.method_37908() as class_3218
            var moving = 0
            for (t in g.things) {
                if (!t.method_5805() || t.method_37908() !== level) continue
                val to = w.method_19538().method_1031(0.0, 0.6, 0.0).method_1020(t.method_19538())
                if (to.method_1027() < 0.8) continue
                moving++
                t.method_18799(to.method_1029().method_1021((to.method_1033() * 0.12).coerceIn(0.25, 1.1)))
                t.field_6037 = true
                if (level.field_9229.method_43048(3) == 0)
                    level.method_14199(class_2398.field_23956, t.method_23317(), t.method_23318() + 0.2, t.method_23321(), 2, 0.05, 0.05, 0.05, 0.0)
            }
            moving == 0
        }
    }

    // --- Actus ----------------------------------------------------------------

    /**
     * Send a copy of [item] from the caster to [target], where it holds her still and
     * deals [perSecond] damage each second for [seconds]; then the item drops there.
     */
    fun actus(caster: class_1309, target: class_1309, item: class_1799, perSecond: Double, seconds: Double) {
        // The caster must be in a class_3218. The item lands ACTUS_FLIGHT ticks after the cast and
        // then works for seconds * 20 more ticks; with 3 seconds it lands at now + 7 and drops at
        // now + 67. The two SpellFx.item calls are given the flight time alone and the flight plus
        // working time.
        val level = caster.method_37908() as class_3218
        val now = level.method_8510()
        val from = caster.method_33571().method_1019(caster.method_5720().method_1021(0.5)).method_1031(0.0, -0.3, 0.0)
        SpellFx.item(level, SpellFx.ITEM_FLY, item, from, target, ACTUS_FLIGHT, 0.6f)
        SpellFx.item(level, SpellFx.ITEM_STUCK, item, from, target, ACTUS_FLIGHT + (seconds * 20).roundToInt(), 2.2f, ACTUS_FLIGHT)
        driven += Driven(caster, target, item, perSecond, now + ACTUS_FLIGHT, now + ACTUS_FLIGHT + (seconds * 20).roundToInt())
    }

    /** Work each Actus item on its target, and drop it when its time is up or its target is gone. */
    private fun tickDriven(tick: Int) {
        // Runs every tick, using the target's own world clock. An entry leaves no effect until
        // lands. When the target dies, is removed or runs out its time, a class_1542 carrying the
        // stored stack is added at her position and the entry goes. A target outside a class_3218
        // just drops the entry.
        driven.removeIf { d ->
            val t = d.target
            val level = t.method_37908() as? class_3218 ?: return@removeIf true
            val now = level.method_8510()
            if (now < d.lands) return@removeIf false // still flying
            if (!t.method_5805() || t.method_31481() || now >= d.until) {
                // time is up (or she's gone) — the item drops where she is
                val back = class_1542(level, t.method_23317(), t.method_23318() + 0.3, t.method_23321(), d.item)
                back.method_6988()
                level.method_8649(back)
                return@removeIf true
            }
            // it arrives
            if (now == d.lands) {
                level.method_43128(null, t.method_23317(), t.method_23318(), t.method_23321(), class_3417.field_15213, class_3419.field_15248, 1.0f, 0.7f)
                if (Blood.colour(t) != null) BloodParticles.burst(t, 1, t.method_23317(), t.method_23323(0.62), t.method_23321(), 14, 0.12, 0.15)
            }
            // hold her still while the item works
            t.method_6092(class_1293(ModEffects.STUNNED, 10, 0, false, false, false))
            // STUNNED is renewed for 10 ticks on every tick and horizontal velocity is cleared, so
            // she cannot walk away while the item works.
            t.method_18799(class_243(0.0, t.method_18798().field_1351, 0.0)) // only vertical motion is kept
            if (tick % 4 == 0) level.method_43128(null, t.method_23317(), t.method_23323(0.6), t.method_23321(), class_3417.field_16865, class_3419.field_15248, 0.6f, 1.6f)
            // once a second, half a second after landing
            if ((now - d.lands) % 20 == 10L) {
                // Hits fall 10, 30 and 50 ticks after landing. With 3 seconds of work the entry
                // ends 60 ticks after landing, so exactly three hits of perSecond each land.
                // field_6008 is zeroed just before each hit.
                t.field_6008 = 0
                t.method_5643(magic(d.caster), d.perSecond.toFloat())
                SpellFx.screen(t, 1, 0x600010, 24, 1.0f)
            }
            false
        }
    }

    // --- spells on a being -------------------------------------------------

    /** Names of the spells on a being. */
    fun spellsOn(entity: class_1309): List<String> = buildList {
        // Tongue and earpiece count only while unexpired, because their maps are swept lazily.
        // Dream, foresight and restless count for as long as their entries exist, up to the next
        // sweep. vessel means this being is some witch's body, and serratura means a lock is
        // holding it.
        val now = entity.method_37908().method_8510()
        if ((tongues[entity.method_5667()]?.second ?: 0L) > now) add("tongue")
        if ((earpieces[entity.method_5667()]?.second ?: 0L) > now) add("earpiece")
        if (entity.method_5667() in dreams) add("dream")
        if (entity.method_5667() in foresights) add("foresight")
        if (entity.method_5667() in restless) add("restless")
        if (vessels.values.any { it === entity }) add("vessel")
        if (serraturas.any { it.prisoner === entity }) add("serratura")
    }

    /** Lift a being's tongue, curse and dream; returns how many were lifted. */
    fun cleanse(entity: class_1309): Int {
        // Only the tongue, the curse and the dream are lifted, so the result is 0 to 3; earpiece,
        // foresight, vessel and serratura stay.
        var n = 0
        if (tongues.remove(entity.method_5667()) != null) n++
        if (restless.remove(entity.method_5667()) != null) n++
        if (dreams.remove(entity.method_5667()) != null) n++
        return n
    }

    /** Free a being held by a serratura. */
    fun release(entity: class_1309): Boolean {
        // Frees her only from the first lock holding her. The lock stays in place and may catch
        // again on its next hunt.
        val s = serraturas.firstOrNull { it.prisoner === entity } ?: return false
        free(s, entity)
        return true
    }

    // --- recurring -------------------------------------------------------

    private fun tick(server: MinecraftServer) {
        // Intervals use the server's tick counter from method_3780, while the entries' end ticks
        // use world clocks. Every tick handles gathers, Actus items and locks; every 10 ticks,
        // collectives and foresights; every 20, dreams, curses, labyrinths, grounds and vessels;
        // every 40, katanas; every 1200, old deaths and expired earpieces and tongues. An empty
        // list is skipped.
        val tick = server.method_3780()
        // every tick, if there is anything to do
        if (gathers.isNotEmpty()) tickGathers()
        if (driven.isNotEmpty()) tickDriven(tick)
        if (serraturas.isNotEmpty()) tickSerraturas(tick)
        // half-second
        if (tick % 10 == 0) {
            if (collectives.isNotEmpty()) tickCollectives()
            if (foresights.isNotEmpty()) tickForesights()
        }
        if (tick % 20 == 0) {
            if (dreams.isNotEmpty()) tickDreams()
            if (restless.isNotEmpty()) tickRestless()
            if (labyrinths.isNotEmpty()) tickLabyrinths()
            // Expired grounds are dropped before regeneration, so only live grounds give magic. A
            // witch on one gains Spells.magicRegen of her level every 20 ticks, capped at
            // Witchcraft.maxMagic.
            grounds.removeIf { it.until <= it.level.method_8510() }
            if (grounds.isNotEmpty()) for (player in server.method_3760().method_14571()) {
                val data = Witchcraft.data(player)
                if (data.witch && onConsecrated(player))
                    data.magic = (data.magic + Spells.magicRegen(data.level)).coerceAtMost(Witchcraft.maxMagic(player))
            }
            // each consecrated ground, now and then, shows its rune
            if (tick % 100 == 0) grounds.forEach {
                // Since 100 is a multiple of 20, the rune shows on every fifth pass through this
                // 20-tick block.
                SpellFx.send(it.level, 6, 0xFFF0D0, it.centre, null, it.radius.toFloat(), 100)
            }
            // Bodies that died or were removed are dropped here, so saveFromDeath can no longer
            // wake a witch into them.
            vessels.values.removeIf { !it.method_5805() || it.method_31481() }
        }
        if (tick % 40 == 0) { tickKatanas(server) }
        if (tick % 1200 == 0) {
            val now = server.method_30002().method_8510()
            // Deaths are appended in time order, so only the front needs checking; 36,000 ticks is
            // thirty minutes at twenty ticks a second. Otherwise, earpieces and tongues are
            // removed only when their owner chats.
            while (witchDeaths.isNotEmpty() && witchDeaths.first().time < now - 36_000) witchDeaths.removeFirst()
            earpieces.values.removeIf { it.second <= now }
            tongues.values.removeIf { it.second <= now }
        }
    }

    /**
     * Every hook is added again on each call, so calling this twice would run each spell's tick
     * twice.
     */
    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }
        ServerLivingEntityEvents.AFTER_DEATH.register { entity, _ ->
            val level = entity.method_37908() as? class_3218 ?: return@register
            if (Witchcraft.isWitch(entity)) {
                // Only witches are recorded, with world, position, tick and display name; past 100
                // records, the oldest are removed.
                witchDeaths.addLast(WitchDeath(level.method_27983(), entity.method_19538(), level.method_8510(), entity.method_5476()))
                while (witchDeaths.size > 100) witchDeaths.removeFirst()
            }
        }
        // Returning false cancels the break, so a hedge of a living labyrinth cannot be broken.
        // Breaking a lock's block frees its prisoner, removes the lock and lets the break go
        // ahead.
        PlayerBlockBreakEvents.BEFORE.register { level, player, pos, _, _ ->
            if (walled(level, pos)) {
                player.method_7353(class_2561.method_43471("message.tvd-vampires.spell_hedge_holds"), true)
                return@register false
            }
            serraturas.firstOrNull { it.level === level && it.pos == pos }?.let {
                it.prisoner?.let { held -> free(it, held) }
                serraturas.remove(it)
            }
            true
        }
        // Acts only when level.field_9236 is false and some lock exists. Using the block frees its
        // prisoner but keeps the lock, and the callback returns class_1269.field_5811 either way.
        UseBlockCallback.EVENT.register { _, level, _, hit ->
            if (!level.field_9236 && serraturas.isNotEmpty()) {
                // using the locked block frees whoever it holds
                serraturas.firstOrNull { it.level === level && it.pos == hit.method_17777() && it.prisoner != null }
                    ?.let { s -> s.prisoner?.let { held -> free(s, held) } }
            }
            class_1269.field_5811
        }
    }
}
