// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; bone meal: grows a Fertilizable block it is used on.
package net.minecraft;

// BoneMealItem
public class class_1752 extends class_1792 {
    public class_1752() {}
    public class_1752(class_1792.class_1793 a0) { super(a0); }
    public static boolean method_7720(class_1799 a0, class_1937 a1, class_2338 a2) { // BoneMealItem.useOnFertilizable
        class_2680 state = a1.method_8320(a2);
        if (!(state.method_26204() instanceof class_2256 f) || !f.method_9651(a1, a2, state, a1.field_9236)) return false;
        if (a1 instanceof class_3218 w) {
            if (f.method_9650(w, w.field_9229, a2, state)) f.method_9652(w, w.field_9229, a2, state);
            a0.method_7934(1);
        }
        return true;
    }
    /** BoneMealItem.useOnBlock */
    @Override public class_1269 method_7884(class_1838 a0) {
        if (method_7720(a0.method_8041(), a0.method_8045(), a0.method_8037())) return a0.method_8045().field_9236 ? class_1269.field_5812 : class_1269.field_21466;
        return class_1269.field_5811;
    }
}
