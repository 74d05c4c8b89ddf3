// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// StructureAccessor (stand-in: looks through the starts of the world's chunks)
public class class_5138 {
    private class_3215 standinChunks;
    public class_5138() {}
    /** Stand-in: the accessor of this chunk manager's world. */
    public class_5138(class_3215 chunks) { this.standinChunks = chunks; }
    public class_3449 method_28388(class_2338 a0, class_3195 a1) { // StructureAccessor.getStructureAt
        if (standinChunks != null && a0 != null) {
            for (class_2818 chunk : new java.util.ArrayList<>(standinChunks.standinChunks())) {
                class_3449 start = chunk.method_12181(a1);
                if (start != null && start.method_16657()) {
                    class_3341 box = start.method_14969();
                    if (box != null && box.method_14662(a0)) return start;
                }
            }
        }
        return new class_3449(); // StructureStart.DEFAULT
    }
}
