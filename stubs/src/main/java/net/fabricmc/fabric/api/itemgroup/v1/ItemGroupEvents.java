// Stand-in of Fabric API's ItemGroupEvents: creative-tab content listeners, per tab key and for all tabs (invoked by the host when it builds a tab).
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1761;
import net.minecraft.class_5321;

public final class ItemGroupEvents {
    private ItemGroupEvents() {}

    private static final Map<class_5321<class_1761>, Event<ModifyEntries>> BY_KEY = new LinkedHashMap<>();

    /** For every tab, after its own per-key event. */
    public static final Event<ModifyEntriesAll> MODIFY_ENTRIES_ALL = EventFactory.createArrayBacked(ModifyEntriesAll.class, listeners -> (group, entries) -> {
        for (ModifyEntriesAll l : listeners) l.modifyEntries(group, entries);
    });

    /** The event of one tab (the same object for the same key). */
    public static Event<ModifyEntries> modifyEntriesEvent(class_5321<class_1761> registryKey) {
        synchronized (BY_KEY) {
            return BY_KEY.computeIfAbsent(registryKey, k -> EventFactory.createArrayBacked(ModifyEntries.class, listeners -> entries -> {
                for (ModifyEntries l : listeners) l.modifyEntries(entries);
            }));
        }
    }

    /** Host: the tab keys that have a per-key event. */
    public static java.util.Set<class_5321<class_1761>> keysWithEvents() {
        synchronized (BY_KEY) {
            return java.util.Collections.unmodifiableSet(new java.util.LinkedHashSet<>(BY_KEY.keySet()));
        }
    }

    /** Host: builds the entries of a tab: its per-key listeners, then MODIFY_ENTRIES_ALL (group may be null). */
    public static FabricItemGroupEntries collect(class_5321<class_1761> registryKey, class_1761 group) {
        FabricItemGroupEntries entries = new FabricItemGroupEntries();
        modifyEntriesEvent(registryKey).invoker().modifyEntries(entries);
        if (group != null) MODIFY_ENTRIES_ALL.invoker().modifyEntries(group, entries);
        return entries;
    }

    @FunctionalInterface
    public interface ModifyEntries {
        void modifyEntries(FabricItemGroupEntries entries);
    }

    @FunctionalInterface
    public interface ModifyEntriesAll {
        void modifyEntries(class_1761 group, FabricItemGroupEntries entries);
    }
}
