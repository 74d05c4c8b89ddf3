// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_5421 {
    public class_5421() {}
    
    public static final class_5421 field_25763 = new class_5421(); // RecipeBookCategory.CRAFTING

}
