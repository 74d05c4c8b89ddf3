/*
 * Decides when a hostile spell is countered, either by a boss witch it targets or by nearby player
 * witches with auto-counter on. cast is the entry point: it passes the hostile working to
 * bossBreaks, then gathers struck players and schedules counter for each one a tick later through
 * WitchMagic.later. Boss counters share the bossReadyAt map, which bossReady reads and bossUsed
 * writes. Players pay for a counter with their own magic, and only after something was actually
 * undone.
 */
package name.modid.witch

import java.util.UUID
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

import name.modid.config.TvdConfig
import name.modid.spirit.Possession

import net.minecraft.class_124
import net.minecraft.class_1309
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_4081

/**
 * Counter-magic against hostile spells.
 *
 *  * **Boss counters**: a boss witch can swallow a hostile working ([bossSwallows]) or,
 *    after a configured delay, break the holds, pains, harmful effects and fire on itself
 *    ([bossBreaks]). Each kind has its own cooldown ([bossReady], [bossUsed]).
 *
 *  * **Auto-counter** ([cast]): a witch with auto-counter enabled, struck by a hostile
 *    working, answers it a tick later, clearing what it can and paying magic for it.
 */
object WitchCounter {

    /** Which counter a boss answers [bossReady] for. */
    const val BOSS_DEVOUR = 0
    const val BOSS_BREAK = 1
    /**
     * The kinds also index the three-slot array that bossUsed creates, so they must stay within
     * 0..2.
     */
    const val BOSS_DEFLECT = 2

    /**
     * Called when a spell is cast: lets a targeted boss break a hostile working, and
     * schedules auto-counters for the players it strikes. Without a separate target (or
     * when cast on oneself) every player within 24 blocks of [at] (or the caster) counts
     * as struck.
     */
    fun cast(level: class_3218, caster: class_1309, spell: Spell, target: class_1309?, at: class_243?) {
        // This runs even when player auto-counter is off; bossReady applies its own config check.
        if (spell.kind.hostile && target is WitchNpc) bossBreaks(target, caster, class_2561.method_43471(spell.nameKey))
        if (!TvdConfig.WITCH_AUTO_COUNTER.value || !spell.kind.hostile) return
        // A set keeps a player from being countered twice when they are both the target and inside
        // the radius.
        val struck = LinkedHashSet<class_3222>()
        (target as? class_3222)?.let(struck::add)
        if (target == null || target === caster) {
            // Comparing squared distance against 24² avoids a square root; with no at position the
            // caster's own position is used.
            for (p in level.method_18456()) if (p.method_5707(at ?: caster.method_19538()) <= 24.0 * 24.0) struck += p
        }
        // A caster never counters its own spell, even a self-cast.
        struck.remove(caster)
        // able is checked here and again inside counter, because the player's state can change
        // during the one-tick delay.
        for (w in struck) if (able(w)) WitchMagic.later(level, 1) { counter(w, caster, spell) }
    }

    // ---------------------------------------------------------------- boss counter-magic

    /** Per-boss, per-kind game times at which each counter is ready again, keyed by entity uuid. */
    private val bossReadyAt = HashMap<UUID, LongArray>()

    /**
     * Any kind other than DEVOUR or BREAK falls through to the deflect cooldown; bossUsed
     * multiplies the value by 20 to get ticks.
     */
    private fun bossCooldown(kind: Int): Int = when (kind) {
        BOSS_DEVOUR -> TvdConfig.BOSS_DEVOUR_COOLDOWN.value
        BOSS_BREAK -> TvdConfig.BOSS_BREAK_COOLDOWN.value
        else -> TvdConfig.BOSS_DEFLECT_COOLDOWN.value
    }

    /**
     * Is this boss ready for [kind] - boss counters enabled in the config, the entity is a
     * living boss witch whose magic is not blocked, and the per-kind cooldown has run.
     */
    @JvmStatic
    fun bossReady(boss: class_1309, kind: Int): Boolean {
        if (!TvdConfig.BOSS_COUNTERS.value || boss !is WitchNpc || !boss.isBoss || !boss.method_5805() || WitchMagic.magicBlocked(boss)) return false
        // A boss with no entry, or a kind never used, defaults to 0, so it is ready at once.
        return boss.method_37908().method_8510() >= (bossReadyAt[boss.method_5667()]?.get(kind) ?: 0L)
    }

    /** Start [kind]'s cooldown on the boss. */
    @JvmStatic
    fun bossUsed(boss: class_1309, kind: Int) {
        // New bosses get three zeroed slots, so only this kind goes on cooldown. For example, used
        // at game time 1000 with a cooldown of 30, it is ready again at 1600.
        bossReadyAt.getOrPut(boss.method_5667()) { LongArray(3) }[kind] = boss.method_37908().method_8510() + 20L * bossCooldown(kind)
        // Once the map grows past 256 entries, drop those whose boss is no longer in any
        // loaded level.
        if (bossReadyAt.size > 256) bossReadyAt.keys.removeIf { id ->
            boss.method_5682()?.method_3738()?.none { it.method_14190(id) != null } ?: true
        }
    }

    /**
     * Let a boss swallow a working aimed at it, unless the spell is [Spell.forbidden] or
     * the boss cast it itself. Returns whether the working was devoured.
     */
    fun bossSwallows(boss: class_1309, caster: class_1309, spell: Spell?): Boolean {
        // A null spell counts as not forbidden, so unknown workings can still be devoured.
        if (!bossReady(boss, BOSS_DEVOUR) || spell?.forbidden == true || caster === boss) return false
        // The cooldown starts before the effects play, so every devour uses it up.
        bossUsed(boss, BOSS_DEVOUR)
        val level = boss.method_37908() as class_3218
        level.method_14199(class_2398.field_23190, boss.method_23317(), boss.method_23323(0.6), boss.method_23321(), 40, 0.4, 0.6, 0.4, 0.3)
        level.method_43128(null, boss.method_23317(), boss.method_23318(), boss.method_23321(), class_3417.field_38060, class_3419.field_15251, 0.4f, 1.8f)
        SpellFx.hazeOn(boss, 33, 0x6a8cff, 3f, 18, up = boss.method_17682() * 0.6)
        SpellCasting.gesture(boss, 2, 10, 0x6a8cff, null)
        (caster as? class_3222)?.method_7353(
            class_2561.method_43469("message.tvd-vampires.spell_devoured", boss.method_5476()), true)
        // True tells the caller to drop the working.
        return true
    }

    /**
     * A boss breaks a hostile working on itself after the configured delay: holds, pains,
     * harmful effects and fire are cleared, and the cooldown only starts if anything was undone.
     */
    fun bossBreaks(boss: class_1309, caster: class_1309, what: class_2561) {
        // A boss never breaks its own spell.
        if (!bossReady(boss, BOSS_BREAK) || caster === boss) return
        // Outside a server level nothing is scheduled and nothing happens.
        val level = boss.method_37908() as? class_3218 ?: return
        WitchMagic.later(level, TvdConfig.BOSS_BREAK_DELAY.value) {
            // Readiness is checked again after the delay, since the boss may have died, been
            // blocked, or already broken another working. This also keeps two queued breaks from
            // both firing once the first one has set the cooldown.
            if (!bossReady(boss, BOSS_BREAK)) return@later
            // Each clearer runs in its own statement, so all of them run even after an earlier one
            // succeeds.
            var undone = WitchMagic.clearHolds(boss)
            if (WitchAbilities.freeVictim(boss)) undone = true
            if (WitchMagic.inPain(boss)) { WitchMagic.endPain(boss); undone = true }
            // map builds a new list first, so removing effects does not change the collection
            // being iterated.
            for (e in boss.method_6026().map { it.method_5579() }) if (e.method_18792() == class_4081.field_18272) {
                boss.method_6016(e); undone = true
            }
            if (boss.method_5809()) { boss.method_5646(); undone = true }
            // If nothing was undone, no cooldown starts and the boss stays ready for the next
            // working.
            if (!undone) return@later
            bossUsed(boss, BOSS_BREAK)
            SpellFx.aura(boss, 0xe0e0ff, 24)
            SpellFx.hazeOn(boss, 9, 0xe0e0ff, 1.4f, 14)
            SpellCasting.gesture(boss, 0, 8, 0xe0e0ff, null)
            (caster as? class_3222)?.method_7353(
                class_2561.method_43469("message.tvd-vampires.auto_countered", boss.method_5476(), what), true)
        }
    }

    /**
     * Whether a player can auto-counter: a living, non-spectating witch with auto-counter
     * enabled, enough maximum magic, and magic not withheld.
     */
    private fun able(w: class_3222): Boolean {
        val d = Witchcraft.data(w)
        // Spectators and dead players never counter.
        return d.witch && d.autoCounter && w.method_5805() && !w.method_7325()
            && Witchcraft.maxMagic(w) >= TvdConfig.AUTO_COUNTER_MAGIC.value
            && !WitchMagic.magicWithheld(w)
    }

    /** A hostile spell met a counter: undo what it can, and pay magic only if something was undone. */
    private fun counter(w: class_3222, caster: class_1309, spell: Spell) {
        // This is checked again at delivery time, a tick after cast queued it.
        if (!able(w)) return
        val d = Witchcraft.data(w)
        // The cost is a percentage of the spell's cost with a floor of 1. A cost of 20 at 50%
        // gives 10, and a cost of 1 at 30% gives 0.3, which rounds to 0 and is raised to 1.
        val cost = (spell.kind.cost * TvdConfig.AUTO_COUNTER_COST.value / 100.0)
            .roundToInt().coerceAtLeast(1)
        // Without enough magic the counter does nothing at all; it never clears part of the
        // working for free.
        if (d.magic < cost) return
        var undone = WitchMagic.clearHolds(w)
        if (WitchMagic.inPain(w)) { WitchMagic.endPain(w); undone = true }
        for (e in w.method_6026().map { it.method_5579() }) if (e.method_18792() == class_4081.field_18272) {
            w.method_6016(e); undone = true
        }
        if (w.method_5809()) { w.method_5646(); undone = true }
        // Unlike the boss path, players also have any possession expelled.
        if (Possession.expel(w)) undone = true
        if (!undone) return
        // Magic is deducted only after a successful undo and is then synced to the client.
        d.magic -= cost
        Witchcraft.sync(w)
        // Reset the screen effects of these kinds.
        for (k in listOf(1, 2, 3, 7)) SpellFx.screen(w, k, 0, 0, 0f)
        SpellFx.aura(w, 0xe0e0ff, 24)
        SpellFx.hazeOn(w, 9, 0xe0e0ff, 1.4f, 14)
        val what = class_2561.method_43471(spell.nameKey)
        w.method_7353(class_2561.method_43469("message.tvd-vampires.auto_counter", what).method_27692(class_124.field_1076), true)
        (caster as? class_3222)?.method_7353(
            class_2561.method_43469("message.tvd-vampires.auto_countered", w.method_5476(), what), true)
    }
}
