// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// FoodComponent
public class class_4174 {
    public class_4174() {}
    public int method_19230() { return 0; } // FoodComponent.getHunger
    public float method_19231() { return (float) 0; } // FoodComponent.getSaturationModifier
}
