// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// StructureStart
public class class_3449 {
    public class_3449() {}
    public class_3449(Object a0, Object a1, Object a2, Object a3) {}
    public java.util.List<class_3443> method_14963() { return new java.util.ArrayList<>(); }
    public class_3341 method_14969() { return null; } // StructureStart.getBoundingBox
    public void method_14974(class_5281 a0, class_5138 a1, class_2794 a2, class_5819 a3, class_3341 a4, class_1923 a5) {  } // StructureStart.place
    public boolean method_16657() { return false; } // StructureStart.hasChildren
}
