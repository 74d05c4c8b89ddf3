// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RegistryEntry
public interface class_6880<T> {
    default boolean method_40225(class_5321 a0) { return false; } // RegistryEntry.matchesKey
    default java.util.Optional<class_5321<T>> method_40230() { return java.util.Optional.empty(); } // RegistryEntry.getKey
    default T comp_349() { return null; } // value
default boolean method_40220(class_6862<T> tag) { return false; } // RegistryEntry.isIn
default boolean method_40226(class_2960 id) { return false; } // RegistryEntry.matchesId
/** RegistryEntry.of: an entry that is only its value. */
static <T> class_6880<T> method_40223(T value) { return new class_6880<T>() { public T comp_349() { return value; } public String toString() { return "Direct{" + value + "}"; } }; }
        public static class class_6883<T> implements class_6880<T> {
        public class_6883(class_2378<T> owner, class_5321<T> key, T value) { this.standinOwner = owner; this.standinKey = key; this.standinValue = value; }
        // RegistryEntry.Reference
private final class_2378<T> standinOwner;
private final class_5321<T> standinKey;
private final T standinValue;
/**
 * Returns the stored value even when null; the game throws for a reference whose value is not
 * bound.
 */
public T comp_349() { return standinValue; } // value
public java.util.Optional<class_5321<T>> method_40230() { return java.util.Optional.of(standinKey); } // getKey
public boolean method_40225(class_5321 a0) { return standinKey == a0; } // matchesKey
public class_5321<T> method_40237() { return standinKey; } // registryKey
public boolean method_40220(class_6862<T> tag) { return class_6862.standinContains(tag, standinKey); } // isIn
public boolean method_40226(class_2960 id) { return standinKey.method_29177().equals(id); } // matchesId
public class_2378<T> standinOwner() { return standinOwner; }
public String toString() { return "Reference{" + standinKey + "=" + standinValue + "}"; }
    }
}
