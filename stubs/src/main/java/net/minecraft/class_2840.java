// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// CraftRequestC2SPacket: a recipe clicked in the recipe book (the open handler's sync id, the recipe's id, whether to craft all)
public class class_2840 implements class_2596<class_2792> {
    private int syncId;
    private class_2960 recipe;
    private boolean craftAll;
    public class_2840() {}
    public class_2840(int syncId, class_1860<?> recipe, boolean craftAll) { this.syncId = syncId; this.recipe = recipe.method_8114(); this.craftAll = craftAll; }
    public int method_12318() { return syncId; } // CraftRequestC2SPacket.getSyncId
    public class_2960 method_12320() { return recipe; } // CraftRequestC2SPacket.getRecipe
    public boolean method_12319() { return craftAll; } // CraftRequestC2SPacket.shouldCraftAll
}
