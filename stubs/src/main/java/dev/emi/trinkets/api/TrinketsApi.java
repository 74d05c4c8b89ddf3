// Trinkets replacement: entry point — each player's TrinketComponent (kept per entity object), the trinket behaviour of items, the slot layout.
package dev.emi.trinkets.api;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1937;

public final class TrinketsApi {
    private static final Map<class_1309, TrinketComponent> COMPONENTS = new WeakHashMap<>();
    private static final Map<class_1792, Trinket> TRINKETS = new HashMap<>();
    private static final Trinket DEFAULT_TRINKET = new Trinket() {};
    private static final Map<String, SlotGroup> PLAYER_SLOTS = playerSlots();

    private TrinketsApi() {}

    /** The player slot layout: hand/ring, offhand/ring, chest/necklace, one slot each. */
    private static Map<String, SlotGroup> playerSlots() {
        Map<String, SlotGroup> groups = new LinkedHashMap<>();
        String[][] layout = {{"hand", "ring"}, {"offhand", "ring"}, {"chest", "necklace"}};
        int order = 0;
        for (String[] entry : layout) {
            SlotGroup group = groups.computeIfAbsent(entry[0], name -> new SlotGroup(name, groups.size()));
            group.addSlot(new SlotType(entry[0], entry[1], order++, 1));
        }
        return Collections.unmodifiableMap(groups);
    }

    public static Map<String, SlotGroup> getPlayerSlots() { return PLAYER_SLOTS; }

    /** Slot groups of this entity: the player layout for players, none for other entities. */
    public static Map<String, SlotGroup> getEntitySlots(class_1309 entity) {
        return entity instanceof class_1657 ? PLAYER_SLOTS : Map.of();
    }

    /**
     * The entity's component; empty for entities without slots (non-players). A client-side copy of a player
     * (same UUID, client world) sees the server-side player's component, as if synced.
     */
    public static Optional<TrinketComponent> getTrinketComponent(class_1309 entity) {
        if (!(entity instanceof class_1657)) return Optional.empty();
        synchronized (COMPONENTS) {
            if (isClientSide(entity)) {
                TrinketComponent server = serverComponentFor(entity);
                if (server != null) return Optional.of(server);
            }
            return Optional.of(COMPONENTS.computeIfAbsent(entity, e -> new LivingEntityTrinketComponent(e, getEntitySlots(e))));
        }
    }

    private static boolean isClientSide(class_1309 entity) {
        class_1937 world = entity.method_37908();
        return world != null && world.field_9236;
    }

    private static TrinketComponent serverComponentFor(class_1309 entity) {
        UUID uuid = entity.method_5667();
        if (uuid == null) return null;
        for (Map.Entry<class_1309, TrinketComponent> e : COMPONENTS.entrySet()) {
            class_1309 other = e.getKey();
            if (other != null && other != entity && uuid.equals(other.method_5667()) && !isClientSide(other)) return e.getValue();
        }
        return null;
    }

    /** Drops the component of this entity (e.g. when it is discarded). */
    public static void forget(class_1309 entity) {
        synchronized (COMPONENTS) { COMPONENTS.remove(entity); }
    }

    /** One tick of the entity's trinkets (equip/unequip callbacks and Trinket.tick), when it has a component. */
    public static void tick(class_1309 entity) {
        getTrinketComponent(entity).ifPresent(c -> {
            if (c instanceof LivingEntityTrinketComponent living && living.getEntity() == entity) living.tick();
        });
    }

    public static synchronized void registerTrinket(class_1792 item, Trinket trinket) { TRINKETS.put(item, trinket); }

    /** The item's trinket behaviour; a default (allows everything) for items that registered none. */
    public static synchronized Trinket getTrinket(class_1792 item) { return TRINKETS.getOrDefault(item, DEFAULT_TRINKET); }
}
