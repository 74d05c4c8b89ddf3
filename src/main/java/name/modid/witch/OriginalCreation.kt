/*
 * Runs the originals' rituals: a white oak log and a bowl make a ritual bowl, a FIRSTBLOOD witch's
 * blood moves it to stage 2, worthy werewolf venom moves it to stage 3, and a cast turns it into
 * upgraded original blood. Two saved-data objects hold server-wide state: the set of founder UUIDs
 * and the single first top-level wolf, which the tick handler fills in and catchVenom reads when
 * tagging venom. Items carry their own state in NBT: the bowl's Stage, the venom's wolf flags and
 * the Maker stamp on created blood. Each cast raises the witch's creations count, which factor
 * turns into a shrinking multiplier that refresh applies to four attributes. register hooks the
 * tick and item-use events.
 */
package name.modid.witch

import java.util.UUID

import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin

import name.modid.block.ModBlocks
import name.modid.config.TvdConfig
import name.modid.item.ModItems
import name.modid.vampire.BloodParticles
import name.modid.vampire.ModSounds
import name.modid.vampire.Modifiers
import name.modid.werewolf.Werewolfism

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.event.player.UseItemCallback
import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1271
import net.minecraft.class_1322
import net.minecraft.class_1542
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_18
import net.minecraft.class_1802
import net.minecraft.class_243
import net.minecraft.class_2390
import net.minecraft.class_2398
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2512
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_5134
import net.minecraft.server.MinecraftServer

import org.joml.Vector3f

/** Rituals of the originals: the ritual bowl, werewolf venom, original blood,
 *  the upgraded antidote, and the stat cost each creation leaves on the witch. */
object OriginalCreation {

    // ───────────────────────────── shared state ─────────────────────────────

    /** Players recorded as founders, saved with the overworld. */
    class Founders : class_18() {
        /**
         * Founder UUIDs are kept in a HashSet, so calling found again for the same maker adds
         * nothing.
         */
        val ids = HashSet<UUID>()

        /**
         * Writes every id into one list under Ids, and load reads that same key back, so the two
         * must stay in step.
         */
        override fun method_75(tag: class_2487): class_2487 {
            val list = class_2499()
            for (id in ids) list.add(class_2512.method_25929(id))
            tag.method_10566("Ids", list)
            return tag
        }

        companion object {
            /**
             * Reads each int-array entry of Ids back into a UUID, mirroring what method_75 wrote.
             */
            fun load(tag: class_2487): Founders {
                val data = Founders()
                // 11: int-array tag type
                for (e in tag.method_10554("Ids", 11)) {
                    data.ids.add(class_2512.method_25930(e))
                }
                return data
            }
        }
    }

    /** The first wolf to reach the top level — once, ever, for the server. */
    class FirstWolf : class_18() {
        /**
         * Stays null until the tick handler records a wolf, and once it is set nothing in this
         * object clears it.
         */
        var id: UUID? = null
        /**
         * The name is kept only for display and stays empty until a wolf is recorded.
         */
        var name: String = ""

        override fun method_75(tag: class_2487): class_2487 {
            id?.let { tag.method_25927("Id", it) }
            tag.method_10582("Name", name)
            return tag
        }

        companion object {
            fun load(tag: class_2487): FirstWolf {
                val data = FirstWolf()
                // Id is read only when present, so an unrecorded wolf loads back as null instead
                // of an invented UUID.
                if (tag.method_25928("Id")) data.id = tag.method_25926("Id")
                data.name = tag.method_10558("Name")
                return data
            }
        }
    }

    /**
     * Fetches the founder data from the storage of the level returned by method_30002, building it
     * with load or as an empty Founders under the tvd_founders key.
     */
    private fun founders(server: MinecraftServer): Founders =
        server.method_30002().method_17983().method_17924(
            { Founders.load(it) }, { Founders() }, "tvd_founders")

    /**
     * True when this player's UUID is in the founder set that found adds to.
     */
    fun founded(player: class_3222): Boolean =
        founders(player.field_13995).ids.contains(player.method_5667())

    /**
     * Does the same lookup as founders, but for the single first-wolf record under tvd_first_wolf.
     */
    fun firstWolf(server: MinecraftServer): FirstWolf =
        server.method_30002().method_17983().method_17924(
            { FirstWolf.load(it) }, { FirstWolf() }, "tvd_first_wolf")

    /** A werewolf at the maximum level. */
    fun topWolf(player: class_1657): Boolean =
        Werewolfism.isWerewolf(player) &&
            Werewolfism.data(player).level >= Werewolfism.maxLevel

    /**
     * Reads the flag that catchVenom wrote into the venom: with CREATION_FIRST_WOLF on it needs
     * FirstWolf, otherwise TopLevel. Venom with no tag is never worthy. For example, top-level
     * venom from a wolf that is not the recorded first passes only when the option is off.
     */
    fun worthy(venom: class_1799): Boolean {
        val tag = venom.method_7969() ?: return false
        return if (TvdConfig.CREATION_FIRST_WOLF.value) tag.method_10577(VENOM_FIRST)
        else tag.method_10577(VENOM_TOP)
    }

    // ─────────────────────── NBT keys ───────────────────────

    private const val MAKER = "Maker"
    const val STAGE = "Stage"
    const val VENOM_WOLF = "Wolf"
    const val VENOM_NAME = "WolfName"
    const val VENOM_TOP = "TopLevel"
    const val VENOM_FIRST = "FirstWolf"

    /**
     * Writes the caster's UUID under Maker, creating the tag if needed, and returns the same stack
     * so it can be passed straight on.
     */
    fun stamp(stack: class_1799, witch: class_1657): class_1799 {
        stack.method_7948().method_25927(MAKER, witch.method_5667())
        return stack
    }

    /**
     * Returns null when the stack has no tag or no Maker entry, and found treats null as nothing
     * to record.
     */
    fun maker(stack: class_1799): UUID? {
        val tag = stack.method_7969() ?: return null
        return if (tag.method_25928(MAKER)) tag.method_25926(MAKER) else null
    }

    fun found(server: MinecraftServer, maker: UUID?) {
        if (maker == null) return
        // Marks the data for saving only when add reports a new id, so a repeat maker causes no
        // write.
        if (founders(server).ids.add(maker)) founders(server).method_80()
    }

    // ───────────────────────── first werewolf tracking ─────────────────────────

    /** Every 100 ticks, records the first online top-level wolf if none is recorded yet. */
    private fun tick(server: MinecraftServer) {
        if (server.method_3780() % 100 != 0) return
        val first = firstWolf(server)
        // Once an id is recorded the check stops here, so the first wolf can never change
        // afterwards.
        if (first.id != null) return
        // Takes the first matching player in the online-list order. With no top-level wolf online
        // it records nothing and tries again on a later check.
        val wolf = server.method_3760().method_14571().firstOrNull { topWolf(it) } ?: return
        first.id = wolf.method_5667()
        first.name = wolf.method_7334().name
        // Marks the record for saving so the chosen wolf persists.
        first.method_80()
    }

    // ──────────────────────────── venom catching ────────────────────────────

    /** A sneaking wolf holding a glass bottle fills it with their own venom. */
    fun catchVenom(wolf: class_3222): Boolean {
        // Only a sneaking player catches venom; anyone else gets false and nothing changes.
        if (!wolf.method_5715()) return false
        // Uses the first hand found holding a glass bottle; if both hands hold bottles, only that
        // first one is used.
        val hand = class_1268.values()
            .firstOrNull { wolf.method_5998(it).method_31574(class_1802.field_8469) } ?: return false
        val venom = class_1799(ModItems.WEREWOLF_VENOM)
        venom.method_7948().apply {
            method_25927(VENOM_WOLF, wolf.method_5667())
            method_10582(VENOM_NAME, wolf.method_7334().name)
            method_10556(VENOM_TOP, topWolf(wolf))
            // FirstWolf is true only for a top-level wolf whose UUID matches the recorded first
            // wolf. Because tick records that wolf at most every 100 ticks, venom caught just
            // after reaching the top level can still lack this flag.
            method_10556(VENOM_FIRST,
                topWolf(wolf) && firstWolf(wolf.field_13995).id == wolf.method_5667())
        }
        val bottle = wolf.method_5998(hand)
        // Takes one bottle. If that empties the hand, the venom takes its place; otherwise it goes
        // into the inventory, or is dropped when it will not fit.
        bottle.method_7934(1)
        if (bottle.method_7960()) wolf.method_6122(hand, venom)
        else if (!wolf.method_31548().method_7394(venom)) wolf.method_7328(venom, false)
        val level = wolf.method_51469()
        level.method_43128(null, wolf.method_23317(), wolf.method_23318(), wolf.method_23321(),
            class_3417.field_14779, class_3419.field_15248, 1f, 0.6f)
        level.method_43128(null, wolf.method_23317(), wolf.method_23318(), wolf.method_23321(),
            class_3417.field_14575, class_3419.field_15248, 0.6f, 0.7f)
        wolf.method_7353(class_2561.method_43471("message.tvd-vampires.venom_caught"), true)
        return true
    }

    // ─────────────────────────────── the bowl ───────────────────────────────

    fun stage(bowl: class_1799): Int {
        // An untagged bowl counts as stage 1. Stored values are clamped on read, so a stored 0
        // gives 1 and a 5 gives 3.
        val tag = bowl.method_7969() ?: return 1
        return tag.method_10550(STAGE).coerceIn(1, 3)
    }

    fun setStage(bowl: class_1799, stage: Int) {
        // Writes the raw value without clamping, because stage clamps when it reads.
        bowl.method_7948().method_10569(STAGE, stage)
    }

    /** Venom poured into the ritual bowl in the other hand moves it to stage 3.
     *  With hybrid blood in the other hand, the upgraded antidote is brewed instead. */
    fun pour(player: class_1657, hand: class_1268, venom: class_1799):
        class_1271<class_1799> {
        // The bowl, or the hybrid blood, is expected in the hand that is not holding the venom.
        val other = if (hand == class_1268.field_5808) class_1268.field_5810
            else class_1268.field_5808
        val bowl = player.method_5998(other)
        // The antidote path runs first, so hybrid blood in the other hand takes precedence over
        // any bowl. A null result falls through to the bowl ritual.
        antidote(player, hand, venom)?.let { return it }
        // Without a ritual bowl in the other hand, the venom is returned untouched through
        // method_22430.
        if (!bowl.method_31574(ModItems.RITUAL_BOWL)) {
            return class_1271.method_22430(venom)
        }
        // When field_9236 is set, only a result is returned; every change happens on the other
        // side, which the class_3218 cast below relies on.
        if (player.method_37908().field_9236) {
            return class_1271.method_22427(venom)
        }
        // The checks run in order, so stage problems are reported before worthiness: a stage-1
        // bowl reports that it needs blood even when the venom is unworthy.
        val reason = when {
            stage(bowl) < 2 -> "ritual_needs_blood"
            stage(bowl) >= 3 -> "ritual_has_venom"
            !worthy(venom) -> if (TvdConfig.CREATION_FIRST_WOLF.value) "ritual_venom_not_first"
                else "ritual_venom_not_top"
            else -> null
        }
        if (reason != null) {
            player.method_7353(
                class_2561.method_43471("message.tvd-vampires.$reason"), true)
            return class_1271.method_22431(venom)
        }
        // Only the bowl's Stage changes; the venom's wolf tags are not copied onto the bowl.
        setStage(bowl, 3)
        val level = player.method_37908() as class_3218
        level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
            class_3417.field_14826, class_3419.field_15248, 1f, 0.7f)
        level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
            class_3417.field_14978, class_3419.field_15248, 0.8f, 0.6f)
        level.method_14199(class_2390(Vector3f(0.9f, 0.7f, 0.1f), 1f),
            player.method_23317(), player.method_23320() - 0.4, player.method_23321(), 14, 0.2, 0.1, 0.2, 0.0)
        player.method_7353(
            class_2561.method_43471("message.tvd-vampires.ritual_venom_poured"), true)
        // The venom stack is replaced by a glass bottle unless the field_7477 ability of the
        // player is set, in which case the venom is kept.
        val leftover = if (player.method_31549().field_7477) venom
            else class_1799(class_1802.field_8469)
        return class_1271.method_22428(leftover)
    }

    /** A witch with the FIRSTBLOOD trait gives her own blood to the bowl,
     *  moving it to stage 2. */
    fun bleed(player: class_1657, hand: class_1268, bowl: class_1799):
        class_1271<class_1799> {
        // As in pour, nothing changes when field_9236 is set, and the class_3218 cast below relies
        // on this early return.
        if (player.method_37908().field_9236) {
            return class_1271.method_22427(bowl)
        }
        // Order matters here: a stage-3 bowl reports ready and a stage-2 bowl reports that it
        // needs venom before the witch's traits are checked, so only a stage-1 bowl can receive
        // blood.
        val reason = when {
            stage(bowl) >= 3 -> "ritual_ready"
            stage(bowl) == 2 -> "ritual_needs_venom"
            Witchcraft.data(player).witch &&
                Witchcraft.trait(player).has(WitchTrait.FIRSTBLOOD) -> null
            else -> "ritual_needs_firstblood"
        }
        if (reason != null) {
            player.method_7353(
                class_2561.method_43471("message.tvd-vampires.$reason"), true)
            return class_1271.method_22431(bowl)
        }
        // The stage is written before the damage is dealt.
        setStage(bowl, 2)
        val level = player.method_37908() as class_3218
        val cut = TvdConfig.RITUAL_BLOOD.value.toFloat()
        // A RITUAL_BLOOD value of zero or less skips the damage entirely; otherwise that many
        // points are dealt using the source from method_48831.
        if (cut > 0f) player.method_5643(player.method_48923().method_48831(), cut)
        level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
            class_3417.field_17614, class_3419.field_15248, 0.8f, 0.8f)
        BloodParticles.burst(player, 0, player.method_23317(), player.method_23320() - 0.5,
            player.method_23321(), 10, 0.12, 0.0, 1.6f)
        player.method_7353(
            class_2561.method_43471("message.tvd-vampires.ritual_blood_given"), true)
        // Returns the same bowl stack whose tag was just changed.
        return class_1271.method_22428(bowl)
    }

    // ───────────────────────────── the cast ─────────────────────────────

    /** Turns a completed bowl in hand into upgraded original blood; each
     *  creation counts against the caster's stats. */
    fun cast(caster: class_3222): Boolean {
        // The config gate comes first, before any item is inspected.
        if (!TvdConfig.UPGRADED_ALLOWED.value) {
            caster.method_7353(
                class_2561.method_43471("message.tvd-vampires.upgraded_disabled"), true)
            return false
        }
        // Uses the first hand in class_1268.values() order that holds a ritual bowl, whatever
        // stage that bowl is at.
        val hand = class_1268.values()
            .firstOrNull { caster.method_5998(it).method_31574(ModItems.RITUAL_BOWL) }
            ?: run {
                caster.method_7353(
                    class_2561.method_43471("message.tvd-vampires.ritual_needs_bowl"), true)
                return false
            }
        val bowl = caster.method_5998(hand)
        // Stage 1 asks for blood and stage 2 asks for venom; only stage 3 continues.
        if (stage(bowl) < 3) {
            caster.method_7353(class_2561.method_43471(
                if (stage(bowl) < 2) "message.tvd-vampires.ritual_needs_blood"
                else "message.tvd-vampires.ritual_needs_venom"), true)
            return false
        }
        // The bowl is replaced outright by upgraded blood stamped with the caster as Maker.
        caster.method_6122(hand, stamp(class_1799(ModItems.UPGRADED_ORIGINAL_BLOOD), caster))
        val data = Witchcraft.data(caster)
        // Each cast raises creations by one, and factor turns that count into the stat multiplier.
        data.creations += 1
        Witchcraft.refreshStats(caster)
        // Magic is clamped only after refreshStats, so the stored value cannot stay above maxMagic
        // as read after the refresh. sync then sends the changed values.
        data.magic = data.magic.coerceAtMost(Witchcraft.maxMagic(caster))
        Witchcraft.sync(caster)

        val level = caster.method_51469()
        level.method_43128(null, caster.method_23317(), caster.method_23318(), caster.method_23321(),
            class_3417.field_14792, class_3419.field_15248, 0.5f, 0.5f)
        level.method_43128(null, caster.method_23317(), caster.method_23318(), caster.method_23321(),
            class_3417.field_19344, class_3419.field_15248, 1f, 0.5f)
        ModSounds.play(caster, ModSounds.HEARTBEAT, 1.3f, 0.6f, 0.5)
        val blood = class_2390(Vector3f(0.3f, 0.0f, 0.04f), 1.4f)
        for (i in 0 until 40) {
            // Draws two full turns over 40 steps, rising 1.6 blocks at radius 0.7. At i = 20, a is
            // 2π and the point is 1.2 blocks above the feet.
            val a = i / 40.0 * Math.PI * 4
            level.method_14199(blood, caster.method_23317() + cos(a) * 0.7,
                caster.method_23318() + 0.4 + i / 40.0 * 1.6,
                caster.method_23321() + sin(a) * 0.7, 1, 0.0, 0.0, 0.0, 0.0)
        }
        level.method_14199(class_2398.field_23114, caster.method_23317(), caster.method_23318() + 1.0,
            caster.method_23321(), 10, 0.4, 0.5, 0.4, 0.02)
        SpellFx.screen(caster, 1, 0x8A0A16, 40, 0.9f)
        // The message takes CREATION_STAT_COST as its argument, matching the percentage factor
        // divides by 100.
        caster.method_43496(class_2561.method_43469("message.tvd-vampires.ritual_done",
            TvdConfig.CREATION_STAT_COST.value).method_27692(class_124.field_1079))
        return true
    }

    // ─────────────────────────── the first of them ───────────────────────────

    /** Makes stamped original blood from a stage-1 ritual bowl in hand, or from
     *  a white oak log and a bowl lying nearby or carried in the inventory. */
    fun originalBlood(caster: class_3222): Boolean {
        // The config gate comes before any item is looked at or consumed.
        if (!TvdConfig.ORIGINALS_ALLOWED.value) {
            caster.method_7353(
                class_2561.method_43471("message.tvd-vampires.originals_disabled"), true)
            return false
        }
        val level = caster.method_51469()
        val log = ModBlocks.WHITE_OAK_LOG.method_8389()

        // A fresh ritual bowl in hand becomes the blood.
        for (hand in class_1268.values()) {
            val held = caster.method_5998(hand)
            // Only a stage-1 bowl qualifies; a bowl that already holds blood or venom is left for
            // the ritual.
            if (held.method_31574(ModItems.RITUAL_BOWL) && stage(held) == 1) {
                caster.method_6122(hand, stamp(class_1799(ModItems.ORIGINAL_BLOOD), caster))
                // The effects play one block above the caster's feet.
                val at = caster.method_19538().method_1031(0.0, 1.0, 0.0)
                originalBloodMade(level, caster, at)
                return true
            }
        }

        // Or a log and a bowl lying on the ground nearby.
        val near = level.method_8390(class_1542::class.java, caster.method_5829().method_1014(4.0)) {
            it.method_5805()
        }
        // Only the first matching entity of each kind is used, and one item is taken from each; an
        // entity whose stack empties is removed.
        val logs = near.firstOrNull { it.method_6983().method_31574(log) }
        val bowls = near.firstOrNull { it.method_6983().method_31574(class_1802.field_8428) }
        if (logs != null && bowls != null) {
            logs.method_6983().method_7934(1); if (logs.method_6983().method_7960()) logs.method_31472()
            // The bowl's position is read before that entity may be removed, and the new blood
            // spawns there with an upward push of 0.15.
            val at = bowls.method_19538()
            bowls.method_6983().method_7934(1); if (bowls.method_6983().method_7960()) bowls.method_31472()
            class_1542(level, at.field_1352, at.field_1351 + 0.1, at.field_1350,
                stamp(class_1799(ModItems.ORIGINAL_BLOOD), caster)).apply {
                method_18800(0.0, 0.15, 0.0); level.method_8649(this)
            }
            originalBloodMade(level, caster, at)
            return true
        }

        // Or both carried in the inventory.
        val inventory = caster.method_31548()
        // The first slot holding a log and the first holding a plain bowl are used; if either is
        // missing, nothing is consumed.
        val logSlot = (0 until inventory.method_5439())
            .firstOrNull { inventory.method_5438(it).method_31574(log) }
        val bowlSlot = (0 until inventory.method_5439())
            .firstOrNull { inventory.method_5438(it).method_31574(class_1802.field_8428) }
        if (logSlot == null || bowlSlot == null) {
            caster.method_7353(
                class_2561.method_43471("message.tvd-vampires.original_blood_needs"), true)
            return false
        }
        inventory.method_5438(logSlot).method_7934(1)
        inventory.method_5438(bowlSlot).method_7934(1)
        val blood = stamp(class_1799(ModItems.ORIGINAL_BLOOD), caster)
        // The stamped blood goes into the inventory, or is dropped if it will not fit.
        if (!inventory.method_7394(blood)) caster.method_7328(blood, false)
        val at = caster.method_19538().method_1031(0.0, 1.0, 0.0)
        originalBloodMade(level, caster, at)
        return true
    }

    /**
     * Plays the shared sounds, particles and message for all three creation paths, centred on at.
     */
    private fun originalBloodMade(level: class_3218, caster: class_3222, at: class_243) {
        level.method_43128(null, at.field_1352, at.field_1351, at.field_1350,
            class_3417.field_14792, class_3419.field_15248, 0.35f, 1.4f)
        level.method_43128(null, at.field_1352, at.field_1351, at.field_1350,
            class_3417.field_14978, class_3419.field_15248, 1.0f, 0.5f)
        level.method_14199(class_2390(Vector3f(0.45f, 0.02f, 0.05f), 1.4f),
            at.field_1352, at.field_1351 + 0.3, at.field_1350, 30, 0.25, 0.25, 0.25, 0.0)
        level.method_14199(class_2398.field_11237, at.field_1352, at.field_1351 + 0.3, at.field_1350,
            10, 0.2, 0.2, 0.2, 0.01)
        caster.method_7353(
            class_2561.method_43471("message.tvd-vampires.original_blood_made"), true)
    }

    /** Original hybrid blood, or a blood bottle tagged as such. */
    private fun hybridBlood(stack: class_1799): Boolean = when {
        stack.method_31574(ModItems.ORIGINAL_HYBRID_BLOOD) -> true
        // A blood bottle counts only when OriginalHybrid is true; a missing tag gives null, which
        // is not equal to true.
        stack.method_31574(ModItems.BLOOD_BOTTLE) -> stack.method_7969()?.method_10577("OriginalHybrid") == true
        else -> false
    }

    /** Venom with hybrid blood in the other hand brews the upgraded antidote;
     *  only a witch with FIRSTBLOOD or PRODIGY can brew it. */
    private fun antidote(player: class_1657, hand: class_1268, venom: class_1799):
        class_1271<class_1799>? {
        // Looks for hybrid blood in the hand opposite the venom; without it, null is returned so
        // pour can try the bowl instead.
        val other = if (hand == class_1268.field_5808) class_1268.field_5810
            else class_1268.field_5808
        val blood = player.method_5998(other)
        if (!hybridBlood(blood)) return null
        if (player.method_37908().field_9236) {
            return class_1271.method_22427(venom)
        }
        val trait = Witchcraft.trait(player)
        val reason = when {
            !TvdConfig.ANTIDOTE.value -> "antidote_disabled"
            // Because && binds tighter than ||, this fails for any non-witch and for a witch who
            // has neither FIRSTBLOOD nor PRODIGY.
            !Witchcraft.data(player).witch || !trait.has(WitchTrait.FIRSTBLOOD)
                    && !trait.has(WitchTrait.PRODIGY) -> "antidote_needs_witch"
            !worthy(venom) -> if (TvdConfig.CREATION_FIRST_WOLF.value) "ritual_venom_not_first"
                else "ritual_venom_not_top"
            else -> null
        }
        if (reason != null) {
            player.method_7353(
                class_2561.method_43471("message.tvd-vampires.$reason"), true)
            return class_1271.method_22431(venom)
        }
        // One hybrid blood is used unless the field_7477 ability is set. The antidote goes into
        // the inventory, or is dropped if it will not fit.
        if (!player.method_31549().field_7477) blood.method_7934(1)
        val made = class_1799(ModItems.UPGRADED_ANTIDOTE)
        if (!player.method_31548().method_7394(made)) player.method_7328(made, false)
        val level = player.method_37908() as class_3218
        level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
            class_3417.field_14978, class_3419.field_15248, 1f, 1.2f)
        level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
            class_3417.field_26980, class_3419.field_15248, 1f, 0.8f)
        level.method_14199(class_2390(Vector3f(0.95f, 0.85f, 0.5f), 1f),
            player.method_23317(), player.method_23320() - 0.4, player.method_23321(), 16, 0.2, 0.1, 0.2, 0.0)
        player.method_7353(
            class_2561.method_43471("message.tvd-vampires.antidote_made"), true)
        // As in pour, the venom becomes a glass bottle unless field_7477 is set.
        val leftover = if (player.method_31549().field_7477) venom
            else class_1799(class_1802.field_8469)
        return class_1271.method_22428(leftover)
    }

    // ───────────────────────── the cost of being first ─────────────────────────

    /** Stat multiplier after n creations: (1 - CREATION_STAT_COST / 100)^n, never below 0. */
    fun factor(creations: Int): Double =
        if (creations <= 0) 1.0
        else (1.0 - TvdConfig.CREATION_STAT_COST.value / 100.0).coerceAtLeast(0.0)
            .pow(creations.toDouble())

    /**
     * Reads creations from the witch data. With a cost of 10 and 2 creations, the multiplier is
     * 0.9 squared, 0.81. A cost of 100 or more floors the base at 0, so any creation gives 0.
     */
    fun factor(player: class_1657): Double = factor(Witchcraft.data(player).creations)

    /** Scales max health, attack damage, movement speed and attack speed by the factor. */
    fun refresh(player: class_1657) {
        // cut is the multiplier minus one, so 0.81 becomes -0.19 and zero creations give 0.
        val cut = factor(player) - 1.0
        // All four modifiers use the operation field_6331 and share the name Original Creation.
        val op = class_1322.class_1323.field_6331
        // Each attribute has its own fixed UUID, so every refresh passes the same identity for
        // that attribute's modifier.
        Modifiers.set(player, class_5134.field_23716, HEALTH_ID, "Original Creation", cut, op)
        Modifiers.set(player, class_5134.field_23721, ATTACK_ID, "Original Creation", cut, op)
        Modifiers.set(player, class_5134.field_23719, SPEED_ID, "Original Creation", cut, op)
        Modifiers.set(player, class_5134.field_23723, ATTACK_SPEED_ID, "Original Creation", cut, op)
    }

    /**
     * These ids must stay unchanged, since they are the identity refresh passes for each modifier.
     */
    private val HEALTH_ID: UUID = UUID.fromString("2d4b8e61-7c3a-4f19-b5e2-91a0c6d3f874")
    private val ATTACK_ID: UUID = UUID.fromString("8a1f3c52-6e9d-4b07-a2c4-3d5e7f9b1a26")
    private val SPEED_ID: UUID = UUID.fromString("c47e2a90-1b5d-48f3-9e6a-0f2b8d4c7e13")
    private val ATTACK_SPEED_ID: UUID = UUID.fromString("5f9d1b37-a2c8-4e64-8b0f-6c3e9a7d2f58")

    // ───────────────────────────── registration ─────────────────────────────

    fun register() {
        // The tick hook runs at the end of every server tick; tick itself skips all but every
        // hundredth.
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }
        UseItemCallback.EVENT.register { player, level, hand ->
            val held = player.method_5998(hand)
            // Reads the stack in the opposite hand, so the recipe works with the log in either
            // hand.
            val other = player.method_5998(
                if (hand == class_1268.field_5808) class_1268.field_5810
                else class_1268.field_5808)
            // White oak log in this hand and a bowl in the other make a ritual bowl.
            if (held.method_31574(ModBlocks.WHITE_OAK_LOG.method_8389()) && other.method_31574(class_1802.field_8428)) {
                // When field_9236 is set, only a result is returned and no items change.
                if (level.field_9236) {
                    return@register class_1271.method_22427(held)
                }
                val bowl = class_1799(ModItems.RITUAL_BOWL)
                // Stage 1 is written explicitly, even though stage would read an untagged bowl as
                // 1 anyway.
                setStage(bowl, 1)
                // Both inputs lose one item unless the field_7477 ability is set.
                if (!player.method_31549().field_7477) {
                    held.method_7934(1)
                    other.method_7934(1)
                }
                // If the other hand still holds bowls, the ritual bowl goes into the inventory
                // instead, or is dropped if it will not fit.
                if (other.method_7960()) {
                    // The bowl takes the emptied hand.
                    player.method_6122(
                        if (hand == class_1268.field_5808) class_1268.field_5810
                        else class_1268.field_5808, bowl)
                } else if (!player.method_31548().method_7394(bowl)) player.method_7328(bowl, false)
                level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                    class_3417.field_14718, class_3419.field_15248, 1f, 0.8f)
                player.method_7353(
                    class_2561.method_43471("message.tvd-vampires.ritual_bowl_made"), true)
                // Returns the shrunk log stack. Any other use falls through to method_22430 with
                // the held stack unchanged.
                return@register class_1271.method_22428(held)
            }
            class_1271.method_22430(held)
        }
    }
}
