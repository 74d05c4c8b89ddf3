// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// IntProperty
public class class_2758 extends class_2769<Integer> {
    protected class_2758(String name, int min, int max) {
        super(name, Integer.class);
        // The game checks the same bounds but gives a separate error message for each.
        if (min < 0 || max <= min) throw new IllegalArgumentException("Bad range " + min + ".." + max + " of property " + name);
        java.util.List<Integer> v = new java.util.ArrayList<>(); for (int i = min; i <= max; i++) v.add(i); this.standinValues = java.util.Collections.unmodifiableList(v);
    }
    public static class_2758 method_11867(String a0, int a1, int a2) { return new class_2758(a0, a1, a2); } // IntProperty.of
    
    private final java.util.List<Integer> standinValues;
    public java.util.Collection<Integer> method_11898() { return standinValues; } // Property.getValues
}
