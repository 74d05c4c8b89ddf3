/*
 * Defines the traits a witch can hold, each with fixed numbers for magic, cooldown, cooldown floor
 * and weight, and a colour. Each trait but NONE names its base Reputation.Title, and styledName
 * shows that title's name, falling back to the coloured trait name. The has check treats
 * OMNIPOTENT as holding every trait except NONE, so one OMNIPOTENT witch passes every trait test
 * that uses has.
 */
package name.modid.witch

import name.modid.vampire.Reputation
import net.minecraft.class_2561

/**
 * A character a witch is born with.
 */
enum class WitchTrait(
	val id: String,
	val magic: Int,
	val cooldown: Int,
	val cooldownFloor: Double,
	val weight: Int,
	/** Colour of the plain trait name. */
	val colour: Int,
) {
	NONE("none", 0, 0, 0.0, 30, 0xC8A0FF),

	GIFTED("gifted", 35, 0, 0.0, 20, 0x9AD0FF),
	PRODIGY("prodigy", 60, 20, 0.0, 14, 0x80F0D0),
	ANCESTRAL("ancestral", 50, 0, 0.0, 12, 0xE8D090),

	ELDER("elder", 136, 35, 9.0, 6, 0xF0B060),
	EXPRESSIONIST("expressionist", 160, 35, 10.0, 7, 0xE04060),
	PSYCHIC("psychic", 0, 0, 0.0, 12, 0xB8A8F8),

	SIPHONER("siphoner", 25, 0, 0.0, 14, 0xF05050),
	HOLLOW_BORN("hollow_born", 270, 50, 8.0, 1, 0x50A0FF),

	FIRSTBLOOD("firstblood", 120, 0, 0.0, 8, 0xC02030),

	WEREWITCH("werewitch", 30, 0, 0.0, 6, 0xB08850),

	/**
	 * OMNIPOTENT is the only trait with a weight of 0.
	 */
	OMNIPOTENT("omnipotent", 0, 0, 0.0, 0, 0xFFE890);

	/** The rarer traits. */
	val rare: Boolean
		get() = this == ELDER || this == EXPRESSIONIST || this == HOLLOW_BORN || this == FIRSTBLOOD || this == WEREWITCH

	val nameKey: String get() = "trait.tvd-vampires.$id"

	/** The title each role wears; NONE has none. */
	val title: Reputation.Title?
		get() = when (this) {
			GIFTED -> Reputation.Title.GIFTED
			PRODIGY -> Reputation.Title.PRODIGY
			ANCESTRAL -> Reputation.Title.ANCESTRAL_WITCH
			ELDER -> Reputation.Title.ELDER_WITCH
			EXPRESSIONIST -> Reputation.Title.EXPRESSIONIST
			PSYCHIC -> Reputation.Title.PSYCHIC
			SIPHONER -> Reputation.Title.SIPHONER
			HOLLOW_BORN -> Reputation.Title.HOLLOW_BORN
			FIRSTBLOOD -> Reputation.Title.FIRSTBLOOD_WITCH
			WEREWITCH -> Reputation.Title.WEREWITCH
			OMNIPOTENT -> Reputation.Title.OMNIPOTENT
			else -> null
		}

	/** The title's name when one exists, the plain role otherwise. */
	val styledName: class_2561
		get() = title?.displayName
			?: class_2561.method_43471(nameKey).method_27694 { it.method_36139(colour) }

	val aboutKey: String get() = "trait.tvd-vampires.$id.about"

	/** Whether a witch holding this trait also passes for holding [other]. */
	fun has(other: WitchTrait): Boolean =
		this == other || (this == OMNIPOTENT && other != NONE)
}
