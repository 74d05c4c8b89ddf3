/*
 * Draws a centred panel with two notices and a title list, and lets a vampire put on or take off
 * one earned title. The first notice shows village standing and the second shows fear; each has a
 * large number, a gauge and lines of effects worked out from TvdConfig values. Each frame reads
 * the shared ClientVampire.standing snapshot. Layout is fixed in initMenu, render then draws the
 * panel, and clicks reuse the same row geometry to find which title was hit. Choosing a title
 * sends a packet carrying the title's ordinal and also rewrites the local snapshot at once, so the
 * screen reflects the choice before the server answers.
 */
package name.modid.client

import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

import name.modid.config.TvdConfig
import name.modid.vampire.Reputation
import name.modid.vampire.VampireStats

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_1109
import net.minecraft.class_124
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_3417
import net.minecraft.class_490
import net.minecraft.class_5244

/**
 * Shows the player's standing with the villages and the fear they spread, and lets a
 * vampire choose which of the titles it has earned to wear.
 */
@Environment(EnvType.CLIENT)
class ReputationScreen : VampireMenuScreen(
    class_2561.method_43471("screen.tvd-vampires.reputation_title")
) {

    /**
     * Top-left corner of the panel. It stays 0 until initMenu centres the panel, and both render
     * and click handling measure from it.
     */
    private var left = 0
    private var top = 0
    /**
     * One theme shared by the panel frame, the heading, the notice rims and the close button.
     */
    private val theme = VampireUi.mine(VampireUi.INFAMY)
    /**
     * Clock reading taken when the screen is built; seconds counts from it to drive the ember
     * drift and the gem pulse.
     */
    private val openedAt = class_156.method_658()

    /**
     * Read once at construction, so a change to the local vampire's status only shows in the list
     * and the kill line after the screen is reopened.
     */
    private val original = ClientVampire.original && ClientVampire.localIsVampire()

    /** The reputation titles that fit this vampire: originals see the originals' titles. */
    private val titles = Reputation.Title.entries.filter {
        // Only titles whose kind is 0 are shown. A title marked upgraded also needs
        // ClientVampire.upgraded.
        it.kind == 0
            && it.forOriginals == original
            && (!it.upgraded || ClientVampire.upgraded)
    }

    /**
     * The base height has room for four title rows, and each extra row adds TITLE_ROW. With six
     * titles the height is 232 + 2 * 24 = 280; with four or fewer it stays at 232.
     */
    private val panelH =
        PANEL_HEIGHT + (titles.size - 4).coerceAtLeast(0) * TITLE_ROW

    override val panelWidth: Int get() = PANEL_WIDTH
    override val panelHeight: Int get() = panelH

    /**
     * Difference of two clock readings divided by 1000, so it assumes milliseconds and gives
     * seconds as a Float.
     */
    private val seconds get() = (class_156.method_658() - openedAt) / 1000f

    /**
     * Centres the panel in the screen size. This must run before any render or click, because both
     * rely on left and top.
     */
    override fun initMenu() {
        left = (this.field_22789 - PANEL_WIDTH) / 2
        top = (this.field_22790 - panelH) / 2
        // Full-width button 24 pixels above the panel bottom, inset 16 on each side. Pressing it
        // goes through the same close path as the keyboard.
        method_37063(VampireUi.VampireButton(left + 16, top + panelH - 24, PANEL_WIDTH - 32, 16,
            class_5244.field_24334, theme) { method_25419() })
    }

    /**
     * Null while no client player exists, so the helpers below fall back to false or null.
     */
    private val player get() = field_22787?.field_1724

    /**
     * With no player, every title counts as locked.
     */
    private fun unlocked(title: Reputation.Title) =
        player?.let { Reputation.unlocked(it, title) } ?: false

    /**
     * Null means either no player or no title worn. Rows compare it with ==, so in both cases no
     * row is marked as worn.
     */
    private fun worn() = player?.let { Reputation.worn(it) }

    // ---------------------------------------------------------------------------------------------
    // Rendering
    // ---------------------------------------------------------------------------------------------

    override fun method_25394(g: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        // Drawing order matters: background, panel, embers, then text and widgets on top. The
        // tooltip comes last so nothing covers it.
        method_25420(g)
        VampireUi.panel(g, left, top, PANEL_WIDTH, panelH, theme)
        g.method_51741 { drawEmbers(g) }

        // --- The heading ----------------------------------------------------------------------
        val cx = left + PANEL_WIDTH / 2
        // The heading is drawn at 1.5 times size around the panel centre. The same text is drawn
        // twice, the second offset 1 pixel from the first, to give it a shadow. The pose is
        // restored so later drawing is not scaled.
        val pose = g.method_51448()
        pose.method_22903()
        pose.method_46416(cx.toFloat(), (top + 8).toFloat(), 0f)
        pose.method_22905(1.5f, 1.5f, 1f)
        g.method_27534(field_22793, field_22785, 1, 1, 0x80000000.toInt())
        g.method_27534(field_22793, field_22785, 0, 0, theme.rimHover)
        pose.method_22909()

        // Read once per frame. Every value below comes from this snapshot, and chooseTitle can
        // replace it between frames.
        val standing = ClientVampire.standing
        // Holds the tooltip for this frame. Later hovers overwrite it, so a title row wins over
        // the village notice, although the two areas do not overlap.
        var tip: class_2561? = null
        val noticeY = top + 26
        val noticeW = 122

        // --- Villages --------------------------------------------------------------------------

        val villages = standing.villages
        val bell = standing.bell
        // With no bell, a single line is shown in place of any effects.
        val effectLines = if (bell == null) {
            listOf(class_2561.method_43471("screen.tvd-vampires.reputation.no_village"))
        } else {
            villageEffects(villages)
        }
        // The number is "-" without a bell, "+5" for 5, and "-3" or "0" otherwise. Its colour
        // follows the same cases, and the gauge is drawn empty when there is no bell.
        notice(
            g, left + 12, noticeY, noticeW,
            "villages",
            class_2561.method_43470(if (bell == null) "-" else if (villages > 0) "+$villages" else "$villages"),
            when {
                bell == null -> 0xFF6A5E56.toInt()
                villages < 0 -> 0xFFE0402E.toInt()
                villages > 0 -> 0xFF7ED46A.toInt()
                else -> 0xFFD8C8B8.toInt()
            },
            villageGauge(if (bell == null) 0 else villages),
            effectLines
        )

        // The hover box matches the village notice's frame exactly. The tip always includes the
        // worst village's value, and when a bell is known it is prefixed by a line built from both
        // parts of bell.
        if (mouseX in (left + 12) until (left + 12 + noticeW) && mouseY in noticeY until (noticeY + NOTICE_HEIGHT)) {
            val worst = standing.worstVillage
            val note = class_2561.method_43469(
                "screen.tvd-vampires.reputation.village_note",
                if (worst > 0) "+$worst" else "$worst"
            )
            tip = if (bell == null) note else
                class_2561.method_43469(
                    "screen.tvd-vampires.reputation.village_bell", bell.first, bell.second
                ).method_27693("\n").method_10852(note)
        }

        // --- Fear ----------------------------------------------------------------------------

        val fear = standing.fear
        // Treated as false when there is no player or when hasFear says no. Then the number is
        // "-", the gauge is empty and fearEffects shows what is needed to unlock fear.
        val showFear = player?.let { Reputation.hasFear(it) } == true
        notice(
            g, left + 12 + 12 + noticeW, noticeY, noticeW,
            "fear",
            class_2561.method_43470(if (showFear) "$fear" else "-"),
            if (showFear) 0xFFC890F0.toInt() else 0xFF6A5E56.toInt(),
            fearGauge(if (showFear) fear else 0),
            fearEffects(standing, showFear)
        )

        // --- Titles ---------------------------------------------------------------------------
        val listY = noticeY + NOTICE_HEIGHT + 6
        // The list heading sits 6 pixels below the notices. menuClicked repeats this same offset
        // to find the rows, so the two must change together.
        g.method_51439(
            field_22793, class_2561.method_43471("screen.tvd-vampires.reputation.titles"),
            left + 14, listY, theme.rimHover, false
        )
        // A setting of 0 or 2 picks its own line; any other value falls back to the "all" wording.
        val chatKey = when (ClientVampire.settings.titleInChat) {
            0 -> "screen.tvd-vampires.setting.title_chat_off"
            2 -> "screen.tvd-vampires.setting.title_chat_vampires"
            else -> "screen.tvd-vampires.setting.title_chat_all"
        }
        val chatLine = class_2561.method_43469(
            "screen.tvd-vampires.reputation.in_chat",
            class_2561.method_43471(chatKey)
        )
        pose.method_22903()
        // The chat line is right-aligned at three-quarter size: the pose moves to the right edge,
        // and the text is drawn at minus its own width.
        pose.method_46416((left + PANEL_WIDTH - 14).toFloat(), (listY + 1).toFloat(), 0f)
        pose.method_22905(0.75f, 0.75f, 1f)
        g.method_51439(field_22793, chatLine, -field_22793.method_27525(chatLine), 0, 0xFF8A7A70.toInt(), false)
        pose.method_22909()

        // A non-vampire, or a config with titles turned off, gets one centred message in place of
        // the rows.
        when {
            !ClientVampire.localIsVampire() -> g.method_27534(
                field_22793,
                class_2561.method_43471("screen.tvd-vampires.reputation.not_vampire"),
                cx, listY + 20, 0xFF8A7A70.toInt()
            )
            !TvdConfig.TITLES.value -> g.method_27534(
                field_22793,
                class_2561.method_43471("screen.tvd-vampires.reputation.no_titles"),
                cx, listY + 20, 0xFF8A7A70.toInt()
            )
            else -> {
                // Looked up once per frame, not once per row.
                val worn = worn()
                titles.forEachIndexed { i, title ->
                    val y = listY + 11 + i * TITLE_ROW
                    // Rows are placed 11 pixels below the heading and TITLE_ROW apart, the same
                    // spacing menuClicked uses to hit-test them.
                    val t = titleRow(g, title, left + 12, y, PANEL_WIDTH - 24, worn == title, mouseX, mouseY)
                    if (t != null) tip = t
                }
            }
        }

        // The superclass draws the widgets, such as the close button, over the panel. Tab 7 is
        // marked as the active tab.
        super.method_25394(g, mouseX, mouseY, partialTick)
        VampireTabs.render(g, left, top, 7, mouseX, mouseY)
        // The tooltip is wrapped to the panel width minus 60 and drawn at the mouse position,
        // after everything else so it stays on top.
        tip?.let { g.method_51447(field_22793, field_22793.method_1728(it, PANEL_WIDTH - 60), mouseX, mouseY) }
    }

    /**
     * A gauge under a notice: how full it is, an optional mark, and the colours of each side.
     */
    @Environment(EnvType.CLIENT)
    private class Gauge(
        /** -1..1 when [twoSided], otherwise 0..1. */
        val fill: Float,
        /** Where a threshold lies on the gauge, on the same scale as [fill]; null for none. */
        val mark: Float?,
        val twoSided: Boolean,
        val low: Pair<Int, Int>,
        val high: Pair<Int, Int>,
    )

    /** Village standing either way, with a mark where the golems turn hostile. */
    private fun villageGauge(points: Int): Gauge {
        // The negative side fills at 1.4 times the golem threshold, so the mark sits inside it.
        val hostile = TvdConfig.GOLEMS_HOSTILE_AT.value.toFloat()
        /**
         * The full negative span is 1.4 times the hostility threshold, held to at most -1 so the
         * division below never uses zero. For example, a threshold of -10 gives -14: -7 points
         * fills half of the left side, and the mark sits at -(-10 / -14) ≈ -0.71.
         */
        val towards = (hostile * 1.4f).coerceAtMost(-1f)
        // The positive side is full where the discount reaches its cap.
        val perPoint = TvdConfig.DISCOUNT_PER_REPUTATION.value.toDouble()
        /**
         * The point count at which the discount reaches its cap. For example, a cap of 30 at 0.5
         * per point gives 60. If the per-point value is zero or below, 100 is used.
         */
        val friendlyAt = if (perPoint > 0) (TvdConfig.DISCOUNT_CAP.value.toDouble() / perPoint).toFloat()
        else 100f
        /**
         * The divisor is never below 1, so a tiny cap cannot make the fill blow up.
         */
        val towardsAt = friendlyAt.coerceAtLeast(1f)

        /**
         * Negative standing fills leftward as a negative fraction, and positive standing fills
         * rightward. Both are clamped, so 120 points against a full mark of 60 gives 1, not 2.
         */
        val fill = when {
            points < 0 -> -(points / towards).coerceIn(0f, 1f)
            points > 0 -> (points / towardsAt).coerceIn(0f, 1f)
            else -> 0f
        }
        /**
         * The mark is the hostility threshold divided by the same span as the fill, so it lines up
         * with where the fill reaches at that standing.
         */
        return Gauge(
            fill,
            mark = -(TvdConfig.GOLEMS_HOSTILE_AT.value.toFloat() / towards),
            twoSided = true,
            low = EMBER, high = GOOD,
        )
    }

    /** Fear, full where the fear damage reaches its cap. */
    private fun fearGauge(fear: Int): Gauge {
        // Fear fills in the same way as the discount side: the cap divided by the per-point
        // damage, 100 when the per-point value is not positive, and never below 1.
        val perPoint = TvdConfig.FEAR_DAMAGE_PER_POINT.value.toDouble()
        val full = if (perPoint > 0) (TvdConfig.FEAR_DAMAGE_CAP.value.toDouble() / perPoint).toFloat()
        else 100f
        // A one-sided gauge with no mark, using the same colour pair for both ends.
        return Gauge((fear / full.coerceAtLeast(1f)).coerceIn(0f, 1f), null, false, DREAD, DREAD)
    }

    /**
     * Each pair gives the two end colours of the bar gradient, first and then second.
     */
    private val EMBER = 0xFFF0802A.toInt() to 0xFF9A1A10.toInt()
    private val GOOD = 0xFFA8E890.toInt() to 0xFF3A8A30.toInt()
    private val DREAD = 0xFFD8A8F8.toInt() to 0xFF5A1A8A.toInt()

    /** A percentage with at most one decimal, and none when it is whole. */
    private fun percent(value: Double): String {
        // Rounds to tenths first. 12.34 becomes 123 and prints "12.3", while 12.04 becomes 120 and
        // prints "12". The decimal form uses the default locale's separator.
        val tenths = Math.round(value * 10)
        return if (tenths % 10 == 0L) "${tenths / 10}" else "%.1f".format(tenths / 10.0)
    }

    /** What the village standing does: discounts and learning when good, prices, resistance and golems when bad. */
    private fun villageEffects(points: Int): List<class_2561> {
        // With reputation disabled in the config, both notices show only the "off" line.
        if (!TvdConfig.REPUTATION.value) {
            return listOf(class_2561.method_43471("screen.tvd-vampires.reputation.off"))
        }
        // Positive standing lists the discount and learning bonuses. Each is points times the
        // per-point value, capped at the cap truncated to an Int. For example, 10 points at 1.5
        // with a cap of 12 gives 12, not 15.
        if (points > 0) {
            val lines = ArrayList<class_2561>()
            val discount = min(
                points * TvdConfig.DISCOUNT_PER_REPUTATION.value.toDouble(),
                TvdConfig.DISCOUNT_CAP.value.toInt().toDouble()
            )
            if (discount > 0.0) {
                lines.add(class_2561.method_43469("screen.tvd-vampires.reputation.discount", percent(discount)))
            }
            val learning = min(
                points * TvdConfig.VILLAGER_XP_PER_REPUTATION.value.toDouble(),
                TvdConfig.VILLAGER_XP_CAP.value.toInt().toDouble()
            )
            if (learning > 0.0) {
                lines.add(class_2561.method_43469("screen.tvd-vampires.reputation.learning", percent(learning)))
            }
            // If both bonuses come out at zero, a general "good" line keeps the notice from being
            // empty.
            if (lines.isEmpty()) {
                lines.add(class_2561.method_43471("screen.tvd-vampires.reputation.villages_good"))
            }
            return lines
        }
        // Zero standing reaches this point as well and returns the "fine" line. Only strictly
        // negative standing lists penalties.
        val bad = -points
        if (bad == 0) {
            return listOf(class_2561.method_43471("screen.tvd-vampires.reputation.villages_fine"))
        }
        val lines = ArrayList<class_2561>()
        // The price and resistance penalties use Int arithmetic, capped. For example, 3 bad points
        // at 5 each with a cap of 10 gives 10.
        val price = min(
            bad * TvdConfig.PRICE_PER_REPUTATION.value.toInt(),
            TvdConfig.PRICE_CAP.value.toInt()
        )
        if (price > 0) {
            lines.add(class_2561.method_43469("screen.tvd-vampires.reputation.prices", price))
        }
        val fight = min(
            bad * TvdConfig.RESISTANCE_PER_REPUTATION.value.toInt(),
            TvdConfig.RESISTANCE_CAP.value.toInt()
        )
        if (fight > 0) {
            lines.add(class_2561.method_43469("screen.tvd-vampires.reputation.resistance", fight))
        }
        // Compares the signed standing against the threshold, so at -10 against a threshold of -10
        // the golem line appears.
        if (points <= TvdConfig.GOLEMS_HOSTILE_AT.value.toInt()) {
            lines.add(class_2561.method_43471("screen.tvd-vampires.reputation.golems"))
        }
        return lines
    }

    /** What the fear does, or what it takes to have any, and the originals killed. */
    private fun fearEffects(standing: ClientVampire.Standing, feared: Boolean): List<class_2561> {
        // Same "off" short-circuit as the village effects.
        if (!TvdConfig.REPUTATION.value) {
            return listOf(class_2561.method_43471("screen.tvd-vampires.reputation.off"))
        }
        val lines = ArrayList<class_2561>()
        val me = player
        // When fear is unlocked but zero or below, one line says there is none. A positive fear
        // shows the shield as a percentage, and an ambush line appears only when both the chance
        // and the count are above zero.
        if (feared && me != null) {
            if (standing.fear <= 0) {
                lines.add(class_2561.method_43471("screen.tvd-vampires.reputation.fear_none"))
            } else {
                lines.add(class_2561.method_43469(
                    "screen.tvd-vampires.reputation.fear_shield", percent(Reputation.fearShield(me) * 100.0)
                ))
                if (TvdConfig.AMBUSH_CHANCE.value.toDouble() > 0.0
                    && TvdConfig.AMBUSH_COUNT.value.toInt() > 0
                ) {
                    lines.add(class_2561.method_43469(
                        "screen.tvd-vampires.reputation.ambush",
                        percent(TvdConfig.AMBUSH_CHANCE.value.toDouble())
                    ))
                }
            }
        } else {
            // Locked fear shows the required level, followed by a second line aimed at originals.
            lines.add(class_2561.method_43469("screen.tvd-vampires.reputation.fear_locked", TvdConfig.FEAR_LEVEL.value))
            lines.add(class_2561.method_43471("screen.tvd-vampires.reputation.fear_locked_original"))
        }
        // The kill count is shown to originals always, and to others only once they have killed at
        // least one.
        if (original || standing.originalsKilled > 0) {
            lines.add(class_2561.method_43469("screen.tvd-vampires.reputation.originals_killed", standing.originalsKilled))
        }
        return lines
    }

    /**
     * Draws one notice box: a black outline, a dark vertical gradient, a rim in the theme colour
     * and two rivets. Inside are the centred label from the key, the number at 1.6 times size, the
     * gauge bar, and then the effect lines at 0.72 scale, 7 pixels apart from 38 down. The box is
     * 60 high, so three effect lines fit inside it.
     */
    private fun notice(
        g: class_332, x: Int, y: Int, w: Int, key: String,
        number: class_2561, numberColour: Int, gauge: Gauge, effects: List<class_2561>
    ) {
        g.method_25294(x - 1, y - 1, x + w + 1, y + NOTICE_HEIGHT + 1, 0xFF000000.toInt())
        g.method_25296(x, y, x + w, y + NOTICE_HEIGHT, 0xFF2A1C14.toInt(), 0xFF140C08.toInt())
        g.method_49601(x, y, w, NOTICE_HEIGHT, theme.rim)
        g.method_51741 {
            VampireArt.rivet(g, x + 3, y + 3, 0xFF8A8078.toInt())
            VampireArt.rivet(g, x + w - 5, y + 3, 0xFF8A8078.toInt())
        }

        g.method_27534(
            field_22793,
            class_2561.method_43471("screen.tvd-vampires.reputation.$key"),
            x + w / 2, y + 5, 0xFFD8C8B8.toInt()
        )

        // The number, drawn large.
        val pose = g.method_51448()
        pose.method_22903()
        pose.method_46416((x + w / 2).toFloat(), (y + 16).toFloat(), 0f)
        pose.method_22905(1.6f, 1.6f, 1f)
        g.method_27534(field_22793, number, 0, 0, numberColour)
        pose.method_22909()

        // --- The gauge ---------------------------------------------------------------------
        val barLeft = x + 8
        // The bar is inset 8 pixels on each side. For the 122-wide notices this gives a span of
        // 106.
        val barRight = x + w - 8
        val barY = y + 31
        g.method_25294(barLeft - 1, barY - 1, barRight + 1, barY + 4, 0xFF000000.toInt())
        g.method_25294(barLeft, barY, barRight, barY + 3, 0xFF201410.toInt())

        val span = barRight - barLeft
        // A two-sided bar grows out from a centre tick. For example, a fill of -0.5 on a 106 span
        // draws 27 pixels to the left of the middle (53 * 0.5 = 26.5, rounded up).
        if (gauge.twoSided) {
            val mid = barLeft + span / 2
            val len = ((span / 2) * kotlin.math.abs(gauge.fill)).roundToInt()
            when {
                gauge.fill < 0 -> g.method_25296(mid - len, barY, mid, barY + 3, gauge.low.first, gauge.low.second)
                gauge.fill > 0 -> g.method_25296(mid, barY, mid + len, barY + 3, gauge.high.first, gauge.high.second)
            }
            g.method_25294(mid, barY - 1, mid + 1, barY + 4, 0xFF8A7A70.toInt())
        } else {
            // A one-sided bar fills from the left edge, in proportion to the fill.
            val gradBack = barLeft + (span * gauge.fill).roundToInt()
            g.method_25296(barLeft, barY, gradBack, barY + 3, gauge.high.first, gauge.high.second)
        }

        // The mark uses the same scale as the fill. On a two-sided bar, -0.71 becomes 53 * -0.71 ≈
        // -38 pixels from the middle. The mark is 1 pixel wide and stands out 2 pixels above and
        // below the bar.
        gauge.mark?.let { m ->
            val mx = if (gauge.twoSided) barLeft + span / 2 + ((span / 2) * m).roundToInt()
                     else barLeft + (span * m).roundToInt()
            g.method_25294(mx, barY - 2, mx + 1, barY + 5, 0xFFE8D8C8.toInt())
        }

        // --- The effects -------------------------------------------------------------------
        effects.forEachIndexed { i, line ->
            pose.method_22903()
            pose.method_46416((x + 6).toFloat(), (y + 38 + i * 7).toFloat(), 0f)
            pose.method_22905(0.72f, 0.72f, 1f)
            g.method_51439(field_22793, line, 0, 0, 0xFFB8A898.toInt(), false)
            pose.method_22909()
        }
    }

    /** Renders one title row and gives its tooltip while the row is hovered. */
    private fun titleRow(
        g: class_332, title: Reputation.Title, x: Int, y: Int, w: Int,
        worn: Boolean, mouseX: Int, mouseY: Int
    ): class_2561? {
        // Hover is checked even for locked titles so their tooltip can show what is needed. Only
        // earned titles get the hover highlight.
        val have = unlocked(title)
        val hover = mouseX in x until (x + w) && mouseY in y until (y + TITLE_ROW - 2)
        // Forces full opacity onto the title's RGB colour, which is used for its outline and text.
        val colour = 0xFF000000.toInt() or title.colour

        g.method_25294(
            x, y, x + w, y + TITLE_ROW - 2,
            when {
                // The worn row gets a faint wash of its own colour, a hovered earned row gets a
                // light wash, and any other row gets a dark one.
                worn -> VampireArt.argb(0x26, title.colour)
                hover && have -> 0x28FFFFFF
                else -> 0x40000000
            }
        )
        if (worn) g.method_49601(x, y, w, TITLE_ROW - 2, colour)

        // The worn title's gem pulses; titles not yet earned get a dull gem.
        g.method_51741 {
            // Only the worn gem pulses, with glow going from 0 to 1 on a sine of about 2.1
            // seconds. It is lightened at most 40% toward white.
            val glow = if (worn) 0.5f + 0.5f *
                kotlin.math.sin(seconds * 3f).toFloat() else 0f
            VampireArt.gem(g, x + 8, y + 7, 3,
                if (have) VampireArt.lerp(colour, 0xFFFFFFFF.toInt(), glow * 0.4f) else 0xFF3A302A.toInt())
        }

        // A title not yet earned has its name recoloured grey through its style. An earned title
        // keeps its own style.
        g.method_51439(
            field_22793,
            title.displayName.method_27661().method_27694 { if (have) it else it.method_36139(0x6A5E56) },
            x + 16, y + 3, colour, true
        )

        // The requirement, unless the title is earned; then whether it is worn.
        val need = requirement(title)
        val pose = g.method_51448()
        pose.method_22903()
        pose.method_46416((x + w - 4).toFloat(), (y + 4).toFloat(), 0f)
        pose.method_22905(0.72f, 0.72f, 1f)
        val status = when {
            worn -> class_2561.method_43471("screen.tvd-vampires.reputation.worn")
            have -> class_2561.method_43471("screen.tvd-vampires.reputation.wear")
            else -> need
        }
        // The status is right-aligned at 0.72 scale. It reads "worn" for the worn title, "wear"
        // for an earned one, and shows the requirement otherwise.
        g.method_51439(field_22793, status, -field_22793.method_27525(status), 0,
            if (worn) colour else if (have) 0xFFD8C8B8.toInt() else 0xFF7A6E66.toInt(), false)
        pose.method_22909()

        // What the title grants: one line if it fits, otherwise up to two smaller ones.
        val gift = gifts(title)
        // The room is the row width minus the gem column and a right margin. For a 256-wide row
        // that is 234.
        val room = w - 16 - 6
        // If the gift text fits at 0.72 scale it takes one line. Otherwise it is wrapped at 0.58
        // scale to the room divided by that scale and cut to two lines. For example, a gift 340
        // wide needs 244.8 at 0.72, which is more than 234, so it wraps at 403.
        val oneLine = field_22793.method_27525(gift) * GIFT_SCALE <= room
        val giftScale = if (oneLine) GIFT_SCALE else GIFT_SCALE_SMALL
        val lines = if (oneLine) listOf(gift.method_30937())
                    else field_22793.method_1728(gift, (room / giftScale).toInt()).take(2)
        pose.method_22903()
        pose.method_46416((x + 16).toFloat(), (y + if (oneLine) 13 else 11).toFloat(), 0f)
        pose.method_22905(giftScale, giftScale, 1f)
        lines.forEachIndexed { i, line ->
            g.method_51430(field_22793, line, 0, i * 10,
                if (have) 0xFFC8B8A8.toInt() else 0xFF6A5E56.toInt(), false)
        }
        pose.method_22909()

        // Returns null unless the row is hovered. The tooltip shows the name, the gift in one
        // colour and the requirement in another, for earned and locked titles alike.
        return if (!hover) null else class_2561.method_43473()
            .method_10852(title.displayName).method_27693("\n")
            .method_10852(gift.method_27661().method_27692(class_124.field_1080))
            .method_27693("\n")
            .method_10852(need.method_27661().method_27692(class_124.field_1063))
    }

    private fun drawEmbers(g: class_332) {
        // Read once so that all 26 embers move on the same time value within a frame.
        val s = seconds
        // Embers drifting upwards, swaying a little from side to side.
        for (i in 0 until 26) {
            // Each ember has a fixed speed between 8 and 18 pixels per second, taken from its
            // index.
            val speed = 8f + ((i * 37) % 11)
            // Embers are spread across the panel width by the index times 53, modulo 268, and sway
            // up to 3 pixels either side.
            val x = left + 6 + (i * 53) % (PANEL_WIDTH - 12) +
                (sin(s * 1.3f + i) * 3f).roundToInt()
            // Each ember rises from near the bottom and wraps once it has climbed panelH - 16. The
            // index times 29 staggers their start heights.
            val y = top + panelH - 8 - ((s * speed + i * 29) % (panelH - 16)).roundToInt()
            // Alpha flickers between 96 and 192. Every third ember uses the paler colour.
            val a = (96 + 96 * (0.5f + 0.5f * sin(s * 4f + i * 1.7f))).roundToInt()
            VampireArt.px(g, x, y, VampireArt.argb(a, if (i % 3 == 0) 0xFFD060 else 0xF06A2A))
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Interaction
    // ---------------------------------------------------------------------------------------------

    override fun menuClicked(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // The tabs are tested first, so a click on a tab never reaches a row.
        if (VampireTabs.click(mouseX, mouseY, left, top, 7)) return true

        if (ClientVampire.localIsVampire()) {
            // Rebuilds the same row positions as render: 26 for the notice offset, then
            // NOTICE_HEIGHT + 6 and 11 down to the first row. This must be kept in step with the
            // drawing code.
            val listY = top + 26 + NOTICE_HEIGHT + 6
            val worn = worn()
            titles.forEachIndexed { i, title ->
                val y = listY + 11 + i * TITLE_ROW
                // Only earned titles react. A click on a locked row falls through to the
                // superclass.
                if (mouseX >= left + 12 && mouseX < left + PANEL_WIDTH - 12 &&
                    mouseY >= y && mouseY < y + TITLE_ROW - 2 && unlocked(title)
                ) {
                    // Clicking the worn title takes it off by choosing none. Any other earned
                    // title is put on in its place.
                    chooseTitle(if (worn == title) null else title)
                    return true
                }
            }
        }

        return super.menuClicked(mouseX, mouseY, button)
    }

    private fun chooseTitle(title: Reputation.Title?) {
        val buf = PacketByteBufs.create()
        // The choice is the title's ordinal, or -1 for none, so the receiver depends on the enum
        // order staying the same.
        buf.method_10804(title?.ordinal ?: -1)
        ClientPlayNetworking.send(Reputation.TITLE_PACKET, buf)

        // Show the choice locally without waiting for the server.
        ClientVampire.standing.let { s ->
            ClientVampire.standing = ClientVampire.Standing(
                s.villages, s.fear,
                s.originalsKilled, title?.ordinal ?: -1, s.nightmareTaken, s.worstVillage, s.bell
            )
            // Pushes the edited snapshot to the local player so the other client-side readers see
            // the change at once.
            ClientVampire.pushToPlayer()
        }

        // A different sound plays for putting a title on than for taking one off. It plays only
        // when the client is present.
        field_22787?.method_1483()?.method_4873(
            class_1109.method_4758(
                if (title != null) class_3417.field_15191 else class_3417.field_15015.comp_349(), 1f
            )
        )
    }

    override fun method_25419() {
        val p = field_22787?.field_1724
        // Closing does not go back to nothing when a player exists: it opens a class_490 for that
        // player. With no player, no screen is opened.
        field_22787?.method_1507(if (p != null) class_490(p) else null)
    }

    override fun method_25421() = false

    @Environment(EnvType.CLIENT)
    companion object {
        private const val PANEL_WIDTH = 280
        private const val PANEL_HEIGHT = 232
        /**
         * NOTICE_TOP matches the 26 that render and menuClicked write out inline.
         */
        private const val NOTICE_TOP = 26
        private const val NOTICE_HEIGHT = 60
        private const val TITLE_ROW = 24
        private const val GIFT_SCALE = 0.72f
        private const val GIFT_SCALE_SMALL = 0.58f

        /** What must be done before this title can be worn. */
        fun requirement(title: Reputation.Title): class_2561 = when (title) {
            // The village and fear thresholds, the apex level and the nightmare conditions are
            // read from TvdConfig and VampireStats when the text is built. A change to these
            // values shows on the next frame.
            Reputation.Title.THUG -> class_2561.method_43469(
                "screen.tvd-vampires.reputation.needs_villages", TvdConfig.THUG_AT.value
            )
            Reputation.Title.BLOODY_PSYCHO -> class_2561.method_43469(
                "screen.tvd-vampires.reputation.needs_villages", TvdConfig.PSYCHO_AT.value
            )
            Reputation.Title.CANNIBALISTIC_LUNATIC -> class_2561.method_43469(
                "screen.tvd-vampires.reputation.needs_fear", TvdConfig.LUNATIC_FEAR.value
            )
            Reputation.Title.UNDEAD_TRAITOR -> class_2561.method_43469(
                "screen.tvd-vampires.reputation.needs_fear", TvdConfig.TRAITOR_FEAR.value
            )
            Reputation.Title.ORIGINAL_VAMPIRE -> class_2561.method_43471("screen.tvd-vampires.reputation.needs_original")
            Reputation.Title.UPGRADED_ORIGINAL -> class_2561.method_43471("screen.tvd-vampires.reputation.needs_upgraded")
            Reputation.Title.BANE_OF_THE_ORIGINALS -> class_2561.method_43471("screen.tvd-vampires.reputation.needs_bane")
            Reputation.Title.THE_APEX -> class_2561.method_43469("screen.tvd-vampires.reputation.needs_apex", VampireStats.MAX_LEVEL)
            // Once the nightmare title has been taken, the requirement becomes the "taken" line
            // instead of the conditions.
            Reputation.Title.ORIGINAL_NIGHTMARE -> if (ClientVampire.standing.nightmareTaken)
                class_2561.method_43471("screen.tvd-vampires.reputation.taken")
            else class_2561.method_43469(
                "screen.tvd-vampires.reputation.needs_nightmare",
                TvdConfig.NIGHTMARE_FEAR.value, TvdConfig.NIGHTMARE_ORIGINALS.value
            )
            else -> class_2561.method_43473()
        }

        /** What wearing the title grants. */
        fun gifts(title: Reputation.Title): class_2561 = when (title) {
            Reputation.Title.THUG -> class_2561.method_43469(
                "screen.tvd-vampires.reputation.gift.thug", TvdConfig.THUG_RESISTANCE.value
            )
            Reputation.Title.BLOODY_PSYCHO -> class_2561.method_43469(
                "screen.tvd-vampires.reputation.gift.bloody_psycho",
                TvdConfig.PSYCHO_DAMAGE.value, TvdConfig.PSYCHO_THIRST.value
            )
            Reputation.Title.CANNIBALISTIC_LUNATIC -> class_2561.method_43469(
                "screen.tvd-vampires.reputation.gift.cannibalistic_lunatic",
                TvdConfig.LUNATIC_MOB_BLOOD.value, TvdConfig.LUNATIC_VAMPIRE_BLOOD.value,
                TvdConfig.LUNATIC_DAMAGE.value, TvdConfig.LUNATIC_THIRST.value
            )
            Reputation.Title.UNDEAD_TRAITOR -> class_2561.method_43469(
                "screen.tvd-vampires.reputation.gift.undead_traitor", TvdConfig.TRAITOR_STATS.value
            )
            Reputation.Title.ORIGINAL_VAMPIRE -> class_2561.method_43471("screen.tvd-vampires.reputation.gift.original_vampire")
            // The upgraded original uses the same gift text as the plain original title.
            Reputation.Title.UPGRADED_ORIGINAL -> class_2561.method_43471("screen.tvd-vampires.reputation.gift.original_vampire")
            Reputation.Title.BANE_OF_THE_ORIGINALS -> class_2561.method_43469(
                "screen.tvd-vampires.reputation.gift.bane", TvdConfig.BANE_DAMAGE.value
            )
            Reputation.Title.THE_APEX -> class_2561.method_43469(
                "screen.tvd-vampires.reputation.gift.apex", TvdConfig.APEX_STATS.value
            )
            Reputation.Title.ORIGINAL_NIGHTMARE -> class_2561.method_43469(
                "screen.tvd-vampires.reputation.gift.original_nightmare",
                TvdConfig.NIGHTMARE_STATS.value, TvdConfig.NIGHTMARE_STAKE.value
            )
            else -> class_2561.method_43473()
        }
    }
}
