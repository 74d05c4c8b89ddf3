// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

/**
 * Properties compare by identity here; the game's Property overrides equals and hashCode to
 * compare type and name.
 */
public class class_2769<T extends Comparable<T>> {
    protected class_2769(String name, Class<T> type) { this.standinName = name; this.standinType = type; }
    
    private final String standinName;
    private final Class<T> standinType;
    public String method_11899() { return standinName; } // Property.getName
    public Class<T> method_11902() { return standinType; } // Property.getType
    public java.util.Collection<T> method_11898() { return java.util.Collections.emptyList(); } // Property.getValues
    /**
     * Enum values are named by their lowercased constant name here; the game's EnumProperty uses
     * the value's StringIdentifiable.asString.
     */
    public String method_11901(T value) { return value instanceof Enum<?> e ? e.name().toLowerCase(java.util.Locale.ROOT) : String.valueOf(value); } // Property.name
    public java.util.Optional<T> method_11900(String name) { for (T v : method_11898()) if (method_11901(v).equals(name)) return java.util.Optional.of(v); return java.util.Optional.empty(); } // Property.parse
    public String toString() { return getClass().getSimpleName() + "{name=" + standinName + ", values=" + method_11898() + "}"; }
}
