// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RandomSpreadStructurePlacement
public class class_6872 extends class_6874 {
    public class_6872() {}
    /**
     * Keeps only salt, spacing and separation, ignoring the other arguments, so every spread here
     * is linear; the game averages two draws for the triangular spread type.
     */
    public class_6872(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, Object a7) {
        this.standinSalt = ((Number) a3).intValue(); this.standinSpacing = ((Number) a5).intValue(); this.standinSeparation = ((Number) a6).intValue();
    }
    public class_1923 method_40169(long a0, int a1, int a2) { // RandomSpreadStructurePlacement.getStartChunk
        int cellX = Math.floorDiv(a1, standinSpacing), cellZ = Math.floorDiv(a2, standinSpacing);
        java.util.Random r = new java.util.Random(cellX * 341873128712L + cellZ * 132897987541L + a0 + standinSalt);
        int room = Math.max(1, standinSpacing - standinSeparation);
        return new class_1923(cellX * standinSpacing + r.nextInt(room), cellZ * standinSpacing + r.nextInt(room));
    }
    @Override public boolean method_40168(class_7869 a0, int a1, int a2) { // RandomSpreadStructurePlacement.isStartChunk
        class_1923 start = method_40169(a0 == null ? 0L : a0.method_46714(), a1, a2);
        return start.field_9181 == a1 && start.field_9180 == a2;
    }
    public int method_41632() { return standinSpacing; } // RandomSpreadStructurePlacement.getSpacing
    
    private int standinSpacing, standinSeparation, standinSalt;
    /** Stand-in: a random spread placement read from a structure set file. */
    public static class_6872 standinOf(int spacing, int separation, int salt) { class_6872 p = new class_6872(); p.standinSpacing = spacing; p.standinSeparation = separation; p.standinSalt = salt; return p; }
    public int method_41633() { return standinSeparation; } // RandomSpreadStructurePlacement.getSeparation
    public int standinSalt() { return standinSalt; }
}
