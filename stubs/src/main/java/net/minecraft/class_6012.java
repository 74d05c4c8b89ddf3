// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; a weighted pool holding its entries.
package net.minecraft;

// Pool
public class class_6012<E> {
    public class_6012() { this(java.util.List.of()); }
    private class_6012(java.util.List<E> entries) { this.standinEntries = java.util.List.copyOf(entries); }
    public static <E> class_6012<E> method_34988(java.util.List<E> l) { return new class_6012<>(l == null ? java.util.List.of() : l); } // Pool.of
    public boolean method_34993() { return standinEntries.isEmpty(); } // Pool.isEmpty
    public java.util.List<E> method_34994() { return standinEntries; } // Pool.getEntries
    /** Pool.getOrEmpty: an entry drawn by weight (Weighted.getWeight), or none. */
    public java.util.Optional<E> standinPick(class_5819 random) {
        int total = 0;
        for (E e : standinEntries) total += standinWeight(e);
        if (total <= 0) return java.util.Optional.empty();
        int i = random.method_43048(total);
        for (E e : standinEntries) if ((i -= standinWeight(e)) < 0) return java.util.Optional.of(e);
        return java.util.Optional.empty();
    }
    private static int standinWeight(Object e) {
        class_6007 w = e instanceof class_6008 weighted ? weighted.method_34979() : null;
        return w == null ? 0 : w.method_34976();
    }
    private final java.util.List<E> standinEntries;
}
