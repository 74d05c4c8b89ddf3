// Stand-in of Fabric API's ExtendedScreenHandlerFactory: a menu factory that also writes opening data for the client's menu.
package net.fabricmc.fabric.api.screenhandler.v1;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_3908;

public interface ExtendedScreenHandlerFactory extends class_3908 {
    /** ScreenHandlerFactory.createMenu: the server-side menu. */
    class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player);

    /** Writes what the client needs to build its side of the menu (read by ExtendedScreenHandlerType's factory). */
    void writeScreenOpeningData(class_3222 player, class_2540 buf);
}
