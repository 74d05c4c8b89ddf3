// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BellBlock: using it rings its bell block entity, which then counts its ring ticks.
public class class_3709 extends class_2237 {
    public class_3709() {}
    /** BellBlock.onUse: (server) rings the bell, whichever side was hit. */
    @Override public class_1269 method_9534(class_2680 a0, class_1937 a1, class_2338 a2, class_1657 a3, class_1268 a4, class_3965 a5) {
        if (a1.field_9236) return class_1269.field_5812;
        if (!(a1.method_8321(a2) instanceof class_3721 be)) return class_1269.field_5811;
        be.standinActivate(a5 == null ? class_2350.field_11043 : a5.method_17780());
        return class_1269.field_21466;
    }
    /** BellBlock.createBlockEntity */
    @Override public class_2586 method_10123(class_2338 a0, class_2680 a1) { return new class_3721(a0, a1); }
    /** BellBlock.getTicker: the bell's ring ticks (BellBlockEntity.serverTick). */
    @SuppressWarnings("unchecked")
    @Override public <T extends class_2586> class_5558<T> method_31645(class_1937 a0, class_2680 a1, class_2591<T> a2) {
        return a2 == class_3721.standinBellType() ? (class_5558<T>) (class_5558<class_3721>) (w, p, s, be) -> be.standinTick() : null;
    }
}
