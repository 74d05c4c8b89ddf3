/*
 * Builds the witch menu from three groups of widgets, all placed relative to left and top:
 * mind-link controls, hollow glow controls, and a title list with a chat dropdown. The chosen
 * seer, the chosen speaker and the typed text live in fields, so rebuilding the widgets keeps
 * them. The send button writes both UUIDs and the trimmed text into a packet for
 * HollowDead.MIND_PACKET. The hollow widgets take their field_22763 flag from
 * TvdConfig.HOLLOW_EYES.
 */
package name.modid.client

import name.modid.config.TvdConfig
import name.modid.witch.HollowDead
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_342
import net.minecraft.class_7919
import java.util.UUID

/**
 * Witch menu screen: mind-link messages, hollow eyes controls and titles.
 */
@Environment(EnvType.CLIENT)
class WitchScreen : VampireMenuScreen() {
    private var left = 0; private var top = 0
    private lateinit var theme: VampireUi.Theme
    private lateinit var titleList: TitleList

    // -- mind-link state (kept across re-init so the selection and text survive) -------
    private var mindSeer: UUID? = null        // the player who receives the message
    private var mindSpeaker: UUID? = null     // the player the message is spoken as
    private var mindText = ""

    private fun initMind() {
        val me = class_310.method_1551().field_1724 ?: return
        // every profile in the player list, sorted by name
        val candidates = class_310.method_1551().method_1562()?.method_2880()
            ?.map { it.method_2966() }?.sortedBy { it.name.lowercase() } ?: emptyList()
        // The seer list leaves out the local player, but the speaker list keeps them, so the local
        // player can be the speaker and never the seer.
        val others = candidates.filter { it.id != me.method_5667() }

        // If nobody else is listed, no mind-link widgets are added at all.
        if (others.isEmpty()) return
        // A saved choice is kept only while that player is still listed. Otherwise the seer falls
        // back to the first other player by name, and the speaker to the first other player who is
        // not the seer, or else the local player. For example, with others [Ann, Bob], Ann becomes
        // the seer and Bob the speaker.
        if (others.none { it.id == mindSeer }) mindSeer = others.first().id
        if (candidates.none { it.id == mindSpeaker }) mindSpeaker = others.firstOrNull { it.id != mindSeer }?.id ?: me.method_5667()

        val x = left + 20; val w = 260

        val seerLabel = class_2561.method_43471("screen.tvd-vampires.witch.mind.seer")
        val seerVariants = others.map { class_2561.method_43470(it.name) }
        method_37063(VampireUi.VampireDropdown(x, top + 70, w, 16, seerLabel, theme, seerVariants, {
            // If the saved id is gone, indexOfFirst gives -1, and coerceAtLeast turns that into 0,
            // the first entry.
            others.indexOfFirst { it.id == mindSeer }.coerceAtLeast(0)
        }, { mindSeer = others[it].id }))

        val speakerLabel = class_2561.method_43471("screen.tvd-vampires.witch.mind.speaker")
        val speakerVariants = candidates.map { class_2561.method_43470(it.name) }
        method_37063(VampireUi.VampireDropdown(x, top + 92, w, 16, speakerLabel, theme, speakerVariants, {
            candidates.indexOfFirst { it.id == mindSpeaker }.coerceAtLeast(0)
        }, { mindSpeaker = candidates[it].id }))

        val text = class_342(field_22793, x, top + 116, w, 14, class_2561.method_43471("screen.tvd-vampires.witch.mind.text"))
        text.method_1880(200)
        text.method_47404(class_2561.method_43471("screen.tvd-vampires.witch.mind.text").method_27692(class_124.field_1063))
        text.method_1852(mindText)
        text.method_1863 { mindText = it }
        method_37063(text)

        method_37063(VampireUi.VampireButton(x + w - 60, top + 136, 60, 16, class_2561.method_43471("screen.tvd-vampires.witch.mind.send"), theme) {
            val seer = mindSeer; val body = mindSpeaker
            // Nothing is sent while either player is unset or the text is blank.
            if (seer == null || body == null || mindText.isBlank()) return@VampireButton
            val buf = PacketByteBufs.create()
            buf.method_10797(seer); buf.method_10797(body)
            buf.method_10788(mindText.trim(), 256)
            ClientPlayNetworking.send(HollowDead.MIND_PACKET, buf)
            // The text is cleared in both the field and the widget, so a later re-init does not
            // bring it back.
            mindText = ""
            text.method_1852("")
        })
    }

    private fun initHollow() {
        val max = 150
        // The slider starts at hollowGlow divided by 150, so 75 gives 0.5.
        val glow = HollowGlowWidget(max, left + 20, top + 40, ClientWitch.hollowGlow.toDouble() / max, theme).also {
            it.field_22763 = TvdConfig.HOLLOW_EYES.value
            it.method_47400(class_7919.method_47407(class_2561.method_43469("screen.tvd-vampires.witch.hollow.glow.tooltip", max)))
        }
        method_37063(glow)
        method_37063(VampireUi.VampireButton(left + 20, top + 62, 90, 14, class_2561.method_43471("screen.tvd-vampires.witch.hollow.preview"), theme) {
            // The preview divides hollowGlow by 100, so 75 gives 0.75.
            class_310.method_1551().field_1724?.let { HollowEyes.cast(it.method_5628(), 60, ClientWitch.hollowGlow / 100f) }
        }.also { it.field_22763 = TvdConfig.HOLLOW_EYES.value })
    }

    private fun initTitles() {
        // The existing titleList is moved and resized to six rows rather than created again.
        titleList.x = left + 16; titleList.y = top + 30; titleList.w = 264; titleList.rows = 6
        method_37063(ClientTitles.chatDropdown(left + 14, top + 240 - 22, 160, 2, theme))
    }
}
