// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RecipeBookWidget
public class class_507 implements class_4068, class_364 {
    public class_1729 field_3095;
    public class_507() {}
    public void method_2579() { // RecipeBookWidget.reset
        if (this.standinClient == null || this.standinClient.field_1724 == null) return;
        class_1661 inventory = this.standinClient.field_1724.method_31548();
        this.standinInventory = inventory;
    }
    public void method_2581(class_332 a0, int a1, int a2, boolean a3, float a4) {  } // RecipeBookWidget.drawGhostSlots
    public void method_2587() { // RecipeBookWidget.refreshInputs
        if (this.standinClient == null || this.standinClient.field_1724 == null) return;
        class_1661 inventory = this.standinClient.field_1724.method_31548();
        this.standinInventory = inventory;
    }
    public void method_2590() { // RecipeBookWidget.update
        if (this.standinClient == null || this.standinClient.field_1724 == null) return;
        class_1661 inventory = this.standinClient.field_1724.method_31548();
        if (inventory != this.standinInventory) this.method_2587();
    }
    public void method_2591() {  } // RecipeBookWidget.toggleOpen
    public void method_2592() {  } // RecipeBookWidget.refresh
    public int method_2595(int a0, int a1) { return 0; } // RecipeBookWidget.findLeftEdge
    public void method_2597(int a0, int a1, class_310 a2, boolean a3, class_1729 a4) { // RecipeBookWidget.initialize
        this.standinClient = a2;
        this.field_3095 = a4;
        if (a2 == null || a2.field_1724 == null) return;
        class_1661 inventory = a2.field_1724.method_31548();
        this.standinInventory = inventory;
    }
    public boolean method_2598(double a0, double a1, int a2, int a3, int a4, int a5, int a6) { return false; } // RecipeBookWidget.isClickOutsideBounds
    public void method_2600(class_1735 a0) {  } // RecipeBookWidget.slotClicked
    public void method_2601(class_332 a0, int a1, int a2, int a3, int a4) {  } // RecipeBookWidget.drawTooltip
    public boolean method_2605() { return false; } // RecipeBookWidget.isOpen
    /**
     * Stand-in: a recipe's button clicked in the open book (RecipeBookWidget.mouseClicked on the recipes area): the client's
     * interaction manager's clickRecipe for the player's open handler; false when the client's recipe manager has no such recipe.
     */
    public boolean standinClickRecipe(class_2960 id, boolean craftAll) {
        if (this.standinClient == null || this.standinClient.field_1724 == null) return false;
        class_746 player = this.standinClient.field_1724;
        java.util.Optional<? extends class_1860<?>> recipe = player.method_37908().method_8433().method_8130(id);
        if (recipe.isEmpty() || player.field_7512 == null) return false;
        (this.standinClient.field_1761 != null ? this.standinClient.field_1761 : new class_636()).method_2912(player.field_7512.field_7763, recipe.get(), craftAll);
        return true;
    }
    
    private class_310 standinClient; private class_1661 standinInventory;
}
