// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; one attribute of an entity: base value and modifiers by UUID.
package net.minecraft;

// EntityAttributeInstance
public class class_1324 {
    /**
     * Builds an instance with no attribute, no update callback and a base of 0, which the game's
     * class cannot do. With no attribute, getValue then returns its result unclamped.
     */
    public class_1324() { this(null, null); }
    public class_1324(class_1320 attribute, java.util.function.Consumer<class_1324> onUpdate) {
        this.standinAttribute = attribute;
        this.standinOnUpdate = onUpdate;
        this.standinBase = attribute == null ? 0 : attribute.method_6194();
    }
    public void method_6192(double a0) { if (a0 != standinBase) { standinBase = a0; standinChanged(); } } // EntityAttributeInstance.setBaseValue
    public double method_6194() { // EntityAttributeInstance.getValue: base + additions, times (1 + multiply-base sum), times each (1 + multiply-total); clamped
        double v = standinBase;
        for (class_1322 m : standinModifiers.values()) if (m.method_6182() == class_1322.class_1323.field_6328) v += m.method_6186();
        double w = v;
        for (class_1322 m : standinModifiers.values()) if (m.method_6182() == class_1322.class_1323.field_6330) w += v * m.method_6186();
        for (class_1322 m : standinModifiers.values()) if (m.method_6182() == class_1322.class_1323.field_6331) w *= 1.0 + m.method_6186();
        return standinAttribute == null ? w : standinAttribute.method_6165(w);
    }
    public class_1322 method_6199(java.util.UUID a0) { return standinModifiers.get(a0); } // EntityAttributeInstance.getModifier
    public void method_6200(java.util.UUID a0) { if (standinModifiers.remove(a0) != null) { standinPersistent.remove(a0); standinChanged(); } } // EntityAttributeInstance.removeModifier
    public double method_6201() { return standinBase; } // EntityAttributeInstance.getBaseValue
    public void method_26835(class_1322 a0) { // EntityAttributeInstance.addTemporaryModifier
        if (standinModifiers.putIfAbsent(a0.method_6189(), a0) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        standinChanged();
    }
    public void method_26837(class_1322 a0) { method_26835(a0); standinPersistent.add(a0.method_6189()); } // EntityAttributeInstance.addPersistentModifier

    private final class_1320 standinAttribute;
    private final java.util.function.Consumer<class_1324> standinOnUpdate;
    private double standinBase;
    private final java.util.Map<java.util.UUID, class_1322> standinModifiers = new java.util.LinkedHashMap<>();
    private final java.util.Set<java.util.UUID> standinPersistent = new java.util.HashSet<>();
    /** Stand-in: the first base value (no update). */
    void standinInitBase(double base) { standinBase = base; }
    private void standinChanged() { if (standinOnUpdate != null) standinOnUpdate.accept(this); }
    /** EntityAttributeInstance.getAttribute. */
    public class_1320 method_6198() { return standinAttribute; }
    /** EntityAttributeInstance.getModifiers. */
    public java.util.Set<class_1322> method_6195() { return new java.util.LinkedHashSet<>(standinModifiers.values()); }
    /** EntityAttributeInstance.hasModifier. */
    public boolean method_6196(class_1322 a0) { return standinModifiers.containsKey(a0.method_6189()); }
    /** EntityAttributeInstance.toNbt: name, base and the persistent modifiers. */
    public class_2487 method_26841() {
        class_2487 nbt = new class_2487();
        class_2960 id = class_7923.field_41190.method_10221(standinAttribute);
        nbt.method_10582("Name", String.valueOf(id));
        nbt.method_10549("Base", standinBase);
        class_2499 mods = new class_2499();
        for (class_1322 m : standinModifiers.values()) {
            if (!standinPersistent.contains(m.method_6189())) continue;
            class_2487 t = new class_2487();
            t.method_10582("Name", m.method_6185());
            t.method_10549("Amount", m.method_6186());
            t.method_10569("Operation", m.method_6182().ordinal());
            t.method_25927("UUID", m.method_6189());
            mods.add(t);
        }
        if (!mods.isEmpty()) nbt.method_10566("Modifiers", mods);
        return nbt;
    }
    /** EntityAttributeInstance.readNbt. */
    public void method_26833(class_2487 nbt) {
        standinBase = nbt.method_10574("Base");
        class_2499 mods = nbt.method_10554("Modifiers", 10);
        for (int i = 0; i < mods.size(); i++) {
            class_2487 t = mods.method_10602(i);
            if (!t.method_25928("UUID")) continue;
            int op = t.method_10550("Operation");
            class_1322.class_1323[] ops = class_1322.class_1323.values();
            // An out-of-range Operation id is clamped into range here, so 7 becomes the last
            // operation and -1 the first. The game's modifier reading rejects such an entry and
            // skips it.
            class_1322 m = new class_1322(t.method_25926("UUID"), t.method_10558("Name"), t.method_10574("Amount"), ops[Math.max(0, Math.min(ops.length - 1, op))]);
            standinModifiers.put(m.method_6189(), m);
            standinPersistent.add(m.method_6189());
        }
        standinChanged();
    }
    @Override public String toString() { return standinAttribute + "=" + method_6194() + " (base " + standinBase + ", " + standinModifiers.size() + " modifiers)"; }
}
