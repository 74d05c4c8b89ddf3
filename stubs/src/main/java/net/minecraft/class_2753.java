// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// DirectionProperty
public class class_2753 extends class_2754<class_2350> {
    protected class_2753(String name, java.util.Collection<class_2350> values) { super(name, class_2350.class, values); }
    
    /** DirectionProperty.of */
    public static class_2753 method_11845(String name, class_2350... values) { return new class_2753(name, java.util.Arrays.asList(values)); }
}
