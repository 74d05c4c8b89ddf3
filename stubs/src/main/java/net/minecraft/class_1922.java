// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockView
public interface class_1922 extends class_5539 {
    default class_3610 method_8316(class_2338 a0) { class_2680 s = method_8320(a0); return s == null ? null : s.method_26227(); } // BlockView.getFluidState (the block state's fluid)
    default class_2680 method_8320(class_2338 a0) { return null; } // BlockView.getBlockState
    default class_2586 method_8321(class_2338 a0) { return null; } // BlockView.getBlockEntity
    /** BlockView.raycast (stand-in: steps of 1/20 block along the segment; the first non-air block is hit, else a miss at the end). */
    default class_3965 method_17742(class_3959 a0) {
        class_243 a = a0.standinStart, b = a0.standinEnd;
        class_243 d = b.method_1020(a);
        double len = Math.sqrt(d.method_1027());
        int steps = Math.max(1, (int) Math.ceil(len * 20));
        class_2338 last = null;
        for (int i = 0; i <= steps; i++) {
            class_243 at = a.method_1019(d.method_1021((double) i / steps));
            class_2338 pos = new class_2338((int) Math.floor(at.field_1352), (int) Math.floor(at.field_1351), (int) Math.floor(at.field_1350));
            if (pos.equals(last)) continue;
            last = pos;
            class_2680 state = method_8320(pos);
            if (state != null && !state.method_26215()) return new class_3965(at, class_2350.field_11036, pos, false);
        }
        return class_3965.standinMissed(b, class_2350.field_11036, new class_2338((int) Math.floor(b.field_1352), (int) Math.floor(b.field_1351), (int) Math.floor(b.field_1350)));
    }
}
