// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// AbstractRecipeScreenHandler
public class class_1729<C extends class_1263> extends class_1703 {
    public class_1729() {}
    public class_1729(class_3917<?> a0, int a1) { this.field_7763 = a1; this.standinType = a0; }
    
    public void method_7654(class_1662 a0) {} /* AbstractRecipeScreenHandler.populateRecipeFinder */ public void method_7657() {} /* clearCraftingSlots */ public boolean method_7652(class_1860<? super C> a0) { return false; } /* matches */ public int method_7655() { return 0; } /* getCraftingResultSlotIndex */ public int method_7653() { return 0; } /* getCraftingWidth */ public int method_7656() { return 0; } /* getCraftingHeight */ public int method_7658() { return 0; } /* getCraftingSlotCount */ public class_5421 method_30264() { return null; } /* getCategory */ public boolean method_32339(int a0) { return false; } /* canInsertIntoSlot */

    /**
     * AbstractRecipeScreenHandler.fillInputSlots (the game's InputSlotFiller, as far as the recipe book needs): what lies in the
     * grid goes back to the player's inventory, then each of the recipe's ingredients is taken from the player's main
     * inventory into the grid's slots (the handler's crafting slots counted from 0, the result slot skipped; a shaped recipe
     * at the top left): one set, or with craftAll as many sets as the inventory holds. Nothing is placed when one set lacks
     * an ingredient or the recipe does not fit the grid. The grid changed: onContentChanged.
     */
    public void method_17697(boolean craftAll, class_1860<?> recipe, class_3222 player) {
        class_1661 inv = player.method_31548();
        java.util.List<class_1735> grid = new java.util.ArrayList<>();
        for (int i = 0; i < method_7658() && i < field_7761.size(); i++) if (i != method_7655()) grid.add(method_7611(i));
        if (grid.isEmpty() || recipe.method_8117() == null) return;
        for (class_1735 slot : grid) {
            class_1799 left = slot.method_7677();
            if (!left.method_7960()) { inv.method_7398(left.method_7972()); slot.method_48931(class_1799.field_8037); }
        }
        java.util.List<?> ingredients = recipe.method_8117();
        int width = method_7653(), rw = recipe instanceof class_1869 shaped ? shaped.method_8150() : width;
        if (recipe instanceof class_1869 shaped && (shaped.method_8150() > width || shaped.method_8158() > method_7656())) return;
        int[] at = new int[ingredients.size()];
        for (int k = 0; k < at.length; k++) {
            at[k] = k / rw * width + k % rw;
            if (at[k] >= grid.size()) return;
        }
        boolean placed = false;
        sets:
        for (int set = 0; set < (craftAll ? 64 : 1); set++) {
            int[] from = new int[at.length];
            int[] used = new int[inv.field_7547.size()];
            for (int k = 0; k < at.length; k++) {
                class_1856 ing = (class_1856) ingredients.get(k);
                from[k] = -1;
                if (ing.method_8103()) continue;
                class_1799 there = grid.get(at[k]).method_7677();
                for (int j = 0; j < used.length && from[k] < 0; j++) {
                    class_1799 st = inv.field_7547.get(j);
                    if (st.method_7960() || st.method_7947() <= used[j] || !ing.test(st)) continue;
                    if (!there.method_7960() && (there.method_7909() != st.method_7909() || there.method_7947() >= there.method_7914())) continue;
                    from[k] = j;
                    used[j]++;
                }
                if (from[k] < 0) break sets;
            }
            for (int k = 0; k < at.length; k++) {
                if (from[k] < 0) continue;
                class_1735 slot = grid.get(at[k]);
                class_1799 one = inv.field_7547.get(from[k]).method_7971(1), there = slot.method_7677();
                if (!there.method_7960()) { there.method_7939(there.method_7947() + 1); one = there; }
                slot.method_48931(one);
            }
            placed = true;
        }
        inv.method_5431();
        if (placed) method_7609(grid.get(0).standinInventory);
    }
}
