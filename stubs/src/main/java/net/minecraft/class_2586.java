// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockEntity: its type, position, cached state and world; NBT through writeNbt/readNbt.
public class class_2586 {
    public class_1937 field_11863;
    public class_2338 field_11867;
    private class_2591<?> standinType;
    private class_2680 standinCachedState;
    private boolean standinRemoved;
    public class_2586() {}
    public class_2586(Object a0, Object a1, Object a2) { // BlockEntity(type, pos, state)
        this.standinType = (class_2591<?>) a0;
        this.field_11867 = a1 == null ? null : ((class_2338) a1).method_10062();
        this.standinCachedState = (class_2680) a2;
    }
    /**
     * The game's markDirty marks the world position dirty and updates comparators; this stub does
     * neither and only refreshes the cached state when the world's block at the position is still
     * the cached block.
     */
    public void method_5431() { // BlockEntity.markDirty
        if (field_11863 != null && field_11867 != null) {
            class_2680 now = field_11863.method_8320(field_11867);
            if (now != null && now.method_26204() == (standinCachedState == null ? null : standinCachedState.method_26204())) standinCachedState = now;
        }
    }
    public class_1937 method_10997() { return field_11863; } // BlockEntity.getWorld
    public void method_11007(class_2487 a0) {  } // BlockEntity.writeNbt
    public class_2680 method_11010() { return standinCachedState; } // BlockEntity.getCachedState
    public void method_11014(class_2487 a0) {  } // BlockEntity.readNbt
    public class_2338 method_11016() { return field_11867; } // BlockEntity.getPos
    public class_2487 method_16887() { return new class_2487(); } // BlockEntity.toInitialChunkDataNbt
    public void method_31662(class_1937 a0) { this.field_11863 = a0; } // BlockEntity.setWorld
    public class_2596 method_38235() { return null; } // BlockEntity.toUpdatePacket
    public class_2487 method_38244() { class_2487 nbt = new class_2487(); method_11007(nbt); return nbt; } // BlockEntity.createNbt
    /** BlockEntity.getType */
    public class_2591<?> standinType() { return standinType; }
    /** BlockEntity.setCachedState */
    public void standinSetCachedState(class_2680 state) { this.standinCachedState = state; }
    /** BlockEntity.isRemoved / markRemoved */
    public boolean standinRemoved() { return standinRemoved; }
    public void standinMarkRemoved() { standinRemoved = true; }
}
