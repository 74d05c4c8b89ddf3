// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_2746 extends class_2769<Boolean> {
    protected class_2746(String name) { super(name, Boolean.class); }
    
    public static class_2746 method_11825(String a0) { return new class_2746(a0); } // BooleanProperty.of
    private static final java.util.List<Boolean> STANDIN_VALUES = java.util.List.of(true, false);
    public java.util.Collection<Boolean> method_11898() { return STANDIN_VALUES; } // Property.getValues
}
