// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_2370<T> implements class_2378<T> {
    public class_2370(class_5321<? extends class_2378<T>> key) { this.standinKey = key; }
    // SimpleRegistry (stand-in: a map-backed registry, never frozen)
protected final class_5321<? extends class_2378<T>> standinKey;
protected final java.util.Map<class_2960, class_6880.class_6883<T>> standinById = new java.util.LinkedHashMap<>();
protected final java.util.Map<T, class_6880.class_6883<T>> standinByValue = new java.util.IdentityHashMap<>();
protected final java.util.List<class_6880.class_6883<T>> standinByRaw = new java.util.ArrayList<>();
@SuppressWarnings("unchecked")
public synchronized class_6880.class_6883<T> standinRegister(class_2960 id, T value) {
    if (id == null || value == null) throw new NullPointerException("Registry " + standinKey.method_29177() + ": null id or value (" + id + ")");
    if (standinById.containsKey(id)) throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + standinKey.method_29177());
    if (standinByValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + standinKey.method_29177());
    class_5321<T> key = class_5321.method_29179((class_5321<? extends class_2378<T>>) standinKey, id);
    class_6880.class_6883<T> ref = new class_6880.class_6883<>(this, key, value);
    standinById.put(id, ref); standinByValue.put(value, ref); standinByRaw.add(ref);
    return ref;
}
public class_5321<? extends class_2378<T>> method_30517() { return standinKey; } // getKey
public synchronized class_2960 method_10221(T value) { class_6880.class_6883<T> r = value == null ? null : standinByValue.get(value); return r == null ? null : r.method_40237().method_29177(); } // getId
public synchronized T method_10223(class_2960 id) { class_6880.class_6883<T> r = id == null ? null : standinById.get(id); return r == null ? null : r.comp_349(); } // get
public synchronized java.util.Optional<T> method_17966(class_2960 id) { class_6880.class_6883<T> r = id == null ? null : standinById.get(id); return r == null ? java.util.Optional.empty() : java.util.Optional.of(r.comp_349()); } // getOrEmpty (no default entry)
/**
 * Builds a copy at call time, so later entries don't show in it, unlike Minecraft, which gives an
 * unmodifiable live view.
 */
public synchronized java.util.Set<java.util.Map.Entry<class_5321<T>, T>> method_29722() { java.util.Set<java.util.Map.Entry<class_5321<T>, T>> out = new java.util.LinkedHashSet<>(); for (class_6880.class_6883<T> r : standinById.values()) out.add(new java.util.AbstractMap.SimpleImmutableEntry<>(r.method_40237(), r.comp_349())); return out; } // getEntrySet
public synchronized java.util.Optional<class_6880.class_6883<T>> method_40264(class_5321<T> key) { if (key == null || !key.method_41185().equals(standinKey.method_29177())) return java.util.Optional.empty(); return java.util.Optional.ofNullable(standinById.get(key.method_29177())); } // getEntry
public synchronized class_6880<T> method_47983(T value) { class_6880.class_6883<T> r = standinByValue.get(value); return r != null ? r : class_6880.method_40223(value); } // getEntry
/**
 * Also a copy taken at call time, where Minecraft returns an unmodifiable view of its id set.
 */
public synchronized java.util.Set<class_2960> method_10235() { return java.util.Collections.unmodifiableSet(new java.util.LinkedHashSet<>(standinById.keySet())); } // getIds
public synchronized boolean method_10250(class_2960 id) { return standinById.containsKey(id); } // containsId
public synchronized java.util.Optional<class_5321<T>> method_29113(T value) { class_6880.class_6883<T> r = standinByValue.get(value); return r == null ? java.util.Optional.empty() : java.util.Optional.of(r.method_40237()); } // getKey
public synchronized T method_29107(class_5321<T> key) { return method_40264(key).map(class_6880.class_6883::comp_349).orElse(null); } // get
public synchronized int method_10206(T value) { class_6880.class_6883<T> r = standinByValue.get(value); return r == null ? -1 : standinByRaw.indexOf(r); } // getRawId
public synchronized T method_10200(int id) { return id >= 0 && id < standinByRaw.size() ? standinByRaw.get(id).comp_349() : null; } // get
public synchronized int method_10204() { return standinByRaw.size(); } // size
public synchronized java.util.stream.Stream<class_6880.class_6883<T>> method_40270() { return new java.util.ArrayList<>(standinByRaw).stream(); } // streamEntries
public synchronized Iterable<class_6880<T>> method_40286(class_6862<T> tag) { java.util.List<class_6880<T>> out = new java.util.ArrayList<>(); for (class_6880.class_6883<T> r : standinByRaw) if (r.method_40220(tag)) out.add(r); return out; } // iterateEntries
public synchronized java.util.Iterator<T> iterator() { java.util.List<T> out = new java.util.ArrayList<>(); for (class_6880.class_6883<T> r : standinByRaw) out.add(r.comp_349()); return out.iterator(); }
public String toString() { return "Registry[" + standinKey.method_29177() + "]"; }
}
