// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RandomSpreadStructurePlacement
public class class_6872 extends class_6874 {
    public class_6872() {}
    public class_6872(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, Object a7) {
        this.standinSalt = ((Number) a3).intValue(); this.standinSpacing = ((Number) a5).intValue(); this.standinSeparation = ((Number) a6).intValue();
    }
    public class_1923 method_40169(long a0, int a1, int a2) { return null; } // RandomSpreadStructurePlacement.getStartChunk
    public int method_41632() { return standinSpacing; } // RandomSpreadStructurePlacement.getSpacing
    
    private int standinSpacing, standinSeparation, standinSalt;
    /** Stand-in: a random spread placement read from a structure set file. */
    public static class_6872 standinOf(int spacing, int separation, int salt) { class_6872 p = new class_6872(); p.standinSpacing = spacing; p.standinSeparation = separation; p.standinSalt = salt; return p; }
    public int method_41633() { return standinSeparation; } // RandomSpreadStructurePlacement.getSeparation
    public int standinSalt() { return standinSalt; }
}
