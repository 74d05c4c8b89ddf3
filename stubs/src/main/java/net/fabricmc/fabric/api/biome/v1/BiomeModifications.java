// Stand-in of Fabric API's BiomeModifications: keeps the requested biome changes (features added to selected biomes) for the host.
package net.fabricmc.fabric.api.biome.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2893;
import net.minecraft.class_5321;
import net.minecraft.class_6796;

public final class BiomeModifications {
    private BiomeModifications() {}

    /** A placed feature to add, in a generation step, to every biome the selector accepts. */
    public record FeatureAddition(Predicate<BiomeSelectionContext> selector, class_2893.class_2895 step, class_5321<class_6796> placedFeature) {}

    /** A spawn entry to add to every biome the selector accepts. */
    public record SpawnAddition(Predicate<BiomeSelectionContext> selector, class_1311 spawnGroup, class_1299<?> entityType, int weight, int minGroupSize, int maxGroupSize) {}

    private static final List<FeatureAddition> FEATURES = new ArrayList<>();
    private static final List<SpawnAddition> SPAWNS = new ArrayList<>();

    public static void addFeature(Predicate<BiomeSelectionContext> selector, class_2893.class_2895 step, class_5321<class_6796> placedFeatureRegistryKey) {
        synchronized (FEATURES) { FEATURES.add(new FeatureAddition(selector, step, placedFeatureRegistryKey)); }
    }

    public static void addSpawn(Predicate<BiomeSelectionContext> selector, class_1311 spawnGroup, class_1299<?> entityType, int weight, int minGroupSize, int maxGroupSize) {
        synchronized (SPAWNS) { SPAWNS.add(new SpawnAddition(selector, spawnGroup, entityType, weight, minGroupSize, maxGroupSize)); }
    }

    /** Host: the feature additions, in registration order. */
    public static List<FeatureAddition> features() {
        synchronized (FEATURES) { return Collections.unmodifiableList(new ArrayList<>(FEATURES)); }
    }

    /** Host: the spawn additions, in registration order. */
    public static List<SpawnAddition> spawns() {
        synchronized (SPAWNS) { return Collections.unmodifiableList(new ArrayList<>(SPAWNS)); }
    }
}
