// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; the tracked values of one entity in a map.
package net.minecraft;

// DataTracker
public class class_2945 {
    public class_2945() {}
    public class_2945(class_1297 entity) { this.standinEntity = entity; }
    /** DataTracker.set: a new value (the entity hears of it when it changed). */
    public <T> void method_12778(class_2940<T> k, T v) {
        Object old = standinValues.put(k, v);
        if (!java.util.Objects.equals(old, v) && standinEntity != null) standinEntity.method_5674(k);
    }
    /** DataTracker.startTracking: the key with its first value. */
    public <T> void method_12784(class_2940<T> k, T v) { standinValues.put(k, v); }
    /** DataTracker.get. */
    @SuppressWarnings("unchecked") public <T> T method_12789(class_2940<T> k) { return (T) standinValues.get(k); }
    public static <T> class_2940<T> method_12791(Class<? extends class_1297> c, class_2941<T> h) { return new class_2940<>(); }
    private class_1297 standinEntity;
    private final java.util.Map<class_2940<?>, Object> standinValues = new java.util.HashMap<>();
}
