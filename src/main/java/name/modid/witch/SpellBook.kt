/*
 * Holds every SpellKind by id. Its init runs each spell group's register in a fixed order, and
 * spell() adds one SpellKind per id.
 */
package name.modid.witch

import java.util.LinkedHashMap

/** Registry of every spell kind, filled by the spell groups when the book is first used. */
object SpellBook {
    /**
     * Insertion order is kept, so KINDS iterates in the order spell() was called.
     */
    private val kinds = LinkedHashMap<String, SpellKind>()

    val KINDS: Map<String, SpellKind> get() = kinds

    init {
        SpellsElemental.register()
        SpellsOffensive.register()
        SpellsWards.register()
        SpellsBody.register()
        SpellsMind.register()
        SpellsSeeing.register()
        SpellsCurses.register()
        SpellsCraft.register()

        SpellsPower.register()
        SpellsSpirits.register()
        SpellsCreatures.register()
        SpellsFound.register()

        SpellsDark.register()
    }

    fun spell(id: String, cost: Int, cooldown: Double, aim: Aim, colour: Int,
              hostile: Boolean = false, numbers: (Float) -> Array<out Any> = { emptyArray<Any>() },
              act: Cast.() -> Boolean) {
        // A duplicate id throws IllegalStateException naming that id, which makes the book's first
        // use fail.
        check(id !in kinds) { "Two spells called $id" }
        // The act block, which has Cast as its receiver, is wrapped as an ordinary one-argument
        // function.
        kinds[id] = SpellKind(id, cost, cooldown, aim, colour, hostile, numbers) { act(it) }
    }
}
