// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PointOfInterestTypes
public class class_7477 {
    /** PointOfInterestTypes.MEETING (the bell). */
    public static class_5321 field_39292 = standinKey("meeting");
    public class_7477() {}
    private static class_5321 standinKey(String id) {
        return class_5321.method_29179(class_5321.method_29180(new class_2960("point_of_interest_type")), new class_2960(id));
    }
    /** Stand-in: the registered types the stand-in places, as entries (PointOfInterestTypes.register): the meeting point
     *  is the bell, 32 tickets. Filled when the blocks are there. */
    private static java.util.List<class_6880<class_4158>> standinTypes;
    /** PointOfInterestTypes.getTypeForState: the type whose block the state is. */
    @SuppressWarnings("unchecked")
    public static java.util.Optional<class_6880<class_4158>> standinTypeFor(class_2680 state) {
        if (standinTypes == null) {
            class_2248 bell = class_7923.field_41175 == null ? null : class_7923.field_41175.method_10223(new class_2960("bell"));
            if (bell == null || bell == class_2246.field_10124) return java.util.Optional.empty();
            standinTypes = java.util.List.of(new class_6880.class_6883<>(null, (class_5321<class_4158>) field_39292, new class_4158(32, bell)));
        }
        for (class_6880<class_4158> t : standinTypes) if (t.comp_349().standinContains(state)) return java.util.Optional.of(t);
        return java.util.Optional.empty();
    }
}
