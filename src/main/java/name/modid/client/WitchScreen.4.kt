/*
 * Builds the client-side witch settings panel from passive-setting widgets and pages them in two
 * columns. initPassives creates one widget per setting, and columns places the list. Most widgets
 * are toggles that flip a field on ClientWitch and then call sendSettings. Each widget is enabled
 * from TvdConfig switches and sometimes from ClientWitch.level. The page index lives in the
 * companion object, so every WitchScreen instance shares it; the arrow buttons change it and call
 * method_41843, and columns clamps it on its next run.
 */
package name.modid.client

import name.modid.client.VampireUi.Theme
import name.modid.client.VampireUi.VampireButton
import name.modid.client.VampireUi.VampireToggle
import name.modid.config.TvdConfig
import name.modid.witch.Psychics
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_339
import net.minecraft.class_7919

/**
 * Witch settings menu.
 */
@Environment(EnvType.CLIENT)
class WitchScreen : VampireMenuScreen(class_2561.method_43470("")) {

    /**
     * Panel origin; columns offsets every widget and arrow button from left and top.
     */
    private var left = 0
    private var top = 0
    /**
     * Must be assigned before initPassives or columns runs, since both read it to build widgets;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var theme: Theme

    /** Paged settings list state: 9 widgets per column, 18 per page. */
    private companion object {
        /**
         * Shared by all instances, so the chosen page carries over to the next WitchScreen.
         */
        var settingsPage = 0
        /**
         * Page count recorded by the most recent columns call.
         */
        var settingsPages = 1
    }

    /**
     * Lays out the settings list as two columns and pages, clamping `settingsPage` and recording `settingsPages`.
     * Navigation appears only when pages exceed one.
     */
    private fun columns(widgets: List<class_339>) {
        val columnGap = 8
        val columnWidth = getColumnWidth()
        // The second column starts one column width plus the 8-pixel gap to the right of the
        // first.
        val columnX = intArrayOf(left + 20, left + 20 + columnWidth + columnGap)
        val columnY = intArrayOf(top + 44, top + 44)

        val perColumn = 9.coerceAtLeast(1)
        val perPage = perColumn * 2
        // Ceiling division: 20 widgets give (20 + 17) / 18 = 2 pages, and an empty list gives 0,
        // which is raised to 1.
        val pages = ((widgets.size + perPage - 1) / perPage).coerceAtLeast(1)
        // A stale index from a longer list is pulled back into range, for example 3 becomes 1 when
        // only 2 pages exist.
        settingsPage = settingsPage.coerceIn(0, pages - 1)
        settingsPages = pages

        // With 20 widgets on page 1, this drops 18 and takes the remaining 2.
        val visible = widgets.drop(settingsPage * perPage).take(perPage)
        // Rounds up, so the left column gets any odd widget: 7 visible give 4 on the left and 3 on
        // the right, rather than filling the left column to 9 first.
        val half = (visible.size + 1) / 2
        visible.forEachIndexed { index, widget ->
            val col = if (index < half) 0 else 1
            widget.method_48229(columnX[col], columnY[col])
            method_37063(widget)
            // Rows are 18 pixels apart, and each widget is 16 high.
            columnY[col] += 18
        }

        if (pages > 1) {
            // Arrow buttons sit 22 pixels above the panel's bottom edge at top + 240.
            val nav = top + 240 - 22
            // Back button; field_22763 is true only while a lower page exists.
            method_37063(VampireButton(left + 14, nav, 18, 16, class_2561.method_43470("<"), theme) {
                settingsPage--
                method_41843()
            }.apply { field_22763 = settingsPage > 0 })
            // Forward button; field_22763 is true only while a higher page exists.
            method_37063(VampireButton(left + 104, nav, 18, 16, class_2561.method_43470(">"), theme) {
                settingsPage++
                method_41843()
            }.apply { field_22763 = settingsPage < pages - 1 })
        }
    }

    /** Builds the passive-setting widgets and lays them out in columns. */
    private fun initPassives() {
        // Every widget gets the full column width and is created at 0,0, because columns sets the
        // real position.
        val w = getColumnWidth()
        val widgets = ArrayList<class_339>()

        // Deflect
        initPassivesAdd(widgets, VampireToggle(0, 0, w, 16,
            class_2561.method_43471("screen.tvd-vampires.witch.setting.deflect.label"), theme,
            { ClientWitch.deflect },
            {
                // The flag is flipped before sendSettings, so the sent settings already hold the
                // new value; the same order is used for every toggle below.
                ClientWitch.deflect = !ClientWitch.deflect
                ClientWitch.sendSettings()
            }
        ).apply {
            // Needs both the config switch and a witch level of at least DEFLECT_LEVEL, which the
            // tooltip also shows.
            field_22763 = TvdConfig.DEFLECT.value && ClientWitch.level >= TvdConfig.DEFLECT_LEVEL.value
            method_47400(class_7919.method_47407(
                class_2561.method_43469(
                    "screen.tvd-vampires.witch.setting.deflect.tooltip",
                    TvdConfig.DEFLECT_LEVEL.value
                )
            ))
        })

        // Auto-counter magic
        initPassivesAdd(widgets, VampireToggle(0, 0, w, 16,
            class_2561.method_43471("screen.tvd-vampires.witch.setting.auto_counter.label"), theme,
            { ClientWitch.autoCounter },
            {
                ClientWitch.autoCounter = !ClientWitch.autoCounter
                ClientWitch.sendSettings()
            }
        ).apply {
            // Gated only by the config switch, with no level requirement.
            field_22763 = TvdConfig.WITCH_AUTO_COUNTER.value
            method_47400(class_7919.method_47407(
                class_2561.method_43469(
                    "screen.tvd-vampires.witch.setting.auto_counter.tooltip",
                    TvdConfig.AUTO_COUNTER_MAGIC.value
                )
            ))
        })

        // Frost walk
        initPassivesAdd(widgets, VampireToggle(0, 0, w, 16,
            class_2561.method_43471("screen.tvd-vampires.witch.setting.frost_walk.label"), theme,
            { ClientWitch.frostWalk },
            {
                ClientWitch.frostWalk = !ClientWitch.frostWalk
                ClientWitch.sendSettings()
            }
        ).apply {
            // Like deflect, this needs the config switch and the level set by WITCH_FROST_LEVEL.
            field_22763 = TvdConfig.WITCH_FROST_WALK.value && ClientWitch.level >= TvdConfig.WITCH_FROST_LEVEL.value
            method_47400(class_7919.method_47407(
                class_2561.method_43469(
                    "screen.tvd-vampires.witch.setting.frost_walk.tooltip",
                    TvdConfig.WITCH_FROST_LEVEL.value
                )
            ))
        })

        // Ice melt: the current value from 1..max is mapped onto 0..1 for the slider position.
        val iceMaxSeconds = TvdConfig.WITCH_ICE_MELT_MAX.value.coerceAtLeast(2)
        // Raising the maximum to at least 2 keeps the divisor at 1 or more; iceMelt 5 with a
        // maximum of 9 gives 4 / 8 = 0.5, and iceMelt 1 gives 0.0.
        val position = (ClientWitch.iceMelt - 1).toDouble() / (iceMaxSeconds - 1)
        initPassivesAdd(widgets, IceMeltToggle(w, iceMaxSeconds, position, theme).apply {
            // Needs frost walk enabled in config as well as ice melt.
            field_22763 = TvdConfig.WITCH_ICE_MELT.value && TvdConfig.WITCH_FROST_WALK.value
            method_47400(class_7919.method_47407(
                class_2561.method_43471("screen.tvd-vampires.witch.setting.ice_melt.tooltip")
            ))
        })

        // Auto heal
        initPassivesAdd(widgets, VampireToggle(0, 0, w, 16,
            class_2561.method_43471("screen.tvd-vampires.witch.setting.auto_heal.label"), theme,
            { ClientWitch.autoHeal },
            {
                ClientWitch.autoHeal = !ClientWitch.autoHeal
                ClientWitch.sendSettings()
            }
        ).apply {
            // field_22763 is not set for this toggle, so it keeps the widget's own default; the
            // tooltip shows 100 minus AUTO_HEAL_HEALTH, so 30 shows as 70.
            method_47400(class_7919.method_47407(
                class_2561.method_43469(
                    "screen.tvd-vampires.witch.setting.auto_heal.tooltip",
                    100 - TvdConfig.AUTO_HEAL_HEALTH.value,
                    TvdConfig.AUTO_HEAL_LEVEL.value
                )
            ))
        })

        // Auto heal by amount
        initPassivesAdd(widgets, VampireToggle(0, 0, w, 16,
            class_2561.method_43471("screen.tvd-vampires.witch.setting.auto_heal_amount.label"), theme,
            { ClientWitch.autoHealByAmount },
            {
                ClientWitch.autoHealByAmount = !ClientWitch.autoHealByAmount
                ClientWitch.sendSettings()
            }
        ).apply {
            method_47400(class_7919.method_47407(
                class_2561.method_43469(
                    "screen.tvd-vampires.witch.setting.auto_heal_amount.tooltip",
                    100 - TvdConfig.AUTO_HEAL_HEALTH.value
                )
            ))
        })

        // Water propulsion
        initPassivesAdd(widgets, VampireToggle(0, 0, w, 16,
            class_2561.method_43471("screen.tvd-vampires.witch.setting.water_propulsion.label"), theme,
            { ClientWitch.waterPropulsion },
            {
                ClientWitch.waterPropulsion = !ClientWitch.waterPropulsion
                ClientWitch.sendSettings()
            }
        ).apply {
            // Gated by the config switch and WITCH_WATER_PROPULSION_LEVEL; the tooltip shows the
            // boost and the required level.
            field_22763 = TvdConfig.WITCH_WATER_PROPULSION.value
                && ClientWitch.level >= TvdConfig.WITCH_WATER_PROPULSION_LEVEL.value
            method_47400(class_7919.method_47407(
                class_2561.method_43469(
                    "screen.tvd-vampires.witch.setting.water_propulsion.tooltip",
                    TvdConfig.WITCH_WATER_PROPULSION_BOOST.value,
                    TvdConfig.WITCH_WATER_PROPULSION_LEVEL.value
                )
            ))
        })

        // Psychic: sense distortion
        if (Psychics.psychic(ClientWitch.trait)) {
            // These two entries exist only for psychic traits, so the list length, and with it the
            // page count, depends on ClientWitch.trait.
            initPassivesAdd(widgets, VampireToggle(0, 0, w, 16,
                class_2561.method_43471("screen.tvd-vampires.witch.setting.sense_distortion.label"), theme,
                { ClientWitch.senseDistortion },
                {
                    ClientWitch.senseDistortion = !ClientWitch.senseDistortion
                    ClientWitch.sendSettings()
                }
            ).apply {
                field_22763 = TvdConfig.SENSE_DISTORTION.value
                method_47400(class_7919.method_47407(
                    class_2561.method_43469(
                        "screen.tvd-vampires.witch.setting.sense_distortion.tooltip",
                        TvdConfig.SENSE_DISTORTION_RANGE.value
                    )
                ))
            })

            // Opens ClientPsychic.AllowScreen with this screen passed in, and does nothing when
            // field_22787 is null.
            initPassivesAdd(widgets, VampireButton(0, 0, w, 16,
                class_2561.method_43471("screen.tvd-vampires.witch.setting.distortion_allow"), theme,
                { field_22787?.method_1507(ClientPsychic.AllowScreen(this)) }
            ).apply {
                field_22763 = TvdConfig.SENSE_DISTORTION.value
                method_47400(class_7919.method_47407(
                    class_2561.method_43471("screen.tvd-vampires.witch.setting.distortion_allow.tooltip")
                ))
            })
        }

        // Layout runs only after every widget is collected, because the page count and clamping
        // depend on the full list size.
        columns(widgets)
    }

}
