// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; an effect with its duration (ticks, -1 infinite) and amplifier.
package net.minecraft;

// StatusEffectInstance
public class class_1293 implements Comparable<class_1293> {
    public class_1293() {}
    /** StatusEffectInstance(StatusEffect): 0 ticks. */
    public class_1293(Object a0) { this(a0, 0, 0, false, true, true); }
    public class_1293(Object a0, Object a1) { this(a0, a1, 0, false, true, true); }
    public class_1293(Object a0, Object a1, Object a2) { this(a0, a1, a2, false, true, true); }
    /** StatusEffectInstance(effect, duration, amplifier, ambient, showParticles). */
    public class_1293(Object a0, Object a1, Object a2, Object a3, Object a4) { this(a0, a1, a2, a3, a4, a4); }
    /** StatusEffectInstance(effect, duration, amplifier, ambient, showParticles, showIcon). */
    public class_1293(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5) {
        this.standinType = (class_1291) a0;
        this.standinDuration = ((Number) a1).intValue();
        this.standinAmplifier = ((Number) a2).intValue();
        this.standinAmbient = (Boolean) a3;
        this.standinParticles = (Boolean) a4;
        this.standinIcon = (Boolean) a5;
    }
    public int method_5578() { return standinAmplifier; } // StatusEffectInstance.getAmplifier
    public class_1291 method_5579() { return standinType; } // StatusEffectInstance.getEffectType
    public int method_5584() { return standinDuration; } // StatusEffectInstance.getDuration
    /**
     * Minecraft's compareTo weighs ambience, infinity, duration and color, not amplifier as here.
     */
    public int compareTo(class_1293 o) { return Integer.compare(o.standinAmplifier, standinAmplifier) != 0 ? Integer.compare(o.standinAmplifier, standinAmplifier) : Integer.compare(standinDuration, o.standinDuration); }

    private class_1291 standinType;
    private int standinDuration, standinAmplifier;
    private boolean standinAmbient, standinParticles = true, standinIcon = true;
    /** StatusEffectInstance.isInfinite. */
    public boolean method_48559() { return standinDuration == -1; }
    /** StatusEffectInstance.isAmbient / shouldShowParticles / shouldShowIcon. */
    public boolean method_5591() { return standinAmbient; }
    public boolean method_5581() { return standinParticles; }
    public boolean method_5592() { return standinIcon; }
    /** StatusEffectInstance.upgrade: a stronger (or as strong and longer) instance replaces the values; true when something changed. */
    public boolean method_5590(class_1293 that) {
        // Unlike Minecraft, no weaker longer instance is kept as a hidden effect, and ambience
        // copies any difference rather than only clearing or following another change.
        boolean changed = false;
        if (that.standinAmplifier > standinAmplifier) { standinAmplifier = that.standinAmplifier; standinDuration = that.standinDuration; changed = true; }
        else if (that.standinAmplifier == standinAmplifier && standinDuration != -1 && (that.standinDuration == -1 || that.standinDuration > standinDuration)) { standinDuration = that.standinDuration; changed = true; }
        if (that.standinAmbient != standinAmbient) { standinAmbient = that.standinAmbient; changed = true; }
        if (that.standinParticles != standinParticles) { standinParticles = that.standinParticles; changed = true; }
        if (that.standinIcon != standinIcon) { standinIcon = that.standinIcon; changed = true; }
        return changed;
    }
    /** StatusEffectInstance.update: one tick; the effect's update runs when due; false once it has run out. */
    public boolean method_5585(class_1309 entity, Runnable overwrite) {
        if (standinDuration == -1 || standinDuration > 0) {
            // An infinite instance checks tick 0, which passes whenever the effect acts at all;
            // Minecraft checks the entity's age and may run the overwrite callback, ignored here.
            if (standinType.method_5552(standinDuration == -1 ? 0 : standinDuration, standinAmplifier)) standinType.method_5572(entity, standinAmplifier);
            if (standinDuration > 0) standinDuration--;
        }
        return standinDuration == -1 || standinDuration > 0;
    }
    /** StatusEffectInstance.writeNbt. */
    public class_2487 method_5582(class_2487 nbt) {
        class_2960 id = class_7923.field_41174.method_10221(standinType);
        // Stored as an identifier string under id, where Minecraft 1.20.1 stores a raw numeric id
        // under Id.
        nbt.method_10582("id", String.valueOf(id));
        nbt.method_10567("Amplifier", (byte) standinAmplifier);
        nbt.method_10569("Duration", standinDuration);
        nbt.method_10556("Ambient", standinAmbient);
        nbt.method_10556("ShowParticles", standinParticles);
        nbt.method_10556("ShowIcon", standinIcon);
        return nbt;
    }
    /** StatusEffectInstance.fromNbt (null for an unknown effect). */
    public static class_1293 method_5583(class_2487 nbt) {
        class_2960 id = class_2960.method_12829(nbt.method_10558("id"));
        class_1291 type = id == null ? null : class_7923.field_41174.method_10223(id);
        if (type == null) return null;
        return new class_1293(type, nbt.method_10550("Duration"), (int) nbt.method_10571("Amplifier"), nbt.method_10577("Ambient"),
                !nbt.method_10545("ShowParticles") || nbt.method_10577("ShowParticles"), !nbt.method_10545("ShowIcon") || nbt.method_10577("ShowIcon"));
    }
    @Override public String toString() { return standinType + " x " + (standinAmplifier + 1) + ", Duration: " + standinDuration; }
}
