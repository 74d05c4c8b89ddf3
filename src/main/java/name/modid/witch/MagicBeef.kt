/*
 * Serves client requests for magic beef: the receiver reads a count and runs make on the server
 * thread. make works out the paying witch and the receiving player through possession. It refuses
 * vampire hosts, non-witches, the dead, and blocked or short magic, then deducts the cost, hands
 * out tinted stacks, plays effects and syncs the payer's witch data. Feedback messages always go
 * to the asker, even when the host pays or receives.
 */
package name.modid.witch

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.item.ModItems
import name.modid.spirit.Possession
import name.modid.vampire.Vampirism

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419

/**
 * Magic beef: a witch spends magic to conjure pieces of it, tinted with
 * their trait's colour.
 */
object MagicBeef {
	val PACKET: class_2960 = TvdVampires.id("magic_beef")

	/** NBT key for the beef's colour. */
	const val TINT = "Tint"

	private fun tell(player: class_3222, key: String, vararg args: Any) {
		player.method_7353(class_2561.method_43469("message.tvd-vampires.$key", *args), true)
	}

	/**
	 * Makes up to [asked] pieces of magic beef for [asker], or for the player
	 * they possess. The witch paying is the host if the host is a witch,
	 * otherwise the asker; the beef goes to the host if there is one.
	 */
	fun make(asker: class_3222, asked: Int) {
		val host = Possession.hostOf(asker) as? class_3222
		// A possessed vampire host ends the request silently, before any witch check.
		if (host != null && Vampirism.isVampire(host)) return
		val player = if (host != null && Witchcraft.data(host).witch) host else asker
		val to = host ?: asker
		val data = Witchcraft.data(player)
		// The method_7325 check applies only when there is no host, so a possessing asker is not
		// refused by it.
		if (!TvdConfig.MAGIC_BEEF.value || !data.witch || !player.method_5805() || host == null && player.method_7325()) return

		// Example: asking 0 gives 1, and asking 200 with a maximum of 128 gives 128, handed out
		// below as stacks of 64 and 64; at 2 per piece that costs 256 magic.
		val count = asked.coerceIn(1, TvdConfig.MAGIC_BEEF_MAX.value)
		val cost = count * TvdConfig.MAGIC_BEEF_COST.value.toFloat()
		if (WitchMagic.magicBlocked(player) || WitchMagic.magicWithheld(player)) {
			tell(asker, "spell_disrupted")
			return
		}
		// When method_7337 is true the payer is neither checked nor charged; the shortfall message
		// rounds both numbers down with toInt.
		if (!player.method_7337() && data.magic < cost) {
			tell(asker, "magic_beef_short", cost.toInt(), data.magic.toInt())
			return
		}
		if (!player.method_7337()) data.magic = (data.magic - cost).coerceAtLeast(0f)

		// Hand out in stacks of at most 64, dropping what doesn't fit.
		var left = count
		while (left > 0) {
			val n = minOf(left, 64)
			val stack = class_1799(ModItems.MAGIC_BEEF, n)
			// Every stack carries the payer's trait colour, not the receiver's.
			stack.method_7948().method_10569(TINT, Witchcraft.trait(player).colour)
			// If the inventory insert fails, the stack is dropped at the receiver.
			if (!to.method_31548().method_7394(stack)) to.method_7328(stack, false)
			left -= n
		}
		to.method_37908().method_43128(null, to.method_23317(), to.method_23318(), to.method_23321(), class_3417.field_26980, class_3419.field_15248, 0.8f, 1.3f)
		SpellFx.hazeOn(to, 11, 0xC8A0FF, 1.2f, 16)
		tell(asker, "magic_beef_made", count, cost.toInt())
		// Only the payer is synced, since only the payer's magic changed.
		Witchcraft.sync(player)
	}

	fun register() {
		ServerPlayNetworking.registerGlobalReceiver(PACKET) { server, player, _, buf, _ ->
			val count = buf.method_10816()
			// The count is read where the packet arrives, but make runs through server.execute on
			// the server thread, where world and player state are touched.
			server.execute { make(player, count) }
		}
	}
}
