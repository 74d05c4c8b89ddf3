// Stand-in of Fabric API's PlayerLookup: which server players to send to (all, in a world, tracking an entity or chunk, around a point).
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collection;

import net.fabricmc.fabric.impl.networking.Tracking;
import net.minecraft.class_1297;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class PlayerLookup {
    private PlayerLookup() {}

    /** Every player on the server. */
    public static Collection<class_3222> all(MinecraftServer server) {
        return Tracking.all(server);
    }

    /** Every player in the world. */
    public static Collection<class_3222> world(class_3218 world) {
        return Tracking.inWorld(world);
    }

    /**
     * The players whose clients see the entity: in its world, within the tracking range (horizontal distance,
     * see Tracking.setTrackingRange), never the entity itself.
     */
    public static Collection<class_3222> tracking(class_1297 entity) {
        return Tracking.trackingEntity(entity);
    }

    /** The players whose clients have the chunk loaded (within the view distance of it). */
    public static Collection<class_3222> tracking(class_3218 world, class_1923 pos) {
        return Tracking.trackingChunk(world, pos.field_9181, pos.field_9180);
    }

    /** The players whose clients have the chunk of the block position loaded. */
    public static Collection<class_3222> tracking(class_3218 world, class_2338 pos) {
        return Tracking.trackingChunk(world, pos.method_10263() >> 4, pos.method_10260() >> 4);
    }

    /** The players in the world within radius (3D distance) of pos. */
    public static Collection<class_3222> around(class_3218 world, class_243 pos, double radius) {
        return Tracking.around(world, pos.field_1352, pos.field_1351, pos.field_1350, radius);
    }

    /** The players in the world within radius (3D distance) of the block position (its corner). */
    public static Collection<class_3222> around(class_3218 world, class_2382 pos, double radius) {
        return Tracking.around(world, pos.method_10263(), pos.method_10264(), pos.method_10260(), radius);
    }
}
