/*
 * Describes one learned spell and derives its cost and cooldown from its SpellKind, its level,
 * whether a positive page makes it forbidden, and percentage settings in TvdConfig. costFor and
 * cooldownTicksFor then apply a WitchTrait factor on top, and wordsFor picks the casting words by
 * style.
 */
package name.modid.witch

import kotlin.math.roundToInt

import name.modid.config.TvdConfig

/** One learned spell: its kind, and this spell's level, page and casting words. A spell with
 *  a page is forbidden. */
class Spell(
    val index: Int,
    val id: String,
    val chapter: String,
    val level: Int,
    /** 0 for a common spell; a positive page marks a forbidden one. */
    val page: Int,
    val kind: SpellKind,
    /** The words spoken to cast it. */
    val words: String,
    /** Alternative words keyed by style; see [wordsFor]. */
    val sayings: List<Pair<String, String>>,
) {
    val forbidden: Boolean get() = page > 0

    val nameKey: String get() = "spell.tvd-vampires.$id"

    /** The saying for a non-empty [style], or [words] when none matches. */
    fun wordsFor(style: String?): String =
        sayings.firstOrNull { style?.isNotEmpty() == true && it.first == style }?.second ?: words

    /** Forbidden spells cost a flat multiple; others grow dearer with level. */
    val cost: Int get() {
        // For a level 5 common spell the scale is 1 + 4 × 0.06 = 1.24; with a kind.cost of 10 and
        // a setting of 100, the cost is round(12.4) = 12. A forbidden spell uses 2.2 at any level,
        // giving 22, and the result is at least 1 even when the setting is 0.
        val scale = if (forbidden) FORBIDDEN_COST else 1.0 + (level - 1) * LEVEL_COST
        return (kind.cost * scale * TvdConfig.WITCH_SPELL_COST.value / 100.0).roundToInt().coerceAtLeast(1)
    }

    /** Projections take their base cooldown from the astral setting; forbidden spells wait longer. */
    val cooldownTicks: Int get() {
        // Only the kind with id "project" ignores kind.cooldown.
        val base = if (kind.id == "project") TvdConfig.ASTRAL_COOLDOWN.value.toDouble()
        else kind.cooldown
        return TvdConfig.cooldownTicks(
            base * (if (forbidden) FORBIDDEN_COOLDOWN else 1.0) * TvdConfig.WITCH_SPELL_COOLDOWN.value / 100.0
        ).toInt()
    }

    /** The cost after [trait]'s factor, at least 1. */
    fun costFor(trait: WitchTrait): Int =
        (cost * WitchTraits.costFactor(trait, this)).roundToInt().coerceAtLeast(1)

    fun cooldownTicksFor(trait: WitchTrait): Int =
        (cooldownTicks * WitchTraits.cooldownFactor(trait, cooldownTicks / 20.0)).roundToInt()

    fun numbers(power: Float): Array<out Any> = kind.numbers.invoke(power)

    companion object {
        private const val LEVEL_COST = 0.06
        private const val FORBIDDEN_COST = 2.2
        private const val FORBIDDEN_COOLDOWN = 1.5
    }
}
