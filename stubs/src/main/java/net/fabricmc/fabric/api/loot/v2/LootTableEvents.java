// Stand-in of Fabric API's LootTableEvents (v2): replace (first non-null wins) and modify loot tables as they load (invoked by the host's loot loading).
package net.fabricmc.fabric.api.loot.v2;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_2960;
import net.minecraft.class_3300;
import net.minecraft.class_52;

/** lootManager is LootManager (class_60) in the game; typed Object until the game stand-in has that class. */
public final class LootTableEvents {
    private LootTableEvents() {}

    /** The first listener returning a table replaces the original (then source is REPLACED for MODIFY). */
    public static final Event<Replace> REPLACE = EventFactory.createArrayBacked(Replace.class, listeners -> (resourceManager, lootManager, id, original, source) -> {
        for (Replace l : listeners) {
            class_52 replaced = l.replaceLootTable(resourceManager, lootManager, id, original, source);
            if (replaced != null) return replaced;
        }
        return null;
    });

    /** Every listener may add to the table's builder. */
    public static final Event<Modify> MODIFY = EventFactory.createArrayBacked(Modify.class, listeners -> (resourceManager, lootManager, id, tableBuilder, source) -> {
        for (Modify l : listeners) l.modifyLootTable(resourceManager, lootManager, id, tableBuilder, source);
    });

    @FunctionalInterface
    public interface Replace {
        class_52 replaceLootTable(class_3300 resourceManager, net.minecraft.class_60 lootManager, class_2960 id, class_52 original, LootTableSource source);
    }

    @FunctionalInterface
    public interface Modify {
        void modifyLootTable(class_3300 resourceManager, net.minecraft.class_60 lootManager, class_2960 id, class_52.class_53 tableBuilder, LootTableSource source);
    }
}
