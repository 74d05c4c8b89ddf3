// Stand-in host (not Minecraft, not Fabric): the console line "craft ID ...": a crafting table's grid filled and taken, as the game's result slot would.
package standin.game;

import java.util.Optional;

import net.minecraft.class_1714;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3955;
import net.minecraft.class_3956;
import net.minecraft.class_5455;
import net.minecraft.class_7923;

final class Crafting {
    private Crafting() {}

    /**
     * craft ID ... : up to nine item ids (or - for an empty slot) fill a crafting table's 3x3 grid row by row for the
     * player; the first matching crafting recipe's result (Recipe.craft, then Item.onCraft) goes into the player's
     * inventory and is printed as "[host] crafted COUNT ID{NBT} (RECIPE)" ("[host] no recipe" when none matches).
     */
    static void craft(Game game, class_3222 p, String rest) {
        class_1714 menu = new class_1714(0, p.method_31548());
        String[] ids = rest.strip().split("\\s+");
        for (int i = 0; i < Math.min(9, ids.length); i++) {
            if (ids[i].equals("-")) continue;
            class_2960 id = new class_2960(ids[i]);
            if (!class_7923.field_41178.method_10250(id)) { game.host("unknown item " + ids[i]); return; }
            menu.field_7801.method_5447(i, new class_1799(class_7923.field_41178.method_10223(id)));
        }
        class_1937 world = p.method_37908();
        Optional<class_3955> recipe = world.method_8433().method_8132(class_3956.field_17545, menu.field_7801, world);
        if (recipe.isEmpty()) { game.host("no recipe"); return; }
        class_1799 out = recipe.get().method_8116(menu.field_7801, class_5455.standinShared());
        out.method_7909().method_7843(out, world, p);
        game.host("crafted " + out + " (" + recipe.get().method_8114() + ")");
        p.method_31548().method_7394(out.method_7972());
    }
}
