/*
 * Receives pale markers for entity ids from the server and draws a white coat whose opacity grows
 * from 0 to 1 over each marker's length in ticks. The receiver records a start tick on the
 * client's own clock, tick counts that clock and prunes dead or missing entities, and Layer asks
 * share for the current fraction every frame.
 */
package name.modid.client

import name.modid.TvdVampires
import name.modid.item.Thorns
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1309
import net.minecraft.class_1921
import net.minecraft.class_310
import net.minecraft.class_3883
import net.minecraft.class_3887
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_583

/**
 * Client side of the thorns' pale: the server marks an entity, and a flat white
 * coat fades in on it over the given span.
 */
@Environment(EnvType.CLIENT)
object ThornsPale {

	@Environment(EnvType.CLIENT)
	private class Pale(val start: Int, val length: Int)
	private val pale = HashMap<Int, Pale>()
	private var ticks = 0

	/** How far the pale has taken hold, 0..1, on this entity. */
	fun share(entityId: Int, partialTick: Float): Float {
		val entry = pale[entityId] ?: return 0f
		return ((ticks + partialTick - entry.start) / entry.length.coerceAtLeast(1)).coerceIn(0f, 1f)
	}

	fun tick(mc: class_310) {
		if (mc.method_1493()) return
		ticks++
		val level = mc.field_1687
		if (level == null) {
			pale.clear()
			return
		}
		// Every 20 ticks, ids whose entity is not loaded, is not a class_1309, or fails
		// method_5805 are removed.
		if (pale.isNotEmpty() && ticks % 20 == 0) {
			pale.keys.removeIf { !(level.method_8469(it) as? class_1309 ?: return@removeIf true).method_5805() }
		}
	}

	fun register() {
		ClientPlayNetworking.registerGlobalReceiver(Thorns.PALE_PACKET) { client, _, buf, _ ->
			val id = buf.method_10816()
			val gone = buf.method_10816()
			val length = buf.method_10816()
			// The start is moved back by the ticks already gone, so a pale that is partly done
			// shows its progress at once.
			client.execute { pale[id] = Pale(ticks - gone, length) }
		}
	}

	private val WHITE = TvdVampires.id("textures/misc/white.png")

	/**
	 * The whiten itself: a flat coat over the model in one white texture, alpha set by
	 * the share.
	 */
	@Environment(EnvType.CLIENT)
	class Layer<T : class_1309, M : class_583<T>>(
		parent: class_3883<T, M>,
	) : class_3887<T, M>(parent) {

		override fun method_4199(poseStack: class_4587, buffer: class_4597, packedLight: Int, entity: T, limbSwing: Float, limbSwingAmount: Float, partialTick: Float, ageInTicks: Float, netHeadYaw: Float, headPitch: Float) {
			val s = share(entity.method_5628(), partialTick)
			if (s < 0.01f || entity.method_5767()) return
			// ShapeOnly.hide returns an undo function; it must run after the draw so the parent
			// model is left as it was.
			val restore = ShapeOnly.hide(method_17165(), entity)
			// Worked example: at full share the coat is tinted 0.78, 0.80, 0.82 with alpha 0.78;
			// at half share 0.82, 0.84, 0.86 with alpha 0.39.
			val shade = 0.86f - 0.08f * s
			method_17165().method_2828(poseStack, buffer.getBuffer(class_1921.method_23580(WHITE)), packedLight, class_4608.field_21444, shade, shade + 0.02f, shade + 0.04f, 0.78f * s)
			restore()
		}
	}
}
