// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EntityAttribute
public class class_1320 {
    public class_1320(String translationKey, double fallback) { this.standinTranslationKey = translationKey; this.standinFallback = fallback; }
    
    private final String standinTranslationKey;
    private final double standinFallback;
    private boolean standinTracked;
    public double method_6194() { return standinFallback; } // EntityAttribute.getDefaultValue
    public String method_26830() { return standinTranslationKey; } // EntityAttribute.getTranslationKey
    public boolean method_6168() { return standinTracked; } // EntityAttribute.isTracked
    public class_1320 method_26829(boolean a0) { standinTracked = a0; return this; } // EntityAttribute.setTracked
    public double method_6165(double a0) { return a0; } // EntityAttribute.clamp
    public String toString() { return standinTranslationKey; }
}
