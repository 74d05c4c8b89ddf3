// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PointOfInterestStorage
public class class_4153 {
    public class_4153() {}
    public java.util.Optional<class_2338> method_20006(java.util.function.Predicate<class_6880<class_4158>> p, class_2338 pos, int r, class_4153.class_4155 s) { return java.util.Optional.empty(); }
    // PointOfInterestStorage.OccupationStatus
    public enum class_4155 {
        field_18489;
    }
}
