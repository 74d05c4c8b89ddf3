/*
 * Describes one spell: its cost, cooldown, aim, colour and cast behaviour.
 */
package name.modid.witch

class SpellKind(
    val id: String,
    val cost: Int,
    val cooldown: Double,
    val aim: Aim,
    val colour: Int,
    val hostile: Boolean,
    val numbers: (Float) -> Array<Any>,
    val act: (Cast) -> Boolean,
)
