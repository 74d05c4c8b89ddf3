/*
 * Mirrors the server's witch state on the client and sends the player's witch actions back to the
 * server. Sync receivers turn each remaining-tick count into an absolute world-tick deadline
 * measured from the current world time, so cooldowns, channelling, marks and ability timers count
 * down locally between packets. Key handlers, tooltips and the HUD read that state through helpers
 * such as cooldownLeft, abilityCooldown and magicNow, and send cast, select, ready, settings and
 * ability packets. register must run once to hook the receivers, tooltips, the attack callback and
 * the end-of-tick work, and every packet's effects are applied on the client thread through
 * execute.
 */
package name.modid.client

import java.util.UUID
import kotlin.math.roundToInt
import name.modid.config.TvdConfig
import name.modid.item.CureRecipe
import name.modid.spirit.BodyEntity
import name.modid.vampire.VampireAbilities
import name.modid.witch.Aim
import name.modid.witch.School
import name.modid.witch.Spell
import name.modid.witch.Spells
import name.modid.witch.WitchAbilities
import name.modid.witch.WitchElders
import name.modid.witch.WitchItemConnection
import name.modid.witch.WitchMagic
import name.modid.witch.WitchPassives
import name.modid.witch.WitchRepel
import name.modid.witch.WitchRites
import name.modid.witch.WitchTrait
import name.modid.witch.WitchTraits
import name.modid.witch.Witchcraft
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.event.client.player.ClientPreAttackCallback
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_124
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1675
import net.minecraft.class_238
import net.minecraft.class_239
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_304
import net.minecraft.class_310
import net.minecraft.class_3675
import net.minecraft.class_3959
import net.minecraft.class_3966
import org.lwjgl.glfw.GLFW

/**
 * The witch state the server tells us about, mirrored on the client.
 */
@Environment(EnvType.CLIENT)
object ClientWitch {
    /**
     * Gates the tooltip, the attack callback, telekinesis input and CureRecipe's magic lookup; it
     * is set by every sync and cleared by clear.
     */
    var isWitch = false

    var level = 1
    var xp = 0f
    var magic = 0f
    /**
     * The sync receiver keeps this at 1 or more, so anything divided by it never divides by zero.
     */
    var maxMagic = 1f
    var pages = 0
    var power = 1f

    /** Which way this Witch was born, or NONE while still human. */
    var trait: WitchTrait = WitchTrait.NONE

    /** Magic flowing back per second. */
    var regen = 0f

    /** Bonus from channelling. */
    var channelBonus = 0f

    /** Name of the one the witch is linked to, and whether they are an
     *  Original. */
    var linkedName = ""
    var linkedOriginal = false
    /**
     * An absolute world tick, built in the sync receiver as the current tick plus the ticks the
     * server sent.
     */
    private var linkAgainAt = 0L
    /**
     * Converts the remaining ticks to days of 24000 ticks and reads 0 once the time has passed;
     * for example, 36000 ticks left gives 1.5.
     */
    fun linkWaitDays(): Float = ((linkAgainAt - now()).coerceAtLeast(0L) / 24_000f)

    var scars = 0

    /** Readied spell indices, in slot order. */
    val ready = ArrayList<Int>()
    /**
     * Maps a spell index to the world tick at which it is usable again; it is rebuilt from scratch
     * on each sync, together with ready.
     */
    private val readyAt = HashMap<Int, Long>()

    /**
     * A position in ready, not a spell index; selectedSpell clamps it before use.
     */
    var selected = 0

    /**
     * -1 or any value outside the level's range means "use the level default", as lookNow and
     * holdNow resolve it.
     */
    var look = -1
    var hold = -1
    var hud = 0
    var spellsCast = 0
    var witchesSlain = 0
    var hasGrimoire = true
    var style = ""

    /**
     * These are absolute world ticks; channeling and secondLife compare them with now, and
     * syncedAt anchors magicNow's regen estimate.
     */
    private var channelUntil = 0L
    private var secondLifeUntil = 0L
    private var syncedAt = 0L

    // Witch abilities. Ready and active times are in world ticks; the
    // length is what the cooldown bar fills against.
    private val abilityReadyAt = LongArray(WitchAbilities.COUNT)
    /**
     * Starts at 1 and the ability sync floors it at 1, so abilityCooldown's division never divides
     * by zero.
     */
    private val abilityLength = LongArray(WitchAbilities.COUNT) { 1L }
    private val abilityActiveUntil = LongArray(WitchAbilities.COUNT)
    /**
     * Holds the last physical state of the use button, so telekinesisButtons sends packets only on
     * press and release edges.
     */
    private var useWasDown = false
    private var glideUntil = 0L
    var autoHeal = true
    var autoHealByAmount = false
    var kenningDefend = true
    var deflect = true
    var autoCounter = true
    var hollowGlow = 100
    var frostWalk = true
    var iceMelt = 5
    var waterPropulsion = true
    var senseDistortion = true
    /**
     * Replaced in full on every sync, never merged.
     */
    val distortionAllowed = HashSet<UUID>()
    var hollowOrb = false
    var tribrid = 0
    var ageTicks = 0L
    var bones = 206
    // A spell waiting for the use key to pick its target.
    private var pendingSpell = -1
    /**
     * The pending spell lapses once now reaches this tick; onUseKey clears it on the first press
     * after that.
     */
    private var pendingUntil = 0L
    /**
     * Stays true from a consumed use press until the tick handler sees the use key up again.
     */
    private var swallowing = false
    // Marked creatures and the borrowed eye.
    private val marks = HashMap<Int, Long>()
    /**
     * An entity id, or -1 when the camera is not borrowed.
     */
    private var eyesOf = -1
    private var eyesUntil = 0L

    /**
     * Clamps selected into ready's range, so a stale index still picks the last slot; for example,
     * with 3 readied and selected 5, slot 2 is used. With nothing readied, the clamp gives 0 and
     * getOrNull returns null.
     */
    fun selectedSpell(): Spell? =
        ready.getOrNull(selected.coerceIn(0, (ready.size - 1).coerceAtLeast(0)))
            ?.let { Spells.ALL.getOrNull(it) }

    /**
     * A spell with no readyAt entry counts as ready, and the NO_COOLDOWNS config setting forces 0.
     */
    fun cooldownLeft(spell: Spell): Long =
        if (TvdConfig.NO_COOLDOWNS.value) 0 else ((readyAt[spell.index] ?: 0L) - now()).coerceAtLeast(0)

    /** Rounded cost after the elders' factor, never below 1. */
    fun cost(spell: Spell): Int =
        (spell.costFor(trait) * WitchElders.costFactor(trait, spell)).roundToInt().coerceAtLeast(1)

    /**
     * Passes the trait's base cooldown through the elders' adjustment for this spell.
     */
    fun cooldownTicks(spell: Spell): Int =
        WitchElders.spellCooldownTicks(trait, spell, spell.cooldownTicksFor(trait))

    /** Falls back to the level's default when the saved choice is out of
     *  range. */
    fun lookNow(): Int = if (look in 0..Spells.lookFor(level)) look else Spells.lookFor(level)
    /**
     * Resolves hold the same way lookNow resolves look.
     */
    fun holdNow(): Int = if (hold in 0..Spells.holdFor(level)) hold else Spells.holdFor(level)

    /**
     * The fraction of the cooldown still left, clamped to 0..1; for example, 100 ticks left of a
     * 400-tick length gives 0.25.
     */
    fun abilityCooldown(ability: Int): Float =
        if (TvdConfig.NO_COOLDOWNS.value) 0f
        else ((abilityReadyAt[ability] - now()).coerceAtLeast(0L).toFloat() / abilityLength[ability]).coerceIn(0f, 1f)

    /**
     * Remaining ticks at 20 per second; for example, 30 ticks gives 1.5.
     */
    fun abilitySeconds(ability: Int): Float = ((abilityReadyAt[ability] - now()).coerceAtLeast(0L)) / 20f
    fun abilityActive(ability: Int): Boolean = abilityActiveUntil[ability] > now()

    /**
     * Reports whether ability slot 0 is running.
     */
    fun gripping(): Boolean = abilityActive(WitchAbilities.PAIN)

    /** Advanced telekinesis: a Hollow-Born witch with the config on. */
    fun advanced(): Boolean =
        isWitch && TvdConfig.ADVANCED_TELEKINESIS.value &&
            trait.has(WitchTrait.HOLLOW_BORN)

    /** Pyrokinesis: a Hollow-Born witch with the config on. */
    fun pyrokinesis(): Boolean =
        isWitch && TvdConfig.PYROKINESIS.value &&
            trait.has(WitchTrait.HOLLOW_BORN)

    /** Dead and not possessing anyone. */
    fun ghostOnly(): Boolean = ClientSpirit.dead() && ClientSpirit.hostId < 0

    /** The one ability a Hollow-Born ghost may use. */
    fun ghostAbility(ability: Int): Boolean =
        ability == WitchAbilities.TEMPEST && trait.has(WitchTrait.HOLLOW_BORN)

    /**
     * Variant keys win over the numbered default only when their condition holds; ability 12 reads
     * as the orb only while the player is a ghost with no host.
     */
    fun abilityName(ability: Int): class_2561 =
        class_2561.method_43471(
            when {
                ability == WitchAbilities.TEMPEST && ghostOnly() -> "ability.tvd-vampires.witch.orb"
                ability == WitchAbilities.TELEKINESIS && advanced() -> "ability.tvd-vampires.witch.advanced_telekinesis"
                ability == WitchAbilities.PUSH && pyrokinesis() -> "ability.tvd-vampires.witch.pyrokinesis"
                else -> "ability.tvd-vampires.witch.$ability"
            }
        )

    fun abilityAbout(ability: Int): class_2561 =
        class_2561.method_43471(
            when {
                ability == WitchAbilities.TELEKINESIS && advanced() -> "ability.tvd-vampires.witch.advanced_telekinesis.about"
                ability == WitchAbilities.PUSH && pyrokinesis() -> "ability.tvd-vampires.witch.pyrokinesis.about"
                else -> "ability.tvd-vampires.witch.$ability.about"
            }
        )

    /**
     * The trait must offer the ability first. Ability 20 also needs maxMagic at least the
     * configured heart-stop amount, and 21 to 23 need tribrid 1 and a local vampire.
     */
    fun abilityAvailable(ability: Int): Boolean =
        WitchAbilities.available(trait, ability) && when (ability) {
            WitchAbilities.HEART_STOP ->
                maxMagic >= TvdConfig.HEART_STOP_MAGIC.value
            WitchAbilities.SCREAM,
            WitchAbilities.SCRATCH,
            WitchAbilities.REPULSE ->
                tribrid == 1 && ClientVampire.localIsVampire()
            else -> true
        }

    fun abilityUnlocked(ability: Int): Boolean = level >= WitchAbilities.unlockLevel(ability)

    /**
     * Only ability 4 is scaled by the elders' teleport factor before rounding; for example, a cost
     * of 10 with factor 0.45 sends 4.5, which rounds to 5.
     */
    fun abilityCost(ability: Int): Int =
        (WitchAbilities.cost(ability) *
            if (ability == WitchAbilities.TELEPORT) WitchElders.teleportCost(trait) else 1f).roundToInt()

    /**
     * Writes ability, target entity id and action, in that order. A target is looked up only for
     * action 1, and -1 means none.
     */
    fun useAbility(ability: Int, action: Int) {
        val buf = PacketByteBufs.create()
        buf.method_10804(ability)
        // Ability 1, and telekinesis for the Hollow-Born, may target a
        // ghost ahead.
        val ghostPossession = ability == WitchAbilities.PUSH ||
            (ability == WitchAbilities.TELEKINESIS && trait.has(WitchTrait.HOLLOW_BORN))
        val ghost = if (ghostPossession && action == WitchAbilities.ACTION_PRESS) ClientSpirit.ghostAhead(class_310.method_1551()) else null
        // Telekinesis falls back to a body when nothing living is aimed at.
        val bodyTarget = if (ability == WitchAbilities.TELEKINESIS && action == WitchAbilities.ACTION_PRESS && ghost == null && aimed() == null)
            bodyAhead() else null
        // The order of preference is a ghost ahead, then a living thing under the aim, then a body
        // for telekinesis.
        val target = if (action == WitchAbilities.ACTION_PRESS) ghost?.method_5628() ?: aimed()?.method_5628() ?: bodyTarget?.method_5628() ?: -1 else -1
        buf.method_10804(target)
        buf.method_10804(action)
        ClientPlayNetworking.send(WitchAbilities.ABILITY_PACKET, buf)
    }

    /**
     * While telekinesis is active, the use key is taken over and its
     * physical state is sent as press and release.
     */
    fun telekinesisButtons(mc: class_310) {
        // Input is taken over only for a witch with field_1755 unset, a player present and ability
        // 5 running.
        val held = isWitch && mc.field_1755 == null && mc.field_1724 != null &&
            abilityActive(WitchAbilities.TELEKINESIS)

        if (!held) {
            // When the grip ends or field_1755 becomes set while the button is down, a release
            // (action 6) still goes out, so the server never keeps a press that was never
            // released.
            if (useWasDown) useAbility(WitchAbilities.TELEKINESIS, WitchAbilities.ACTION_USE_UP)
            useWasDown = false
            return
        }

        // Keep the use key ours while the grip runs: drain its clicks and
        // read the physical button instead.
        val use = mc.field_1690.field_1904
        val downNow = physicallyDown(mc, use)
        while (use.method_1436()) {}
        use.method_23481(false)

        // Edges only: a press sends action 5 and a release sends action 6, while a held or idle
        // button sends nothing.
        if (downNow && !useWasDown) useAbility(WitchAbilities.TELEKINESIS, WitchAbilities.ACTION_USE_DOWN)
        if (!downNow && useWasDown) useAbility(WitchAbilities.TELEKINESIS, WitchAbilities.ACTION_USE_UP)
        useWasDown = downNow

        // Each queued click of the field_1871 binding becomes one action 7 packet.
        while (mc.field_1690.field_1871.method_1436()) useAbility(WitchAbilities.TELEKINESIS, WitchAbilities.ACTION_RESTRAIN)
    }

    /**
     * Reads the device directly through the binding's bound key: a mouse button is read through
     * GLFW, and any other key through method_15987. This does not depend on the binding's pressed
     * flag, which telekinesisButtons forces off.
     */
    private fun physicallyDown(mc: class_310, key: class_304): Boolean {
        val bound = KeyBindingHelper.getBoundKeyOf(key)
        val window = mc.method_22683().method_4490()
        return if (bound.method_1442() == class_3675.class_307.field_1672)
            GLFW.glfwGetMouseButton(window, bound.method_1444()) ==
                GLFW.GLFW_PRESS
        else class_3675.method_15987(window, bound.method_1444())
    }

    /** Casts the selected spell at whatever is aimed at. */
    fun cast() {
        val mc = class_310.method_1551()
        val spell = selectedSpell()
        if (spell == null) {
            mc.field_1705.method_1758(class_2561.method_43471("message.tvd-vampires.witch_none_ready"), false)
            return
        }
        val buf = PacketByteBufs.create()
        buf.method_10804(spell.index)
        // The aim value is an entity id, -1 for no target or -2 for the aim-any case that aimFor
        // chooses.
        buf.method_10804(aimFor(spell))
        ClientPlayNetworking.send(Witchcraft.CAST_PACKET, buf)
    }

    private fun aimFor(spell: Spell): Int {
        val player = class_310.method_1551().field_1724 ?: return -1
        // A spell whose aim is ANY sends -2 when method_5715 is true, instead of looking for a
        // creature.
        if (spell.kind.aim == Aim.ANY && player.method_5715()) return -2
        return aimed()?.method_5628() ?: -1
    }

    /** What the crosshair rests on, if anything worth a spell. */
    fun aimed(): class_1309? {
        val mc = class_310.method_1551()
        val player = mc.field_1724 ?: return null
        val direct = (mc.field_1765 as? class_3966)?.method_17782() as? class_1309
        if (direct != null) return direct

        val camera = (mc.field_1719 ?: player)
        val eye = camera.method_5836(1.0f)
        val view = eye.method_1019(camera.method_5828(1.0f).method_1021(24.0))
        val block = player.method_37908().method_17742(class_3959(eye, view, class_3959.class_3960.field_17559, class_3959.class_242.field_1348, camera))
        // A block hit shortens the ray, so creatures behind walls are not picked; a miss keeps the
        // full 24 blocks.
        val range = if (block.method_17783() == class_239.class_240.field_1333) view else block.method_17784()
        val hit = class_1675.method_18077(
            player.method_37908(), camera, eye, range,
            class_238(eye, range).method_1014(1.0),
            { it is class_1309 && it.method_5805() && !it.method_7325() && it.method_5863() && it != player }
        )
        return hit?.method_17782() as? class_1309
    }

    /** The body entity of kind 0 ahead, within telekinesis reach. */
    fun bodyAhead(): class_1297? {
        val mc = class_310.method_1551()
        val player = mc.field_1724 ?: return null
        (mc.field_1765 as? class_3966)?.method_17782()?.let { if (it is BodyEntity) return it }
        val camera = (mc.field_1719 ?: player)
        val eye = camera.method_5836(1.0f)
        val view = eye.method_1019(camera.method_5828(1.0f).method_1021(WitchAbilities.telekinesisReach(player)))
        val block = player.method_37908().method_17742(class_3959(eye, view, class_3959.class_3960.field_17559, class_3959.class_242.field_1348, camera))
        val range = if (block.method_17783() == class_239.class_240.field_1333) view else block.method_17784()
        return class_1675.method_18077(
            player.method_37908(), camera, eye, range,
            class_238(eye, range).method_1014(1.0),
            { it is BodyEntity && it.kind == 0 }
        )?.method_17782()
    }

    /** Gliding drifts toward what the player looks at and slows the fall;
     *  landing or touching water ends it. */
    private fun steerGlide(mc: class_310) {
        // Steers the possessed host if there is one.
        val me = PossessedHands.host() ?: mc.field_1724 ?: return
        // Gliding stops on its own once the deadline from the glide packet passes.
        if (glideUntil <= now()) return
        // Zeroing the deadline keeps a later tick from resuming the glide after touching ground or
        // water.
        if (me.method_24828() || me.method_5799()) { glideUntil = 0; return }

        val eye = me.method_5836(1.0f)
        val view = eye.method_1019(me.method_5828(1.0f).method_1021(48.0))
        // Looks up to 48 blocks ahead for a point to drift toward; when nothing is hit, the
        // horizontal speed is left alone.
        val hit = me.method_37908().method_17742(class_3959(eye, view, class_3959.class_3960.field_17558, class_3959.class_242.field_1347, me))

        val fall = me.method_18798()
        var vx = fall.field_1352; var vz = fall.field_1350
        if (hit.method_17783() != class_239.class_240.field_1333) {
            val to = hit.method_17784().method_1020(me.method_19538())
            val horizontal = class_243(to.field_1352, 0.0, to.field_1350)
            // The drift speed is a quarter of the horizontal distance, capped at 0.45; for
            // example, 1 block gives 0.25 and 10 blocks give 0.45. Within 0.3 blocks the target
            // speed is zero, so the glide settles instead of jittering.
            val drift = if (horizontal.method_1033() > 0.3)
                horizontal.method_1029().method_1021(minOf(0.45, horizontal.method_1033() * 0.25))
            else class_243.field_1353
            // Moves 20% of the way to the drift speed each tick, so turns ease in.
            vx += (drift.field_1352 - vx) * 0.2
            vz += (drift.field_1350 - vz) * 0.2
        }
        // Slow the fall, never stop it: this is still a leap.
        val vy = fall.field_1351 + (-0.1 - fall.field_1351) * 0.5
        me.method_18799(class_243(vx, vy, vz))
        me.field_6017 = 0f
    }

    /** Selects a readied slot by index. */
    fun select(index: Int) {
        // The message shows the slot counted from 1.
        if (index !in ready.indices) {
            val gui = class_310.method_1551().field_1705
            gui.method_1758(
                class_2561.method_43469("message.tvd-vampires.witch_slot_empty", index + 1), false
            )
            return
        }
        // cycle wraps with floorMod, so stepping by index minus selected always lands exactly on
        // index.
        cycle(index - selected)
    }

    fun cycle(step: Int) {
        if (ready.isEmpty()) return
        // floorMod keeps negative steps in range; for example, selected 0, step -1 and 4 slots
        // give 3.
        selected = Math.floorMod(selected + step, ready.size)

        val buf = PacketByteBufs.create()
        buf.method_10804(selected)
        // The flag follows the slot index in the select packet.
        buf.writeBoolean(true)
        ClientPlayNetworking.send(Witchcraft.SELECT_PACKET, buf)

        val spell = selectedSpell()
        if (spell != null) {
            val gui = class_310.method_1551().field_1705
            gui.method_1758(
                class_2561.method_43469("message.tvd-vampires.witch_spell_in_hand", class_2561.method_43471(spell.nameKey)),
                false
            )
        }
    }

    /** Readies a spell in the last slot, or unreadies it. */
    fun setReady(spell: Spell, on: Boolean) {
        if (on) {
            // Removing first means readying an already readied spell moves it to the last slot
            // instead of listing it twice.
            ready.remove(spell.index)
            ready.add(spell.index)
            // Nine slots at most; the oldest page leaves first.
            while (ready.size > 9) ready.removeAt(0)
            // The newly readied spell becomes the one in hand.
            selected = ready.size - 1
        } else {
            ready.remove(spell.index)
            // Keeps selected valid after the list shrinks, and 0 when it empties.
            selected = selected.coerceIn(0, (ready.size - 1).coerceAtLeast(0))
        }

        val buf = PacketByteBufs.create()
        buf.method_10804(spell.index)
        buf.writeBoolean(on)
        ClientPlayNetworking.send(Witchcraft.READY_PACKET, buf)
    }

    /**
     * Writes the local settings in a fixed wire order, so adding a setting changes the packet
     * layout.
     */
    fun sendSettings() {
        val buf = PacketByteBufs.create()
        buf.method_10804(look)
        buf.method_10804(hold)
        buf.method_10804(hud)
        buf.method_10814(style)
        buf.writeBoolean(autoHeal)
        buf.writeBoolean(autoHealByAmount)
        buf.writeBoolean(kenningDefend)
        buf.writeBoolean(deflect)
        buf.writeBoolean(autoCounter)
        buf.method_10804(hollowGlow)
        buf.writeBoolean(frostWalk)
        buf.method_10804(iceMelt)
        buf.writeBoolean(waterPropulsion)
        buf.writeBoolean(senseDistortion)
        ClientPlayNetworking.send(Witchcraft.SETTINGS_PACKET, buf)
    }

    fun askForGrimoire() {
        ClientPlayNetworking.send(Witchcraft.GRIMOIRE_PACKET, PacketByteBufs.create())
    }

    /**
     * Reads 0 while no world is loaded, so deadlines computed then are relative to 0.
     */
    private fun now(): Long = class_310.method_1551().field_1687?.method_8510() ?: 0L

    fun magicNow(): Float {
        // Estimates regen since the last sync for at most 40 ticks and caps the result at
        // maxMagic; for example, magic 10, regen 2 and 30 ticks elapsed give 13. After 40 ticks
        // the estimate stops growing until the next sync.
        val elapsed = (now() - syncedAt).coerceIn(0, 40)
        return (magic + regen * elapsed / 20f).coerceAtMost(maxMagic)
    }

    fun channeling() = channelUntil > now()
    fun secondLife() = secondLifeUntil > now()
    fun known(spell: Spell) = Spells.known(spell, level, pages, trait)

    /**
     * Counts every spell in Spells.ALL that known accepts.
     */
    fun knownCount() = Spells.ALL.count { known(it) }

    /** The school this trait closes to the spell, if any. */
    fun closedSchool(spell: Spell): School? =
        WitchTraits.school(spell)?.takeIf { !WitchTraits.allows(trait, spell) }

    fun pagesOpen() = WitchTraits.pages(trait, pages)

    /** Whether the local player is being fed on or held by a type 1
     *  vampire action. */
    private fun held(): Boolean {
        // True while the player is a feeding victim, or the target of a type 1 vampire action.
        val player = class_310.method_1551().field_1724 ?: return false
        if (FeedAnimations.byVictim.containsKey(player.method_5628())) return true
        val action = VampireActions.byTarget[player.method_5628()]
        return action?.type == VampireAbilities.ACTION_HEART_RIP
    }

    @JvmStatic
    fun onUseKey(): Boolean {
        if (swallowing) return true
        if (pendingSpell < 0) return false
        // An expired pending spell is dropped, and the press goes through as normal.
        if (now() >= pendingUntil) { pendingSpell = -1; return false }
        val mc = class_310.method_1551()
        val spell = Spells.ALL.getOrNull(pendingSpell) ?: return false
        val target = aimFor(spell)
        // A creature spell needs a target.
        if (spell.kind.aim == Aim.CREATURE && target < 0) {
            mc.field_1705.method_1758(
                class_2561.method_43469("message.tvd-vampires.spell_need_target", class_2561.method_43471(spell.nameKey)),
                false
            )
            // Failing for lack of a target still consumes the press but keeps the spell pending,
            // so a later press before the deadline can try again.
            swallowing = true
            return true
        }
        // Only the target is sent, because the server already knows which spell is pending.
        val buf = PacketByteBufs.create(); buf.method_10804(target)
        ClientPlayNetworking.send(Witchcraft.CAST_PENDING_PACKET, buf)
        pendingSpell = -1
        swallowing = true                 // swallow the rest of this press
        return true
    }

    @JvmStatic
    fun marked(entity: class_1297): Boolean =
        (marks[entity.method_5628()] ?: 0L) > now()

    /** A borrowed eye holds the camera; cleared when the target dies, time
     *  runs out or the player sneaks. */
    fun seeingThrough() = eyesOf >= 0

    /**
     * Each tick the camera is kept on the borrowed entity while the player and target are alive,
     * time remains and method_5715 is false; otherwise it returns to the player.
     */
    private fun tickEyes(mc: class_310) {
        if (eyesOf < 0) return
        val me = mc.field_1724
        val target = mc.field_1687?.method_8469(eyesOf)
        if (me != null && target != null && target.method_5805() && now() < eyesUntil && !me.method_5715() && me.method_5805()) {
            // The camera is set again only when it has drifted off the target, not on every tick.
            if (mc.field_1719 !== target) mc.method_1504(target)
            return
        }
        eyesOf = -1
        if (me != null) mc.method_1504(me)
    }

    /** Resets all witch state. */
    fun clear() {
        // Resets identity, timers and slots; the next sync fills in the rest.
        pendingSpell = -1; marks.clear(); eyesOf = -1
        isWitch = false; trait = WitchTrait.NONE; linkedName = ""; scars = 0; regen = 0f
        channelBonus = 0f
        abilityReadyAt.fill(0L); abilityActiveUntil.fill(0L)
        ready.clear(); readyAt.clear(); hasGrimoire = true
        WitchKeys.clear()
    }

    /**
     * Must run once at client start, because each call adds another set of listeners.
     */
    fun register() {
        // Lets the recipe read the local witch's max magic.
        CureRecipe.clientMagic = { player ->
            if (isWitch && player == class_310.method_1551().field_1724) maxMagic else null
        }

        // Shows what an item is worth to a witch's pedestal.
        ItemTooltipCallback.EVENT.register { stack, _, lines ->
            if (!isWitch || stack.method_7960() || !TvdConfig.ITEM_CONNECTION.value) return@register
            // A non-positive value adds no line; the shown value is halved, so a bonus of 5 reads
            // 2.5.
            val value = WitchItemConnection.bonusFor(stack)
            if (value <= 0) return@register
            lines.add(
                class_2561.method_43469(
                    "tooltip.tvd-vampires.pedestal_value", value / 2.0, WitchItemConnection.armorFor(stack)
                ).method_27692(class_124.field_1064)
            )
        }

        // Items carrying a rite, a charm or a fixed mark say so, placed
        // just under the name.
        ItemTooltipCallback.EVENT.register { stack, _, lines ->
            val tag = stack.method_7969() ?: return@register
            // A rite kind takes priority, then the charm tag, then the fixed tag; with none of
            // these, the tooltip is left alone.
            val key = WitchRites.kindOf(stack)
                ?: when {
                    tag.method_10545("TvdCharm") -> "charm"
                    tag.method_10545("TvdFixed") -> "fixed"
                    else -> return@register
                }
            // Inserts at index 1, just under the first line, or at 0 when the list is empty.
            val at = 1.coerceAtMost(lines.size)
            lines.add(at, class_2561.method_43471("tooltip.tvd-vampires.spelled.$key").method_27695(class_124.field_1076, class_124.field_1056))
        }

        // Fields are read here on the network thread in the server's write order; any change to
        // that order desynchronises every field after it.
        ClientPlayNetworking.registerGlobalReceiver(Witchcraft.SYNC_PACKET) { client, _, buf, _ ->
            val witch = buf.readBoolean()
            val lvl = buf.method_10816()
            val experience = buf.readFloat()
            val m = buf.readFloat()
            val max = buf.readFloat()
            val p = buf.method_10816()
            val pow = buf.readFloat()
            val count = buf.method_10816()
            val spells = ArrayList<Pair<Int, Int>>()
            // Each readied spell arrives as a spell index paired with its remaining cooldown
            // ticks, in slot order.
            repeat(count) { spells += buf.method_10816() to buf.method_10816() }
            val sel = buf.method_10816()
            val lk = buf.method_10816()
            val hd = buf.method_10816()
            val hu = buf.method_10816()
            val cast = buf.method_10816()
            val slain = buf.method_10816()
            val grimoire = buf.readBoolean()
            val st = buf.method_19772()
            val channel = buf.method_10816()
            val secondLife = buf.method_10816()
            val born = buf.method_19772()
            val back = buf.readFloat()
            val channelled = buf.readFloat()
            val tiedTo = buf.method_19772()
            val tiedToOriginal = buf.readBoolean()
            val tieAgain = buf.method_10816()
            val scarred = buf.method_10816()
            val healing = buf.readBoolean()
            val healingByAmount = buf.readBoolean()
            val defending = buf.readBoolean()
            val deflecting = buf.readBoolean()
            val countering = buf.readBoolean()
            val glowing = buf.method_10816()
            val frosting = buf.readBoolean()
            val melting = buf.method_10816()
            val orb = buf.readBoolean()
            val age = buf.method_10792()
            val boneCount = buf.method_10816()
            val propelling = buf.readBoolean()
            val distorting = buf.readBoolean()
            val allowedCount = buf.method_10816()
            val allowed = ArrayList<UUID>(allowedCount)
            repeat(allowedCount) { allowed += buf.method_10790() }
            val tribridKind = buf.method_10816()
            client.execute {
                tribrid = tribridKind
                senseDistortion = distorting
                distortionAllowed.clear(); distortionAllowed.addAll(allowed)
                waterPropulsion = propelling
                hollowOrb = orb
                ageTicks = age
                bones = boneCount
                hollowGlow = glowing
                frostWalk = frosting
                iceMelt = melting
                // One captured tick serves as the base for every deadline in this sync, so they
                // stay consistent with each other.
                val current = now()
                isWitch = witch
                level = lvl
                xp = experience
                magic = m
                maxMagic = max.coerceAtLeast(1f)
                pages = p
                power = pow
                ready.clear(); readyAt.clear()
                // Rebuilds the slot order exactly as sent and turns each remaining cooldown into
                // an absolute ready tick.
                for ((i, left) in spells) { ready += i; readyAt[i] = current + left }
                selected = sel
                look = lk
                hold = hd
                hud = hu
                spellsCast = cast
                witchesSlain = slain
                hasGrimoire = grimoire
                style = st
                channelUntil = current + channel
                secondLifeUntil = current + secondLife
                trait = WitchTraits.of(born)
                regen = back
                channelBonus = channelled
                linkedName = tiedTo
                linkedOriginal = tiedToOriginal
                linkAgainAt = current + tieAgain
                scars = scarred
                autoHeal = healing
                autoHealByAmount = healingByAmount
                kenningDefend = defending
                deflect = deflecting
                autoCounter = countering
                // Restarts magicNow's regen estimate from the freshly synced magic.
                syncedAt = current
            }
        }

        // While telekinesis is active an attack goes to it; while the
        // player is held, an attack asks the server to repel.
        ClientPreAttackCallback.EVENT.register { client, _, clicks ->
            if (!isWitch || client.field_1755 != null) false
            else if (abilityActive(WitchAbilities.TELEKINESIS)) {
                // Only a real click sends action 2, but the attack is cancelled on every call
                // while the grip runs.
                if (clicks > 0) useAbility(WitchAbilities.TELEKINESIS, WitchAbilities.ACTION_SECOND)
                true
            } else if (!held()) false
            else {
                // The repel request carries no data.
                ClientPlayNetworking.send(WitchRepel.REPEL_PACKET, PacketByteBufs.create())
                true
            }
        }

        ClientPlayNetworking.registerGlobalReceiver(WitchMagic.EYES_PACKET) { client, _, buf, _ ->
            val id = buf.method_10816(); val ticks = buf.method_10816()
            client.execute {
                eyesOf = id; eyesUntil = now() + ticks
                client.field_1705.method_1758(
                    class_2561.method_43469(
                        "message.tvd-vampires.spell_eyes", client.field_1690.field_1832.method_16007()
                    ), false
                )
            }
        }

        // Reads 24 triples, one per ability: remaining cooldown ticks, cooldown length and active
        // ticks.
        ClientPlayNetworking.registerGlobalReceiver(WitchAbilities.ABILITY_SYNC_PACKET) { client, _, buf, _ ->
            val left = IntArray(WitchAbilities.COUNT); val len = IntArray(WitchAbilities.COUNT); val active = IntArray(WitchAbilities.COUNT)
            for (i in 0 until WitchAbilities.COUNT) {
                left[i] = buf.method_10816(); len[i] = buf.method_10816(); active[i] = buf.method_10816()
            }
            client.execute {
                val current = now()
                for (i in left.indices) {
                    abilityReadyAt[i] = current + left[i]
                    // Floored at 1 so abilityCooldown never divides by zero.
                    abilityLength[i] = len[i].toLong().coerceAtLeast(1L)
                    abilityActiveUntil[i] = current + active[i]
                }
            }
        }

        ClientPlayNetworking.registerGlobalReceiver(Witchcraft.PENDING_PACKET) { client, _, buf, _ ->
            val index = buf.method_10816(); val ticks = buf.method_10816()
            // A duration of 0 or less cancels the pending spell.
            client.execute { pendingSpell = if (ticks > 0) index else -1; pendingUntil = now() + ticks }
        }

        ClientPlayNetworking.registerGlobalReceiver(WitchMagic.MARK_PACKET) { client, _, buf, _ ->
            val id = buf.method_10816(); val ticks = buf.method_10816()
            // A new mark on the same entity replaces its old deadline.
            client.execute { marks[id] = now() + ticks }
        }

        ClientPlayNetworking.registerGlobalReceiver(WitchAbilities.GLIDE_PACKET) { client, _, buf, _ ->
            val ticks = buf.method_10816()
            // A duration of 0 or less stops any glide at once.
            client.execute { glideUntil = if (ticks > 0) now() + ticks else 0L }
        }

        // A use press releases a spell spoken in chat before the game uses the held item with it.
        ClientTickEvents.START_CLIENT_TICK.register { client ->
            if (client.field_1690.field_1904.method_1434() && onUseKey()) while (client.field_1690.field_1904.method_1436()) {}
        }
        ClientTickEvents.END_CLIENT_TICK.register { client ->
            steerGlide(client)
            // Propulsion falls back to a factor of 1 whenever the passive does not apply.
            WitchPassives.localPropulsion = (
                if (WitchPassives.propels(isWitch, level, waterPropulsion))
                    WitchPassives.propulsion() else 1f
            )
            WitchHud.tick()
            // Releasing the use key ends the consumed press, so the next press reaches onUseKey
            // again.
            if (swallowing && !client.field_1690.field_1904.method_1434()) swallowing = false
            tickEyes(client)
            // Expired marks are dropped here, so marks does not grow without bound.
            if (marks.isNotEmpty()) marks.values.removeIf { it <= now() }
        }
    }
}
