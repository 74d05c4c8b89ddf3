// Stand-in of Fabric API's FlammableBlockRegistry: burn and spread chances of blocks for fire (kept in a map the game stand-in may read).
package net.fabricmc.fabric.api.registry;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2248;
import net.minecraft.class_6862;

public final class FlammableBlockRegistry {
    private static final FlammableBlockRegistry DEFAULT = new FlammableBlockRegistry();
    private static final Map<class_2248, FlammableBlockRegistry> BY_FIRE = new LinkedHashMap<>();

    private final Map<class_2248, Entry> blocks = new LinkedHashMap<>();
    private final Map<class_6862<class_2248>, Entry> tags = new LinkedHashMap<>();

    private FlammableBlockRegistry() {}

    /** The registry of ordinary fire. */
    public static FlammableBlockRegistry getDefaultInstance() {
        return DEFAULT;
    }

    /** The registry of a given fire block (the default one for ordinary fire or null). */
    public static FlammableBlockRegistry getInstance(class_2248 fireBlock) {
        if (fireBlock == null) return DEFAULT;
        synchronized (BY_FIRE) {
            return BY_FIRE.computeIfAbsent(fireBlock, b -> new FlammableBlockRegistry());
        }
    }

    /** burn: chance the block catches fire; spread: chance fire spreads from it. */
    public void add(class_2248 block, int burn, int spread) {
        add(block, new Entry(burn, spread));
    }

    public void add(class_2248 block, Entry entry) {
        synchronized (blocks) { blocks.put(block, entry); }
    }

    public void add(class_6862<class_2248> tag, int burn, int spread) {
        add(tag, new Entry(burn, spread));
    }

    public void add(class_6862<class_2248> tag, Entry entry) {
        synchronized (tags) { tags.put(tag, entry); }
    }

    /** The entry of the block, or null when none was added. */
    public Entry get(class_2248 block) {
        synchronized (blocks) { return blocks.get(block); }
    }

    public void remove(class_2248 block) {
        synchronized (blocks) { blocks.remove(block); }
    }

    public void clear(class_2248 block) {
        add(block, new Entry(0, 0));
    }

    /** Host: all block entries. */
    public Map<class_2248, Entry> entries() {
        synchronized (blocks) { return java.util.Collections.unmodifiableMap(new LinkedHashMap<>(blocks)); }
    }

    /** Host: all tag entries. */
    public Map<class_6862<class_2248>, Entry> tagEntries() {
        synchronized (tags) { return java.util.Collections.unmodifiableMap(new LinkedHashMap<>(tags)); }
    }

    public static final class Entry {
        private final int burn;
        private final int spread;

        public Entry(int burn, int spread) {
            this.burn = burn;
            this.spread = spread;
        }

        public int getBurnChance() { return burn; }

        public int getSpreadChance() { return spread; }

        @Override
        public boolean equals(Object o) {
            return o instanceof Entry e && e.burn == burn && e.spread == spread;
        }

        @Override
        public int hashCode() { return burn * 31 + spread; }

        @Override
        public String toString() { return "Entry[burn=" + burn + ", spread=" + spread + "]"; }
    }
}
