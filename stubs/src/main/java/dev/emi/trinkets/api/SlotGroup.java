// Trinkets replacement: a group of slot types shown together (e.g. "hand" with its "ring" slot).
package dev.emi.trinkets.api;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SlotGroup {
    private final String name;
    private final int order;
    private final Map<String, SlotType> slots = new LinkedHashMap<>();

    public SlotGroup(String name, int order) {
        this.name = name;
        this.order = order;
    }

    public String getName() { return name; }

    public int getOrder() { return order; }

    public Map<String, SlotType> getSlots() { return Collections.unmodifiableMap(slots); }

    void addSlot(SlotType type) { slots.put(type.getName(), type); }
}
