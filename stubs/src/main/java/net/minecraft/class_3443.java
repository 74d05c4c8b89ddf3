// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// StructurePiece
public class class_3443 {
    public class_3341 field_15315;
    public class_3443() {}
    protected class_3443(class_3773 type, int length, class_3341 box) {}
    public class_3443(class_3773 type, class_2487 nbt) {}
    public void method_14931(class_5281 a0, class_5138 a1, class_2794 a2, class_5819 a3, class_3341 a4, class_1923 a5, class_2338 a6) {  } // StructurePiece.generate
    public class_3341 method_14935() { return null; } // StructurePiece.getBoundingBox
    public void method_14943(class_6625 a0, class_2487 a1) {  } // StructurePiece.writeNbt
}
