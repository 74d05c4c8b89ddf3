// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// StructurePiece (stand-in: type, chain length and bounding box; a piece read back from NBT keeps its box under "BB")
public class class_3443 {
    public class_3341 field_15315;
    protected class_3773 standinType;
    protected int standinLength;
    public class_3443() {}
    protected class_3443(class_3773 type, int length, class_3341 box) { this.standinType = type; this.standinLength = length; this.field_15315 = box; }
    public class_3443(class_3773 type, class_2487 nbt) {
        this.standinType = type;
        if (nbt != null && nbt.method_10545("BB")) {
            int[] b = nbt.method_10561("BB");
            if (b.length == 6) this.field_15315 = new class_3341(b[0], b[1], b[2], b[3], b[4], b[5]);
        }
    }
    public void method_14931(class_5281 a0, class_5138 a1, class_2794 a2, class_5819 a3, class_3341 a4, class_1923 a5, class_2338 a6) {  } // StructurePiece.generate
    public class_3341 method_14935() { return field_15315; } // StructurePiece.getBoundingBox
    public void method_14943(class_6625 a0, class_2487 a1) {  } // StructurePiece.writeNbt
}
