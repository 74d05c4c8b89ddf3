// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// HandledScreens
public class class_3929 {
    public class_3929() {}
    public static <M extends class_1703, U extends class_437> void method_17542(class_3917<? extends M> a0, class_3929.class_3930<M, U> a1) { standinScreens.put(a0, a1); } // HandledScreens.register
    private static final java.util.Map<class_3917<?>, class_3930<?, ?>> standinScreens = new java.util.HashMap<>();
    static { // the game's own bindings that the mod's menus use: the generic container types open GenericContainerScreen
        method_17542(class_3917.field_18664, class_476::new);
        method_17542(class_3917.field_18665, class_476::new);
        method_17542(class_3917.field_18667, class_476::new);
    }
    /** The screen that register bound to the handler's type (HandledScreens.open), or null when none is bound. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static class_437 standinCreate(class_1703 handler, class_1661 inventory, class_2561 title) {
        class_3930 f = handler == null ? null : standinScreens.get(handler.standinType);
        return f == null ? null : (class_437) f.create(handler, inventory, title);
    }
        public interface class_3930<M extends class_1703, U extends class_437> {
        U create(M handler, class_1661 playerInventory, class_2561 title);
    }
}
