// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// HungerManager
public class class_1702 {
    public class_1702() {}
    public void method_7579(class_1792 a0, class_1799 a1) {  } // HungerManager.eat
    public void method_7580(int a0) {  } // HungerManager.setFoodLevel
    public void method_7581(float a0) {  } // HungerManager.setSaturationLevel
    public void method_7583(float a0) {  } // HungerManager.addExhaustion
    public void method_7585(int a0, float a1) {  } // HungerManager.add
    public int method_7586() { return 0; } // HungerManager.getFoodLevel
    public boolean method_7587() { return false; } // HungerManager.isNotFull
    public void method_7588(class_1657 a0) {  } // HungerManager.update
    public float method_7589() { return (float) 0; } // HungerManager.getSaturationLevel
}
