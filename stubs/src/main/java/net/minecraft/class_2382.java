// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Vec3i
public class class_2382 implements Comparable<class_2382> {
    public class_2382() {}
    public class_2382(Object a0, Object a1, Object a2) {}
    public int method_10260() { return 0; } // Vec3i.getZ
    public double method_10262(class_2382 a0) { return (double) 0; } // Vec3i.getSquaredDistance
    public int method_10263() { return 0; } // Vec3i.getX
    public int method_10264() { return 0; } // Vec3i.getY
    public int method_19455(class_2382 a0) { return 0; } // Vec3i.getManhattanDistance
    public int compareTo(class_2382 o) { return 0; }
}
