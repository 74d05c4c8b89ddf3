// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; a crafting grid (width x height stacks) owned by a screen handler.
package net.minecraft;

// CraftingInventory
public class class_1715 implements class_8566 {
    public class_1703 field_7802;
    private int standinWidth, standinHeight;
    private class_1799[] standinStacks = new class_1799[0];
    public class_1715() {}
    public class_1715(class_1703 a0, int a1, int a2) { this.field_7802 = a0; this.standinWidth = a1; this.standinHeight = a2; this.standinStacks = new class_1799[a1 * a2]; }
    @Override public int method_5439() { return standinStacks.length; } // Inventory.size
    @Override public class_1799 method_5438(int i) { return i >= 0 && i < standinStacks.length && standinStacks[i] != null ? standinStacks[i] : class_1799.field_8037; } // Inventory.getStack
    /**
     * Only stores the stack. The game's CraftingInventory also calls its screen handler's
     * onContentChanged here, and when removeStack(slot, amount) takes something; this stub never
     * does.
     */
    @Override public void method_5447(int i, class_1799 s) { standinStacks[i] = s; } // Inventory.setStack
    @Override public class_1799 method_5441(int i) { class_1799 s = method_5438(i); standinStacks[i] = null; return s; } // Inventory.removeStack
    @Override public class_1799 method_5434(int i, int n) { class_1799 s = method_5438(i); return s.method_7960() ? class_1799.field_8037 : s.method_7971(n); } // Inventory.removeStack
    @Override public boolean method_5442() { for (class_1799 s : standinStacks) if (s != null && !s.method_7960()) return false; return true; } // Inventory.isEmpty
    @Override public boolean method_5443(class_1657 p) { return true; } // Inventory.canPlayerUse
    @Override public void method_5448() { java.util.Arrays.fill(standinStacks, null); } // Clearable.clear
    @Override public int method_17398() { return standinWidth; } // RecipeInputInventory.getWidth
    @Override public int method_17397() { return standinHeight; } // RecipeInputInventory.getHeight
    @Override public java.util.List<class_1799> method_51305() { java.util.List<class_1799> l = new java.util.ArrayList<>(); for (int i = 0; i < standinStacks.length; i++) l.add(method_5438(i)); return l; } // RecipeInputInventory.getInputStacks
}
