// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_1329 extends class_1320 {
    public class_1329(String translationKey, double fallback, double min, double max) { super(translationKey, fallback); this.standinMin = min; this.standinMax = max; }
    
    // ClampedEntityAttribute
    private final double standinMin, standinMax;
    public double method_6165(double a0) { return Double.isNaN(a0) ? standinMin : Math.max(standinMin, Math.min(standinMax, a0)); } // EntityAttribute.clamp
    public double method_35062() { return standinMin; } // ClampedEntityAttribute.getMinValue
    public double method_35063() { return standinMax; } // ClampedEntityAttribute.getMaxValue
}
