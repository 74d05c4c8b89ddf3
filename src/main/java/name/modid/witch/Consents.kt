/*
 * Tracks pending consent requests between two players and settles each one by acceptance or
 * timeout. ask() stores a request, replaces any earlier one from the same asker of the same kind,
 * and sends messages and a sound to both players. register() adds a tick handler that drops
 * expired requests and tells the asker they were refused. It also adds an entity-use handler that
 * runs the stored action when the target uses the asker. Both handlers and ask() share one list,
 * so register() must run for requests to ever resolve.
 */
package name.modid.witch

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.event.player.UseEntityCallback
import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419

/** A pending consent ask: `to` accepts by using `from` with the main hand before it expires. */
object Consents {
    private class Ask(val from: class_3222, val to: class_3222, val kind: String, val until: Int, val then: () -> Unit)
    private val asks = ArrayList<Ask>()

    fun ask(from: class_3222, to: class_3222, kind: String, seconds: Int, then: () -> Unit) {
        /**
         * Each asker has at most one request per kind, so asking again restarts the timer. For
         * example, seconds = 30 at tick 1000 gives until = 1600.
         */
        asks.removeIf { it.from === from && it.kind == kind }
        asks += Ask(from, to, kind, from.field_13995.method_3780() + seconds * 20, then)
        to.method_43496(class_2561.method_43469("message.tvd-vampires.consent_$kind", from.method_5476(), seconds).method_27692(class_124.field_1076))
        to.method_17356(class_3417.field_14725.comp_349(), class_3419.field_15248, 0.7f, 1.2f)
        from.method_7353(class_2561.method_43469("message.tvd-vampires.consent_asked", to.method_5476(), seconds), true)
    }

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { server ->
            if (asks.isEmpty()) return@register
            asks.removeIf {
                // Expiry is inclusive: an ask with until 1600 is dropped on tick 1600.
                val dead = it.until <= server.method_3780()
                if (dead) it.from.method_7353(class_2561.method_43469("message.tvd-vampires.consent_refused", it.to.method_5476()), true)
                dead
            }
        }
        UseEntityCallback.EVENT.register { player, level, hand, entity, _ ->
            if (level.field_9236 || hand != class_1268.field_5808 || asks.isEmpty()) return@register class_1269.field_5811
            val ask = asks.firstOrNull { it.to === player && it.from === entity } ?: return@register class_1269.field_5811
            // The ask is removed before the liveness check, so a match with a dead player is used
            // up without running then.
            asks.remove(ask)
            if (ask.from.method_5805() && ask.to.method_5805()) ask.then()
            // Any matched ask returns this result, whether or not then ran.
            class_1269.field_5812
        }
    }
}
