// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// DynamicRegistryManager
public interface class_5455 {
    class_5455.class_6890 field_40585 = new class_5455.StandinManager(false); // DynamicRegistryManager.EMPTY
    default <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> a0) { // DynamicRegistryManager.get
    class_2378<E> r = standinFind(a0);
    if (r == null) throw new IllegalStateException("Missing registry: " + a0);
    return r;
}
    /** Stand-in: the registry under key in this manager, or null. */
default <E> class_2378<E> standinFind(class_5321<? extends class_2378<? extends E>> key) { return null; }
/** Stand-in: the registries the stand-in server and client share: the built-in ones (Registries) and the data-driven
 *  ones (damage types: the vanilla ones plus data/<ns>/damage_type/*.json on the class path; worldgen: empty). */
static class_5455.class_6890 standinShared() { return StandinManager.SHARED; }
/** Stand-in: a registry manager (the shared one, or EMPTY). */
final class StandinManager implements class_5455.class_6890 {
    static final StandinManager SHARED = new StandinManager(true);
    private final boolean filled;
    private final java.util.Map<class_2960, class_2378<?>> dynamic = new java.util.LinkedHashMap<>();
    StandinManager(boolean filled) { this.filled = filled; }
    @SuppressWarnings("unchecked")
    public synchronized <E> class_2378<E> standinFind(class_5321<? extends class_2378<? extends E>> key) {
        if (!filled) return null;
        class_2960 id = key.method_29177();
        class_2378<?> r = dynamic.get(id);
        if (r == null && STANDIN_DYNAMIC.contains(id.method_12832())) {
            class_2370<Object> made = new class_2370<>((class_5321) key);
            dynamic.put(id, made);
            if (id.method_12832().equals("damage_type")) class_8110.standinFill(made);
            if (id.method_12832().equals("worldgen/structure")) class_8110.standinFillStructures(made);
            if (id.method_12832().equals("worldgen/structure_set")) class_8110.standinFillStructureSets(made, standinFind(class_7924.field_41246));
            r = made;
        }
        if (r == null) r = class_7923.standinGet(key);
        return (class_2378<E>) r;
    }
    private static final java.util.Set<String> STANDIN_DYNAMIC = java.util.Set.of("damage_type", "dimension", "dimension_type", "worldgen/biome", "worldgen/structure", "worldgen/structure_set", "worldgen/placed_feature", "worldgen/configured_feature", "worldgen/template_pool", "worldgen/processor_list", "chat_type", "trim_material", "trim_pattern");
    public String toString() { return filled ? "DynamicRegistryManager[stand-in]" : "DynamicRegistryManager.EMPTY"; }
}
        public interface class_6890 extends class_5455 {
    }
}
