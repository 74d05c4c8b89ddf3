/*
 * Picks the visuals for a cast. haze maps a spell to a haze kind, screen maps it to a screen
 * effect kind and strength, and show sends both through SpellFx, with sizes and durations scaled
 * by SpellEffects.strength. Both haze and screen test their id sets in a fixed order, so a spell
 * that matches several rules gets the earliest one. show always sends the caster a screen effect
 * and exactly one haze, then adds a target screen effect and an aura when their conditions hold.
 */
package name.modid.witch

import net.minecraft.class_3222

/** The haze and screen effects a spell shows when it is cast. */
object SpellLooks {

    private val FIRE = setOf(
        "ember", "fire", "flare", "combust", "inferno", "hellfire",
        "fireboundary", "burningbarrier", "melt", "sunlight", "sunward_area", "solar",
    )
    private val HEARTBEAT = setOf(
        "aneurysm", "heartcrush", "heartrip", "bones", "suffocate",
        "travelerpain", "ancestralpain", "storm_pain", "harm", "maim", "necksnap",
        "bloodlust", "subdue", "resuscitate", "comfort", "givelife",
    )
    private val DARK = setOf(
        "deathspell", "deathcurse", "darksummon", "shred", "malivore",
        "bloodpoison", "poppet", "desiccate", "actus", "unoriginal", "sacrifice",
        "untether", "acid", "reanimate", "insanity", "berserk", "travelercurse",
        "hextransfer", "disempower",
    )
    private val DRAW = setOf(
        "siphon", "fetch", "summon", "gatherblood", "gatherwater", "gatherash",
        "concentrate", "soulswap", "reclaim", "well", "harness", "merge",
        "bestow", "waterflow", "liberate", "consecrate", "golem",
    )

    /**
     * The checks run top to bottom, so a hostile curses-chapter spell whose id is in DRAW gets 13,
     * not 10, because the DARK test comes first; a boundary spell that is in no set falls through
     * to 11.
     */
    fun haze(spell: Spell): Int {
        val id = spell.kind.id
        return when {
            id in FIRE -> 11
            id in HEARTBEAT -> 12
            id in DARK || (spell.chapter == "curses" && spell.kind.hostile) -> 13
            id in DRAW -> 10
            spell.chapter == "boundary" -> 11 // boundary spells share the fire haze
            else -> 9
        }
    }

    /** Screen effect kind and strength for a player struck by the spell. */
    private fun screen(spell: Spell): Pair<Int, Float>? {
        val id = spell.kind.id
        return when {
            // The first match wins, so deathcurse and deathspell get kind 2 at 0.9 here rather
            // than the weaker curses rule below; the else branch means the result is never null.
            id in setOf("blind", "deathcurse", "deathspell", "shred", "petrify", "slumber", "sleep", "sedation") ->
                2 to 0.9f
            id in setOf("aphasia", "disempower", "halt", "disrupt", "relinquish", "conus", "untether") ->
                5 to 0.8f
            id in setOf("soulswap", "chambre", "eyes", "project", "banish", "soulbind", "vessel", "dream") ->
                4 to 0.7f
            id in setOf("illusion", "illusionwall", "insanity", "mindweak", "forget",
                "compel", "suggest", "lovecharm", "tongue", "mimic", "glamour", "divert") ->
                3 to 0.8f
            id in HEARTBEAT && spell.kind.hostile ->
                1 to 0.8f
            spell.chapter == "curses" && spell.kind.hostile ->
                2 to 0.6f
            spell.chapter == "mind" && spell.kind.hostile ->
                3 to 0.6f
            spell.kind.hostile ->
                1 to 0.45f
            else ->
                0 to 0.4f
        }
    }

    /** Shows a cast's haze at its target, point or caster, and its screen effects. */
    fun show(cast: Cast) {
        val spell = cast.spell
        val kind = spell.kind
        // Every size and duration below grows linearly with s; with s of 2 the caster's screen
        // effect lasts 14 + 8 = 22 at strength 0.45 + 0.4 = 0.85.
        val s = SpellEffects.strength(spell)
        val caster = cast.caster
        val target = cast.target
        val haze = haze(spell)

        // the caster always gets a screen effect of kind 0
        SpellFx.screen(caster, 0, kind.colour, 14 + 4 * s, 0.45f + 0.2f * s)

        // Self and area spells are grouped so that a hostile one spreads haze kind 9 over a 5 + 2s
        // radius, whatever haze(spell) returns.
        val area = kind.aim == Aim.SELF || kind.aim == Aim.AREA
        // Only one branch runs, so a target other than the caster wins even for a point spell that
        // has a point set.
        when {
            // another creature as target wears the haze itself
            target != null && target != caster ->
                SpellFx.hazeOn(target, haze, kind.colour, 1.2f + 0.6f * s + target.method_17681(), 18 + 6 * s)
            // a point spell shows its haze where it was aimed
            kind.aim == Aim.POINT && cast.point != null ->
                SpellFx.send(cast.level, haze, kind.colour, cast.point, radius = 2.0f + 0.8f * s, ticks = 18 + 6 * s)
            // a hostile self or area spell spreads a wide haze around the caster
            area && kind.hostile ->
                SpellFx.hazeOn(caster, 9, kind.colour, 5.0f + 2.0f * s, 22 + 6 * s, up = 0.6)
            // otherwise a small haze at the caster
            else ->
                SpellFx.hazeOn(caster, haze, kind.colour, 1.4f + 0.6f * s, 18 + 6 * s)
        }

        // a targeted player also gets a screen effect
        if (target is class_3222 && target != caster) {
            // The target's effect lasts 24 + 8s, longer than the caster's 14 + 4s, and takes its
            // kind and strength from screen.
            screen(spell)?.let { (k, strength) ->
                SpellFx.screen(target, k, kind.colour, 24 + 8 * s, strength)
            }
        }

        val helped = cast.t
        // friendly creature spells leave an aura, except cloaking and mind spells
        if (!kind.hostile && (kind.aim == Aim.CREATURE || kind.aim == Aim.ANY)
            && spell.chapter != "cloaking"
            && spell.chapter != "mind"
        ) {
            // The aura lasts 16 + 4s; hostile spells and spells aimed at self, area or point never
            // leave one.
            SpellFx.aura(helped, kind.colour, 16 + 4 * s)
        }
    }
}
