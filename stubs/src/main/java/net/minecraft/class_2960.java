// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Identifier
public class class_2960 implements Comparable<class_2960> {
    /** "namespace:path", or "path" in the minecraft namespace. */
public class_2960(Object a0) { this(split(String.valueOf(a0))); }
    public class_2960(Object a0, Object a1) {
    this.namespace = String.valueOf(a0).isEmpty() ? "minecraft" : String.valueOf(a0);
    this.path = String.valueOf(a1);
    if (!validNamespace(namespace) || !validPath(path)) {
        // Invalid characters throw IllegalArgumentException in this stub, whereas Minecraft throws
        // its own InvalidIdentifierException here.
        throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace/path of location: " + namespace + ":" + path);
    }
}
    /** Only for the generated no-argument form: minecraft:air. */
public class_2960() { this("minecraft", "air"); }
    private class_2960(String[] parts) { this(parts[0], parts[1]); }
    public static class_2960 method_12829(String a0) { // Identifier.tryParse
    if (a0 == null) return null;
    String[] parts = split(a0);
    if (!validNamespace(parts[0]) || !validPath(parts[1])) return null;
    return new class_2960(parts[0], parts[1]);
}
    public String method_12832() { return path; } // Identifier.getPath
    public String method_12836() { return namespace; } // Identifier.getNamespace
    
private final String namespace;
private final String path;
private static String[] split(String id) {
    int colon = id.indexOf(':');
    if (colon < 0) return new String[] {"minecraft", id};
    return new String[] {colon == 0 ? "minecraft" : id.substring(0, colon), id.substring(colon + 1)};
}
private static boolean validNamespace(String ns) {
    for (int i = 0; i < ns.length(); i++) {
        char c = ns.charAt(i);
        if (!(c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) return false;
    }
    return true;
}
private static boolean validPath(String path) {
    for (int i = 0; i < path.length(); i++) {
        char c = path.charAt(i);
        if (!(c == '_' || c == '-' || c == '.' || c == '/' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) return false;
    }
    return true;
}
@Override public String toString() { return namespace + ":" + path; }
@Override
public boolean equals(Object o) {
    return this == o || (o instanceof class_2960 id && namespace.equals(id.namespace) && path.equals(id.path));
}
@Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
@Override
public int compareTo(class_2960 o) {
    int c = path.compareTo(o.path);
    return c != 0 ? c : namespace.compareTo(o.namespace);
}
}
