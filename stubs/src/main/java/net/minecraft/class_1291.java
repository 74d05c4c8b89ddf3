// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// StatusEffect
public class class_1291 {
    public class_1291() {}
    protected class_1291(class_4081 a0, int a1) { this.standinCategory = a0; this.standinColor = a1; } // StatusEffect(category, color)
    public void method_5555(class_1309 a0, class_5131 a1, int a2) { // StatusEffect.onApplied: its attribute modifiers go on (amount per amplifier)
        if (a1 == null) return;
        for (java.util.Map.Entry<class_1320, class_1322> e : standinModifiers.entrySet()) {
            class_1324 instance = a1.standinInstance(e.getKey());
            if (instance == null) continue;
            class_1322 m = e.getValue();
            instance.method_6200(m.method_6189());
            instance.method_26837(new class_1322(m.method_6189(), method_5567() + " " + a2, method_5563(a2, m), m.method_6182()));
        }
    }
    /** StatusEffect.applyUpdateEffect: regeneration heals, poison and wither hurt, hunger tires (the vanilla effects the mod meets). */
    public void method_5572(class_1309 a0, int a1) {
        // Only regeneration, poison, wither and hunger act in this stub; Minecraft's StatusEffect
        // also applies saturation and the instant health and damage effects here, which do nothing
        // now.
        switch (standinVanillaId()) {
            case "regeneration" -> { if (a0.method_6032() < a0.method_6063()) a0.method_6025(1.0f); }
            case "poison" -> { if (a0.method_6032() > 1.0f) a0.method_5643(a0.method_48923().method_48831(), 1.0f); }
            case "wither" -> a0.method_5643(a0.method_48923().standinCreate("wither", null, null), 1.0f);
            case "hunger" -> { if (a0 instanceof class_1657 p) p.method_7322(0.005f * (float) (a1 + 1)); }
            default -> {}
        }
    }
    /** StatusEffect.canApplyUpdateEffect: every 50 (regeneration), 25 (poison), 40 (wither) ticks, shorter per amplifier; hunger every tick. */
    public boolean method_5552(int a0, int a1) {
        int every = switch (standinVanillaId()) { case "regeneration" -> 50; case "poison" -> 25; case "wither" -> 40; case "hunger" -> 1; default -> 0; };
        if (every == 0) return false;
        int k = every >> a1;
        return k <= 0 || a0 % k == 0;
    }
    private String standinVanillaId;
    private String standinVanillaId() {
        if (standinVanillaId == null) { class_2960 id = class_7923.field_41174 == null ? null : class_7923.field_41174.method_10221(this); if (id == null) return ""; standinVanillaId = id.method_12836().equals("minecraft") ? id.method_12832() : ""; } // not cached before the effect is registered
        return standinVanillaId;
    }
    public class_2561 method_5560() { return class_2561.method_43471(method_5567()); } // StatusEffect.getName
    public void method_5562(class_1309 a0, class_5131 a1, int a2) { // StatusEffect.onRemoved: its attribute modifiers come off
        if (a1 == null) return;
        for (java.util.Map.Entry<class_1320, class_1322> e : standinModifiers.entrySet()) {
            class_1324 instance = a1.standinInstance(e.getKey());
            if (instance != null) instance.method_6200(e.getValue().method_6189());
        }
    }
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
    public String method_5567() { if (standinTranslationKey == null) { class_2960 id = class_7923.field_41174.method_10221(this); if (id == null) return "effect.unregistered"; standinTranslationKey = "effect." + id.method_12836() + "." + id.method_12832().replace('/', '.'); } return standinTranslationKey; } // StatusEffect.getTranslationKey (worked out from the registry when first asked once registered)
    public String toString() { class_2960 id = class_7923.field_41174 == null ? null : class_7923.field_41174.method_10221(this); return "StatusEffect[" + id + "]"; }
}
