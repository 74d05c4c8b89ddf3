// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// AbstractRecipeScreenHandler
public class class_1729<C extends class_1263> extends class_1703 {
    public class_1729() {}
    public class_1729(class_3917<?> a0, int a1) { this.field_7763 = a1; this.standinType = a0; }
    
    public void method_7654(class_1662 a0) {} /* AbstractRecipeScreenHandler.populateRecipeFinder */ public void method_7657() {} /* clearCraftingSlots */ public boolean method_7652(class_1860<? super C> a0) { return false; } /* matches */ public int method_7655() { return 0; } /* getCraftingResultSlotIndex */ public int method_7653() { return 0; } /* getCraftingWidth */ public int method_7656() { return 0; } /* getCraftingHeight */ public int method_7658() { return 0; } /* getCraftingSlotCount */ public class_5421 method_30264() { return null; } /* getCategory */ public boolean method_32339(int a0) { return false; } /* canInsertIntoSlot */

}
