// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; the spawn restrictions of entity types (where and when each may spawn naturally), with the vanilla monsters of the stand-in's spawn lists.
package net.minecraft;

// SpawnRestriction
public class class_1317 {
    public class_1317() {}
    /** SpawnRestriction.register: one restriction per type (a second registration is an error in the game). */
    public static <T extends class_1308> void method_20637(class_1299<T> a0, class_1317.class_1319 a1, class_2902.class_2903 a2, class_1317.class_4306<T> a3) { // SpawnRestriction.register
        standinVanilla();
        if (STANDIN_RESTRICTIONS.putIfAbsent(a0, new Object[] {a1, a2, a3}) != null) throw new IllegalStateException("Duplicate registration for type " + a0);
    }
    /** SpawnRestriction.getLocation: where the type spawns (none: anywhere). */
    public static class_1317.class_1319 standinLocation(class_1299<?> type) { standinVanilla(); Object[] e = STANDIN_RESTRICTIONS.get(type); return e == null ? null : (class_1317.class_1319) e[0]; }
    /** SpawnRestriction.canSpawn: the type's predicate, true for a type without a restriction. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean standinCanSpawn(class_1299<?> type, class_5425 world, class_3730 reason, class_2338 pos, class_5819 random) {
        standinVanilla();
        Object[] e = STANDIN_RESTRICTIONS.get(type);
        return e == null || ((class_1317.class_4306) e[2]).test(type, world, reason, pos, random);
    }
    private static final java.util.Map<class_1299<?>, Object[]> STANDIN_RESTRICTIONS = new java.util.HashMap<>();
    private static boolean standinVanillaDone;
    /** The game's own registrations for the monsters of the stand-in's spawn lists: on the ground, in the dark (slimes: low down, one try in ten). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static synchronized void standinVanilla() {
        if (standinVanillaDone) return;
        standinVanillaDone = true;
        class_1317.class_4306 dark = (t, w, r, p, rnd) -> class_1588.method_20680(t, w, r, p, rnd);
        for (class_1299<?> t : new class_1299<?>[] {class_1299.field_6079, class_1299.field_6051, class_1299.field_6054, class_1299.field_6137,
                class_1299.field_6046, class_1299.field_6091, class_1299.field_6145})
            if (t != null) STANDIN_RESTRICTIONS.put(t, new Object[] {class_1319.field_6317, class_2902.class_2903.field_13203, dark});
        class_1317.class_4306 slime = (t, w, r, p, rnd) -> w.method_8407() != class_1267.field_5801 && p.method_10264() < 40 && rnd.method_43048(10) == 0
                && class_1588.standinCanMobSpawn(w, p);
        if (class_1299.field_6069 != null) STANDIN_RESTRICTIONS.put(class_1299.field_6069, new Object[] {class_1319.field_6317, class_2902.class_2903.field_13203, slime});
    }
    // SpawnRestriction.Location
    public enum class_1319 {
        field_6317; // ON_GROUND
    }
        public interface class_4306<T extends class_1297> {
        
    boolean test(class_1299<T> type, class_5425 world, class_3730 reason, class_2338 pos, class_5819 random); /* SpawnRestriction.SpawnPredicate.test */
    }
}
