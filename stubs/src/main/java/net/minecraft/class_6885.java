// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RegistryEntryList
public interface class_6885<T> extends Iterable<class_6880<T>> {
    static <T> class_6885.class_6886<T> method_40242(java.util.List<? extends class_6880<T>> l) { return null; }
    default int method_40247() { return 0; } // RegistryEntryList.size
        public static class class_6886<T> implements class_6885<T> {
        public class_6886() {}
        public java.util.Iterator<class_6880<T>> iterator() { return new java.util.ArrayList<class_6880<T>>().iterator(); }
    }
}
