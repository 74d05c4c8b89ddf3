/*
 * Shows a panel of scar rows that the server sends in reply to an empty request packet. Opening
 * the screen clears received and sends a request. Another request goes out every 40 ticks while
 * the player holds a phoenix sword in either hand, and otherwise the screen closes. The
 * companion's receiver parses replies into shared static state, and the render pass reads it to
 * draw at most 12 rows, each with a right-aligned location.
 */
package name.modid.client

import name.modid.item.ModItems
import name.modid.item.PhoenixSwordItem
import name.modid.witch.WitchDark

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_2338
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_4185
import net.minecraft.class_437

import kotlin.math.roundToInt
import kotlin.math.sqrt

/** Lists the scar rows sent by the server while a phoenix sword is held: name, kind and
 * where each one is, with the distance when it is in the player's dimension. */
@Environment(EnvType.CLIENT)
class PhoenixScarsScreen : class_437(class_2561.method_43471("screen.tvd-vampires.phoenix_scars")) {
    @Environment(EnvType.CLIENT)
    class Row(val name: String, val kind: Int, val dim: String, val pos: class_2338)

    override fun method_25421() = false

    /**
     * rows is not cleared, so rows from an earlier reply stay on screen until the new one lands;
     * only the empty-list message switches to the asking text.
     */
    init {
        received = false
        ask()
    }

    override fun method_25393() {
        age++
        val p = field_22787?.field_1724
        // The screen closes when there is no player or neither hand holds the sword; otherwise an
        // age of 40, 80 and so on triggers a fresh request.
        if (p == null || !holding(p)) method_25419()
        // Keep fresh readouts coming while open.
        else if (age % 40 == 0) ask()
    }

    private var age = 0

    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        method_25420(graphics)
        val w = 280
        val shown = rows.take(12)
        // An empty list still reserves one 20-pixel row for the message: 0 rows give a height of
        // 66 and 3 rows give 106.
        val h = 46 + shown.size.coerceAtLeast(1) * 20
        val x0 = (field_22789 - w) / 2
        val y0 = (field_22790 - h) / 2
        graphics.method_25294(x0, y0, x0 + w, y0 + h, 0xE0180A06.toInt())
        graphics.method_49601(x0, y0, w, h, 0xFFFF7020.toInt())
        graphics.method_51427(class_1799(ModItems.PHOENIX_SWORD), x0 + 6, y0 + 6)
        graphics.method_51439(field_22793, field_22785, x0 + 28, y0 + 10, 0xFFFFC080.toInt(), true)
        val party = field_22787?.field_1724 ?: return
        val here = party.method_37908().method_27983().method_29177().toString()
        if (shown.isEmpty()) graphics.method_27534(
            field_22793,
            class_2561.method_43471(if (received) "screen.tvd-vampires.phoenix_scars.none"
            else "screen.tvd-vampires.phoenix_scars.asking"),
            x0 + w / 2, y0 + 34, 0xFFB8A090.toInt()
        )
        shown.forEachIndexed { i, r ->
            val y = y0 + 32 + i * 20
            graphics.method_25294(x0 + 6, y - 2, x0 + w - 6, y + 16, 0x40FF7020)
            graphics.method_51433(field_22793, r.name, x0 + 10, y, 0xFFFFE0C0.toInt(), true)
            graphics.method_51439(
                field_22793,
                class_2561.method_43471("screen.tvd-vampires.phoenix_scars.kind.${r.kind}"),
                x0 + 10, y + 8, 0xFFB08060.toInt(),
                false
            )
            // Distance is horizontal only and measured to the block centre, so block x 10, z 0
            // with the player at 0.5, 0.5 gives dx 10 and dz 0, shown as 10. Other dimensions show
            // the id after the colon with underscores as spaces, so a:b_c reads b c.
            val where = if (r.dim == here) {
                val dx = r.pos.method_10263() + 0.5 - party.method_23317()
                val dz = r.pos.method_10260() + 0.5 - party.method_23321()
                class_2561.method_43469(
                    "screen.tvd-vampires.phoenix_scars.at",
                    r.pos.method_10263(), r.pos.method_10264(), r.pos.method_10260(),
                    sqrt(dx * dx + dz * dz).roundToInt()
                )
            } else class_2561.method_43469(
                "screen.tvd-vampires.phoenix_scars.elsewhere", r.pos.method_10263(), r.pos.method_10264(), r.pos.method_10260(),
                r.dim.substringAfter(':').replace('_', ' ')
            )
            // The text is right-aligned so that it ends 10 pixels inside the panel's right edge,
            // whatever its width.
            graphics.method_51439(
                field_22793, where,
                x0 + w - 10 - field_22793.method_27525(where), y + 4, 0xFFE8C8A0.toInt(), true
            )
        }
        // super runs last, after the panel and rows.
        super.method_25394(graphics, mouseX, mouseY, partialTick)
    }

    companion object {
        /**
         * Every instance shares this list, and it is kept after the screen closes; each reply
         * replaces it wholesale.
         */
        var rows: List<Row> = emptyList()
        private var received = false

        fun holding(player: class_1657): Boolean =
            player.method_6047().method_7909() is PhoenixSwordItem
                || player.method_6079().method_7909() is PhoenixSwordItem

        private fun ask() = ClientPlayNetworking.send(WitchDark.SCARS_PACKET, PacketByteBufs.create())

        fun register() {
            // The buffer is read inside the handler, the count first and then that many rows of
            // name, kind, dimension and position. Only the finished list is passed to
            // client.execute, so rows and received change on the client thread.
            ClientPlayNetworking.registerGlobalReceiver(WitchDark.SCARS_PACKET) { client, _, buf, _ ->
                val list = List(buf.method_10816()) {
                    Row(buf.method_19772(), buf.method_10816(), buf.method_19772(), buf.method_10811())
                }
                client.execute {
                    rows = list
                    received = true
                }
            }
        }
    }

    /** Small square button showing the phoenix sword. */
    @Environment(EnvType.CLIENT)
    class Badge(x: Int, y: Int, onPress: class_4185.class_4241) : class_4185(
        x, y, 20, 20,
        class_2561.method_43471("screen.tvd-vampires.phoenix_scars"),
        onPress,
        class_4185.field_40754
    ) {
        /**
         * The border colour switches on field_22762; the inner gradient is inset one pixel and the
         * sword icon two.
         */
        override fun method_48579(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
            val border = if (field_22762) 0xFFFFB060.toInt() else 0xFFB05020.toInt()
            graphics.method_25294(method_46426(), method_46427(), method_46426() + field_22758, method_46427() + field_22759, border)
            graphics.method_25296(
                method_46426() + 1, method_46427() + 1, method_46426() + field_22758 - 1, method_46427() + field_22759 - 1,
                0xFF301008.toInt(), 0xFF140604.toInt()
            )
            graphics.method_51427(class_1799(ModItems.PHOENIX_SWORD), method_46426() + 2, method_46427() + 2)
        }
    }
}
