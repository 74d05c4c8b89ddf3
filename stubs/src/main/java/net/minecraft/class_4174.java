// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// FoodComponent
public class class_4174 {
    public class_4174() {}
    public int method_19230() { return 0; } // FoodComponent.getHunger
    public float method_19231() { return (float) 0; } // FoodComponent.getSaturationModifier
        public static class class_4175 {
        public class_4175() {}
        
    public class_4174.class_4175 method_19238(int a0) { return this; } /* FoodComponent.Builder.hunger */ public class_4174.class_4175 method_19237(float a0) { return this; } /* FoodComponent.Builder.saturationModifier */ public class_4174.class_4175 method_19236() { return this; } /* FoodComponent.Builder.meat */ public class_4174.class_4175 method_19240() { return this; } /* FoodComponent.Builder.alwaysEdible */ public class_4174 method_19242() { return new class_4174(); } /* FoodComponent.Builder.build */

    }
}
