// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Registries
public class class_7923 {
    public static class_2378<class_6798<?>> field_41148; // Registries.worldgen/placement_modifier_type
    public static class_2378<class_3414> field_41172; // Registries.sound_event
    public static class_2378<class_1291> field_41174; // Registries.mob_effect
    public static class_7922<class_2248> field_41175; // Registries.block
    public static class_7922<class_1299<?>> field_41177; // Registries.entity_type
    public static class_7922<class_1792> field_41178; // Registries.item
    public static class_2378<class_2396<?>> field_41180; // Registries.particle_type
    public static class_2378<class_2591<?>> field_41181; // Registries.block_entity_type
    public static class_2378<class_1865<?>> field_41189; // Registries.recipe_serializer
    public class_7923() {}
    
    

    
    
    
    public static class_2378<class_3956<?>> field_41188; // Registries.recipe_type
    public static class_2378<class_3917<?>> field_41187; // Registries.menu
    public static class_2378<class_1320> field_41190; // Registries.attribute
    public static class_7922<class_1842> field_41179; // Registries.potion
    public static class_2378<class_6875<?>> field_41145; // Registries.worldgen/structure_placement
    public static class_2378<class_3773> field_41146; // Registries.worldgen/structure_piece
    public static class_2378<class_7151<?>> field_41147; // Registries.worldgen/structure_type
    /** Stand-in: every registry by its id (Registries.REGISTRIES). */
    public static final java.util.Map<class_2960, class_2378<?>> STANDIN_ALL = new java.util.LinkedHashMap<>();
    private static <T> class_2370<T> standinSimple(String id) { class_2370<T> r = new class_2370<>(class_5321.method_29180(new class_2960(id))); STANDIN_ALL.put(new class_2960(id), r); return r; }
    private static <T> class_2348<T> standinDefaulted(String id, String defaultId) { class_2348<T> r = new class_2348<>(defaultId, class_5321.method_29180(new class_2960(id))); STANDIN_ALL.put(new class_2960(id), r); return r; }
    static {
        // Only these sixteen registries exist in this stub, far fewer than Minecraft registers.
        field_41175 = standinDefaulted("block", "air");
        field_41178 = standinDefaulted("item", "air");
        field_41177 = standinDefaulted("entity_type", "pig");
        field_41172 = standinSimple("sound_event");
        field_41174 = standinSimple("mob_effect");
        field_41180 = standinSimple("particle_type");
        field_41181 = standinSimple("block_entity_type");
        field_41189 = standinSimple("recipe_serializer");
        field_41188 = standinSimple("recipe_type");
        field_41187 = standinSimple("menu");
        field_41190 = standinSimple("attribute");
        field_41179 = standinDefaulted("potion", "empty");
        field_41145 = standinSimple("worldgen/structure_placement");
        field_41146 = standinSimple("worldgen/structure_piece");
        field_41147 = standinSimple("worldgen/structure_type");
        field_41148 = standinSimple("worldgen/placement_modifier_type");
        standinBootstrap();
    }
    /** Stand-in: the game's bootstrap, which fills the registries with the vanilla content (run once, by the first use of Registries). */
    private static void standinBootstrap() {
        ClassLoader cl = class_7923.class.getClassLoader();
        // Loading these classes with initialisation on, at the first use of Registries, is what
        // fills the registries here; Minecraft fills them in an explicit bootstrap step and then
        // freezes them.
        for (String c : new String[] {"class_2741", "class_2246", "class_1802", "class_1299", "class_1294", "class_3417", "class_2398", "class_5134", "class_1847", "class_3956", "class_1865", "class_3917"}) {
            try { Class.forName("net.minecraft." + c, true, cl); } catch (ClassNotFoundException e) { throw new IllegalStateException(e); }
        }
    }
    /** Stand-in: the registry with the key (null when none). */
    @SuppressWarnings("unchecked") public static <T> class_2378<T> standinGet(class_5321<? extends class_2378<?>> key) { return (class_2378<T>) STANDIN_ALL.get(key.method_29177()); }
}
