/*
 * Opens a HostInventoryMenu over the inventory of the host, which is always cast to class_3222, on
 * behalf of the player by. writeScreenOpeningData sends the host's method_5628 id, kind, the
 * Vampirism.isOriginal result for the host and beef, the same values createMenu hands to the menu,
 * so both sides build it from matching data.
 */
package name.modid.spirit

import name.modid.vampire.Vampirism
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1661
import net.minecraft.class_2540
import net.minecraft.class_2561
import net.minecraft.class_3222

@Suppress("UnstableApiUsage")
class OpenInventoryFactory(
    private val host: class_1309,
    private val kind: Int,
    private val beef: Boolean,
    private val by: class_3222,
) : ExtendedScreenHandlerFactory {
    override fun writeScreenOpeningData(player: class_3222, buf: class_2540) {
        buf.method_10804((host as class_3222).method_5628())
        buf.method_10804(kind)
        buf.writeBoolean(Vampirism.isOriginal(host))
        buf.writeBoolean(beef)
    }

    override fun method_5476(): class_2561 = class_2561.method_43471("container.crafting")

    override fun createMenu(id: Int, inventory: class_1661, player: class_1657): HostInventoryMenu =
        // the menu stays valid only while the host is alive and still possessed by the same player
        HostInventoryMenu(id, (host as class_3222).method_31548(), host, host.method_5628(), kind, Vampirism.isOriginal(host), beef, by) {
            host.method_5805() && Possession.hostOf(by) === host
        }
}
