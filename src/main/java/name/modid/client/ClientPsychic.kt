/*
 * Receives the server's psychic and realm packets on the client, keeps the resulting state in this
 * object, and drives movement scrambling and three realm screens from it. Each packet handler
 * reads its buffer on the receiving thread, then hands the state change to client.execute, so the
 * fields are only written on the client thread. A tick counter, advanced at the end of every
 * client tick, is the clock that overloadUntil is set against and that scramble checks.
 * Disconnecting clears the overload, distortion and realm. Each nested screen centres a panel in
 * initMenu, and its buttons send one packet back to the server and then close the screen.
 */
package name.modid.client

import java.util.Random
import java.util.UUID

import kotlin.jvm.JvmStatic

import name.modid.config.TvdConfig
import name.modid.spirit.Realms
import name.modid.witch.Psychics
import name.modid.witch.WitchTrait

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents
import net.fabricmc.fabric.api.client.screen.v1.Screens
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_5244
import net.minecraft.class_744
import net.minecraft.class_7919

/**
 * Client side of the psychic powers: key scrambling, sense distortion
 * and the realm screens.
 */
@Environment(EnvType.CLIENT)
object ClientPsychic {

    /** Until which client tick the keys are scrambled (0 or past = off). */
    private var overloadUntil = 0L
    /**
     * Client tick counter, incremented once per END_CLIENT_TICK and never reset, so overloadUntil
     * is always measured against it.
     */
    private var ticks = 0L

    /** Current key permutation used while overloaded. */
    private val swap = intArrayOf(0, 1, 2, 3, 4, 5)

    /** Realm state sent by the server (0 = none). */
    var realm = 0
        private set

    /**
     * Only this object writes it, through the distort packet and the disconnect reset.
     */
    var distorted = false
        private set

    /**
     * The use key's state on the previous tick, so an offer fires only on the press itself and not
     * on every tick the key is held.
     */
    private var usedLast = false

    fun register() {
        ClientPlayNetworking.registerGlobalReceiver(Psychics.OVERLOAD_PACKET) { client, _, buf, _ ->
            val dur = buf.method_10816()
            val seed = buf.method_10816()
            client.execute {
                // The permutation is re-rolled even when dur is 0, and in that case it is simply
                // never applied.
                derange(seed)
                // A duration of 0 or less switches the overload off at once; otherwise, e.g. ticks
                // 1000 and dur 60 give 1060, and scramble acts while ticks runs from 1000 to 1059.
                overloadUntil = if (dur > 0) ticks + dur else 0L
            }
        }
        ClientPlayNetworking.registerGlobalReceiver(Psychics.DISTORT_PACKET) { client, _, buf, _ ->
            val now = buf.readBoolean()
            client.execute {
                // The message appears only on a false-to-true change, so repeated true packets do
                // not repeat it.
                if (now && !distorted) client.field_1705.method_1758(
                    class_2561.method_43471("message.tvd-vampires.sense_distorted"), false)
                distorted = now
            }
        }
        ClientPlayNetworking.registerGlobalReceiver(Realms.STATE_PACKET) { client, _, buf, _ ->
            val r = buf.method_10816()
            client.execute { realm = r }
        }
        ClientPlayNetworking.registerGlobalReceiver(Realms.ASK_PACKET) { client, _, buf, _ ->
            val name = buf.method_19772()
            val died = buf.readBoolean()
            client.execute { client.method_1507(AskScreen(name, died)) }
        }
        ClientPlayNetworking.registerGlobalReceiver(Realms.MENU_PACKET) { client, _, buf, _ ->
            val held = (0 until buf.method_10816()).map { Triple(buf.method_19772(), buf.method_10790(), buf.readBoolean()) }
            client.execute { client.method_1507(MenuScreen(held)) }
        }
        ClientPlayConnectionEvents.DISCONNECT.register { _, _ ->
            overloadUntil = 0L
            distorted = false
            realm = 0
        }
        // Expressionist witches offer a realm to the ghost in reach,
        // once per press of the use key.
        ClientTickEvents.END_CLIENT_TICK.register { client ->
            ticks++
            val using = client.field_1690.field_1904.method_1434()
            // Requires a fresh press, client.field_1755 being null, a witch with the expressionist
            // trait, and the config option enabled.
            if (using && !usedLast && client.field_1755 == null
                && ClientWitch.isWitch && ClientWitch.trait.has(WitchTrait.EXPRESSIONIST)
                && TvdConfig.PSYCHIC_DIMENSION.value) {
                // With no ghost in reach nothing is sent, yet the press still counts as used,
                // because usedLast is updated below.
                ClientSpirit.ghostInReach(client)?.let {
                    ClientPlayNetworking.send(Realms.OFFER_PACKET,
                        PacketByteBufs.create().also { b -> b.method_10804(it.method_5628()) })
                }
            }
            // Updated on every tick, even when the other conditions fail, so a key held while a
            // screen closes does not count as a new press.
            usedLast = using
        }
        // While in realm 1, vampire menus get a button to leave it.
        ScreenEvents.AFTER_INIT.register { _, screen, _, _ ->
            if (screen is VampireMenuScreen && realm == 1) {
                // Added after the menu's own init at a fixed spot in the top-left corner; pressing
                // it sends an empty leave packet and closes the menu.
                Screens.getButtons(screen).add(VampireUi.VampireButton(6, 6, 110, 16,
                    class_2561.method_43471("screen.tvd-vampires.realm_leave"), VampireUi.WITCH) {
                    ClientPlayNetworking.send(Realms.LEAVE_PACKET, PacketByteBufs.create())
                    screen.method_25419()
                }.also { b -> b.method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.realm_leave.tooltip"))) })
            }
        }
    }

    /** Overload: every key becomes another one, per a seeded derangement. */
    private fun derange(seed: Int) {
        // Seeded, so the same seed always yields the same permutation.
        val rng = Random(seed.toLong())
        // Re-roll until no key keeps its own place.
        do {
            // Reset to identity on each attempt, so every try is a fresh Fisher-Yates shuffle and
            // not a reshuffle of a rejected one.
            for (i in 0 until 6) swap[i] = i
            for (i in 5 downTo 1) {
                // j ranges over 0..i inclusive, which gives each of the 720 orders of six keys an
                // equal chance.
                val j = rng.nextInt(i + 1)
                val t = swap[i]; swap[i] = swap[j]; swap[j] = t
            }
        } while ((0 until 6).any { swap[it] == it })
    }

    /** Applied to the final movement input by the mixin (while overloaded). */
    @JvmStatic
    fun scramble(input: class_744, slow: Boolean, factor: Float) {
        // Equality already counts as expired, so overloadUntil 0 keeps this off.
        if (ticks >= overloadUntil) return
        // f, b, l, r, jump, sneak
        val keys = booleanArrayOf(input.field_3910, input.field_3909, input.field_3908,
            input.field_3906, input.field_3904, input.field_3903)
        val out = BooleanArray(6)
        // Key i's state moves to slot swap[i]; e.g. swap[0] = 3 makes a held forward key read as
        // right. Since swap is a permutation, every slot of out is written exactly once.
        for (i in 0 until 6) out[swap[i]] = keys[i]
        input.field_3910 = out[0]
        input.field_3909 = out[1]
        input.field_3908 = out[2]
        input.field_3906 = out[3]
        input.field_3904 = out[4]
        input.field_3903 = out[5]
        // The axes are rebuilt from the swapped flags, so opposite keys cancel; out[0] true with
        // out[1] false gives 1, and both true give 0.
        input.field_3905 = (if (out[0]) 1f else 0f) - (if (out[1]) 1f else 0f)
        input.field_3907 = (if (out[2]) 1f else 0f) - (if (out[3]) 1f else 0f)
        // Scaling has to come after the rebuild, because the rebuild threw away any scaling done
        // earlier.
        if (slow) {
            input.field_3905 *= factor
            input.field_3907 *= factor
        }
    }

    /** The witch's distortion allow-list of the other players online. */
    class AllowScreen(
        private val parent: class_437?
    ) : VampireMenuScreen(class_2561.method_43471("screen.tvd-vampires.distortion_allow")) {
        /**
         * Taken once, when the screen is built: the other players, sorted without regard to case
         * and capped at 14, or an empty list if the chain yields null.
         */
        private val players = class_310.method_1551().method_1562()
            ?.method_2880()?.map { it.method_2966() }
            ?.filter { it.id != class_310.method_1551().field_1724?.method_5667() }
            ?.sortedBy { it.name.lowercase() }
            ?.take(14) ?: emptyList()
        private var left = 0
        private var top = 0

        override val panelWidth: Int get() = 260
        /**
         * Rows are ceil(n / 2), at least one; 5 players give 3 rows and 120 pixels, none give 80,
         * leaving room for the empty message.
         */
        override val panelHeight: Int get() = 60 + (((players.size + 1) / 2).coerceAtLeast(1) * 20)

        override fun initMenu() {
            left = (field_22789 - panelWidth) / 2
            top = (field_22790 - panelHeight) / 2
            // Two columns of (260 - 36) / 2 = 112 pixels, with the second at 16 + 116, leaving a
            // 4-pixel gap.
            val w = (panelWidth - 36) / 2
            for ((i, p) in players.withIndex()) {
                val x = left + 16 + (i % 2) * (w + 4)
                val y = top + 24 + (i / 2) * 20
                method_37063(VampireUi.VampireToggle(x, y, w, 16, class_2561.method_43470(p.name),
                    VampireUi.WITCH, { p.id in ClientWitch.distortionAllowed }) {
                    // The local set changes first, then the server gets the explicit new value
                    // instead of a bare toggle.
                    val on = !(p.id in ClientWitch.distortionAllowed)
                    if (on) ClientWitch.distortionAllowed.add(p.id)
                    else ClientWitch.distortionAllowed.remove(p.id)
                    ClientPlayNetworking.send(Psychics.ALLOW_PACKET,
                        PacketByteBufs.create().also { b -> b.method_10797(p.id); b.writeBoolean(on) })
                })
            }
            method_37063(VampireUi.VampireButton(left + 16, top + panelHeight - 24,
                panelWidth - 32, 18, class_5244.field_24334, VampireUi.WITCH) {
                method_25419()
            })
        }

        override fun method_25419() {
            // Closing hands parent to method_1507 instead of the default behaviour, including when
            // parent is null.
            field_22787?.method_1507(parent)
        }

        override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
            method_25420(context)
            VampireUi.panel(context, left, top, panelWidth, panelHeight, VampireUi.WITCH)
            context.method_27534(field_22793, field_22785, left + panelWidth / 2, top + 8, VampireUi.WITCH.accent)
            if (players.isEmpty()) context.method_27534(field_22793,
                class_2561.method_43471("screen.tvd-vampires.distortion_nobody"),
                left + panelWidth / 2, top + 28, 0xFF9A8AB8.toInt())
            // Called last, so the widgets are drawn over the panel and the text.
            super.method_25394(context, mouseX, mouseY, delta)
        }
    }

    /** Asks the player to go or stay, naming the witch. */
    class AskScreen(
        private val witch: String,
        private val died: Boolean
    ) : VampireMenuScreen(class_2561.method_43471("screen.tvd-vampires.realm_ask")) {
        private var left = 0
        private var top = 0

        override val panelWidth: Int get() = 240
        override val panelHeight: Int get() = 96

        override fun initMenu() {
            left = (field_22789 - panelWidth) / 2
            top = (field_22790 - panelHeight) / 2
            // Two buttons of 102 pixels, at left + 16 and left + 122, with a 4-pixel gap.
            val w = (panelWidth - 36) / 2
            method_37063(VampireUi.VampireButton(left + 16, top + panelHeight - 26,
                w, 18, class_2561.method_43471("screen.tvd-vampires.realm_go"), VampireUi.WITCH) { answer(true) })
            method_37063(VampireUi.VampireButton(left + 20 + w, top + panelHeight - 26,
                w, 18, class_2561.method_43471("screen.tvd-vampires.realm_stay"), VampireUi.WITCH) { answer(false) })
        }

        /**
         * Both buttons go through here, so every answer is sent before the screen closes.
         */
        private fun answer(yes: Boolean) {
            ClientPlayNetworking.send(Realms.ANSWER_PACKET,
                PacketByteBufs.create().also { it.writeBoolean(yes) })
            method_25419()
        }

        // Esc does not close this screen.
        override fun method_25422() = false

        override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
            method_25420(context)
            VampireUi.panel(context, left, top, panelWidth, panelHeight, VampireUi.WITCH)
            context.method_27534(field_22793, field_22785, left + panelWidth / 2, top + 8, VampireUi.WITCH.accent)
            // died picks the message variant, and the witch's name is its format argument.
            val key = if (died) "screen.tvd-vampires.realm_ask_died"
                      else "screen.tvd-vampires.realm_ask_offer"
            val text = class_2561.method_43469(key, witch)
            var y = top + 24
            // The text wraps to 216 pixels and each line sits 10 pixels below the last.
            for (line in field_22793.method_1728(text, panelWidth - 24)) {
                context.method_51430(field_22793, line, left + 12, y, 0xFFE6DEF8.toInt(), false)
                y += 10
            }
            super.method_25394(context, mouseX, mouseY, delta)
        }
    }

    /** Lists the held players with possess, go-to and release actions. */
    class MenuScreen(
        private val held: List<Triple<String, java.util.UUID, Boolean>>
    ) : VampireMenuScreen(class_2561.method_43471("screen.tvd-vampires.realm_menu")) {
        private var left = 0
        private var top = 0

        override val panelWidth: Int get() = 390
        /**
         * At most 8 rows are counted; 3 held give 116 pixels, and an empty list gives 70, making
         * room for its message.
         */
        override val panelHeight: Int get() = 56 + held.size.coerceAtMost(8) * 20 +
            (if (held.isEmpty()) 14 else 0)

        override fun initMenu() {
            left = (field_22789 - panelWidth) / 2
            top = (field_22790 - panelHeight) / 2
            // Only the first 8 held players get buttons; any beyond that are neither listed nor
            // reachable here.
            held.take(8).forEachIndexed { i, h ->
                val y = top + 24 + i * 20
                // The possess button appears only when the config allows it; all three sit at
                // fixed offsets from the right edge, each 60 pixels wide with 4-pixel gaps.
                if (TvdConfig.MIND_POSSESSION.value) method_37063(VampireUi.VampireButton(
                    left + panelWidth - 200, y, 60, 16,
                    class_2561.method_43471("screen.tvd-vampires.realm_possess"), VampireUi.WITCH) {
                    // The action codes sent are 3 for possess, 1 for go-to, 2 for release and 0
                    // for back.
                    act(3, h.second)
                })
                method_37063(VampireUi.VampireButton(left + panelWidth - 136, y, 60, 16,
                    class_2561.method_43471("screen.tvd-vampires.realm_go_to"), VampireUi.WITCH) {
                    act(1, h.second)
                })
                method_37063(VampireUi.VampireButton(left + panelWidth - 72, y, 60, 16,
                    class_2561.method_43471("screen.tvd-vampires.realm_release"), VampireUi.WITCH) {
                    act(2, h.second)
                })
            }
            method_37063(VampireUi.VampireButton(left + 16, top + panelHeight - 24,
                panelWidth - 32, 18, class_2561.method_43471("screen.tvd-vampires.realm_back"),
                VampireUi.WITCH) { act(0, java.util.UUID(0, 0)) })
        }

        /**
         * The type is written before the UUID, and every action closes the screen after sending.
         */
        private fun act(type: Int, who: java.util.UUID) {
            ClientPlayNetworking.send(Realms.ACTION_PACKET, PacketByteBufs.create().also {
                it.method_10804(type); it.method_10797(who)
            })
            method_25419()
        }

        override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
            method_25420(context)
            VampireUi.panel(context, left, top, panelWidth, panelHeight, VampireUi.WITCH)
            context.method_27534(field_22793, field_22785, left + panelWidth / 2, top + 8, VampireUi.WITCH.accent)
            if (held.isEmpty()) context.method_27534(field_22793,
                class_2561.method_43471("screen.tvd-vampires.realm_empty"),
                left + panelWidth / 2, top + 26, 0xFF9A8AB8.toInt())
            held.take(8).forEachIndexed { i, h ->
                val y = top + 28 + i * 20
                context.method_51433(field_22793, h.first, left + 14, y, 0xFFEDE4F8.toInt(), false)
                // Marked while this player is still being asked.
                if (h.third) context.method_51439(field_22793,
                    class_2561.method_43471("screen.tvd-vampires.realm_asking"),
                    left + 14 + field_22793.method_1727(h.first) + 6,
                    y, 0xFFE0A0FF.toInt(), false)
            }
            super.method_25394(context, mouseX, mouseY, delta)
        }
    }
}
