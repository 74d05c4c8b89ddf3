// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_2754<T extends Enum<T>> extends class_2769<T> {
    protected class_2754(String name, Class<T> type, java.util.Collection<T> values) { super(name, type); this.standinValues = java.util.Collections.unmodifiableList(new java.util.ArrayList<>(values)); }
    
    private final java.util.List<T> standinValues;
    public java.util.Collection<T> method_11898() { return standinValues; } // Property.getValues
    /** EnumProperty.of: all the constants of the enum. */
    public static <T extends Enum<T>> class_2754<T> method_11850(String name, Class<T> type) { return new class_2754<>(name, type, java.util.Arrays.asList(type.getEnumConstants())); }
}
