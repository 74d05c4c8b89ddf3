/*
 * Builds the client-side controls of a witch menu page for a list of connection entries. Each
 * entry gets a row of action buttons, and below them sit a shared text box, a speak-to-all button
 * and a target chooser with set-on and call-off buttons. Every control sends a numeric action
 * code, with an entry or target id, through ClientKenning.act, and several then call the inherited
 * method_25419. Whether a control is enabled depends on entry.about, ClientWitch.abilityUnlocked
 * and config flags. The typed text is kept in the companion's lastSaid, and Enter in the box on
 * page 4 sends it.
 */
package name.modid.client

import java.util.ArrayList
import java.util.UUID

import kotlin.Pair

import name.modid.config.TvdConfig

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_124
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_342
import net.minecraft.class_5250
import net.minecraft.class_7919

@Environment(EnvType.CLIENT)
class WitchScreen(private val page: Int) : VampireMenuScreen() {

    private var left = 0
    private var top = 0
    private val theme = VampireUi.Theme()
    private var speakBox: class_342? = null
    /**
     * Holds the ClientKenning.version read right after request() when the rows were built.
     */
    private var builtFor = 0

    private val columnWidth: Int
        get() = 126

    private fun initConnections() {
        // request() runs before version and entries are read, so both come from the same point
        // after the request.
        ClientKenning.request()
        builtFor = ClientKenning.version
        val entries = ClientKenning.entries
        val able = ClientWitch.abilityUnlocked(6)

        for ((i, entry) in entries.withIndex()) {
            // Rows start 46 pixels below top and are 28 apart, so the third entry (i = 2) sits at
            // top + 102.
            val y = top + 46 + i * 28

            // Row buttons are laid out from the right edge towards the left.
            var right = left + 300 - 14
            // Each call places its button at right - w - 2 and then moves right left by w + 2.
            // Starting from left + 286, release lands at left + 248, go at left + 222, speak at
            // left + 182, control at left + 136 and see at left + 104, so the call order fixes the
            // layout.
            fun button(w: Int, key: String, enabled: Boolean, cost: Int, action: () -> Unit) {
                method_37063(
                    VampireUi.VampireButton(
                        right - w - 2, y, w, 12, class_2561.method_43471("screen.tvd-vampires.kenning.$key"), theme,
                        onPress = { action() },
                    ).apply {
                        field_22763 = enabled
                        method_47400(
                            class_7919.method_47407(
                                class_2561.method_43469("screen.tvd-vampires.kenning.$key.tooltip", cost),
                            ),
                        )
                    },
                )
                right -= w + 2
            }

            // Release is always enabled, and its tooltip shows a cost of 0.
            button(36, "release", true, 0) { ClientKenning.act(4, entry.id) }
            // Go also needs the teleport config flag and ability 4, while the buttons after it
            // share ability 6 through able.
            button(
                24, "go", entry.about && TvdConfig.CONNECTION_TELEPORT.value &&
                    ClientWitch.abilityUnlocked(4), TvdConfig.CONNECTION_TELEPORT_COST.value,
            ) { ClientKenning.act(8, entry.id); super.method_25419() }
            // Speak sends nothing when the box is empty; it focuses the box instead.
            button(38, "speak", entry.about && able, TvdConfig.KENNING_SPEAK_COST.value) { speak(entry) }
            button(44, "control", entry.about && able, TvdConfig.KENNING_CONTROL_COST.value) {
                ClientKenning.act(1, entry.id); super.method_25419()
            }
            button(30, "see", entry.about && able, TvdConfig.KENNING_SEE_COST.value) {
                ClientKenning.act(0, entry.id); super.method_25419()
            }
        }

        // The box sits at the bottom-left of the page, 44 pixels above its lower edge, and is
        // shared by all rows and the speak-all button.
        val box = class_342(
            field_22793, left + 16, top + 240 - 44, 194, 12,
            class_2561.method_43471("screen.tvd-vampires.kenning.say"),
        )
        box.method_1880(200)
        box.method_47404(class_2561.method_43471("screen.tvd-vampires.kenning.say").method_27692(class_124.field_1063))
        // The text is restored from lastSaid and written back on every change, so a rebuilt or new
        // screen shows the same draft.
        box.method_1852(lastSaid)
        box.method_1863 { lastSaid = it }
        // The box and the speak-all button get their field_22764 flag only when at least one entry
        // exists.
        box.field_22764 = entries.isNotEmpty()
        method_37063(box)
        speakBox = box

        method_37063(
            VampireUi.VampireButton(
                left + 300 - 86,
                top + 240 - 45,
                70,
                14,
                class_2561.method_43471("screen.tvd-vampires.kenning.speak_all"),
                theme,
                onPress = {
                    val text = box.method_1882().trim()
                    if (text.isEmpty()) {
                        method_25395(box)
                        box.method_25365(true)
                    } else {
                        // Speak-all sends action 5 with the fixed UUID class_156.field_25140 in
                        // place of an entry id.
                        ClientKenning.act(5, class_156.field_25140, text)
                        box.method_1852("")
                    }
                },
            ).apply {
                field_22764 = entries.isNotEmpty()
                // Enabled only with ability 6 and at least one entry whose about flag is set.
                field_22763 = able && entries.any { it.about }
                method_47400(
                    class_7919.method_47407(
                        class_2561.method_43469("screen.tvd-vampires.kenning.speak_all.tooltip", TvdConfig.KENNING_SPEAK_COST.value),
                    ),
                )
            },
        )

        val sight = ClientKenning.sightName
        val targets = ClientKenning.targets
        // A chosen id that is no longer among the targets is cleared.
        if (ClientKenning.chosen != null && targets.none { it.id == ClientKenning.chosen }) ClientKenning.chosen = null
        // The first target is picked by default only when there is no in-sight option. Otherwise a
        // null choice stands for that option.
        if (ClientKenning.chosen == null && sight == null) {
            ClientKenning.chosen = targets.firstOrNull()?.id
        }
        // A null id marks the in-sight choice, which is always first. For example, sight "X" with
        // targets A and B gives [null, A, B].
        val choices = ArrayList<Pair<UUID?, class_5250>>()
        if (sight != null) choices.add(null to class_2561.method_43469("screen.tvd-vampires.kenning.in_sight", sight))
        for (tgt in targets) {
            choices.add(
                tgt.id to if (tgt.attacked) {
                    class_2561.method_43469("screen.tvd-vampires.kenning.target_attacked", tgt.name)
                } else {
                    class_2561.method_43470(tgt.name)
                },
            )
        }
        val anyAbout = entries.any { it.about }

        // With neither a sight name nor targets, one disabled placeholder button is added and the
        // set-on and call-off buttons are skipped.
        if (choices.isEmpty()) {
            method_37063(
                VampireUi.VampireButton(
                    left + 14, top + 240 - 22, 196, 16,
                    class_2561.method_43471("screen.tvd-vampires.kenning.attack_none"), theme, onPress = {},
                ).apply { field_22763 = false },
            )
            return
        }

        // get maps ClientKenning.chosen to its index and falls back to 0 when no choice matches,
        // because indexOfFirst gives -1 in that case.
        method_37063(
            VampireUi.VampireDropdown(
                left + 14, top + 240 - 22, 104, 16, class_2561.method_43471("screen.tvd-vampires.kenning.target"), theme,
                options = choices.map { it.second },
                get = { choices.indexOfFirst { p -> p.first == ClientKenning.chosen }.coerceAtLeast(0) },
                set = { ClientKenning.chosen = choices[it].first },
            ).apply {
                method_47400(
                    class_7919.method_47407(
                        class_2561.method_43469("screen.tvd-vampires.kenning.target.tooltip", TvdConfig.KENNING_TARGET_RANGE.value),
                    ),
                )
            },
        )

        val chosen = ClientKenning.chosen
        // A null chosen sends action 3, which needs no id. Any other choice sends action 6 with
        // that target id.
        method_37063(
            VampireUi.VampireButton(
                left + 120, top + 240 - 22, 48, 16, class_2561.method_43471("screen.tvd-vampires.kenning.set_on"), theme,
                onPress = {
                    if (chosen == null) ClientKenning.act(3)
                    else ClientKenning.act(6, chosen)
                    super.method_25419()
                },
            ).apply {
                field_22763 = able && anyAbout
                method_47400(
                    class_7919.method_47407(
                        class_2561.method_43469(
                            "screen.tvd-vampires.kenning.attack.tooltip",
                            TvdVampiresClient.compelKey.method_16007(),
                            TvdConfig.KENNING_ATTACK_COST.value,
                            TvdConfig.KENNING_ATTACK_SECONDS.value,
                        ),
                    ),
                )
            },
        )
        method_37063(
            VampireUi.VampireButton(
                left + 170, top + 240 - 22, 50, 16, class_2561.method_43471("screen.tvd-vampires.kenning.call_off"), theme,
                onPress = { if (chosen != null) ClientKenning.act(7, chosen) },
            ).apply {
                // Call-off is enabled only when the chosen target is both present and marked
                // attacked.
                field_22763 = chosen != null && targets.any { it.id == chosen && it.attacked }
                method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.kenning.call_off.tooltip")))
            },
        )
    }

    /**
     * Adds one toggle for kenningDefend. Each press flips the client value and calls sendSettings.
     * The toggle is enabled only while the KENNING_DEFEND config flag is on.
     */
    private fun initElder() {
        method_37063(
            VampireUi.VampireToggle(
                left + 18, top + 40, 264, 16,
                class_2561.method_43471("screen.tvd-vampires.witch.setting.kenning_defend.label"), theme,
                get = { ClientWitch.kenningDefend },
                set = { ClientWitch.kenningDefend = !ClientWitch.kenningDefend; ClientWitch.sendSettings() },
            ).apply {
                field_22763 = TvdConfig.KENNING_DEFEND.value
                method_47400(
                    class_7919.method_47407(
                        class_2561.method_43469(
                            "screen.tvd-vampires.witch.setting.kenning_defend.tooltip",
                            TvdConfig.KENNING_DEFEND_RANGE.value,
                            TvdConfig.KENNING_DEFEND_SECONDS.value,
                        ),
                    ),
                )
            },
        )
    }

    /**
     * Key handling runs only on page 4 and only while the speak box exists and reports focus. All
     * other keys and cases go to the superclass.
     */
    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        val box = speakBox
        if (page == 4 && box != null && box.method_25370()) {
            // Enter or keypad enter sends the typed text
            if (keyCode == 257 || keyCode == 335) {
                val text = box.method_1882().trim()
                val targets = ClientKenning.entries.filter { it.about }
                // If there is exactly one entry with about set, the text goes to it with action 2,
                // and with more than one it is broadcast with action 5. Enter returns true even
                // when nothing was sent.
                if (text.isNotEmpty() && targets.isNotEmpty()) {
                    if (targets.size == 1) ClientKenning.act(2, targets[0].id, text)
                    else ClientKenning.act(5, class_156.field_25140, text)
                    box.method_1852("")
                }
                return true
            }
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * Returns without effect when the box hasn't been built. The text is trimmed first, so text
     * made only of whitespace counts as empty.
     */
    private fun speak(entry: ClientKenning.Entry) {
        val box = speakBox ?: return
        val text = box.method_1882().trim()
        if (text.isEmpty()) {
            method_25395(box)
            box.method_25365(true)
            return
        }
        ClientKenning.act(2, entry.id, text)
        box.method_1852("")
    }

    companion object {
        /**
         * This field lives in the companion, so all WitchScreen instances share one draft.
         */
        private var lastSaid = ""
    }
}
