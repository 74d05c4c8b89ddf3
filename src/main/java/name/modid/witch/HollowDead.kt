/*
 * Runs the server side of a Hollow Born witch's powers while she is a spirit: mind messages,
 * possession of bodies and the Hollow orb. Client packets ask for mind messages and orb toggles,
 * and their handlers move the work onto the server thread. mind spends magic, keeps a per-caster
 * cooldown in mindReady and delivers a chat line under someone else's name. The possession checks
 * feed the damage, magic and cooldown factors, and a tick handler keeps the shared orbs set in
 * step with clients. register must run once to hook all of this, and server stop clears the shared
 * state.
 */
package name.modid.witch

import java.util.UUID

import kotlin.jvm.JvmStatic

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.spirit.OtherSide
import name.modid.spirit.Possession
import name.modid.vampire.Reputation

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.event.player.UseEntityCallback
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * Powers of Hollow Born witches as spirits: mind messages, possession and the Hollow orb.
 */
object HollowDead {
    val MIND_PACKET: class_2960 = TvdVampires.id("hollow_mind")
    val ORB_TOGGLE_PACKET: class_2960 = TvdVampires.id("hollow_orb_toggle")
    val ORB_PACKET: class_2960 = TvdVampires.id("hollow_orbs")

    /**
     * Maps a caster's UUID to the world tick, read from method_8510, at which mind may be used
     * again; a caster with no entry is ready at once.
     */
    private val mindReady = HashMap<UUID, Long>()

    /** This player is a witch with the Hollow Born trait. */
    fun hollow(player: class_1657): Boolean =
        Witchcraft.data(player).witch && Witchcraft.trait(player).has(WitchTrait.HOLLOW_BORN)

    private fun dead(player: class_1657): Boolean = OtherSide.isSpirit(player)

    private fun tell(player: class_3222, key: String, vararg args: Any) =
        player.method_7353(class_2561.method_43469("message.tvd-vampires.$key", *args), true)

    /** Shows [seerId] a chat line as if [speakerId] had said [text]. */
    private fun mind(caster: class_3222, seerId: UUID, speakerId: UUID, text: String) {
        if (!TvdConfig.MIND_MANIPULATION.value || !hollow(caster)) return
        // The text is trimmed and cut to 200 characters, so text that is only whitespace stops
        // here silently, before any cost.
        val said = text.trim().take(200)
        if (said.isEmpty()) return
        val players = caster.field_13995.method_3760()
        val seer = players.method_14602(seerId)
        val speaker = players.method_14602(speakerId)
        // Every refusal from here until the cost is taken sends a message and returns, so a failed
        // attempt costs no magic and sets no cooldown.
        if (seer == null || speaker == null) return tell(caster, "mind_gone")
        if (seer === caster) return tell(caster, "mind_self")
        // Witches can never be made to see a false thought.
        if (Witchcraft.data(seer).witch) return tell(caster, "mind_witch", seer.method_5476())

        val now = caster.method_37908().method_8510()
        val ready = mindReady.getOrDefault(caster.method_5667(), 0L)
        if (ready > now) {
            // Remaining ticks become seconds with one decimal; 90 ticks left shows as "4.5".
            val left = String.format("%.1f", (ready - now) / 20f)
            return tell(caster, "cooldown", class_2561.method_43471("screen.tvd-vampires.witch.page.mind"), left)
        }
        val data = Witchcraft.data(caster)
        val cost = TvdConfig.MIND_MANIPULATION_COST.value.toFloat()
        // Players for whom method_7337() is true skip both the magic check and the charge; the
        // check comes first, so a caster without enough magic is refused with nothing taken.
        if (!caster.method_7337() && data.magic < cost) {
            return tell(
                caster, "witch_no_magic", class_2561.method_43471("screen.tvd-vampires.witch.page.mind"),
                cost.toInt(), data.magic.toInt(),
            )
        }
        if (!caster.method_7337()) data.magic -= cost
        // Spirits get the same percentage factor as cooldownFactor; a 30-second cooldown at 50
        // becomes 15 seconds, stored as now + 300 ticks.
        val seconds = TvdConfig.MIND_MANIPULATION_COOLDOWN.value.toDouble() *
            if (dead(caster)) TvdConfig.DEAD_ILLUSION_COOLDOWN.value.toDouble() / 100.0 else 1.0
        mindReady[caster.method_5667()] = now + (seconds * 20).toLong()

        // The thought arrives as a chat line from the speaker.
        seer.method_43496(Reputation.chatLine(speaker, seer, class_2561.method_43470(said)))
        // Magic has changed, so the caster's data is synced before the confirmation is sent.
        Witchcraft.sync(caster)
        tell(caster, "mind_sent", seer.method_5476(), speaker.method_5476())
    }

    /** Whether [spell] counts as a Hollow Dead cast: from inside a host, or an illusion cast as a spirit. */
    fun deadCast(player: class_1657, spell: Spell): Boolean =
        inHost(player) ||
            (TvdConfig.DEAD_HOLLOW_ILLUSIONS.value && dead(player) && hollow(player) &&
                SpellEffects.ILLUSIONS.contains(spell.kind.id))

    /** A Hollow Dead witch currently possessing a host. */
    @JvmStatic
    fun inHost(player: class_1657): Boolean =
        player is class_3222 && dead(player) && hollow(player) &&
            Possession.hostOf(player) != null

    /** Possessing a host that isn't a player. */
    fun inCreature(player: class_1657): Boolean =
        inHost(player) && Possession.hostOf(player) !is class_1657

    /**
     * Multiplier for damage dealt by a Hollow Dead witch possessing a non-player host.
     */
    fun harmFactor(attacker: class_1297?): Float {
        // Finds the acting player: a server player stands for itself, a living entity stands for
        // whoever possesses it, and anything else, including null, gets 1.
        val actor = when (attacker) {
            is class_3222 -> attacker
            is class_1309 -> Possession.possessorOf(attacker)
            else -> null
        } ?: return 1f
        // A setting of 150 yields 1.5; attackers inside player hosts or in no host get 1.
        return if (inCreature(actor)) TvdConfig.DEAD_POSSESS_DAMAGE.value.toFloat() / 100f else 1f
    }

    /** Toggles the Hollow orb; returns whether the key was handled. */
    fun orbKey(player: class_3222): Boolean {
        // Returning false leaves the key to other handlers when the player is not a Hollow spirit
        // or is controlling a body.
        if (!dead(player) || !hollow(player) || Possession.controlling(player)) return false
        // The key still counts as handled when the orb is turned off in config, so the player sees
        // why nothing happened.
        if (!TvdConfig.HOLLOW_ORB.value) {
            tell(player, "hollow_orb_off")
            return true
        }
        val data = Witchcraft.data(player)
        // Flips the stored flag; the next orb tick notices the change through orbOn and
        // rebroadcasts.
        data.hollowOrb = !data.hollowOrb
        Witchcraft.sync(player)
        tell(player, if (data.hollowOrb) "hollow_orb_on" else "hollow_orb_gone")
        return true
    }

    /** Cooldown factor for a Hollow Dead spirit. */
    fun cooldownFactor(player: class_1657): Double =
        if (dead(player) && hollow(player)) TvdConfig.DEAD_ILLUSION_COOLDOWN.value.toDouble() / 100.0 else 1.0

    /** Magic-cost factor while possessing a non-player host. */
    fun magicFactor(player: class_1657): Float {
        if (!dead(player) || !hollow(player)) return 1f
        // Non-server players and spirits with no host get 1; player hosts also get 1 below.
        val host = (player as? class_3222)?.let { Possession.hostOf(it) } ?: return 1f
        return if (host is class_1657) 1f
        else TvdConfig.DEAD_POSSESS_MAGIC.value.toFloat() / 100f
    }

    /** A player whose body is possessed by a Hollow Dead witch. */
    fun displaced(host: class_1657): Boolean {
        val possessor = Possession.possessorOf(host) ?: return false
        return dead(possessor) && hollow(possessor)
    }

    /** Whether [player]'s Hollow orb is shown. */
    fun orbOn(player: class_3222): Boolean =
        TvdConfig.HOLLOW_ORB.value && dead(player) && hollow(player) &&
            Witchcraft.data(player).hollowOrb && !Possession.controlling(player)

    /**
     * Network ids of players whose orb was showing at the last check; it is swapped whole and
     * compared by value to detect changes.
     */
    private var orbs: Set<Int> = emptySet()

    private fun sendOrbs(server: MinecraftServer, only: class_3222? = null) {
        // With only set, just that player is told; otherwise every online player is.
        val listeners = only?.let { listOf(it) } ?: server.method_3760().method_14571()
        for (p in listeners) {
            val buf = PacketByteBufs.create()
            // Each packet holds the count and then each id, in the set's order.
            buf.method_10804(orbs.size)
            for (id in orbs) buf.method_10804(id)
            ServerPlayNetworking.send(p, ORB_PACKET, buf)
        }
    }

    private fun tick(server: MinecraftServer) {
        // Orbs are checked every 10 ticks.
        if (server.method_3780() % 10 != 0) return
        val now = server.method_3760().method_14571().filter { orbOn(it) }.map { it.method_5628() }.toSet()
        // Only a changed set is broadcast, so a steady state sends nothing; players who join get
        // the current set from the JOIN hook.
        if (now != orbs) {
            orbs = now
            sendOrbs(server)
        }
        // A screen effect for displaced hosts.
        if (server.method_3780() % 40 == 0) {
            for (p in server.method_3760().method_14571()) {
                if (displaced(p)) SpellFx.screen(p, 4, 0x9AB8E8, 50, 0.45f)
            }
        }
    }

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }
        // A joining player has missed earlier broadcasts, so the current set is sent to that
        // player alone.
        ServerPlayConnectionEvents.JOIN.register { handler, _, server ->
            server.execute { sendOrbs(server, handler.field_14140) }
        }

        // The buffer is read inside the callback, and only the plain values go to server.execute,
        // which runs mind on the server thread.
        ServerPlayNetworking.registerGlobalReceiver(MIND_PACKET) { server, player, _, buf, _ ->
            val seer = buf.method_10790()
            val speaker = buf.method_10790()
            // Text longer than 256 characters is refused by the read itself; mind then cuts it to
            // 200.
            val text = buf.method_10800(256)
            server.execute { mind(player, seer, speaker, text) }
        }

        ServerPlayNetworking.registerGlobalReceiver(ORB_TOGGLE_PACKET) { server, player, _, buf, _ ->
            val on = buf.readBoolean()
            server.execute {
                // Sets the flag to the value the client asked for instead of toggling it.
                Witchcraft.data(player).hollowOrb = on
                Witchcraft.sync(player)
            }
        }

        // A Hollow Dead witch may walk into a stranger's skin by using an entity.
        UseEntityCallback.EVENT.register { player, world, hand, entity, _ ->
            if (
                !world.field_9236 && player is class_3222 &&
                TvdConfig.DEAD_HOLLOW_POSSESS.value && dead(player) && hollow(player)
            ) {
                // Only the hand in field_5808 and living targets start a possession.
                if (hand == class_1268.field_5808 && entity is class_1309 && !Possession.controlling(player)) {
                    // The host is told only when start reports success and the host is a player.
                    if (Possession.start(player, entity, 0.0, 4) && entity is class_3222) {
                        entity.method_43496(
                            class_2561.method_43471("message.tvd-vampires.displaced_you").method_27692(class_124.field_1062),
                        )
                    }
                    return@register class_1269.field_5814
                }
                // The same result is returned whether or not possession was tried, so every entity
                // use by a Hollow spirit on the server ends here.
                return@register class_1269.field_5814
            }
            // Every other use passes on unchanged.
            class_1269.field_5811
        }

        // A displaced host's chat reaches only itself and those who see the dead,
        // in gray italics.
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register { message, sender, _ ->
            if (!displaced(sender)) return@register true
            // Builds the line from the sender's profile name and the message content, styled gray
            // and italic.
            val line = class_2561.method_43469(
                "chat.tvd-vampires.displaced", sender.method_7334().name, message.method_44862(),
            ).method_27695(class_124.field_1080, class_124.field_1056)
            for (p in sender.field_13995.method_3760().method_14571()) {
                // The sender always sees their own line, even without seeing the dead.
                if (p === sender || OtherSide.seesDead(p)) p.method_43496(line)
            }
            // Returning false stops the normal broadcast, so only the players above receive
            // anything.
            false
        }

        // Clears cooldowns and the orb set so that a later server in the same process starts
        // fresh.
        ServerLifecycleEvents.SERVER_STOPPED.register { mindReady.clear(); orbs = emptySet() }
    }
}
