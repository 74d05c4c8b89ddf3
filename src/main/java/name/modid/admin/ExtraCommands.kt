/*
 * Registers two command trees through Fabric's command callback: a `tvd` root whose branches start
 * or end weather events, force a possession or manage the caller's home, and a `locate red_oak`
 * branch. Each executes lambda reads its arguments from the context and hands them to a private
 * handler. The handler calls into BloodMoon, WitchHollow, Possession, Homes or RedOaks and reports
 * back through the command source. It returns 0 when the request is refused, and otherwise 1, a
 * count, a cell count or a distance. The weather, possess and locate branches require permission
 * level 2, but the home branches do not and always act on the executing player.
 */
package name.modid.admin

import com.mojang.brigadier.arguments.IntegerArgumentType
import name.modid.config.TvdConfig
import name.modid.spirit.Possession
import name.modid.witch.BloodMoon
import name.modid.witch.WitchHollow
import name.modid.world.Homes
import name.modid.world.RedOaks
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.minecraft.class_124
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1937
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2186
import net.minecraft.class_2338
import net.minecraft.class_2558
import net.minecraft.class_2561
import net.minecraft.class_2564
import net.minecraft.class_2568
import net.minecraft.class_3222
import kotlin.math.sqrt

/**
 * Admin and home commands: `/tvd weather`, `/tvd possess`, `/tvd home` and `/locate red_oak`.
 */
object ExtraCommands {
    fun register() {
        // The lambda runs whenever the event fires and registers both trees on the dispatcher it
        // is given; the other two callback parameters are ignored. The minutes arguments are
        // limited to 1..1440 (24*60); the bare blood_moon and tribrid_storm forms pass null
        // instead.
        CommandRegistrationCallback.EVENT.register { dispatcher, _, _ ->
            dispatcher.register(
                class_2170.method_9247("tvd")
                    .then(class_2170.method_9247("weather")
                        .requires { it.method_9259(2) }
                        .then(class_2170.method_9247("blood_moon")
                            .executes { bloodMoon(it.source, false, null) }
                            .then(class_2170.method_9244("minutes", IntegerArgumentType.integer(1, 24 * 60))
                                .executes { bloodMoon(it.source, false, IntegerArgumentType.getInteger(it, "minutes")) }))
                        .then(class_2170.method_9247("tribrid_storm")
                            .executes { bloodMoon(it.source, true, null) }
                            .then(class_2170.method_9244("minutes", IntegerArgumentType.integer(1, 24 * 60))
                                .executes { bloodMoon(it.source, true, IntegerArgumentType.getInteger(it, "minutes")) }))
                        .then(class_2170.method_9247("tempest")
                            .executes { tempest(it.source, listOf(it.source.method_9207())) }
                            .then(class_2170.method_9244("targets", class_2186.method_9308())
                                .executes {
                                    // The targets form takes any set of selected players, while
                                    // the bare tempest form passes only the executing player as a
                                    // one-element list.
                                    val targets = class_2186.method_9312(it, "targets")
                                    tempest(it.source, targets)
                                }))
                        .then(class_2170.method_9247("clear").executes { clear(it.source) }))
                    .then(class_2170.method_9247("possess")
                        .requires { it.method_9259(2) }
                        .then(class_2170.method_9244("possessor", class_2186.method_9305())
                            .then(class_2170.method_9244("host", class_2186.method_9309())
                                .then(class_2170.method_9244("seconds", IntegerArgumentType.integer(1, 24 * 60 * 60))
                                    .executes {
                                        // The possessor must be a single player and the host a
                                        // single entity of any kind; seconds range from 1 to 86400
                                        // (24*60*60). A non-living host is rejected inside
                                        // possess, not by the argument type.
                                        possess(it.source,
                                            class_2186.method_9315(it, "possessor"),
                                            class_2186.method_9313(it, "host"),
                                            IntegerArgumentType.getInteger(it, "seconds"))
                                    }))))
                    .then(class_2170.method_9247("home")
                        .then(class_2170.method_9247("info").executes { homeInfo(it.source) })
                        .then(class_2170.method_9247("clear").executes { homeClear(it.source) })
                        .then(class_2170.method_9247("invite").then(class_2170.method_9244("player", class_2186.method_9305())
                            .executes {
                                val guest = class_2186.method_9315(it, "player")
                                // Homes.invite reports only success or failure, so every failure
                                // gets the same generic message; the command result is 1 or 0.
                                if (Homes.invite(it.source.method_9207(), guest))
                                    1
                                else {
                                    it.source.method_9213(class_2561.method_43471("commands.tvd-vampires.home_invite_failed"))
                                    0
                                }
                            }))
                        .then(class_2170.method_9247("revoke").then(class_2170.method_9244("player", class_2186.method_9305())
                            .executes {
                                val target = class_2186.method_9315(it, "player")
                                // The revoke target is passed as its UUID and display name rather
                                // than as the player object.
                                if (Homes.revoke(it.source.method_9207(), target.method_5667(), target.method_5476()))
                                    1
                                else {
                                    it.source.method_9213(class_2561.method_43471("commands.tvd-vampires.home_revoke_failed"))
                                    0
                                }
                            }))))

            // A separate `locate` root; Brigadier merges children of same-named literals, so
            // red_oak sits beside any existing locate branches.
            dispatcher.register(
                class_2170.method_9247("locate")
                    .requires { it.method_9259(2) }
                    .then(class_2170.method_9247("red_oak").executes { locateRedOak(it.source) }))
        }
    }

    /** The nearest red oak, with clickable coordinates in the style of vanilla /locate. */
    private fun locateRedOak(source: class_2168): Int {
        // The search starts from the source's position, floored to a block position.
        val from = class_2338.method_49638(source.method_9222())
        val oak = RedOaks.nearest(source.method_9211(), from)
        // A found oak is still reported as none unless the command source is in the overworld.
        if (oak == null || source.method_9225().method_27983() != class_1937.field_25179) {
            source.method_9213(class_2561.method_43471("commands.tvd-vampires.locate_red_oak_none"))
            return 0
        }
        val pos = oak.pos()
        // Only the horizontal distance counts, because the target's y is replaced with the
        // source's own y. For example, from (0,64,0) to an oak at (30,80,40) the squared distance
        // is 2500, which gives 50 after the square root and truncation to Int.
        val distance = sqrt(from.method_10262(class_2338(pos.method_10263(), from.method_10264(), pos.method_10260()))).toInt()
        // Builds the coordinates in the vanilla style: green, bracketed, a click that suggests a
        // `/tp @s` to the oak, and a hover tooltip.
        val coords = class_2564.method_10885(class_2561.method_43469("chat.coordinates", pos.method_10263(), pos.method_10264(), pos.method_10260()))
            .method_27694 { it.method_10977(class_124.field_1060)
                .method_10958(class_2558(class_2558.class_2559.field_11745, "/tp @s ${pos.method_10263()} ${pos.method_10264()} ${pos.method_10260()}"))
                .method_10949(class_2568(class_2568.class_5247.field_24342, class_2561.method_43471("chat.coordinates.tooltip"))) }
        source.method_9226({ class_2561.method_43469("commands.tvd-vampires.locate_red_oak", coords, distance) }, false)
        // The truncated distance doubles as the command result.
        return distance
    }

    /** /tvd home info — tile count, dimension and who is invited. */
    private fun homeInfo(source: class_2168): Int {
        val player = source.method_9207()
        // If Homes.of finds nothing for the player, the first home they own is used instead. Only
        // when both lookups fail is "none" reported.
        val home = Homes.of(source.method_9211(), player.method_5667()) ?: Homes.owned(source.method_9211(), player.method_5667()).firstOrNull()
        if (home == null) {
            source.method_9213(class_2561.method_43471("message.tvd-vampires.home_none"))
            return 0
        }
        // Each guest UUID is resolved through the server's profile cache when one is present.
        // Otherwise the first 8 characters of the UUID string are shown.
        val names = home.invited.map { guest ->
            source.method_9211().method_3793()?.method_14512(guest)?.map { it.name }?.orElse(null) ?: guest.toString().substring(0, 8)
        }
        source.method_9226({
            class_2561.method_43469("commands.tvd-vampires.home_info",
                home.cells.size, home.dimension.method_29177().toString(),
                if (names.isEmpty()) "-" else names.joinToString(", "))
        }, false)
        // Runs after the chat reply so the player also sees their home nearby.
        Homes.showNear(player)
        return home.cells.size
    }

    /** /tvd weather clear — ends the blood moon and every tempest, then clears the overworld weather. */
    private fun clear(source: class_2168): Int {
        // Ends the blood moon first, then the tempest of every online player, and only then resets
        // the overworld weather.
        BloodMoon.end(source.method_9211())
        for (p in source.method_9211().method_3760().method_14571()) {
            WitchHollow.endTempest(p)
        }
        // Sets clear weather for 12000 ticks with rain and thunder off.
        source.method_9211().method_30002().method_27910(12000, 0, false, false)
        // true also broadcasts the feedback to other operators.
        source.method_9226({ class_2561.method_43471("commands.tvd-vampires.weather_cleared") }, true)
        return 1
    }

    private fun bloodMoon(source: class_2168, storm: Boolean, minutes: Int?): Int {
        // When the blood-moon config option is off, both blood_moon and tribrid_storm are refused
        // before any other check.
        if (!TvdConfig.BLOOD_MOON.value) {
            source.method_9213(class_2561.method_43471("commands.tvd-vampires.weather_off"))
            return 0
        }
        val by = source.method_44023()
        // A tribrid storm needs a player source standing in the overworld. A plain blood moon also
        // accepts a non-player source, and then by is null.
        if (storm && (by == null || by.method_37908() != source.method_9211().method_30002())) {
            source.method_9213(class_2561.method_43471("commands.tvd-vampires.weather_storm_overworld"))
            return 0
        }
        // minutes is passed on unchanged, including null from the forms without an argument.
        BloodMoon.begin(source.method_9211(), by, storm, minutes)
        source.method_9226({
            class_2561.method_43471(if (storm) "commands.tvd-vampires.weather_storm"
            else "commands.tvd-vampires.weather_blood_moon")
        }, true)
        return 1
    }

    private fun tempest(source: class_2168, players: Collection<class_3222>): Int {
        var n = 0
        // n counts only the players for whom WitchHollow.tempest returned true, so the message and
        // the result report successes rather than targets.
        for (p in players) if (WitchHollow.tempest(p)) n++
        source.method_9226({ class_2561.method_43469("commands.tvd-vampires.weather_tempest", n) }, true)
        return n
    }

    private fun possess(source: class_2168, by: class_3222, host: class_1297, seconds: Int): Int {
        // Hosts that are not living entities are refused here with their own message, before
        // Possession is consulted.
        if (host !is class_1309) {
            source.method_9213(class_2561.method_43471("commands.tvd-vampires.possess_not_living"))
            return 0
        }
        // The fixed arguments 1, false, false and true are always passed this way from the
        // command.
        val started = Possession.start(by, host, seconds.toDouble(), 1, false, false, true)
        if (!started) {
            source.method_9213(class_2561.method_43469(
                "commands.tvd-vampires.possess_failed", by.method_5476(), host.method_5476()))
            return 0
        }
        source.method_9226({
            class_2561.method_43469("commands.tvd-vampires.possess_done",
                by.method_5476(), host.method_5476(), seconds)
        }, true)
        return 1
    }

    private fun homeClear(source: class_2168): Int {
        val player = source.method_9207()
        // Homes.clear returning false is taken to mean the player has no home, and the same "none"
        // message as home info is shown.
        if (!Homes.clear(source.method_9211(), player.method_5667())) {
            source.method_9213(class_2561.method_43471("message.tvd-vampires.home_none"))
            return 0
        }
        // false keeps this feedback private to the caller.
        source.method_9226({ class_2561.method_43471("commands.tvd-vampires.home_cleared") }, false)
        return 1
    }
}
