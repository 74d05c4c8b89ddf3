// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// FoodComponent
public class class_4174 {
    /**
     * The public no-argument constructor gives a food with 0 hunger, 0 saturation, no flags and no
     * effects; the game's FoodComponent has no such constructor and is made only through its
     * Builder.
     */
    public class_4174() {}
    public int method_19230() { return standinHunger; } // FoodComponent.getHunger
    public float method_19231() { return standinSaturation; } // FoodComponent.getSaturationModifier
    
    private int standinHunger;
    private float standinSaturation;
    private boolean standinMeat, standinAlwaysEdible, standinSnack;
    private final java.util.List<com.mojang.datafixers.util.Pair<class_1293, Float>> standinEffects = new java.util.ArrayList<>();
    public boolean method_19232() { return standinMeat; } // FoodComponent.isMeat
    public boolean method_19233() { return standinAlwaysEdible; } // FoodComponent.isAlwaysEdible
    public boolean method_19234() { return standinSnack; } // FoodComponent.isSnack
    public java.util.List<com.mojang.datafixers.util.Pair<class_1293, Float>> method_19235() { return standinEffects; } // FoodComponent.getStatusEffects
        public static class class_4175 {
        public class_4175() {}
        
    private final class_4174 standinMade = new class_4174();
    public class_4174.class_4175 method_19238(int a0) { standinMade.standinHunger = a0; return this; } // FoodComponent.Builder.hunger
    public class_4174.class_4175 method_19237(float a0) { standinMade.standinSaturation = a0; return this; } // FoodComponent.Builder.saturationModifier
    public class_4174.class_4175 method_19236() { standinMade.standinMeat = true; return this; } // FoodComponent.Builder.meat
    public class_4174.class_4175 method_19240() { standinMade.standinAlwaysEdible = true; return this; } // FoodComponent.Builder.alwaysEdible
    public class_4174.class_4175 method_19241() { standinMade.standinSnack = true; return this; } // FoodComponent.Builder.snack
    public class_4174.class_4175 method_19239(class_1293 a0, float a1) { standinMade.standinEffects.add(com.mojang.datafixers.util.Pair.of(a0, a1)); return this; } // FoodComponent.Builder.statusEffect
    public class_4174 method_19242() { class_4174 f = new class_4174(); f.standinHunger = standinMade.standinHunger; f.standinSaturation = standinMade.standinSaturation; f.standinMeat = standinMade.standinMeat; f.standinAlwaysEdible = standinMade.standinAlwaysEdible; f.standinSnack = standinMade.standinSnack; f.standinEffects.addAll(standinMade.standinEffects); return f; } // FoodComponent.Builder.build
    }
}
