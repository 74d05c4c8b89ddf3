// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_8109 {
    public class_8109() { this(class_5455.standinShared()); }
    public class_8109(class_5455 registryManager) { this.standinTypes = registryManager.method_30530(class_7924.field_42534); }
    public class_1282 method_48794() { return standinCreate("in_fire", null, null); } // DamageSources.inFire
    public class_1282 method_48802(class_1657 a0) { return standinCreate("player_attack", a0, a0); } // DamageSources.playerAttack
    public class_1282 method_48803(class_1665 a0, class_1297 a1) { return standinCreate("arrow", a0, a1); } // DamageSources.arrow
    public class_1282 method_48809() { return standinCreate("lightning_bolt", null, null); } // DamageSources.lightningBolt
    public class_1282 method_48812(class_1309 a0) { return standinCreate("mob_attack", a0, a0); } // DamageSources.mobAttack
    public class_1282 method_48813() { return standinCreate("on_fire", null, null); } // DamageSources.onFire
    public class_1282 method_48815(class_1297 a0, class_1297 a1) { return standinCreate("indirect_magic", a0, a1); } // DamageSources.indirectMagic
    public class_1282 method_48824() { return standinCreate("drown", null, null); } // DamageSources.drown
    public class_1282 method_48827() { return standinCreate("fall", null, null); } // DamageSources.fall
    public class_1282 method_48831() { return standinCreate("magic", null, null); } // DamageSources.magic
    public class_1282 method_51847() { return standinCreate("generic_kill", null, null); } // DamageSources.genericKill
    private final class_2378<class_8110> standinTypes;
private static class_8109 standinShared;
/** Stand-in: the damage sources of the shared registries (what every world and entity hands out). */
public static synchronized class_8109 standinShared() { if (standinShared == null) standinShared = new class_8109(class_5455.standinShared()); return standinShared; }
/** Stand-in: a source of the vanilla damage type id. */
public class_1282 standinCreate(String id, class_1297 source, class_1297 attacker) {
    return new class_1282(standinTypes.method_40290(class_5321.method_29179(class_7924.field_42534, new class_2960(id))), source, attacker);
}
}
