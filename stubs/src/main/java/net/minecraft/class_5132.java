// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// DefaultAttributeContainer
public class class_5132 {
    public class_5132() {}
    
    private final java.util.Map<class_1320, Double> standinBase = new java.util.LinkedHashMap<>();
    /** Stand-in: the attributes and their base values. */
    public java.util.Map<class_1320, Double> standinBase() { return java.util.Collections.unmodifiableMap(standinBase); }
    public boolean method_27310(class_1320 a0) { return standinBase.containsKey(a0); } // DefaultAttributeContainer.has
    public double method_26864(class_1320 a0) { Double v = standinBase.get(a0); if (v == null) throw new IllegalArgumentException("Can't find attribute " + a0); return v; } // DefaultAttributeContainer.getBaseValue
    public static class_5132.class_5133 method_26861() { return new class_5132.class_5133(); } // DefaultAttributeContainer.builder
    // DefaultAttributeContainer.Builder
    public static class class_5133 {
        public class_5133() {}
        public class_5132.class_5133 method_26868(class_1320 a0, double a1) { if (a0 == null) throw new NullPointerException("attribute"); standinBase.put(a0, a1); return this; } // DefaultAttributeContainer.Builder.add
        
    private final java.util.Map<class_1320, Double> standinBase = new java.util.LinkedHashMap<>();
    public class_5132.class_5133 method_26867(class_1320 a0) { return method_26868(a0, a0.method_6194()); } // DefaultAttributeContainer.Builder.add
    /**
     * The map is copied, so adds made after build leave the built container as it was, while the
     * game's builder throws on them.
     */
    public class_5132 method_26866() { class_5132 c = new class_5132(); c.standinBase.putAll(standinBase); return c; } // DefaultAttributeContainer.Builder.build
    }
}
