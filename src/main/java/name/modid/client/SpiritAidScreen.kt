/*
 * Shows a timed yes-or-no question for a caster's request and reports the choice. The receiver
 * opens the screen with a deadline in local milliseconds, and initMenu places the two buttons.
 * method_25394 draws the wrapped question and a seconds countdown, and method_25393 closes the
 * screen once the deadline passes. The answered flag is shared by answer and the timeout, so at
 * most one reply is sent per screen.
 */
package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import name.modid.witch.NaturePain
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332

/**
 * Asks the player, yes or no, on a caster's behalf, and sends the answer back to
 * the server. When the time the server gave runs out, the screen closes without
 * answering.
 */
@Environment(EnvType.CLIENT)
class SpiritAidScreen(
    private val id: Int,
    private val caster: class_2561,
    private val until: Long,
) : VampireMenuScreen(class_2561.method_43471("screen.tvd-vampires.spirit_aid.title")) {
    companion object {
        fun register() {
            // the packet carries how long is left, not when it ends, since the
            // client's clock is not the server's
            ClientPlayNetworking.registerGlobalReceiver(NaturePain.ASK_PACKET) { client, _, buf, _ ->
                val id = buf.method_10816()
                val caster = buf.method_10808()
                val seconds = buf.method_10816()
                client.execute {
                    // seconds * 1000L is worked out as a Long, and the deadline is fixed on the
                    // client thread at the moment the screen opens.
                    client.method_1507(
                        SpiritAidScreen(
                            id, caster,
                            System.currentTimeMillis() + seconds * 1000L,
                        )
                    )
                }
            }
        }
    }

    private var answered = false

    override val panelWidth = 240
    override val panelHeight = 120
    /**
     * Recomputed on each use from field_22789 and field_22790, so the panel stays centred if those
     * change.
     */
    private val left get() = (field_22789 - panelWidth) / 2
    private val top get() = (field_22790 - panelHeight) / 2

    override fun initMenu() {
        val theme = VampireUi.WITCH
        method_37063(
            VampireUi.VampireButton(
                left + 16, top + panelHeight - 30, 98, 18,
                class_2561.method_43471("screen.tvd-vampires.spirit_aid.yes"), theme,
            ) { answer(true) }
        )
        // The right button starts at panelWidth - 114, so its 98-pixel width ends 16 pixels from
        // the right edge, mirroring the left button's margin.
        method_37063(
            VampireUi.VampireButton(
                left + panelWidth - 114, top + panelHeight - 30, 98, 18,
                class_2561.method_43471("screen.tvd-vampires.spirit_aid.no"), theme,
            ) { answer(false) }
        )
    }

    private fun answer(yes: Boolean) {
        // Stops a second click from sending a second answer before the screen has gone.
        if (answered) return
        answered = true
        val buf = PacketByteBufs.create()
        buf.method_10804(id)
        buf.writeBoolean(yes)
        ClientPlayNetworking.send(NaturePain.ANSWER_PACKET, buf)
        class_310.method_1551().method_1507(null)
    }

    override fun method_25393() {
        // once time is up, close without sending an answer
        if (System.currentTimeMillis() > until) {
            // Set first, so answer can no longer send anything after the deadline.
            answered = true
            method_25419()
        }
    }

    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        method_25420(graphics)
        VampireUi.panel(graphics, left, top, panelWidth, panelHeight, VampireUi.WITCH)

        graphics.method_27534(
            field_22793, field_22785, field_22789 / 2, top + 10, VampireUi.WITCH.text,
        )

        // wrapped, since the caster's name can be any length
        val body = class_2561.method_43469("screen.tvd-vampires.spirit_aid.body", caster)
        val lines = field_22793.method_1728(body, panelWidth - 28)
        lines.forEachIndexed { i, line ->
            graphics.method_35719(field_22793, line, field_22789 / 2, top + 28 + i * 11, 0xFFD8D0E8.toInt())
        }

        // This local left shadows the panel position from here on. It counts whole seconds, so
        // 2500 ms left shows 2, and it never goes below 0 in the moment before method_25393 closes
        // the screen.
        val left = ((until - System.currentTimeMillis()) / 1000L).coerceAtLeast(0L)
        graphics.method_27534(
            field_22793,
            class_2561.method_43469("screen.tvd-vampires.spirit_aid.time", left),
            field_22789 / 2, top + panelHeight - 44, 0xFF9A90B0.toInt(),
        )

        super.method_25394(graphics, mouseX, mouseY, partialTick)
    }

    /** Keeps the game running while the question is open. */
    override fun method_25421(): Boolean = false
}
