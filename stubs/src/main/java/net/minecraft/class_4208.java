// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; a dimension and a block position.
package net.minecraft;

// GlobalPos
public class class_4208 {
    /**
     * The public no-argument constructor leaves dimension and position null; the game's GlobalPos
     * is made through create.
     */
    public class_4208() {}
    private class_5321<class_1937> standinDimension;
    private class_2338 standinPos;
    public class_5321<class_1937> method_19442() { return standinDimension; } // GlobalPos.getDimension
    @SuppressWarnings("unchecked") public static class_4208 method_19443(class_5321 a0, class_2338 a1) { class_4208 g = new class_4208(); g.standinDimension = a0; g.standinPos = a1 == null ? null : a1.method_10062(); return g; } // GlobalPos.create
    public class_2338 method_19446() { return standinPos; } // GlobalPos.getPos
    @Override public boolean equals(Object o) { return o instanceof class_4208 g && java.util.Objects.equals(g.standinDimension, standinDimension) && java.util.Objects.equals(g.standinPos, standinPos); }
    @Override public int hashCode() { return java.util.Objects.hash(standinDimension, standinPos); }
    @Override public String toString() { return standinDimension + " " + standinPos; }
}
