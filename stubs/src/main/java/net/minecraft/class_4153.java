// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PointOfInterestStorage
/**
 * Stand-in: the points of interest of one world, kept as the game keeps them: a point is added when a block of a
 * POI type is placed and removed when it goes (ServerWorld.onBlockChanged); each point has its type's tickets,
 * which villagers claim (a point with a claimed ticket is occupied).
 */
public class class_4153 {
    public class_4153() {}
    /** One point (PointOfInterest): position, type, free tickets. */
    private static final class Point {
        final class_2338 pos; final class_6880<class_4158> type; int free;
        Point(class_2338 pos, class_6880<class_4158> type) { this.pos = pos; this.type = type; this.free = type.comp_349().standinTickets(); }
        boolean occupied() { return free < type.comp_349().standinTickets(); }
    }
    private final java.util.Map<Long, Point> standinPoints = new java.util.LinkedHashMap<>();

    /** PointOfInterestStorage.getNearestPosition: the nearest point of a matching type within radius whose occupation matches. */
    public java.util.Optional<class_2338> method_20006(java.util.function.Predicate<class_6880<class_4158>> p, class_2338 pos, int r, class_4153.class_4155 s) {
        return standinNearest(p, pos, r, s).map(pt -> pt.pos);
    }
    private java.util.Optional<Point> standinNearest(java.util.function.Predicate<class_6880<class_4158>> p, class_2338 pos, int r, class_4153.class_4155 s) {
        Point best = null;
        double bestD = (double) r * r;
        for (Point pt : standinPoints.values()) {
            if (!p.test(pt.type) || !s.standinTest(pt)) continue;
            double d = pt.pos.method_10262(pos);
            if (d <= bestD) { best = pt; bestD = d; }
        }
        return java.util.Optional.ofNullable(best);
    }
    /** PointOfInterestStorage.add: a point of this type at pos. */
    public void standinAdd(class_2338 pos, class_6880<class_4158> type) { standinPoints.put(pos.method_10063(), new Point(pos.method_10062(), type)); }
    /** PointOfInterestStorage.remove. */
    public void standinRemove(class_2338 pos) { standinPoints.remove(pos.method_10063()); }
    /** PointOfInterestStorage.getPosition with a ticket taken (as the villager brain's FindPointOfInterestTask): the nearest
     *  point of a matching type with a free ticket within radius, now claimed. */
    public java.util.Optional<class_2338> standinClaim(java.util.function.Predicate<class_6880<class_4158>> p, class_2338 pos, int r) {
        java.util.Optional<Point> pt = standinNearest(p, pos, r, class_4155.standinHasSpace);
        pt.ifPresent(x -> x.free--);
        return pt.map(x -> x.pos);
    }
    /** PointOfInterestStorage.releaseTicket. */
    public void standinRelease(class_2338 pos) {
        Point pt = standinPoints.get(pos.method_10063());
        if (pt != null && pt.occupied()) pt.free++;
    }
    /** PointOfInterestStorage.getDistanceFromNearestOccupied: in chunk sections, up to 6 (farther: 6). */
    public int standinSectionsToOccupied(class_2338 pos) {
        int best = 6;
        for (Point pt : standinPoints.values()) {
            if (!pt.occupied()) continue;
            int d = Math.max(Math.abs((pt.pos.method_10263() >> 4) - (pos.method_10263() >> 4)),
                    Math.max(Math.abs((pt.pos.method_10264() >> 4) - (pos.method_10264() >> 4)), Math.abs((pt.pos.method_10260() >> 4) - (pos.method_10260() >> 4))));
            best = Math.min(best, d);
        }
        return best;
    }
    // PointOfInterestStorage.OccupationStatus
    public enum class_4155 {
        /** HAS_SPACE, IS_OCCUPIED, ANY (the stand-in's own names for the first two: the mod names only ANY). */
        standinHasSpace, standinIsOccupied, field_18489;
        boolean standinTest(Point pt) { return this == field_18489 || (this == standinHasSpace ? pt.free > 0 : pt.occupied()); }
    }
}
