// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockBox
public class class_3341 {
    public class_3341() {}
    public class_3341(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5) {}
    public boolean method_14662(class_2382 a0) { return false; } // BlockBox.contains
    public class_2338 method_22874() { return null; } // BlockBox.getCenter
    public int method_35415() { return 0; } // BlockBox.getMinX
    public int method_35417() { return 0; } // BlockBox.getMinZ
    public int method_35418() { return 0; } // BlockBox.getMaxX
    public int method_35420() { return 0; } // BlockBox.getMaxZ
}
