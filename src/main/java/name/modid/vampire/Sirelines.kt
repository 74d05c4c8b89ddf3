/*
 * Dooms or cures the members of a founder's line based on what happens to him. fall records the
 * day he fell and queues each online, living member in the shared doomed list, with staggered due
 * ticks. tick runs at the end of every server tick, pulls out the due entries and kills those
 * members who are still online through die. returned runs after a player joins and compares his
 * turnedAtDay with the registry's curedLines and fallen days, then either cures him or queues his
 * death. unlink stops fall and returned from acting for that founder, and register must be called
 * once to hook up ticking and joins.
 */
package name.modid.vampire

import name.modid.config.TvdConfig
import name.modid.spirit.OtherSide
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.minecraft.class_124
import net.minecraft.class_2398
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.server.MinecraftServer
import java.util.UUID

/**
 * Ties an original's line to his fate.
 *
 * Fall:   when the original dies, the online members of his line are doomed one after the other.
 * Cure:   curing the line cures its members, and those who join later if they were turned by then.
 * Unlink: the original releases his line; it no longer shares his fate.
 */
object Sirelines {

    /**
     * A pending death: the member's UUID, the server tick at which tick kills him, the
     * founder's name text for the message, and the founder's UUID.
     */
    private class Doomed(val id: UUID, val at: Int, val original: class_2561, val founder: UUID)

    /**
     * Shared by all founders and kept only in memory, so pending deaths do not survive a restart.
     */
    private val doomed = mutableListOf<Doomed>()

    /** Ticks before the first member of a fallen line dies. */
    private const val FIRST_AFTER = 60
    /** Ticks between one line member going down and the next. */
    private const val BETWEEN = 12

    /** Online vampires, other than originals, whose founder is this original. */
    fun members(server: MinecraftServer, original: UUID): List<class_3222> =
        server.method_3760().method_14571().filter {
            // Leaves out the founder himself and every original, and only online players are ever
            // looked at.
            it.method_5667() != original && Vampirism.isVampire(it) && !Vampirism.isOriginal(it)
                    && VampireBloodlines.founderOf(it) == original
        }

    /**
     * True once unlink has added this founder to the registry; nothing in this object removes him
     * again.
     */
    fun unlinked(server: MinecraftServer, original: UUID) =
        VampireOriginals.registry(server).unlinked.contains(original)

    /**
     * The founder lets go of his line. Returns false if it was already unlinked.
     */
    fun unlink(original: class_3222): Boolean {
        val registry = VampireOriginals.registry(original.field_13995)
        // add returns false for a founder already in the set, so a second call changes nothing and
        // sends no messages.
        if (!registry.unlinked.add(original.method_5667())) return false
        registry.method_80()
        // Only members online right now are told.
        for (member in members(original.field_13995, original.method_5667())) {
            member.method_43496(
                class_2561.method_43469("message.tvd-vampires.sireline_unlinked_member", original.method_5476())
                    .method_27692(class_124.field_1076))
        }
        return true
    }

    /**
     * The founder fell. Their sireline trembles.
     * Returns how many members of the line were doomed.
     */
    fun fall(original: class_3222): Int {
        val server = original.field_13995
        val registry = VampireOriginals.registry(server)
        // With the config off or the line unlinked, nothing is recorded and no one is doomed.
        if (!TvdConfig.SIRELINE_DEATH.value
            || registry.unlinked.contains(original.method_5667())) return 0

        // The day is stored so that returned can later doom members who were offline at the fall.
        registry.fallen[original.method_5667()] = VampireAge.currentDay(server)
        registry.method_80()

        // Only living members who are not spectating.
        val line = members(server, original.method_5667()).filter { it.method_5805() && !it.method_7325() }
        // One after the other.
        line.forEachIndexed { i, member ->
            doomed += Doomed(member.method_5667(), server.method_3780() + FIRST_AFTER + i * BETWEEN, original.method_5476(), original.method_5667())
            // Member i was queued for now + 60 + 12·i. With now = 1000, three members are due at
            // ticks 1060, 1072 and 1084.
            member.method_43496(
                class_2561.method_43469("message.tvd-vampires.sireline_dying", original.method_5476())
                    .method_27692(class_124.field_1079))
            member.method_17356(class_3417.field_15163, class_3419.field_15248, 0.5f, 0.6f)
        }
        // The server-wide message and OtherSide.shaken happen only if someone was doomed, but the
        // fallen day is recorded either way.
        if (line.isNotEmpty()) {
            for (p in server.method_3760().method_14571()) {
                p.method_43496(class_2561.method_43469(
                    "message.tvd-vampires.sireline_falls", original.method_5476(), line.size)
                    .method_27692(class_124.field_1065))
            }
            OtherSide.shaken(server, original.method_5476())
        }
        // Counts only the members queued now, not those doomed later when they join.
        return line.size
    }

    /** The founder himself rose from the grave. Let the line go and drop all pending deaths. */
    fun risen(original: class_3222) {
        val registry = VampireOriginals.registry(original.field_13995)
        // Once the record is gone, members who join later are no longer doomed, and the registry
        // is saved only if there was a record.
        if (registry.fallen.remove(original.method_5667()) != null) registry.method_80()
        // Drops only the queued deaths of this founder's line; other lines stay doomed.
        doomed.removeAll { it.founder == original.method_5667() }
    }

    /**
     * The founder healed the line: records the day and cures the given members that are
     * vampires. Returns how many were cured.
     */
    fun cureLine(original: class_3222, line: List<class_3222>): Int {
        val registry = VampireOriginals.registry(original.field_13995)
        // A newer cure day overwrites an older one. Unlike returned, this path does not check
        // TvdConfig.CURE_SIRELINE.
        registry.curedLines[original.method_5667()] = VampireAge.currentDay(original.field_13995)
        registry.method_80()
        var cured = 0
        for (member in line) {
            // Members who are not vampires are skipped and not counted.
            if (Vampirism.isVampire(member)) {
                Cure.cure(member, false)
                member.method_43496(
                    class_2561.method_43469("message.tvd-vampires.sireline_cured", original.method_5476())
                        .method_27692(class_124.field_1065))
                cured++
            }
        }
        return cured
    }

    private fun die(member: class_3222, original: class_2561) {
        // The conditions are checked again at the due tick because the member may have changed
        // since he was queued. An entry that fails them has already been removed from the queue
        // and is not retried.
        if (!member.method_5805() || member.method_7337() || member.method_7325()) return
        if (!Vampirism.isVampire(member) || Vampirism.isOriginal(member)) return
        val level = member.method_51469()
        level.method_14199(class_2398.field_22247,
            member.method_23317(), member.method_23323(0.6), member.method_23321(), 60, 0.35, 0.7, 0.35, 0.02)
        level.method_14199(class_2398.field_23114,
            member.method_23317(), member.method_23323(0.5), member.method_23321(), 10, 0.3, 0.5, 0.3, 0.03)
        ModSounds.play(member, ModSounds.DESICCATE, 1f, 0.8f, 0.6, class_3419.field_15248)
        member.method_7353(
            class_2561.method_43469("message.tvd-vampires.sireline_died", original), true)
        member.field_6008 = 0
        // The damage uses the sireline source, with the largest float value as its amount.
        member.method_5643(VampireCombat.source(member, VampireCombat.SIRELINE), Float.MAX_VALUE)
    }

    private fun tick(server: MinecraftServer) {
        if (doomed.isEmpty()) return
        val now = server.method_3780()
        // An entry is due once its tick is at or before now, so a late tick still catches it.
        val due = doomed.filter { it.at <= now }
        if (due.isEmpty()) return
        // Due entries are removed before anyone is killed, so each is handled once even when the
        // player is offline.
        doomed.removeAll(due.toSet())
        for (d in due) {
            // Looked up by UUID; members who went offline are skipped.
            val player = server.method_3760().method_14602(d.id) ?: continue
            die(player, d.original)
        }
    }

    /**
     * A descendant joins. If his founder's line was cured on or after the day he turned, he is
     * cured too; if his founder fell on or after that day, he is doomed.
     */
    private fun returned(player: class_3222) {
        // Originals and non-vampires are ignored, and a player who is his own founder stops at the
        // next check.
        if (!Vampirism.isVampire(player) || Vampirism.isOriginal(player)) return
        val server = player.field_13995
        val founder = VampireBloodlines.founderOf(player) ?: return
        if (founder == player.method_5667()) return
        val registry = VampireOriginals.registry(server)
        if (registry.unlinked.contains(founder)) return

        val turned = Vampirism.data(player).turnedAtDay
        // Falls back to "?" when the registry has no record of the founder.
        val name = registry.records[founder]?.name?.let { class_2561.method_43470(it) } ?: class_2561.method_43470("?")

        // Line cured while he was away.
        val cured = registry.curedLines[founder]
        // A cure wins over a fall. For example, if he turned on day 3, the line was cured on day 5
        // and the founder fell on day 7, he is cured and not doomed.
        if (cured != null && turned <= cured && TvdConfig.CURE_SIRELINE.value) {
            Cure.cure(player, false)
            player.method_43496(
                class_2561.method_43469("message.tvd-vampires.sireline_cured", name)
                    .method_27692(class_124.field_1065))
            return
        }

        val fell = registry.fallen[founder] ?: return
        // If the founder fell on day 4, a member who turned on day 4 is doomed, but one who turned
        // on day 5 is spared.
        if (turned > fell || !TvdConfig.SIRELINE_DEATH.value) return
        player.method_43496(
            class_2561.method_43469("message.tvd-vampires.sireline_dying", name)
                .method_27692(class_124.field_1079))
        // Dies 100 ticks after joining.
        doomed += Doomed(player.method_5667(), server.method_3780() + 100, name, founder)
    }

    fun register() {
        // Runs every tick; the empty-queue check at the start of tick makes the usual case return
        // at once.
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }
        // The join handler passes returned to server.execute, so it runs as a task on the server.
        ServerPlayConnectionEvents.JOIN.register { handler, _, server ->
            server.execute { returned(handler.field_14140) }
        }
    }
}
