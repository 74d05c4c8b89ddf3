// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// StructureStart (stand-in: structure, chunk, references and pieces; the box spans every piece)
public class class_3449 {
    private class_3195 standinStructure;
    private class_1923 standinChunk;
    private int standinReferences;
    private final java.util.List<class_3443> standinChildren = new java.util.ArrayList<>();
    public class_3449() {}
    /** StructureStart(structure, chunk, references, pieces). */
    public class_3449(Object a0, Object a1, Object a2, Object a3) {
        this.standinStructure = (class_3195) a0;
        this.standinChunk = (class_1923) a1;
        this.standinReferences = a2 == null ? 0 : ((Number) a2).intValue();
        if (a3 instanceof class_6624 list) standinChildren.addAll(list.standinPieces());
    }
    public java.util.List<class_3443> method_14963() { return standinChildren; } // StructureStart.getChildren
    /**
     * The game throws when there are no pieces to measure; this stub returns null instead.
     */
    public class_3341 method_14969() { // StructureStart.getBoundingBox
        class_3341 box = null;
        for (class_3443 p : standinChildren) box = class_3341.standinUnion(box, p.method_14935());
        return box;
    }
    public void method_14974(class_5281 a0, class_5138 a1, class_2794 a2, class_5819 a3, class_3341 a4, class_1923 a5) { // StructureStart.place
        class_3341 all = method_14969();
        // The pivot is taken here from the box around all pieces. The game takes it from the first
        // piece's box, and after the pieces it also runs the structure's post-placement step,
        // which this stub skips.
        class_2338 pivot = all == null ? null : new class_2338(all.method_22874().method_10263(), all.standinMinY(), all.method_22874().method_10260());
        for (class_3443 p : standinChildren) {
            if (p.method_14935() == null || a4 == null || standinIntersects(p.method_14935(), a4)) p.method_14931(a0, a1, a2, a3, a4, a5, pivot);
        }
    }
    private static boolean standinIntersects(class_3341 a, class_3341 b) {
        return a.method_35418() >= b.method_35415() && a.method_35415() <= b.method_35418() && a.method_35420() >= b.method_35417() && a.method_35417() <= b.method_35420()
                && a.standinMaxY() >= b.standinMinY() && a.standinMinY() <= b.standinMaxY();
    }
    public boolean method_16657() { return !standinChildren.isEmpty(); } // StructureStart.hasChildren
    /** Stand-in: the structure and start chunk of this start. */
    public class_3195 standinStructure() { return standinStructure; }
    public class_1923 standinChunk() { return standinChunk; }
}
