/*
 * Draws the werewolf part of the HUD each frame and feeds the same skill list to the skill wheel
 * and to the HudBars layout. One ordered list of entries drives three callers. request reports the
 * shown count and the widest key label under id 1. bar draws at the positions HudBars.place
 * returns for that same id. wheel hands out each shown skill's key, usable flag and icon painter.
 * Every entry is a set of lambdas read fresh on each call, so nothing is cached between frames.
 * All icons come from one horizontal strip texture that drawIcon slices by index.
 */
package name.modid.client

import com.mojang.blaze3d.systems.RenderSystem

import kotlin.math.exp
import kotlin.math.roundToInt
import kotlin.math.sin

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.vampire.Vampirism
import name.modid.werewolf.WerewolfData
import name.modid.werewolf.WerewolfPowers

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_304
import net.minecraft.class_310
import net.minecraft.class_332

/** Werewolf HUD: the skill bar with keybind tags and cooldown shades, the skill
 *  wheel entries, the turn progress strip, the bite countdown and the vein overlay
 *  drawn while turning. Only shown entries are drawn; "usable" dims the rest. */
@Environment(EnvType.CLIENT)
object WerewolfHud {
    /**
     * One bar slot. Each lambda is evaluated on every draw. left gives the cooldown still to run
     * as a fraction, which bar clamps to 0..1 before shading.
     */
    private class Entry(
        val icon: Int,
        val key: () -> class_304,
        /** Dims the slot when false. */
        val usable: () -> Boolean,
        /** Currently-active powers light up instead of dimming. */
        val active: () -> Boolean,
        val left: () -> Float,
        val shown: () -> Boolean = { true },
    )

    /**
     * One row of 16px icons, ICON_COUNT wide, addressed by the ICON_ indices below.
     */
    private val ICONS =
        TvdVampires.id("textures/gui/werewolf_icons.png")
    /**
     * Indices into the icon strip: index n is drawn from u = n * 16, so ICON_PUNCH (17) starts at
     * u = 272.
     */
    const val ICON_TRANSFORM = 0
    const val ICON_BITE = 1
    const val ICON_SNIFF = 2
    const val ICON_RING = 3
    const val ICON_WOLF = 4
    const val ICON_MOON = 5
    const val ICON_HOWL = 6
    const val ICON_SUCKER_PUNCH = 7
    const val ICON_SUPER_JUMP = 8
    const val ICON_APPETITE = 9
    const val ICON_STORM = 10
    const val ICON_LEAP = 11
    const val ICON_FRENZY = 12
    const val ICON_DODGE = 13
    const val ICON_CLAWS = 14
    const val ICON_HYBRID = 15
    const val ICON_FALL = 16
    const val ICON_PUNCH = 17
    const val ICON_ORIGINAL_BADGE = 20
    const val ICON_PARTIAL = 21
    const val ICON_HYBRID_MENU = 22
    const val ICON_ORIGINAL_HYBRID_MENU = 23
    /**
     * Sets the strip width in drawIcon (24 * 16 = 384), so no icon index may reach this value.
     */
    private const val ICON_COUNT = 24

    /** Vein overlay drawn over the whole screen mid-turn. */
    private val TURN_VEINS = TvdVampires.id("textures/misc/wolf_turn_veins.png")
    /** Slot size; the 16px icons are drawn unscaled inside it. */
    private const val SLOT = 20
    /**
     * Spacing between slots.
     */
    private const val GAP = 3
    private const val SLOT_TOP = 0xC0182028.toInt()
    private const val SLOT_BOTTOM = 0xC0060A0E.toInt()
    /** Slot rim colours: normal, locked, and the pair the active pulse blends between. */
    private const val RIM = 0xFF7A8CA0.toInt()
    private const val RIM_LOCKED = 0xFF2A323A.toInt()
    private const val RIM_ACTIVE = 0xFFC8D8F0.toInt()
    private const val RIM_GLOW = 0xFFF2F6FF.toInt()
    /**
     * Gradient ends for the keybind tag behind each slot's key label.
     */
    private const val TAG_TOP = 0xE0141A22.toInt()
    private const val TAG_BOTTOM = 0xE005080C.toInt()
    private const val TEXT = 0xFFE4E8F0.toInt()
    /**
     * Label colour of the turn progress strip.
     */
    private const val AMBER = 0xFFE8A030.toInt()

    /** Skill slots in bar order. */
    private val entries = listOf(
        /** TRANSFORM shows only with the ring or as a hybrid. */
        Entry(ICON_TRANSFORM, { TvdVampiresClient.transformKey }, {
            // Whether the transform key can fire now; see canTurn.
            canTurn()
        }, {
            // Lit both in wolf form and while a turn is under way in either direction.
            ClientWerewolf.localInWolfForm() || ClientWerewolf.localTurning()
        }, { 0f }, {
            ClientWerewolf.localForm()?.ring == true
                || ClientWerewolf.localHybrid()
        }),
        /** CLAWS toggle, for a hybrid in human form or a partial turner. */
        Entry(ICON_CLAWS, { TvdVampiresClient.clawsKey }, {
            // Only usable in human form, matching the form check in clawsOut.
            ClientWerewolf.form == WerewolfData.HUMAN
        }, { clawsOut() }, { 0f }, {
            // A hybrid in human form, or a non-hybrid allowed to partially turn.
            hybridHuman() || partialHuman()
        }),
        /** BITE: in wolf form, or in human form when [humanBite] allows it. */
        Entry(ICON_BITE, { TvdVampiresClient.feedKey }, {
            // In human form the bite also needs claws out; see humanBite.
            ClientWerewolf.localInWolfForm() || humanBite()
        }, { false }, {
            // Ready-at time turned into a fraction of the full cooldown. The divisor is the config
            // value times 20, and it is floored at 1 so a zero cooldown cannot divide by zero. For
            // a config of 5 the divisor is 100, and 50 left shades half the slot.
            ClientWerewolf.cooldownLeft(ClientWerewolf.biteReadyAt) /
                (TvdConfig.BITE_COOLDOWN.value * 20).toFloat().coerceAtLeast(1f)
        }),
        /** HEARING: the sniff. No cooldown shade while it runs. */
        Entry(ICON_SNIFF, { TvdVampiresClient.hearingKey }, {
            // Full wolf; a hybrid needs its claws out, anyone else the config option.
            ClientWerewolf.localInWolfForm() || (
                if (ClientWerewolf.localHybrid()) clawsOut()
                else TvdConfig.SNIFF_IN_HUMAN_FORM.value
            )
        }, { ClientWerewolf.sniffing() }, {
            // While sniffing, the slot is lit rather than shaded.
            if (ClientWerewolf.sniffing()) 0f
            else ClientWerewolf.cooldownLeft(ClientWerewolf.sniffReadyAt) /
                (TvdConfig.SNIFF_COOLDOWN.value * 20).toFloat().coerceAtLeast(1f)
        }, {
            // Hidden for a hybrid in human form unless the vampire side is original.
            !hybridHuman() || ClientVampire.original
        }),
        /** HOWL. */
        Entry(ICON_HOWL, { TvdVampiresClient.howlKey }, {
            // Usable in human form only when the config allows it, for hybrids as well.
            ClientWerewolf.localInWolfForm() || TvdConfig.HOWL_IN_HUMAN_FORM.value
        }, { false }, {
            // Same fraction as the bite slot, against the howl cooldown.
            ClientWerewolf.cooldownLeft(ClientWerewolf.howlReadyAt) /
                (TvdConfig.HOWL_COOLDOWN.value * 20).toFloat().coerceAtLeast(1f)
        }),
        /** SUCKER PUNCH, unusable while turning. */
        Entry(ICON_SUCKER_PUNCH, { TvdVampiresClient.heartRipKey }, {
            // Turning blocks it even in wolf form.
            !ClientWerewolf.localTurning() &&
                (ClientWerewolf.localInWolfForm()
                    || TvdConfig.SUCKER_PUNCH_IN_HUMAN_FORM.value)
        }, { false }, {
            // Hidden, not just dimmed, for a hybrid in human form.
            ClientWerewolf.cooldownLeft(ClientWerewolf.suckerPunchReadyAt) /
                (TvdConfig.SUCKER_PUNCH_COOLDOWN.value * 20).toFloat().coerceAtLeast(1f)
        }, { !hybridHuman() }),
        /** SLASHING STORM, lit while the player is storming. */
        Entry(ICON_STORM, { TvdVampiresClient.decapitateKey }, {
            // Only usable in full wolf form.
            ClientWerewolf.localInWolfForm()
        }, {
            // Lit from the server-side power check on the client's own player; with no player it
            // stays unlit.
            class_310.method_1551().field_1724?.let {
                WerewolfPowers.storming(it)
            } ?: false
        }, {
            // Shown only when the storm is enabled in config and the player is not a hybrid in
            // human form.
            ClientWerewolf.cooldownLeft(ClientWerewolf.stormReadyAt) /
                (TvdConfig.SLASHING_STORM_COOLDOWN.value * 20).toFloat().coerceAtLeast(1f)
        }, { TvdConfig.SLASHING_STORM.value && !hybridHuman() }),
        /** LEAP. */
        Entry(ICON_LEAP, { TvdVampiresClient.leapKey }, {
            // Only usable in full wolf form.
            ClientWerewolf.localInWolfForm()
        }, { false }, {
            // Hidden with the same config and hybrid rule as the storm.
            ClientWerewolf.cooldownLeft(ClientWerewolf.leapReadyAt) /
                (TvdConfig.LEAP_COOLDOWN.value * 20).toFloat().coerceAtLeast(1f)
        }, { TvdConfig.LEAP.value && !hybridHuman() }),
        /** SUPER JUMP, lit while armed; the cooldown shade only shows while armed. */
        Entry(ICON_SUPER_JUMP, { TvdVampiresClient.superJumpKey }, {
            ClientWerewolf.localInWolfForm()
        }, {
            // Armed but not in wolf form counts as not active.
            ClientWerewolf.superJump && ClientWerewolf.localInWolfForm()
        }, {
            // No shade while unarmed, even if a cooldown is running.
            if (!ClientWerewolf.superJump) 0f else
            ClientWerewolf.cooldownLeft(ClientWerewolf.superJumpReadyAt) /
                (TvdConfig.WOLF_SUPER_JUMP_COOLDOWN.value * 20).toFloat().coerceAtLeast(1f)
        }, { TvdConfig.WOLF_SUPER_JUMP.value && !hybridHuman() })
    )

    /**
     * render resets this to null at the start of every frame.
     */
    var shownLeft: Boolean? = null
        private set
    var shownWidth = 0
        private set

    /** A hybrid currently in human form and not turning. */
    private fun hybridHuman(): Boolean =
        ClientWerewolf.localHybrid() && !ClientWerewolf.localInWolfForm()
            && !ClientWerewolf.localTurning()

    /** A werewolf in human form with the claws drawn. */
    private fun clawsOut(): Boolean =
        ClientWerewolf.isWerewolf && ClientWerewolf.claws
            && ClientWerewolf.form == WerewolfData.HUMAN

    /** A non-hybrid werewolf in human form who may partially turn at this level. */
    private fun partialHuman(): Boolean =
        ClientWerewolf.isWerewolf
            && !ClientWerewolf.localHybrid()
            && TvdConfig.PARTIAL_TURN.value
            && ClientWerewolf.form == WerewolfData.HUMAN && !ClientWerewolf.localTurning()
            && ClientWerewolf.level >= TvdConfig.PARTIAL_TURN_LEVEL.value

    /** Human-form bite: claws out, and either a hybrid or partial fangs with the ring. */
    private fun humanBite(): Boolean {
        // Every human-form bite needs the claws out first.
        if (!clawsOut()) return false
        // A hybrid with claws out can bite without the ring.
        if (ClientWerewolf.localHybrid()) return true
        return TvdConfig.PARTIAL_FANGS.value
            && ClientWerewolf.localForm()?.ring == true
    }

    /** Off while mid-transformation, and (when the full-moon requirement is on) held
     *  back until the full moon unless the ring is worn. */
    private fun canTurn(): Boolean {
        // No turn can start while one is running.
        if (ClientWerewolf.localTurning()) return false
        // Hybrids can always turn.
        if (ClientWerewolf.localHybrid()) return true
        // In wolf form, turning back is blocked only when forced is set and there is no ring.
        if (ClientWerewolf.localInWolfForm()) return !ClientWerewolf.forced
            || ClientWerewolf.localForm()?.ring == true
        // In human form, for example, with three nights left, no ring and FULL_MOON_ONLY on, this
        // returns false; turning that option off allows it.
        return ClientWerewolf.nightsToFullMoon == 0
            || ClientWerewolf.localForm()?.ring == true
            || !TvdConfig.FULL_MOON_ONLY.value
    }

    /**
     * Draw order per frame: veins, then frenzy and bite timer, then strip and bar.
     */
    fun render(graphics: class_332, partialTick: Float) {
        // Drawn before the early return on the options flag, so the veins still appear when that
        // flag hides the rest.
        shownLeft = null
        val mc = class_310.method_1551()
        if (ClientWerewolf.isWerewolf) turnVeins(graphics, partialTick)
        if (mc.field_1690.field_1842) return
        // The frenzy and the bite timer are drawn for non-werewolves too, since the bite countdown
        // applies to a bitten player.
        WerewolfFrenzy.render(graphics)
        biteTimer(graphics)
        // The turn strip and the skill bar need a werewolf outside a creature.
        if (!ClientWerewolf.isWerewolf || ClientSpirit.inCreature()) return
        changeBar(graphics, partialTick)
        bar(graphics)
    }

    /** Shown skills for the skill wheel: key, usable flag and an icon painter.
     *  Empty when the player is not a werewolf or is in a creature. */
    fun wheel(): List<Triple<class_304, Boolean, (class_332, Int, Int, Float) -> Unit>> {
        // The same guard as request and render, so the wheel and the bar list the same skills.
        if (!ClientWerewolf.isWerewolf || ClientSpirit.inCreature()) return emptyList()
        // Each painter captures its entry's icon; the usable flag is read once, when wheel is
        // called.
        return entries.filter { it.shown() }.map { e ->
            Triple(e.key(), e.usable()) { g, x, y, a ->
                drawIcon(g, e.icon, x, y, a)
            }
        }
    }

    /** Size/placement the bar wants. Null when hidden. */
    fun request(): HudBars.Request? {
        val mc = class_310.method_1551()
        // A side value of 0 turns the bar off altogether.
        if (ClientPrefs.wolfHudSide == 0 || mc.field_1690.field_1842
            || !ClientWerewolf.isWerewolf || ClientSpirit.inCreature()) return null
        val shown = entries.filter { it.shown() }
        if (shown.isEmpty()) return null
        // The width of the widest short key label, so HudBars can leave room for the tags.
        val wide = shown.maxOf {
            mc.field_1772.method_1727(shortKey(it.key()))
        }
        // Id 1 must match the id bar passes to HudBars.place.
        return HudBars.Request(1, ClientPrefs.wolfHudSide, shown.size, wide)
    }

    private fun bar(graphics: class_332) {
        val font = class_310.method_1551().field_1772
        val shown = entries.filter { it.shown() }
        if (shown.isEmpty()) return
        // No placement means nothing is drawn this frame.
        val place = HudBars.place(1,
            graphics.method_51421(), graphics.method_51443()) ?: return
        // Seconds, used for the active pulse. sin(time * 4) repeats about every 1.57 seconds, and
        // glow swings between 0 and 1.
        val time = class_156.method_658() / 1000f
        shown.forEachIndexed { i, e ->
            if (i >= place.xs.size) return
            val x = place.xs[i]
            var y = place.ys[i]
            val usable = e.usable()
            val active = e.active()
            val glow = if (active) 0.5f + 0.5f * sin(time * 4f) else 0f
            // A one-pixel dark border around the slot, then the gradient body.
            graphics.method_25294(x - 1, y - 1, x + SLOT + 1, y + SLOT + 1, 0xD0000000.toInt())
            graphics.method_25296(x, y, x + SLOT, y + SLOT, SLOT_TOP, SLOT_BOTTOM)
            // The active state wins over usable, and locked is used only when neither holds.
            val rim = when {
                active -> VampireArt.lerp(RIM_ACTIVE, RIM_GLOW, glow)
                usable -> RIM
                else -> RIM_LOCKED
            }
            graphics.method_49601(x - 1, y - 1, SLOT + 2, SLOT + 2, rim)
            // A one-pixel highlight along the slot's top edge.
            graphics.method_25294(x, y, x + SLOT, y + 1, 0x30FFFFFF)
            // Outside wolf form the sucker punch shows the punch icon.
            val idx = if (e.icon == ICON_SUCKER_PUNCH && !ClientWerewolf.localInWolfForm())
                ICON_PUNCH else e.icon
            // Offset 2 centres the 16px icon in the 20px slot. Only slots that are neither usable
            // nor active are dimmed, to 0.35.
            drawIcon(graphics, idx, x + 2, y + 2, if (!usable && !active) 0.35f else 1f)
            // Cooldown shade, anchored to the slot's bottom.
            val left = e.left()
            if (left > 0f) {
                // For example, left = 0.5 gives h = 10, shading from y + 10 to the slot bottom at
                // y + 20.
                val h = (SLOT * left.coerceIn(0f, 1f)).roundToInt()
                graphics.method_25294(x, y + SLOT - h, x + SLOT, y + SLOT, 0xB0000000.toInt())
            }
            // Keybind tag, placed by HudBars.tagBox.
            val key = shortKey(e.key())
            // Four pixels of padding on each side of the key text.
            val tw = font.method_1727(key) + 8
            val th = 12
            val box = HudBars.tagBox(x, y, tw, place.tag)
            // Only the first and third parts of the box are used, as the tag's x and y.
            val (tx0, _, ty) = box
            graphics.method_25296(tx0, ty, tx0 + tw, ty + th, TAG_TOP, TAG_BOTTOM)
            graphics.method_49601(tx0 - 1, ty - 1, tw + 2, th + 2,
                if (usable || active) RIM else RIM_LOCKED)
            graphics.method_51433(font, key, tx0 + 4, ty + 2,
                if (usable || active) TEXT else 0xFF6A7078.toInt(), true)
        }
    }

    /** Full-screen vein overlay while the player turns either way. */
    private fun turnVeins(graphics: class_332, partialTick: Float) {
        // Skipped when the user turned veins off or while WolfTurnEffects is working.
        if (!ClientPrefs.turnVeins || WolfTurnEffects.working) return
        val player = class_310.method_1551().field_1724 ?: return
        val f = ClientWerewolf.formOf(player) ?: return
        // Only forms 1 and 3 count as turning, the same test changeBar uses.
        if (f.form != WerewolfData.TURNING && f.form != WerewolfData.TURNING_BACK) return
        val p = ClientWerewolf.turnProgress(player, partialTick)
        // Smoothstep fade in over the first 18% of the turn and out over the last 22%.
        val fadeIn = (p / 0.18f).let { it.coerceIn(0f, 1f).let { v -> v * v * (3f - 2f * v) } }
        // Near the end, at p = 0.95, v ≈ 0.227 and fadeOut ≈ 0.13.
        val fadeOut = ((1f - p) / 0.22f).let { it.coerceIn(0f, 1f).let { v -> v * v * (3f - 2f * v) } }
        var a = fadeIn * fadeOut
        // Below 0.01 the overlay is skipped.
        if (a <= 0.01f) return
        // The heartbeat repeats every 14 units of elapsed turn time.
        val beatPhase = (ClientWerewolf.turnElapsed(player, partialTick) % 14f) / 14f
        // Two-knock heartbeat.
        fun k(x: Float) = exp(-(x * x))
        // The first knock peaks at phase 0.10 with weight 1, the second at 0.32 with weight 0.6.
        // At phase 0.17 the first knock is exp(-0.96) ≈ 0.38.
        val beat = k((beatPhase - 0.10f) * 14f) + 0.6f * k((beatPhase - 0.32f) * 14f)
        val sw = graphics.method_51421()
        val sh = graphics.method_51443()
        // The overlay shrinks toward screen size as it strengthens, and swells a little on each beat.
        val grow = 1f + 0.35f * (1f - a) + 0.02f * beat
        val dw = (sw * grow).roundToInt()
        val dh = (sh * grow).roundToInt()
        RenderSystem.enableBlend()
        RenderSystem.defaultBlendFunc()
        // Opacity follows the fade and rises up to 15% on each beat.
        RenderSystem.setShaderColor(1f, 1f, 1f, (a * (0.85f + 0.15f * beat)).coerceIn(0f, 1f))
        // Drawn oversize and centred.
        graphics.method_25293(TURN_VEINS, (sw - dw) / 2, (sh - dh) / 2, dw, dh, 0f, 0f, 512, 512, 512, 512)
        // The shader colour and blend are restored so later drawing is not tinted.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f)
        RenderSystem.disableBlend()
    }

    /** Turn progress strip, centred low on screen, with a label naming the
     *  direction of the turn. Drawn only while the local player turns. */
    private fun changeBar(graphics: class_332, partialTick: Float) {
        val player = class_310.method_1551().field_1724 ?: return
        val f = ClientWerewolf.formOf(player) ?: return
        // Form 1 is labelled as turning, form 3 as turning back.
        if (f.form != WerewolfData.TURNING && f.form != WerewolfData.TURNING_BACK) return
        val p = ClientWerewolf.turnProgress(player, partialTick)
        val font = class_310.method_1551().field_1772
        val w = 120
        val x = (graphics.method_51421() - w) / 2
        val y = graphics.method_51443() - 64
        val dir = if (f.form == WerewolfData.TURNING)
            "gui.tvd-vampires.werewolf.turning"
        else "gui.tvd-vampires.werewolf.turning_back"
        val label = class_2561.method_43471(dir)
        graphics.method_27534(font, label, graphics.method_51421() / 2, y - 11, AMBER)
        graphics.method_25294(x - 1, y - 1, x + w + 1, y + 5, 0xC0000000.toInt())
        // For example, p = 0.25 fills 30 of the 120 pixels.
        val fill = (w * p).roundToInt()
        graphics.method_25296(x, y, x + fill, y + 4, 0xFFF0B040.toInt(), 0xFF8A4A10.toInt())
        // An outline two pixels outside the four-pixel strip, drawn last so it sits over the fill.
        graphics.method_49601(x - 2, y - 2, w + 4, 8, RIM)
    }

    /** Bite countdown, centred at the top of the screen. Pulses, and for a
     *  non-original player turns faster and redder in the last 2400 ticks. */
    private fun biteTimer(graphics: class_332) {
        val left = ClientWerewolf.localBiteLeft()
        // Zero or less means no countdown is drawn.
        if (left <= 0) return
        val font = class_310.method_1551().field_1772
        val mc = class_310.method_1551()
        // With no player, it counts as not original.
        val original = mc.field_1724?.let { Vampirism.isOriginal(it) } ?: false
        val msg = class_2561.method_43469(
            if (original) "gui.tvd-vampires.werewolf_bite.timer_original"
            else "gui.tvd-vampires.werewolf_bite.timer",
            WerewolfBiteLayer.timeLeft(left))
        // Only a non-original player gets the urgent style.
        val urgent = !original && left < 20 * 60 * 2
        // The time is divided by 120 when urgent and by 400 otherwise. That gives pulse periods of
        // about 0.75 and 2.5 seconds.
        val pulse = 0.5f + 0.5f * sin(class_156.method_658() /
            if (urgent) 120f else 400f)
        val tone = if (urgent) VampireArt.lerp(0xFFE0B020.toInt(), 0xFFFF3020.toInt(), pulse)
            else VampireArt.lerp(0xFFB08A18.toInt(), 0xFFF0D040.toInt(), pulse)
        // Six pixels of padding on each side of the message.
        val w = font.method_27525(msg) + 12
        val h = 14
        val x = (graphics.method_51421() - w) / 2
        val y = 6
        val top = 0xD0181404.toInt()
        val feet = 0xD0080600.toInt()
        graphics.method_25296(x, y, x + w, y + h, top, feet)
        graphics.method_49601(x - 1, y - 1, w + 2, h + 2, tone)
        graphics.method_27534(font, msg, graphics.method_51421() / 2, y + 3, tone)
    }

    /**
     * Shortens a key name for the tags. "Left Shift" becomes "LShift", "Button 4" becomes "M4",
     * and "Right Control" becomes "RControl", cut to "RContr".
     */
    private fun shortKey(key: class_304): String {
        val k = key.method_16007().string
            .replace("Left ", "L")
            .replace("Right ", "R")
            .replace("Button ", "M")
            .replace(" ", "")
        // Any name longer than six characters keeps only its first six.
        val short = if (k.length > 6) k.take(6) else k
        // A shared key is shown with the speed key as its modifier.
        return if (WitchKeys.shared(key))
            "${shortKey(TvdVampiresClient.speedKey)}+$short" else short
    }

    /** Hybrid menu badge; the original variant for an original vampire. */
    fun drawHybridBadge(graphics: class_332, x: Int, y: Int, alpha: Float = 1f) {
        // Blend is turned on here so full-alpha badges still blend; drawIcon only enables it below
        // alpha 1.
        RenderSystem.enableBlend()
        RenderSystem.defaultBlendFunc()
        drawIcon(graphics, if (ClientVampire.original) ICON_ORIGINAL_HYBRID_MENU else ICON_HYBRID_MENU, x, y, alpha)
        RenderSystem.disableBlend()
    }

    /**
     * Takes a 16x16 cell at u = icon * 16 from the 384x16 strip.
     */
    fun drawIcon(graphics: class_332, icon: Int, x: Int, y: Int, alpha: Float = 1f) {
        // Below full alpha the shader colour carries the alpha. It is reset afterwards so later
        // draws are not faded.
        if (alpha < 1f) {
            RenderSystem.enableBlend()
            RenderSystem.setShaderColor(1f, 1f, 1f, alpha)
        }
        graphics.method_25290(ICONS, x, y, icon * 16f, 0f, 16, 16, ICON_COUNT * 16, 16)
        if (alpha < 1f) {
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f)
            RenderSystem.disableBlend()
        }
    }
}
