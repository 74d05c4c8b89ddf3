/*
 * Keeps the client's copy of a 64-bit mask of unlocked titles, which arrives from the server as a
 * long and is copied onto the local player's data. Bit n of the mask belongs to the title with
 * ordinal n. `unlocked` and `worn` read that bit, and `worn` also accepts kind-0 titles without
 * one. `choose` sends the chosen ordinal to the server, with -1 for none, and updates local state.
 * `chatDropdown` changes one setting and sends the whole settings object.
 */
package name.modid.client

import name.modid.config.TvdConfig
import name.modid.vampire.Reputation
import name.modid.vampire.Vampirism
import name.modid.witch.WitchTitles
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_1109
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_3417
import net.minecraft.class_7919

@Environment(EnvType.CLIENT)
object ClientTitles {
    /**
     * Example: a mask of 0b101 unlocks the titles with ordinals 0 and 2.
     */
    private var mask = 0L

    /** Whether titles are enabled and the local player earned the given one. */
    fun unlocked(title: Reputation.Title) =
        TvdConfig.TITLES.value && (mask shr title.ordinal) and 1L == 1L

    /** The title the local player wears, if it is still allowed. */
    fun worn() = Reputation.Title.entries
        .getOrNull(ClientVampire.standing.title)
        ?.takeIf { it.kind == 0 || unlocked(it) }

    /** Chooses the worn title; null goes back to showing no title at all. */
    fun choose(title: Reputation.Title?) {
        val buf = PacketByteBufs.create()
        buf.method_10804(title?.ordinal ?: -1)
        ClientPlayNetworking.send(Reputation.TITLE_PACKET, buf)
        // The local standing gets the same ordinal that was sent, so `worn` reflects the choice
        // without waiting for the server.
        ClientVampire.standing = ClientVampire.standing.copy(title = title?.ordinal ?: -1)
        ClientVampire.pushToPlayer()
        class_310.method_1551().method_1483().method_4873(
            class_1109.method_4758(if (title != null) class_3417.field_15191 else class_3417.field_15015.comp_349(), 1f)
        )
    }

    /** Copies the unlocked-title mask onto the local player's data. */
    fun tick(client: class_310) {
        // With no player the copy is skipped, and the stored mask is written on a later tick.
        val player = client.field_1724 ?: return
        Vampirism.data(player).titleMask = mask
    }

    /**
     * With a zero mask, `unlocked` is false for every title until the next titles packet arrives.
     */
    fun clear() {
        mask = 0L
    }

    fun register() {
        ClientPlayNetworking.registerGlobalReceiver(WitchTitles.TITLES_PACKET) { client, _, buf, _ ->
            val value = buf.readLong()
            // The long is read on the networking thread, but the mask and the player data change
            // only inside `client.execute`.
            client.execute {
                mask = value
                tick(client)
            }
        }
    }

    /** "Show titles in chat to…" dropdown. */
    fun chatDropdown(x: Int, y: Int, w: Int, kind: Int, theme: VampireUi.Theme): VampireUi.VampireDropdown {
        // Kind 1 shows the wolves label, and any other kind shows the witches label.
        val own = if (kind == 1) "title_chat_wolves" else "title_chat_witches"
        // Each pair maps a stored `titleInChat` value to a label key, and list order is display
        // order, so index 0 stores value 1.
        val options = listOf(
            1 to "title_chat_all",
            2 to own,
            0 to "title_chat_off",
        )
        // An unmatched stored value selects index 0. A pick stores the value, pushes it to the
        // player and sends all settings.
        return VampireUi.VampireDropdown(
            x, y, w, 16,
            class_2561.method_43471("screen.tvd-vampires.setting.title_chat.label"),
            theme,
            options.map { class_2561.method_43471("screen.tvd-vampires.setting.${it.second}") },
            { options.indexOfFirst { entry -> entry.first == ClientVampire.settings.titleInChat }.coerceAtLeast(0) },
            { index ->
                ClientVampire.settings.titleInChat = options[index].first
                ClientVampire.pushToPlayer()
                val buf = PacketByteBufs.create()
                ClientVampire.settings.write(buf)
                ClientPlayNetworking.send(Vampirism.SETTINGS_PACKET, buf)
            },
        ).also {
            it.method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.titles.shown_to.tooltip")))
        }
    }
}
