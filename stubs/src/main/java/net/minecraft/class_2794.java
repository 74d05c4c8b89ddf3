// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ChunkGenerator (stand-in: a flat world whose surface, dry everywhere, is the first free block at standinSurface;
// structure starts come from the structures' own getStructurePosition in each start chunk)
public class class_2794 {
    /** Stand-in: the first free block above the flat ground (the worlds' default spawn height). */
    private final int standinSurface;
    public class_2794() { this(64); }
    public class_2794(int surface) { this.standinSurface = surface; }
    /** Stand-in: the overworld's height limits (bottom -64, top 320). */
    public static final class_5539 STANDIN_HEIGHTS = new class_5539() {
        @Override public int method_31600() { return 320; }
        @Override public int method_31607() { return -64; }
    };
    public com.mojang.datafixers.util.Pair<class_2338, class_6880<class_3195>> method_12103(class_3218 w, class_6885<class_3195> s, class_2338 c, int r, boolean skip) { // ChunkGenerator.locateStructure
        // the game's search over every placement of the set, ring by ring; the stand-in: random spread placements
        class_7869 calc = w.method_14178().method_46642();
        com.mojang.datafixers.util.Pair<class_2338, class_6880<class_3195>> best = null;
        double bestDistance = Double.MAX_VALUE;
        int ox = c.method_10263() >> 4, oz = c.method_10260() >> 4;
        for (class_6880<class_3195> structure : s) {
            for (class_6874 placement : calc.method_46708(structure)) {
                if (!(placement instanceof class_6872 spread)) continue;
                int spacing = spread.method_41632();
                for (int ring = 0; ring <= r; ring++) {
                    for (int x = -ring; x <= ring; x++) for (int z = -ring; z <= ring; z++) {
                        if (Math.abs(x) != ring && Math.abs(z) != ring) continue;
                        class_1923 start = spread.method_40169(calc.method_46714(), ox + spacing * x, oz + spacing * z);
                        if (!spread.method_41639(calc, start.field_9181, start.field_9180)) continue;
                        com.mojang.datafixers.util.Pair<class_2338, class_6880<class_3195>> hit = method_41522(java.util.Set.of(structure), w, w.method_27056(), skip, placement, start);
                        if (hit == null) continue;
                        double d = c.method_10262(hit.getFirst());
                        if (d < bestDistance) { bestDistance = d; best = hit; }
                    }
                    if (best != null) break;
                }
            }
        }
        return best;
    }
    public int method_16397(int a0, int a1, class_2902.class_2903 a2, class_5539 a3, class_7138 a4) { return standinSurface; } // ChunkGenerator.getHeight
    /** ChunkGenerator.locateStructure(set, world, accessor, skipReferenced, placement, chunk): the first structure of the set
     *  with a start in that chunk, at the chunk's start corner. */
    public static com.mojang.datafixers.util.Pair<class_2338, class_6880<class_3195>> method_41522(java.util.Set<class_6880<class_3195>> s, class_4538 w, class_5138 a, boolean skip, class_6874 p, class_1923 c) {
        class_2794 generator = w instanceof class_3218 sw ? sw.method_14178().method_12129() : new class_2794();
        long seed = w instanceof class_3218 sw ? sw.method_14178().method_46642().method_46714() : 0L;
        for (class_6880<class_3195> structure : s) {
            if (structure.comp_349() == null) continue;
            if (standinStart(structure.comp_349(), generator, seed, c).isPresent())
                return com.mojang.datafixers.util.Pair.of(new class_2338(c.method_8326(), 0, c.method_8328()), structure);
        }
        return null;
    }
    /** Stand-in: where the structure starts in this chunk, if it does (Structure.getStructurePosition with this chunk's context). */
    public static java.util.Optional<class_3195.class_7150> standinStart(class_3195 structure, class_2794 generator, long seed, class_1923 chunk) {
        class_5819 random = class_5819.method_43049(seed ^ chunk.method_8324() * 0x9E3779B97F4A7C15L);
        return structure.method_38676(new class_3195.class_7149(generator, new class_7138(), random, chunk, STANDIN_HEIGHTS));
    }
}
