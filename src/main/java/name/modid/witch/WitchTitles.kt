/*
 * Works out which ranks each player has earned as titles and keeps the client told of them. Every
 * twentieth tick, each online player's earned titles are packed into a Long with one bit per Title
 * ordinal. Titles of kind 1 are judged by WolfTitles, kind 2 by unlocked here, and any other kind
 * never sets a bit. A changed mask is stored in the player's Vampirism data and sent on
 * TITLES_PACKET, and newly set bits are announced in chat. A title the player no longer merits is
 * dropped, and the stored mask is also sent on join.
 */
package name.modid.witch

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.vampire.Reputation.Title
import name.modid.vampire.Vampirism
import name.modid.werewolf.Werewolfism
import name.modid.werewolf.WolfTitles
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * Which witchcraft ranks show as player titles.
 *
 * The werewolf titles keep themselves ([WolfTitles]); this does the same for witches,
 * reading the [WitchTrait] system, and sends each player the mask of every title earned.
 */
object WitchTitles {
	val TITLES_PACKET: class_2960 = TvdVampires.id("titles")

	/** The trait whose name a witch ranked at [title] wears. */
	fun traitOf(title: Title): WitchTrait? = when (title) {
		Title.GIFTED -> WitchTrait.GIFTED
		Title.PRODIGY -> WitchTrait.PRODIGY
		Title.ANCESTRAL_WITCH -> WitchTrait.ANCESTRAL
		Title.ELDER_WITCH, Title.KEEPER_OF_THE_KENNING, Title.THE_IMMORTAL -> WitchTrait.ELDER
		Title.PSYCHIC -> WitchTrait.PSYCHIC
		Title.SIPHONER -> WitchTrait.SIPHONER
		Title.EXPRESSIONIST, Title.EXPRESSION_WITCH, Title.BREAKER_OF_THE_VEIL -> WitchTrait.EXPRESSIONIST
		Title.HOLLOW_BORN, Title.VESSEL_OF_THE_HOLLOW, Title.THE_HOLLOW -> WitchTrait.HOLLOW_BORN
		Title.FIRSTBLOOD_WITCH, Title.FOUNDER_OF_THE_ORIGINALS -> WitchTrait.FIRSTBLOOD
		Title.WEREWITCH, Title.MOONBOUND_WITCH, Title.ORIGINAL_TRIBRID, Title.SIRE_OF_TRIBRIDS ->
			WitchTrait.WEREWITCH
		Title.OMNIPOTENT -> WitchTrait.OMNIPOTENT
		Title.FALSE_TRIBRID -> WitchTrait.SIPHONER
		else -> null
	}

	/** Whether [player] currently merits [title]. */
	fun unlocked(player: class_3222, title: Title): Boolean {
		val data = Witchcraft.data(player)
		// Non-witches, and every witch while the WITCH_TRAITS option is off, merit no witch title
		// at all.
		if (!data.witch || !TvdConfig.WITCH_TRAITS.value) return false
		val t = WitchTraits.of(data.trait)
		return when (title) {
			Title.GIFTED -> t.has(WitchTrait.GIFTED)
			Title.PRODIGY -> t.has(WitchTrait.PRODIGY)
			Title.ANCESTRAL_WITCH -> t.has(WitchTrait.ANCESTRAL)
			Title.ELDER_WITCH -> t.has(WitchTrait.ELDER)
			Title.KEEPER_OF_THE_KENNING -> t.has(WitchTrait.ELDER) && data.level >= 10
			Title.THE_IMMORTAL -> t.has(WitchTrait.ELDER) && data.linkedTo != null
			Title.EXPRESSIONIST -> t.has(WitchTrait.EXPRESSIONIST) && data.level >= 10
			Title.EXPRESSION_WITCH -> t.has(WitchTrait.EXPRESSIONIST)
			Title.BREAKER_OF_THE_VEIL -> t.has(WitchTrait.EXPRESSIONIST) && data.veilsLowered > 0
			Title.PSYCHIC -> t.has(WitchTrait.PSYCHIC)
			Title.SIPHONER -> t.has(WitchTrait.SIPHONER)
			Title.HOLLOW_BORN -> t.has(WitchTrait.HOLLOW_BORN)
			Title.VESSEL_OF_THE_HOLLOW -> t.has(WitchTrait.HOLLOW_BORN) && data.level >= 10
			Title.THE_HOLLOW -> t.has(WitchTrait.HOLLOW_BORN) && data.level >= Spells.maxLevel
			Title.FIRSTBLOOD_WITCH -> t.has(WitchTrait.FIRSTBLOOD)
			Title.FOUNDER_OF_THE_ORIGINALS ->
				t.has(WitchTrait.FIRSTBLOOD) && OriginalCreation.founded(player)
			// This needs exact equality, because has would let an OMNIPOTENT witch pass for every
			// other trait; OMNIPOTENT itself passes every has check above, so it earns each plain
			// trait title.
			Title.OMNIPOTENT -> t == WitchTrait.OMNIPOTENT
			Title.WEREWITCH -> t.has(WitchTrait.WEREWITCH)
			Title.MOONBOUND_WITCH -> t.has(WitchTrait.WEREWITCH) && Werewolfism.isWerewolf(player)
			Title.ORIGINAL_TRIBRID -> Witchcraft.isOriginalTribrid(player)
			Title.SIRE_OF_TRIBRIDS -> Witchcraft.isOriginalTribrid(player) && data.tribridsMade > 0
			Title.FALSE_TRIBRID -> Witchcraft.isFalseTribrid(player)
			else -> false
		}
	}

	/**
	 * With the TITLES option off, the mask is 0 and every title reads as locked.
	 */
	private fun maskOf(player: class_3222): Long {
		if (!TvdConfig.TITLES.value) return 0L
		var mask = 0L
		for (t in Title.entries) {
			val ok = when (t.kind) {
				1 -> WolfTitles.unlocked(player, t)
				2 -> unlocked(player, t)
				else -> false
			}
			if (ok) mask = mask or (1L shl t.ordinal)
		}
		return mask
	}

	private fun send(player: class_3222, mask: Long) {
		val buf = PacketByteBufs.create()
		buf.writeLong(mask)
		ServerPlayNetworking.send(player, TITLES_PACKET, buf)
	}

	private fun tick(server: MinecraftServer) {
		// The work runs only when method_3780 is a multiple of 20, so most ticks return straight
		// away.
		if (server.method_3780() % 20 != 0) return
		val roster = server.method_3760().method_14571()
		for (player in roster) {
			val data = Vampirism.data(player)
			val mask = maskOf(player)
			// When nothing changed, nothing is sent, announced or refreshed.
			if (mask == data.titleMask) {
				data.titlesKnown = true
				continue
			}

			// This keeps only the bits that are newly set, so an old mask of 0b0101 and a new one
			// of 0b0110 give 0b0010.
			val gained = mask and data.titleMask.inv()
			val first = !data.titlesKnown
			data.titleMask = mask
			data.titlesKnown = true
			send(player, mask)

			// The first computed mask is stored without chat messages, so titles a player already
			// holds are not announced as new.
			if (!first) {
				for (t in Title.entries) {
					if (gained shr t.ordinal and 1L == 1L)
						player.method_43496(
							class_2561.method_43469("message.tvd-vampires.title_earned", t.displayName)
								.method_27692(class_124.field_1080)
						)
				}
			}

			val current = Title.entries.getOrNull(data.title)
			// A chosen title of kind 0 is never part of the mask, so it is kept; any other kind is
			// cleared once its bit is unset, and Vampirism.sync then sends the change.
			if (current != null && current.kind != 0 && mask shr current.ordinal and 1L == 0L) {
				data.title = -1
				Vampirism.sync(player)
			}

			if (Werewolfism.isWerewolf(player)) Werewolfism.refreshStats(player)
		}
	}

	fun register() {
		ServerTickEvents.END_SERVER_TICK.register { server -> tick(server) }
		ServerPlayConnectionEvents.JOIN.register { handler, _, _ ->
			send(handler.field_14140, Vampirism.data(handler.field_14140).titleMask)
		}
	}
}
