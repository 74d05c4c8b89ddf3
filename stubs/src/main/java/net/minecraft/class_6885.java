// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RegistryEntryList
public interface class_6885<T> extends Iterable<class_6880<T>> {
    static <T> class_6885.class_6886<T> method_40242(java.util.List<? extends class_6880<T>> l) { return new class_6885.class_6886<>(l); } // RegistryEntryList.of
    default int method_40247() { int n = 0; for (class_6880<T> e : this) n++; return n; } // RegistryEntryList.size
        public static class class_6886<T> implements class_6885<T> {
        public class_6886() {}
        /** Stand-in: a direct list of these entries. */
        public class_6886(java.util.List<? extends class_6880<T>> entries) { standinEntries.addAll(entries); }
        private final java.util.List<class_6880<T>> standinEntries = new java.util.ArrayList<>();
        public java.util.Iterator<class_6880<T>> iterator() { return new java.util.ArrayList<>(standinEntries).iterator(); }
        public String toString() { return "Direct" + standinEntries; }
    }
}
