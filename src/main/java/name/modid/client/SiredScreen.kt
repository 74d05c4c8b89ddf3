/*
 * Shows a client menu listing the vampires the local player has sired, or with npcs the sired
 * NPCs, and lets a bloodline founder name the bloodline. initMenu lays out the buttons and, while
 * canName holds, the name field, then calls request; tick repeats the request every two seconds,
 * and each frame reads the latest list from ClientVampire. Every render runs animate once to move
 * the shared mote, bat and drip lists by elapsed time, then draws one of two procedural backdrops
 * chosen by original, then the header, note and drawList's scrolled rows. Naming takes two presses
 * within four seconds, and any keystroke in the field resets that window.
 */
package name.modid.client

import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

import name.modid.vampire.AgeTier
import name.modid.vampire.VampireBloodlines
import name.modid.vampire.VampireSires

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_124
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_490
import net.minecraft.class_5244
import net.minecraft.class_5819

/**
 * The vampires the player has sired (or, with [npcs], the sired NPCs), drawn as a tree indented by
 * generation. Rows for sired players who are online show their level, age and location.
 */
@Environment(EnvType.CLIENT)
class SiredScreen(private val npcs: Boolean = false) : VampireMenuScreen(class_2561.method_43471(if (npcs) "screen.tvd-vampires.sired_npcs_title" else "screen.tvd-vampires.sired_title")) {
    /**
     * Passed as the selected tab to VampireTabs.render and VampireTabs.click, so the two views
     * mark different tabs.
     */
    private val tab = if (npcs) 10 else 4
    override val panelWidth: Int get() = PANEL_WIDTH
    override val panelHeight: Int get() = PANEL_HEIGHT
    /**
     * Panel origin, recomputed in initMenu to centre the panel; every drawing offset in this
     * screen is relative to it.
     */
    private var left = 0; private var top = 0
    /**
     * Index of the first visible row; menuScrolled can push it out of range, and drawList clamps
     * it each frame.
     */
    private var scroll = 0
    // Originals get their own look for the whole screen.
    private val original = ClientVampire.original && ClientVampire.localIsVampire()
    private val theme = VampireUi.mine(if (original) VampireUi.ORIGINAL else VampireUi.BLOODLINE)
    /**
     * Clock value of the last list request; request enforces a 500 ms floor and tick a 2000 ms
     * refresh against it.
     */
    private var requestedAt = 0L
    /** Start of the screen's animation clock. */
    private val openedAt = class_156.method_658()

    /**
     * Random source used only by animate for particle spawns.
     */
    private val random = class_5819.method_43047()
    /**
     * Coordinates are panel-relative pixels and velocities are pixels per second; life starts at 1
     * and falls by one ninth per second, and gold is read only by the Original's backdrop.
     */
    @Environment(EnvType.CLIENT)
    private class Mote(var x: Float, var y: Float, val vx: Float, val vy: Float, var life: Float, val gold: Boolean = false)
    /**
     * x advances by speed each second, with the sign giving the direction; y stays fixed, and
     * phase offsets the wing motion passed to VampireArt.bat.
     */
    @Environment(EnvType.CLIENT)
    private class Bat(var x: Float, val y: Float, val speed: Float, val phase: Float)
    /** A drop of blood running down one margin of the Original's panel. */
    @Environment(EnvType.CLIENT)
    private class Drip(val right: Boolean, var y: Float, val speed: Float)
    /**
     * Mutated only in animate and read by the backdrops, all in panel-relative coordinates.
     */
    private val motes = ArrayList<Mote>()
    private val bats = ArrayList<Bat>()
    private val drips = ArrayList<Drip>()
    /**
     * Zero until the first animate call, which then uses a dt of 0 so nothing jumps on opening.
     */
    private var lastFrame = 0L

    /**
     * True only in the player view, for a vampire who founded a bloodline that has no name yet.
     * Once the server's name reaches ClientBloodlines.ownName, this turns false, and tick rebuilds
     * the layout without the field.
     */
    private fun canName() = !npcs && ClientVampire.localIsVampire() && ClientBloodlines.founder && ClientBloodlines.ownName.isEmpty()

    /**
     * Null whenever naming is false; initMenu builds a new field on every layout.
     */
    private var nameBox: class_342? = null
    /**
     * Deadline for the confirming second press; 0 means no confirmation is pending.
     */
    private var confirmUntil = 0L
    /**
     * canName as it stood at the last layout, which tick compares against to notice changes.
     */
    private var naming = false
    /**
     * Its label is rewritten every tick to show whether a confirmation is pending.
     */
    private var nameButton: VampireUi.VampireButton? = null

    /**
     * The two bottom buttons share the width w = (280 - 36) / 2 = 122: refresh sits at left+16 and
     * close at left+142, leaving 16 px margins and a 4 px gap.
     */
    override fun initMenu() {
        left = (field_22789 - PANEL_WIDTH) / 2; top = (field_22790 - PANEL_HEIGHT) / 2
        val w = (PANEL_WIDTH - 36) / 2
        val y = top + PANEL_HEIGHT - 26
        method_37063(VampireUi.VampireButton(left + 16, y, w, 18, class_2561.method_43471("screen.tvd-vampires.sired_refresh"), theme) { request() })
        method_37063(VampireUi.VampireButton(left + 20 + w, y, w, 18, class_5244.field_24334, theme) { method_25419() })
        // A founder whose bloodline has no name yet gets a name field; typed text survives a re-layout.
        val typed = nameBox?.method_1882() ?: ""
        naming = canName()
        nameBox = null
        // The field sits inside the frame that drawBloodlineName draws at left+66, 4 px in from
        // each edge.
        if (naming) {
            val w = 112
            val box = class_342(field_22793, left + 70, top + NAME_Y + 4, w, 10, class_2561.method_43471("screen.tvd-vampires.bloodline.hint")).apply {
                method_1880(24)
                method_1858(false)
                method_1868(-990984)
                method_47404(class_2561.method_43471("screen.tvd-vampires.bloodline.hint").method_27695(class_124.field_1063, class_124.field_1056))
                method_1852(typed)
            }
            nameBox = method_37063(box)
            nameButton = method_37063(VampireUi.VampireButton(left + 192, top + NAME_Y, 72, 16, class_2561.method_43471("screen.tvd-vampires.bloodline.name_it"), theme) { nameIt() })
        }
        // Subject to request's 500 ms floor, so repeated re-layouts do not flood the server.
        request()
    }

    /** Sends the name, but only on a second press within four seconds of the first. */
    private fun nameIt() {
        // No field means nothing to send. Trimmed text under three characters is ignored without
        // arming the confirmation.
        val typed = nameBox?.method_1882()?.trim() ?: return
        if (typed.length < 3) return
        // A first press at t=10000 sets the deadline to 14000 and returns. A press at 12000 sends
        // the name; a press at 15000 only re-arms the window.
        if (class_156.method_658() > confirmUntil) { confirmUntil = class_156.method_658() + 4000; return }
        // Cleared so that any later send again needs two presses.
        confirmUntil = 0L
        // The payload is just the trimmed string. The field is left as is until the server's name
        // arrives and tick rebuilds the layout.
        val buf = PacketByteBufs.create(); buf.method_10814(typed)
        ClientPlayNetworking.send(VampireBloodlines.NAME_PACKET, buf)
    }

    /**
     * Calls within 500 ms of the last request are dropped, so spamming the refresh button sends at
     * most two requests a second. The request carries an empty payload on the NPC or player
     * packet.
     */
    private fun request() {
        if (class_156.method_658() - requestedAt < 500) return
        requestedAt = class_156.method_658()
        ClientPlayNetworking.send(if (npcs) VampireSires.NPC_REQUEST_PACKET else VampireSires.REQUEST_PACKET, PacketByteBufs.empty())
    }

    /**
     * Re-requests every two seconds so the level, age and position of online players stay current
     * while the screen is open.
     */
    override fun method_25393() {
        if (class_156.method_658() - requestedAt > 2000) request()
        nameBox?.method_1865()
        nameButton?.method_25355(class_2561.method_43471(
            if (class_156.method_658() < confirmUntil) "screen.tvd-vampires.bloodline.confirm" else "screen.tvd-vampires.bloodline.name_it"))
        // Rebuild when the player gains or loses the right to name the bloodline.
        if (naming != canName()) relayout()
    }

    /**
     * Seconds since the screen opened; all sine-driven motion uses it, so the animations start
     * from the same pose each time the screen opens.
     */
    private val seconds get() = (class_156.method_658() - openedAt) / 1000f

    /** Moves the motes, bats and (for the Original) blood drips, by the real time since the last frame. */
    private fun animate() {
        val now = class_156.method_658()
        // Capped at 0.1 s so a stall does not fling particles across the panel. It also keeps
        // spawn chances such as 5 × dt at or below 0.5 per frame.
        val dt = if (lastFrame == 0L) 0f else ((now - lastFrame) / 1000f).coerceAtMost(0.1f)
        lastFrame = now
        // The Original's motes fall from the top and blood drips down the margins; otherwise motes rise.
        if (original) {
            // About five motes a second, spread across x 10..270, starting 4 px from the top and
            // falling 5–13 px/s; 30% are gold.
            if (random.method_43057() < 5f * dt) motes += Mote(10f + random.method_43057() * (PANEL_WIDTH - 20), 4f, (random.method_43057() - 0.5f) * 4f, 5f + random.method_43057() * 8f, 1f, random.method_43057() < 0.3f)
            // At most six drips, about 1.2 a second, each starting 8–38 px down on a random side.
            if (drips.size < 6 && random.method_43057() < 1.2f * dt) drips += Drip(random.method_43056(), 8f + random.method_43057() * 30f, 6f + random.method_43057() * 10f)
            // Speed grows with depth by the factor 1 + y/120, so a drip at y=120 runs at twice its
            // base speed.
            for (d in drips) d.y += d.speed * dt * (1f + d.y / 120f)
            // Drips vanish 30 px above the panel's bottom edge, before reaching the button row.
            drips.removeIf { it.y > PANEL_HEIGHT - 30f }
        } else {
            // Ordinary motes appear at y=202 (PANEL_HEIGHT - 30) and rise at 6–18 px/s.
            if (random.method_43057() < 4f * dt) motes += Mote(10f + random.method_43057() * (PANEL_WIDTH - 20), PANEL_HEIGHT - 30f, (random.method_43057() - 0.5f) * 5f, -(6f + random.method_43057() * 12f), 1f)
        }
        // The sine of y adds a small sideways wobble. Life falling by dt/9 caps a mote's lifetime
        // at nine seconds.
        for (m in motes) { m.x += m.vx * dt + sin(m.y * 0.07f) * 0.1f; m.y += m.vy * dt; m.life -= dt / 9f }
        // The band runs from 4 to 204 px. Rising motes spawn at 202 and falling ones at 4, so
        // neither is culled on its first frame.
        motes.removeIf { it.life <= 0f || it.y < 4f || it.y > PANEL_HEIGHT - 28f }
        // At most two bats at a time, with a spawn chance of about 0.15 per second.
        if (bats.size < 2 && random.method_43057() < 0.15f * dt) {
            val fromLeft = random.method_43056()
            // A bat starts 10 px outside the chosen side, 6–24 px below the top, and flies 35–65
            // px/s toward the other side. At 35 px/s, its 310 px trip to the far cull line takes
            // about nine seconds.
            bats += Bat(if (fromLeft) -10f else PANEL_WIDTH + 10f, 6f + random.method_43057() * 18f, (if (fromLeft) 1 else -1) * (35f + random.method_43057() * 30f), random.method_43057())
        }
        for (b in bats) b.x += b.speed * dt
        bats.removeIf { it.x < -20f || it.x > PANEL_WIDTH + 20f }
    }

    /** Backdrop for ordinary bloodlines: a swaying tree, a turning rosette, and rose vines down the margins. */
    private fun drawBackdrop(context: class_332) {
        // The panel's right edge.
        val cx = left + PANEL_WIDTH / 2
        val midR = left + PANEL_WIDTH
        val bottom = top + PANEL_HEIGHT
        val s = seconds
        // The tree at the foot of the panel.
        branch(context, cx, bottom - 28, 0f, 30f, 6, 1, s)
        // A slowly turning rosette above the title.
        val aX = cx; val aY = top + 16
        VampireArt.disc(context, aX, aY, 25, 581976272)
        VampireArt.ring(context, aX, aY, 23, 2, -1604707734)
        for (i in 0 until 12) {
            // Twelve spokes 0.524 rad apart, turning 0.08 rad/s, so one full turn takes about 78
            // s.
            val blade = s * 0.08f + i * 6.283f / 12
            // Each petal runs 0.9 rad out of phase with its neighbour, so their alpha of 64..144
            // ripples around the rosette.
            val shut = sin(s * 1.3f + i * 0.9f) * 0.5f + 0.5f
            val col = if (i % 2 == 0) 11538528 else 6953664
            val outerX = aX + (cos(blade) * 15f).roundToInt(); val outerY = aY + (sin(blade) * 15f).roundToInt()
            VampireArt.disc(context, outerX, outerY, 3, VampireArt.argb((64 + 80 * shut).roundToInt(), col))
            VampireArt.line(context, aX, aY, aX + (cos(blade) * 21f).roundToInt(), aY + (sin(blade) * 21f).roundToInt(), 1881147432)
        }
        VampireArt.disc(context, aX, aY, 5, -2134894520)
        // Vines down both margins, with roses that pulse between two reds.
        val vine = -14809564; val thorn = -11920808
        // Both vines grow upward from 6 px above the panel's bottom for 192 px.
        VampireArt.vine(context, left + 4, bottom - 6, 0, -1, 192, 5, vine, thorn)
        VampireArt.vine(context, midR - 5, bottom - 6, 0, -1, 192, 9, vine, thorn)
        for (i in 0 until 5) {
            // Five roses, 38 px apart, at bottom-30, -68, -106, -144 and -182.
            val y = bottom - 30 - i * 38
            val bloom = sin(s * 1.1f + i) * 0.5f + 0.5f
            val rose = VampireArt.lerp(-8779234, -4188114, bloom)
            val along = bottom - 6 - y
            // The rose's x sways ±2 px with a sine of its height above the vine's base.
            VampireArt.disc(context, left + 4 + (sin((along + 35) * 0.32f) * 2f).roundToInt(), y, 2, rose)
            // Right-hand roses sit 19 px higher, so the two margins do not mirror each other.
            VampireArt.disc(context, midR - 5 + (sin((along + 19 + 63) * 0.32f) * 2f).roundToInt(), y - 19, 2, rose)
        }
        for (m in motes) {
            // Full alpha of 170 until life drops below 0.3, then a linear fade; at life 0.15 the
            // alpha is 85.
            val a = (m.life.coerceAtMost(0.3f) / 0.3f * 170).roundToInt()
            // Colour switches once a mote has lived half its life.
            VampireArt.px(context, left + m.x.roundToInt(), top + m.y.roundToInt(), VampireArt.argb(a, if (m.life > 0.5f) 13664511 else 9449664))
        }
        for (b in bats) {
            VampireArt.bat(context, left + b.x.roundToInt(), top + b.y.roundToInt(), s * 3f + b.phase, -804256748)
        }
    }

    /** Heart-like pulse in 0..1: a strong bump then a weaker one each cycle. */
    private fun heartbeat(t: Float): Float {
        // Example: at p=0.05 the first bump gives 1; at p=0.09 it gives 1 - 0.5² = 0.75; at p=0.25
        // the second bump gives 0.7; outside both windows the result is 0.
        val p = t % 1f
        fun beat(c: Float) = ((1f - ((p - c) / 0.08f).let { it * it }).coerceAtLeast(0f))
        return maxOf(beat(0.05f), beat(0.25f) * 0.7f)  // lub-dub: two bumps per cycle
    }

    /**
     * The Original's backdrop: pulsing frame rings, a ruled wall, roots and an ancient tree, a
     * flaring sun ringed by sigils, and dripping margins.
     */
    private fun drawOriginalBackdrop(context: class_332) {
        val cx = left + PANEL_WIDTH / 2
        val midR = left + PANEL_WIDTH
        val bottom = top + PANEL_HEIGHT
        val s = seconds
        // Scaling time by 0.7 makes one beat cycle last about 1.43 seconds.
        val beat = heartbeat(s * 0.7f)
        // Frame rings that glow with the heartbeat.
        for (i in 1..7) {
            // Base alpha falls from 48 for the inner ring to 24 for the outer, scaled by 0.7–1.0
            // with the beat.
            val a = ((52 - i * 4) * (0.7f + 0.3f * beat)).roundToInt().coerceAtLeast(0)
            // The width 286 + 4i equals PANEL_WIDTH + 2(3 + 2i), and the height likewise, so ring
            // i sits 3 + 2i px outside the panel on every side.
            context.method_49601(left - 3 - i * 2, top - 3 - i * 2, 286 + i * 4, 238 + i * 4, VampireArt.argb(a, if (i % 2 == 0) 2097156 else 3801096))
        }
        // One pixel outside the panel on every side: 280+2 by 232+2.
        context.method_49601(left - 1, top - 1, 282, 234, VampireArt.argb((128 + 96 * beat).roundToInt(), 14200928))
        // Brick-like ruling: horizontal lines with staggered vertical joints.
        for (row in 0..11) {
            // Twelve courses 18 px apart cover the top 198 px of the panel.
            val y = top + row * 18
            context.method_25294(left + 2, y, midR - 2, y + 1, 603979776)
            // Joints every 48 px, starting at 6 or 30 on alternate rows, so they stagger by 24 px
            // like brickwork.
            for (x in left + (if (row % 2 == 0) 6 else 30) until midR - 2 step 48) {
                context.method_25294(x, y, x + 1, y + 18, 469762048)
            }
        }
        // Roots fanning out at the foot of the trunk.
        val rootG = bottom - 28
        for (i in 0 until 7) {
            // Seven roots at angles from -1.26 to 1.26 rad, with lengths cycling 26, 34 and 42.
            // The horizontal factor of 1.6 and vertical factor of 0.12 keep them spread almost
            // flat.
            val dx = (i - 3) * 0.42f
            val len = 26f + (i % 3) * 8f
            val ex = cx + (sin(dx) * len * 1.6f).roundToInt(); val ey = rootG + (cos(dx) * len * 0.12f).roundToInt()
            // A fainter copy one pixel lower thickens each root.
            VampireArt.line(context, cx, rootG, ex, ey, 1616528416); VampireArt.line(context, cx, rootG + 1, ex, ey + 1, 806619142)
        }
        // Trunk...
        context.method_25294(cx - 2, rootG - 34, cx + 2, rootG, 1883912216)
        context.method_25294(cx - 1, rootG - 34, cx, rootG, 1352697928)
        // ...and the tree growing from its top.
        ancientBranch(context, cx, rootG - 34, 0f, 26f, 6, 1, s)
        // A sun with flaring rays above the title.
        val ky = top + 16
        // Two concentric glow discs, of radius 30 and 24, behind the rays.
        VampireArt.disc(context, cx, ky, 30, 216047680)
        VampireArt.disc(context, cx, ky, 24, 348137496)
        for (i in 0 until 24) {
            // Twenty-four rays, 0.262 rad apart, turning 0.04 rad/s.
            val ang = i * 6.283f / 24 + s * 0.04f
            val shut = 0.5f + 0.5f * sin(s * 1.2f + i * 2.3f)
            // Length ranges from 3 to 14 px (3 + 7 + 4 at most), measured outward from radius 13.
            val len = 3 + (shut * 7 + (i % 3) * 2).roundToInt()
            val col = VampireArt.argb((80 + 112 * shut).roundToInt(), if (i % 2 == 0) 15777888 else 13643800)
            VampireArt.line(context, cx + (cos(ang) * 13).roundToInt(), ky + (sin(ang) * 13).roundToInt(), cx + (cos(ang) * (13 + len)).roundToInt(), ky + (sin(ang) * (13 + len)).roundToInt(), col)
        }
        // The beat pulls the ring's colour up to 60% of the way toward the second colour.
        VampireArt.ring(context, cx, ky, 12, 1, VampireArt.lerp(-5207494, -3920, beat * 0.6f))
        VampireArt.disc(context, cx, ky, 11, -16449278)
        // Sigils circling the sun, each glowing in its own phase.
        for (i in 0 until 10) {
            // Ten sigils, 36° apart on radius 29, turning opposite to the rays at 0.02 rad/s.
            val ang = i * 6.283f / 10 - s * 0.02f
            val gx = cx + (cos(ang) * 29f).roundToInt(); val gy = ky + (sin(ang) * 29f).roundToInt()
            val shut = sin(s * 0.9f + i) * 0.5f + 0.5f
            // Offsetting by (-1, -2) centres the 3x5 glyph on its point. With five glyphs and ten
            // slots, each glyph appears twice.
            drawSigil(context, gx - 1, gy - 2, i, VampireArt.argb((80 + 64 * shut).roundToInt(), 13148240))
        }
        // Chain-like strands down both margins, swaying slightly.
        for (col in 0..1) {
            val x = if (col == 0) left + 6 else midR - 7
            var i = 0
            // A link every 3 px, each 4 px tall, so neighbours overlap by a pixel; they alternate
            // between an outline and a solid bar.
            for (y in top + 6 until bottom - 32 step 3) {
                // The sway is 0.6·sin rounded, so it is only ±1 px when |sin| reaches about 0.83
                // and 0 otherwise.
                val blow = (sin(s * 0.6f + y * 0.05f + col) * 0.6f).roundToInt()
                if (i % 2 == 0) context.method_49601(x - 1 + blow, y, 3, 4, -1069927376)
                else context.method_25294(x + blow, y, x + 1 + blow, y + 4, -1067822518)
                i++
            }
        }
        for (d in drips) {
            // Placed one pixel inside the chain strands, at left+6 and midR-7.
            val x = if (d.right) midR - 8 else left + 7
            VampireArt.px(context, x, top + d.y.roundToInt(), -526381028)
            // A second pixel just above the head forms the drip's tail.
            VampireArt.px(context, x, top + d.y.roundToInt() - 1, -1871705580)
        }
        for (m in motes) {
            // The same fade as the ordinary motes, but peaking at alpha 150.
            val a = (m.life.coerceAtMost(0.3f) / 0.3f * 150).roundToInt()
            VampireArt.px(context, left + m.x.roundToInt(), top + m.y.roundToInt(), VampireArt.argb(a, if (m.gold) 15249488 else 9077880))
        }
        for (b in bats) {
            val bx = left + b.x.roundToInt(); val by = top + b.y.roundToInt()
            VampireArt.bat(context, bx, by, s * 3f + b.phase, -536542974)
            VampireArt.px(context, bx, by, -2088932)   // the bat's eye
        }
    }

    /** One branch of the Original's tree, recursing into two children; a bead of light runs down it. */
    private fun ancientBranch(context: class_332, x: Int, y: Int, angle: Float, length: Float, depth: Int, seed: Int, s: Float) {
        // Sway amplitude is 0.025·(7 - depth): 0.025 rad at the root (depth 6) and 0.15 rad at the
        // twigs (depth 1).
        val sway = sin(s * 0.35f + seed * 1.3f) * 0.025f * (7 - depth)
        val a = angle + sway
        // Angle 0 points straight up, so the end point subtracts cos from y.
        val ex = x + (sin(a) * length).roundToInt(); val ey = y - (cos(a) * length).roundToInt()
        // Alpha runs from 120 at the root to 60 at depth 1; depth 4 and up gets a second line,
        // making it 2 px wide.
        val colour = VampireArt.argb(48 + depth * 12, 9071146)
        VampireArt.line(context, x, y, ex, ey, colour)
        if (depth >= 4) VampireArt.line(context, x + 1, y, ex + 1, ey, colour)
        // k falls from 1 to 0, moving the bead from tip to base. The seed's 0.37 offset staggers
        // the beads, and sin(k·π) peaks the bead's brightness at mid-branch.
        val k = 1f - (s * 0.25f + seed * 0.37f) % 1f
        val bx = x + ((ex - x) * k).roundToInt(); val by = y + ((ey - y) * k).roundToInt()
        VampireArt.px(context, bx, by, VampireArt.argb((112 + 80f * sin(k * 3.14f)).roundToInt(), 13111324))
        // Depth 1 draws no children; starting at depth 6 gives 63 segments each frame.
        if (depth <= 1) return
        // The spread is 0.42, 0.49 or 0.56 rad, picked by seed·5 mod 3.
        val spread = 0.42f + 0.07f * ((seed * 5) % 3)
        // Children take seeds 2s and 2s+1, so every segment has a distinct seed and its own sway
        // and bead phase. Length shrinks by 0.76 per level: 26, 19.8, 15.0 and so on.
        ancientBranch(context, ex, ey, a - spread, length * 0.76f, depth - 1, seed * 2, s)
        ancientBranch(context, ex, ey, a + spread, length * 0.76f, depth - 1, seed * 2 + 1, s)
    }

    /**
     * which is reduced modulo the glyph count, so any index is valid.
     */
    private fun drawSigil(context: class_332, x: Int, y: Int, which: Int, col: Int) {
        for ((sx, sy) in SIGILS[which % SIGILS.size]) VampireArt.px(context, x + sx, y + sy, col)
    }

    /** One branch of the tree at the foot of the panel, recursing into two children; a bead of light runs up it. */
    private fun branch(context: class_332, x: Int, y: Int, angle: Float, length: Float, depth: Int, seed: Int, s: Float) {
        // Compared with ancientBranch, this tree sways faster and wider, with amplitude 0.04·(7 -
        // depth).
        val sway = sin(s * 0.6f + seed * 1.3f) * 0.04f * (7 - depth)
        val a = angle + sway
        val ex = x + (sin(a) * length).roundToInt(); val ey = y - (cos(a) * length).roundToInt()
        val colour = VampireArt.argb(40 + depth * 10, 8002186)
        VampireArt.line(context, x, y, ex, ey, colour)
        if (depth >= 4) VampireArt.line(context, x + 1, y, ex + 1, ey, colour)
        // k rises from 0 to 1, so the bead climbs from base to tip, brightest (alpha 144) at
        // mid-branch.
        val k = (s * 0.35f + seed * 0.37f) % 1f
        val bx = x + ((ex - x) * k).roundToInt(); val by = y + ((ey - y) * k).roundToInt()
        VampireArt.px(context, bx, by, VampireArt.argb((80 + 64f * sin(k * 3.14f)).roundToInt(), 14688314))
        if (depth <= 1) return
        // Spread is 0.38, 0.44 or 0.50 rad by seed·7 mod 3. Children are 0.74 as long, so the
        // depth-6 trunk of 30 px ends in twigs of about 6.7 px.
        val spread = 0.38f + 0.06f * ((seed * 7) % 3)
        branch(context, ex, ey, a - spread, length * 0.74f, depth - 1, seed * 2, s)
        branch(context, ex, ey, a + spread, length * 0.74f, depth - 1, seed * 2 + 1, s)
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        // Order matters: the particles advance once before any drawing, the backdrop goes over the
        // panel, and the widgets and tabs are drawn last so they sit on top.
        method_25420(context)
        animate()
        VampireUi.panel(context, left, top, PANEL_WIDTH, PANEL_HEIGHT, theme)
        context.method_51741 { if (original) drawOriginalBackdrop(context) else drawBackdrop(context) }
        val cx = left + PANEL_WIDTH / 2; val pose = context.method_51448()
        // Title at 1.6x with a drop shadow.
        val art = if (original && !npcs) class_2561.method_43471("screen.tvd-vampires.sired_title_original") else field_22785
        pose.method_22903()
        // Text is centred at x=0 after the translate, so scaling keeps it centred; the shadow's 1
        // px offset becomes 1.6 px on screen.
        pose.method_46416(cx.toFloat(), (top + 10).toFloat(), 0f); pose.method_22905(1.6f, 1.6f, 1f)
        context.method_27534(field_22793, art, 1, 1, if (original) -1069547512 else -2145386464)
        context.method_27534(field_22793, art, 0, 0, if (original) GOLD else theme.accent)
        pose.method_22909()
        if (ClientVampire.localIsVampire()) {
            // Who sired the local player, marked with a blood drop.
            val sire = when {
                // An Original with no recorded sire gets its own wording, checked before the
                // generic sired_by line.
                original && ClientVampire.sireName.isEmpty() -> class_2561.method_43471("screen.tvd-vampires.sired_by_original")
                ClientVampire.sireName.isNotEmpty() -> class_2561.method_43469("screen.tvd-vampires.sired_by", ClientVampire.sireName)
                else -> class_2561.method_43471("screen.tvd-vampires.sired_by_none")
            }
            // Left edge of the centred sire line; the drop is drawn 7 px to its left.
            val sx = cx - field_22793.method_27525(sire) / 2
            context.method_51741 { VampireArt.drop(context, sx - 7, top + 32, 2, -5238742, -1056980792) }
            context.method_51439(field_22793, sire, sx, top + 29, if (original) -1650008 else -2045716, false)
            drawBloodlineName(context, cx)
        }
        // Two lines of italic explanation under the header, at 0.8x.
        val note = when {
            npcs -> "screen.tvd-vampires.sired_npcs_note"
            original -> "screen.tvd-vampires.sired_original"
            // Ancient-tier players and older get the note saying they can compel their sired.
            ClientVampire.tier.atLeast(AgeTier.ANCIENT) -> "screen.tvd-vampires.sired_can_compel"
            else -> "screen.tvd-vampires.sired_cannot_compel"
        }
        // The wrap width of 295 is in scaled units, so about 236 px on screen. Only the first two
        // lines are drawn, and any further lines are dropped.
        val lines = field_22793.method_1728(class_2561.method_43471(note).method_27692(class_124.field_1056), 295)
        pose.method_22903()
        pose.method_46416(cx.toFloat(), (top + NOTE_Y).toFloat(), 0f); pose.method_22905(0.8f, 0.8f, 1f)
        lines.take(2).forEachIndexed { i, line -> context.method_35719(field_22793, line, 0, i * 10, if (original) -3624824 else -4677436) }
        pose.method_22909()
        VampireUi.divider(context, left + 16, left + PANEL_WIDTH - 16, top + NOTE_Y + 19, theme)
        // Null means no reply has arrived yet, which shows the loading text.
        val local = if (npcs) ClientVampire.siredNpcs else ClientVampire.sired
        // listTop = top+85 and listBottom = top+198, so the list has 113 px, which holds four 27
        // px rows.
        val listTop = top + NOTE_Y + 26; val listBottom = top + PANEL_HEIGHT - 34
        val dim = if (original) -4675448 else LABEL
        when {
            // In the player view, not being a vampire wins over every other state; the NPC view
            // skips this check.
            !npcs && !ClientVampire.localIsVampire() -> context.method_27534(field_22793, class_2561.method_43471("screen.tvd-vampires.not_vampire"), cx, listTop + 20, dim)
            local == null -> context.method_27534(field_22793, class_2561.method_43471("screen.tvd-vampires.sired_loading"), cx, listTop + 20, dim)
            // The empty-list text wraps at 230 px and draws every line, unlike the two-line note.
            local.isEmpty() -> field_22793.method_1728(class_2561.method_43471(if (npcs) "screen.tvd-vampires.sired_npcs_none" else "screen.tvd-vampires.sired_none"), 230).forEachIndexed { i, l -> context.method_35719(field_22793, l, cx, listTop + 20 + i * 10, dim) }
            else -> drawList(context, local, listTop, listBottom)
        }
        // The widgets ride over any bat that wandered across them.
        super.method_25394(context, mouseX, mouseY, partialTick)
        // Tabs are drawn after the widgets so they overlap them.
        VampireTabs.render(context, left, top, tab, mouseX, mouseY)
    }

    /** The bloodline's name line, or the labelled frame around the name field while a founder can still name it. */
    private fun drawBloodlineName(context: class_332, cx: Int) {
        // Forty pixels below the top, between the sire line and the note.
        val y = top + NAME_Y
        val box = nameBox
        if (naming && box != null) {
            // The frame's highlight follows the field's focus, read each frame.
            VampireUi.drawFrame(context, left + 66, y, 120, 16, theme, box.method_25370(), true)
            val label = class_2561.method_43471("screen.tvd-vampires.bloodline.label")
            // Right-aligned so the label ends at left+62, 4 px before the frame.
            context.method_51439(field_22793, label, left + 62 - field_22793.method_27525(label), y + 4, if (original) -4675448 else LABEL, false)
            return
        }
        val name = ClientBloodlines.ownName
        // An unnamed bloodline shows italic text. Otherwise the wording depends on whether the
        // player founded the bloodline or only belongs to it.
        val plate = when {
            name.isEmpty() -> class_2561.method_43471("screen.tvd-vampires.bloodline.unnamed").method_27692(class_124.field_1056)
            ClientBloodlines.founder -> class_2561.method_43469("screen.tvd-vampires.bloodline.founder", VampireBloodlines.tag(name, ClientBloodlines.ownOriginal))
            else -> class_2561.method_43469("screen.tvd-vampires.bloodline.of", VampireBloodlines.tag(name, ClientBloodlines.ownOriginal))
        }
        context.method_27534(field_22793, plate, cx, y + 4, if (name.isEmpty()) -7701874 else if (original) -1650008 else -2045716)
    }

    override fun method_25400(chr: Char, modifiers: Int): Boolean {
        // Any typed character cancels a pending confirmation, so edited text always needs two
        // fresh presses.
        confirmUntil = 0L
        return super.method_25400(chr, modifiers)
    }

    override fun method_25404(key: Int, scanCode: Int, mods: Int): Boolean {
        // While the name field is focused, Enter names the bloodline and other keys go to the field.
        val box = nameBox
        if (box != null && box.method_25370()) {
            // Enter is consumed here and never reaches the screen.
            when (key) { 257, 335 -> { nameIt(); return true }
                256 -> {} // Escape is left to the screen.
                else -> { confirmUntil = 0L; return box.method_25404(key, scanCode, mods) || box.method_20315() }
            }
        }
        return super.method_25404(key, scanCode, mods)
    }

    private fun drawList(context: class_332, list: List<ClientVampire.Sired>, listTop: Int, listBottom: Int) {
        val row = ROW
        // With the current panel size this is always four rows.
        val rows = (listBottom - listTop) / row
        // Example: six entries allow scroll from 0 to 2. With four or fewer entries, scroll is
        // pinned at 0.
        scroll = scroll.coerceIn(0, (list.size - rows).coerceAtLeast(0))
        val trunkX = left + 22
        val t = class_156.method_658() / 1000f
        // The vertical thread the rows hang from: stitched for the Original, a solid rule otherwise.
        val thread = if (original) -7706070 else -9827818
        // Ends 13 px above the bottom of the last visible row, just past that row's link at y+9;
        // with three rows it stops at listTop+68.
        val threadBottom = (listTop + minOf(rows, list.size - scroll) * row - 13).coerceAtMost(listBottom)
        if (original) {
            // The stitched thread is a 4x4 outline every 3 px.
            for (y in listTop - 6 until threadBottom step 3) {
                context.method_49601(trunkX - 1, y, 4, 4, thread)
            }
        } else {
            context.method_25294(trunkX, listTop - 6, trunkX + 2, threadBottom, thread)
        }
        list.drop(scroll).take(rows).forEachIndexed { i, s ->
            val y = listTop + i * row
            // First-generation rows get no indent, and each later generation adds 8 px. The cap of
            // 32 is reached at generation 5, so generation 3 sits 16 px in.
            val depth = ((s.generation - 1) * INDENT).coerceAtMost(MAX_INDENT)
            // Link from the thread to this row, longer for later generations.
            context.method_25294(trunkX + 2, y + 9, trunkX + 12 + depth, y + 10, thread)
            // Knot on the link; it pulses while the sired one is online.
            val pulse = if (s.online) (sin(t * 3f + i) * 0.5f + 0.5f) else 0f
            val knotX = trunkX + depth
            if (original) {
                context.method_25294(knotX - 3, y + 6, knotX + 5, y + 14, -7706070)
                // This local lerp always yields an opaque colour.
                context.method_25294(knotX - 2, y + 7, knotX + 4, y + 13, if (s.online) lerp(-9828846, -2086854, pulse) else -14673900)
            } else {
                context.method_25294(knotX - 2, y + 7, knotX + 4, y + 13, if (s.online) lerp(-7468522, -49072, pulse) else -12965328)
            }
            val rowLeft = left + 38 + depth
            val rowRight = left + PANEL_WIDTH - 14
            // The row's card: a dark fill with a half-transparent rim.
            context.method_25294(rowLeft, y, rowRight, y + row - 3, 0x30000000)
            // Keeps the theme's rim RGB but forces its alpha to 0x80.
            context.method_49601(rowLeft, y, rowRight - rowLeft, 24, (theme.rim and 0x00FFFFFF) or 0x80000000.toInt())
            val nameColor = if (s.online) theme.text else -7701874
            context.method_51433(field_22793, s.name, rowLeft + 6, y + 3, nameColor, false)
            // Right-aligned details: follow state for NPCs, level and age for online players.
            var details: class_2561? = null
            if (npcs) {
                // For NPC rows, days acts as a flag: 1 selects the following text and anything
                // else the free one. sireName is wrapped the same way this screen wraps its
                // translation keys.
                val key = if (s.days == 1) "screen.tvd-vampires.sired_npc_following" else "screen.tvd-vampires.sired_npc_free"
                details = class_2561.method_43469(key, class_2561.method_43471(s.sireName), s.level)
            } else if (s.online) details = class_2561.method_43469("screen.tvd-vampires.sired_details", s.level, s.days)
            // With no details the width is 0, so the fit check below measures up to 20 px from the
            // panel's right edge.
            val dw = if (details != null) field_22793.method_27525(details) else 0
            val dx = left + PANEL_WIDTH - 20 - dw
            // Who sired them, small and dimmed, only if it fits between the name and the details.
            if (s.generation > 1) {
                val master = class_2561.method_43469("screen.tvd-vampires.sired_through", s.sireName)
                val nx = rowLeft + 10 + field_22793.method_1727(s.name)
                // The sire line's width is scaled by 0.75 to match how it is drawn. It is skipped
                // unless it ends more than 4 px before the details.
                if (nx + field_22793.method_27525(master) * 0.75f < dx - 4) {
                    // Push, translate, scale and pop keep the 0.75 scale from leaking into the
                    // rest of the row.
                    context.method_51448().method_22903(); context.method_51448().method_46416(nx.toFloat(), (y + 4).toFloat(), 0f); context.method_51448().method_22905(0.75f, 0.75f, 1f)
                    context.method_51439(field_22793, master, 0, 0, if (original) -6650784 else -7701858, false); context.method_51448().method_22909()
                }
            }
            when {
                details != null -> {
                    context.method_51439(field_22793, details, dx, y + 3, if (original) -3624824 else -4677436, false)
                    // The location line follows whenever there are details. NPC rows always have
                    // details, so they always show a position; offline players show the offline
                    // line instead.
                    val where = class_2561.method_43469("screen.tvd-vampires.sired_at", s.x, s.y, s.z, dimensionName(s.dimension))
                    context.method_51439(field_22793, where, rowLeft + 6, y + 14, if (original) -2602416 else -2074000, false)
                }
                else -> context.method_51439(field_22793, class_2561.method_43471("screen.tvd-vampires.sired_offline"), rowLeft + 6, y + 14, -9807248, false)
            }
        }
        // Shown only when rows are hidden; for example, "3-6 / 6" after scrolling two rows down.
        if (list.size > rows) context.method_25300(field_22793, "${scroll + 1}-${minOf(list.size, scroll + rows)} / ${list.size}", left + PANEL_WIDTH / 2, listBottom - 2, -7701874)
    }

    // The three vanilla dimensions get translated names; anything else shows its raw id.
    private fun dimensionName(id: String): class_2561 = when (id) {
        "minecraft:the_nether" -> class_2561.method_43471("screen.tvd-vampires.dim.nether")
        "minecraft:overworld" -> class_2561.method_43471("screen.tvd-vampires.dim.overworld")
        "minecraft:the_end" -> class_2561.method_43471("screen.tvd-vampires.dim.end")
        else -> class_2561.method_43470(id)
    }

    /**
     * Mixes each RGB channel separately and discards the inputs' alpha. For example, channels 0x20
     * and 0x60 at t=0.5 give 0x40.
     */
    private fun lerp(a: Int, b: Int, t: Float): Int {
        fun ch(shift: Int): Int {
            val ca = a shr shift and 0xFF; val cb = b shr shift and 0xFF
            return (ca + (cb - ca) * t).roundToInt() and 0xFF
        }
        return (0xFF shl 24) or (ch(16) shl 16) or (ch(8) shl 8) or ch(0)
    }

    /**
     * The scroll amount is truncated toward zero, so wheel steps under 1 do nothing. Positive
     * amounts move up the list; drawList clamps the result on the next frame.
     */
    override fun menuScrolled(mouseX: Double, mouseY: Double, amount: Double): Boolean { scroll -= amount.toInt(); return true }
    // The game keeps running while this screen is open.
    override fun method_25421() = false

    override fun menuClicked(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Tab clicks are checked first, so they take priority over buttons under the tabs.
        if (VampireTabs.click(mouseX, mouseY, left, top, tab)) return true
        return super.menuClicked(mouseX, mouseY, button)
    }

    // Closing returns to the player's inventory.
    override fun method_25419() {
        val player = field_22787?.field_1724
        // If there is no player, null is passed on.
        field_22787?.method_1507(player?.let { class_490(it) })
    }

    /**
     * Many drawing literals above are tied to these constants; for example, the ring sizes 286 and
     * 238 are PANEL_WIDTH + 6 and PANEL_HEIGHT + 6.
     */
    @Environment(EnvType.CLIENT)
    companion object {
        private const val PANEL_WIDTH = 280
        private const val PANEL_HEIGHT = 232
        /**
         * A 24 px card plus a 3 px gap.
         */
        private const val ROW = 27
        private const val NAME_Y = 40
        private const val NOTE_Y = 59
        private const val LABEL = -5200196
        private const val GOLD = -1522582
        /**
         * The per-generation indent and its cap, reached at generation 5.
         */
        private const val INDENT = 8
        private const val MAX_INDENT = 32

        // Small 3x5 pixel glyphs drawn round the Original's sun.
        private val SIGILS = listOf(
            listOf(1 to 0, 1 to 1, 1 to 2, 1 to 3, 1 to 4, 0 to 1, 2 to 1),
            listOf(0 to 0, 2 to 0, 1 to 1, 1 to 2, 0 to 3, 2 to 4),
            listOf(0 to 0, 1 to 0, 2 to 0, 2 to 1, 1 to 2, 0 to 3, 0 to 4, 1 to 4, 2 to 4),
            listOf(1 to 0, 0 to 1, 2 to 1, 1 to 2, 1 to 3, 0 to 4, 2 to 4),
            listOf(0 to 0, 0 to 1, 0 to 2, 1 to 2, 2 to 2, 2 to 3, 2 to 4),
        )
    }
}
