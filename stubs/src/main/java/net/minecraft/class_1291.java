// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// StatusEffect
public class class_1291 {
    public class_1291() {}
    protected class_1291(class_4081 a0, int a1) { this.standinCategory = a0; this.standinColor = a1; } // StatusEffect(category, color)
    public void method_5555(class_1309 a0, class_5131 a1, int a2) { } // StatusEffect.onApplied (the modifiers go on through the host's attribute container)
    public class_2561 method_5560() { return class_2561.method_43471(method_5567()); } // StatusEffect.getName
    public void method_5562(class_1309 a0, class_5131 a1, int a2) {  } // StatusEffect.onRemoved
    public double method_5563(int a0, class_1322 a1) { return a1.method_6186() * (double) (a0 + 1); } // StatusEffect.adjustModifierAmount
    public class_1291 method_5566(class_1320 a0, String a1, double a2, class_1322.class_1323 a3) { standinModifiers.put(a0, new class_1322(java.util.UUID.fromString(a1), method_5567(), a2, a3)); return this; } // StatusEffect.addAttributeModifier
    public class_4081 method_18792() { return standinCategory; } // StatusEffect.getCategory
    
    private class_4081 standinCategory;
    private int standinColor;
    private String standinTranslationKey;
    private final java.util.Map<class_1320, class_1322> standinModifiers = new java.util.LinkedHashMap<>();
    public int method_5556() { return standinColor; } // StatusEffect.getColor
    public java.util.Map<class_1320, class_1322> method_5565() { return standinModifiers; } // StatusEffect.getAttributeModifiers
    public boolean method_5561() { return false; } // StatusEffect.isInstant
    public String method_5567() { if (standinTranslationKey == null) { class_2960 id = class_7923.field_41174.method_10221(this); standinTranslationKey = id == null ? "effect.unregistered" : "effect." + id.method_12836() + "." + id.method_12832().replace('/', '.'); } return standinTranslationKey; } // StatusEffect.getTranslationKey
    public String toString() { class_2960 id = class_7923.field_41174 == null ? null : class_7923.field_41174.method_10221(this); return "StatusEffect[" + id + "]"; }
}
