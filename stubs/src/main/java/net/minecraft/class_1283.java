// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; the last damage an entity took, for its death message.
package net.minecraft;

// DamageTracker
public class class_1283 {
    public class_1283() { this(null); }
    public class_1283(class_1309 entity) { this.standinEntity = entity; }
    private final class_1309 standinEntity;
    private class_1282 standinLast;
    private int standinAge;
    /** DamageTracker.update: the record is forgotten 100 ticks after the last damage (while the entity lives). */
    public void method_5539() { if (standinLast != null && standinEntity != null && standinEntity.method_5805() && standinEntity.field_6012 - standinAge > 100) standinLast = null; } // DamageTracker.update
    /** DamageTracker.onDamage. */
    public void method_5547(class_1282 source, float damage) { standinLast = source; standinAge = standinEntity == null ? 0 : standinEntity.field_6012; }
    /** DamageTracker.getDeathMessage: death.attack.ID (".player" and the killer's name when there is one), else death.attack.generic. */
    public class_2561 method_5548() { // DamageTracker.getDeathMessage
        class_2561 name = standinEntity == null ? class_2561.method_43470("?") : standinEntity.method_5476();
        if (standinLast == null) return class_2561.method_43469("death.attack.generic", name);
        String id = standinLast.method_5525();
        class_1297 killer = standinLast.method_5529();
        if (killer != null && killer != standinEntity) return class_2561.method_43469("death.attack." + id + ".player", name, killer.method_5476());
        return class_2561.method_43469("death.attack." + id, name);
    }
}
