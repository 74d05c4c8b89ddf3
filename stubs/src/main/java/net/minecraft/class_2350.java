// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Direction
public enum class_2350 {
    field_11033, field_11034, field_11035, field_11036, field_11039, field_11043;
    public static class_2350 method_10139(int a0) { return null; } // Direction.fromHorizontal
    public static class_2350 method_10142(double a0, double a1, double a2) { return null; } // Direction.getFacing
    public float method_10144() { return (float) 0; } // Direction.asRotation
    public int method_10148() { return 0; } // Direction.getOffsetX
    public class_2350 method_10153() { return null; } // Direction.getOpposite
    public int method_10161() { return 0; } // Direction.getHorizontal
    public class_2382 method_10163() { return null; } // Direction.getVector
    public int method_10165() { return 0; } // Direction.getOffsetZ
    public class_2350.class_2351 method_10166() { return null; } // Direction.getAxis
    public class_2350 method_10170() { return null; } // Direction.rotateYClockwise
    // Direction.Axis
    public enum class_2351 {
        field_11048, field_11051, field_11052;
        public boolean method_10179() { return false; } // Direction.Axis.isHorizontal
    }
    // Direction.Type
    public enum class_2353 implements Iterable<class_2350> {
        field_11062;
        public class_2350 method_10183(class_5819 a0) { return null; } // Direction.Type.random
        
    public java.util.Iterator<class_2350> iterator() { return java.util.Arrays.asList(class_2350.field_11043, class_2350.field_11034, class_2350.field_11035, class_2350.field_11039).iterator(); } // HORIZONTAL: north, east, south, west

    }
}
