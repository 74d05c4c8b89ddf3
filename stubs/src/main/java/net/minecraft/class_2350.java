// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Direction
public enum class_2350 {
    /**
     * Constants run down, east, south, up, west, north, unlike Minecraft's down, up, north, south,
     * west, east. So ordinal() and loops over values() run in another order, including getFacing's
     * tie-breaking.
     */
    field_11033, field_11034, field_11035, field_11036, field_11039, field_11043;
    public static class_2350 method_10139(int a0) { return new class_2350[] {field_11035, field_11039, field_11043, field_11034}[Math.floorMod(a0, 4)]; } // Direction.fromHorizontal
    public static class_2350 method_10142(double a0, double a1, double a2) { // Direction.getFacing
        class_2350 best = field_11043; double most = -Double.MAX_VALUE;
        for (class_2350 d : values()) { double f = a0 * d.method_10148() + a1 * d.standinOffsetY() + a2 * d.method_10165(); if (f > most) { most = f; best = d; } }
        return best;
    }
    public float method_10144() { return (method_10161() & 3) * 90f; } // Direction.asRotation
    public int method_10148() { return this == field_11034 ? 1 : this == field_11039 ? -1 : 0; } // Direction.getOffsetX
    public class_2350 method_10153() { // Direction.getOpposite
        switch (this) { case field_11033: return field_11036; case field_11036: return field_11033; case field_11043: return field_11035; case field_11035: return field_11043; case field_11039: return field_11034; default: return field_11039; }
    }
    public int method_10161() { return this == field_11035 ? 0 : this == field_11039 ? 1 : this == field_11043 ? 2 : this == field_11034 ? 3 : -1; } // Direction.getHorizontal
    public class_2382 method_10163() { return new class_2382(method_10148(), standinOffsetY(), method_10165()); } // Direction.getVector
    public int method_10165() { return this == field_11035 ? 1 : this == field_11043 ? -1 : 0; } // Direction.getOffsetZ
    /** Direction.getOffsetY */
    public int standinOffsetY() { return this == field_11036 ? 1 : this == field_11033 ? -1 : 0; }
    public class_2350.class_2351 method_10166() { return method_10148() != 0 ? class_2351.field_11048 : standinOffsetY() != 0 ? class_2351.field_11052 : class_2351.field_11051; } // Direction.getAxis (X, Y, Z)
    /**
     * Up and down come back unchanged, unlike Minecraft, which throws IllegalStateException.
     */
    public class_2350 method_10170() { return this == field_11043 ? field_11034 : this == field_11034 ? field_11035 : this == field_11035 ? field_11039 : this == field_11039 ? field_11043 : this; } // Direction.rotateYClockwise
    // Direction.Axis
    public enum class_2351 {
        field_11048, field_11051, field_11052;
        public boolean method_10179() { return this != field_11052; } // Direction.Axis.isHorizontal
    }
    // Direction.Type
    public enum class_2353 implements Iterable<class_2350> {
        field_11062;
        public class_2350 method_10183(class_5819 a0) { java.util.List<class_2350> d = new java.util.ArrayList<>(); iterator().forEachRemaining(d::add); return d.get(a0.method_43048(d.size())); } // Direction.Type.random
        
    public java.util.Iterator<class_2350> iterator() { return java.util.Arrays.asList(class_2350.field_11043, class_2350.field_11034, class_2350.field_11035, class_2350.field_11039).iterator(); } // HORIZONTAL: north, east, south, west

    }
}
