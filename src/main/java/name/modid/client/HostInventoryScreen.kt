/*
 * Client screen for a host inventory menu that draws the container next to a recipe book panel and
 * a row of badge buttons. Init sizes the recipe book, takes the container's left edge field_2776
 * from it, then builds badges for the host's kind, for a witch player and for magic beef. Each
 * badge is stored with a fixed x offset, so placeBadges can move them whenever field_2776 shifts.
 * Rendering, hover tests and clicks all ask the recipe book first, and hide or block the container
 * while the open book covers it on a narrow screen. register must run before the menu type can
 * open this screen.
 */
package name.modid.client

import name.modid.config.TvdConfig
import name.modid.spirit.HostInventoryMenu
import name.modid.spirit.Possession
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_1309
import net.minecraft.class_1661
import net.minecraft.class_1713
import net.minecraft.class_1729
import net.minecraft.class_1735
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_332
import net.minecraft.class_339
import net.minecraft.class_344
import net.minecraft.class_3929
import net.minecraft.class_4185
import net.minecraft.class_485
import net.minecraft.class_490
import net.minecraft.class_507
import net.minecraft.class_518
import net.minecraft.class_7919

@Environment(EnvType.CLIENT)
class HostInventoryScreen(
	menu: HostInventoryMenu,
	inventory: class_1661,
	title: class_2561,
) : class_485<HostInventoryMenu>(menu, inventory, title), class_518 {
	private val recipeBook = class_507()

	/**
	 * Set in method_25426 when the screen is narrower than 379. In that state an open recipe book
	 * covers the container.
	 */
	private var narrow = false
	/**
	 * Set by the recipe toggle so that method_25406 swallows the mouse release of that same click.
	 */
	private var buttonClicked = false
	/**
	 * Cursor position saved at the end of each render and read by method_2389, so the host model
	 * follows the cursor one frame late.
	 */
	private var xMouse = 0F
	private var yMouse = 0F

	init {
		field_25267 = 97
	}

	override fun method_25426() {
		super.method_25426()
		val client = field_22787 ?: return
		val host = field_2797

		// Example: with a width of 378 narrow is true; with 379 it is false.
		narrow = field_22789 < 379
		// The menu is cast to class_1729, and the cast throws if it is not one.
		recipeBook.method_2597(field_22789, field_22790, client, narrow, host as class_1729<*>)
		// The left edge depends on whether the book is open, so everything placed relative to
		// field_2776 must be recomputed after this.
		field_2776 = recipeBook.method_2595(field_22789, field_2792)

		method_37063(
			class_344(
				field_2776 + 104, field_22790 / 2 - 22, 20, 18, 0, 0, 19, RECIPE_BUTTON,
			) { button ->
				recipeBook.method_2591()
				// Toggling the book moves the container, so the edge and this button are moved at
				// once. The badges follow on the next render through placeBadges.
				field_2776 = recipeBook.method_2595(field_22789, field_2792)
				button.method_48229(field_2776 + 104, field_22790 / 2 - 22)
				buttonClicked = true
			},
		)

		method_25429(recipeBook)
		method_48265(recipeBook)

		// Init can run again on the same screen, so old entries are dropped before new widgets are
		// added.
		badges.clear()
		val y = field_22790 / 2 - 22
		val spawn = { button: class_4185 -> onOpenMenuPressed(button) }
		// host.kind picks at most one badge: 1 vampire, 2 werewolf, 3 witch, 4 hybrid. Any other
		// value adds none. Each badge is paired with its tooltip key.
		val badge = when (host.kind) {
			1 -> VampireMenuButton(0, y, host.original, spawn) to "gui.tvd-vampires.open_menu"
			2 -> WerewolfMenuButton(0, y, spawn) to "gui.tvd-vampires.open_werewolf_menu"
			3 -> WitchMenuButton(0, y, spawn) to "gui.tvd-vampires.open_witch_menu"
			4 -> HybridMenuButton(0, y) { spawn(it) } to "gui.tvd-vampires.open_hybrid_menu"
			else -> null
		}
		if (badge != null) {
			badge.first.method_47400(class_7919.method_47407(class_2561.method_43471(badge.second)))
			// The offset is 126 plus 22 per badge already listed. A kind badge, a witch button and
			// a beef button therefore get 126, 148 and 170.
			badges += method_37063(badge.first) to 126 + badges.size * 22
		}

		// The kind-3 host already has a witch badge, so this extra button, which opens WitchScreen
		// locally, is added only for other kinds.
		if (host.kind != 3 && ClientWitch.isWitch) {
			val own = WitchMenuButton(0, y) {
				client.method_1507(WitchScreen())
			}
			own.method_47400(class_7919.method_47407(class_2561.method_43471("gui.tvd-vampires.open_witch_menu")))
			badges += method_37063(own) to 126 + badges.size * 22
		}

		if (host.beef) {
			val beef = MagicBeefButton(0, y) {
				client.method_1507(MagicBeefScreen(this))
			}
			beef.method_47400(
				class_7919.method_47407(
					class_2561.method_43469("gui.tvd-vampires.magic_beef.tooltip", TvdConfig.MAGIC_BEEF_COST.value),
				),
			)
			badges += method_37063(beef) to 126 + badges.size * 22
		}
		// Badges get their x here only; their y stays the value given at construction.
		placeBadges()
	}

	private val badges = mutableListOf<Pair<class_339, Int>>()

	private fun placeBadges() {
		for ((badge, dy) in badges) badge.method_46421(field_2776 + dy)
	}

	override fun method_37432() {
		super.method_37432()
		recipeBook.method_2590()
	}

	override fun method_2388(guiGraphics: class_332, mouseX: Int, mouseY: Int) {
		guiGraphics.method_51439(field_22793, field_22785, field_25267, field_25268, 4210752, false)
	}

	override fun method_25394(guiGraphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
		// Runs every frame because a toggle may have moved field_2776 since the last one.
		placeBadges()
		method_25420(guiGraphics)

		// When the narrow book is open, only the background and the book are drawn, which keeps
		// slots and items hidden. Otherwise the order is book, then container, then the book's
		// overlay at the container origin.
		if (recipeBook.method_2605() && narrow) {
			method_2389(guiGraphics, partialTick, mouseX, mouseY)
			recipeBook.method_25394(guiGraphics, mouseX, mouseY, partialTick)
		} else {
			recipeBook.method_25394(guiGraphics, mouseX, mouseY, partialTick)
			super.method_25394(guiGraphics, mouseX, mouseY, partialTick)
			recipeBook.method_2581(guiGraphics, field_2776, field_2800, false, partialTick)
		}

		method_2380(guiGraphics, mouseX, mouseY)
		recipeBook.method_2601(guiGraphics, field_2776, field_2800, mouseX, mouseY)
		xMouse = mouseX.toFloat()
		yMouse = mouseY.toFloat()
	}

	override fun method_2389(guiGraphics: class_332, partialTick: Float, mouseX: Int, mouseY: Int) {
		guiGraphics.method_25302(field_2801, field_2776, field_2800, 0, 0, field_2792, field_2779)

		val mc = this.field_22787
		val level = mc?.field_1687
		// The host is looked up by id each frame. If it is missing or not a class_1309, only the
		// background is drawn.
		val host = level?.method_8469(field_2797.hostId)
		if (host is class_1309) {
			// The model sits at offset (51, 75) at size 30. Its turn is that point, raised 50 on
			// y, minus the last cursor position; a cursor at field_2776 + 51 gives no sideways
			// turn.
			class_490.method_2486(
				guiGraphics, field_2776 + 51, field_2800 + 75, 30, field_2776 + 51 - xMouse,
				field_2800 + 75 - 50 - yMouse, host,
			)
		}
	}

	override fun method_2378(x: Int, y: Int, width: Int, height: Int, mouseX: Double, mouseY: Double): Boolean {
		// Reports no hit while the narrow open book covers the container, so slots under it cannot
		// be hovered.
		return (!narrow || !recipeBook.method_2605()) && super.method_2378(x, y, width, height, mouseX, mouseY)
	}

	override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
		// The book gets the click first and takes focus if it uses it.
		if (recipeBook.method_25402(mouseX, mouseY, button)) {
			method_25395(recipeBook)
			return true
		}
		// On a narrow screen with the book open, a click the book did not take is dropped rather
		// than reaching hidden slots.
		return if (narrow && recipeBook.method_2605()) false else super.method_25402(mouseX, mouseY, button)
	}

	override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
		// Swallows only the single release after a toggle, then clears the flag.
		if (buttonClicked) {
			buttonClicked = false
			return true
		}
		return super.method_25406(mouseX, mouseY, button)
	}

	override fun method_2381(mouseX: Double, mouseY: Double, left: Int, top: Int, button: Int): Boolean {
		val outside = mouseX < left || mouseY < top || mouseX >= left + field_2792 || mouseY >= top + field_2779
		// Counts as outside only if both this rectangle test and the book's own test agree. With
		// left 100 and width 176, x 300 is outside the container, but the result still depends on
		// the book.
		return recipeBook.method_2598(mouseX, mouseY, field_2776, field_2800, field_2792, field_2779, button) && outside
	}

	override fun method_2383(slot: class_1735?, slotId: Int, button: Int, clickType: class_1713) {
		super.method_2383(slot, slotId, button, clickType)
		// The book is told about every slot click after the normal handling.
		recipeBook.method_2600(slot)
	}

	override fun method_16891() {
		recipeBook.method_2592()
	}

	override fun method_2659(): class_507 = recipeBook

	companion object {
		private val RECIPE_BUTTON = class_2960("textures/gui/recipe_button.png")

		fun register() {
			// Binds the menu type to createScreen so the client builds this screen when that menu
			// opens.
			class_3929.method_17542(HostInventoryMenu.TYPE, ::createScreen)
		}

		private fun createScreen(
			menu: HostInventoryMenu,
			inventory: class_1661,
			title: class_2561,
		): HostInventoryScreen = HostInventoryScreen(menu, inventory, title)

		private fun onOpenMenuPressed(button: class_4185) {
			// Sends HOST_MENU_PACKET with an empty buffer. The button is ignored, so every kind
			// badge sends the same request.
			ClientPlayNetworking.send(Possession.HOST_MENU_PACKET, PacketByteBufs.create())
		}
	}
}
