// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// DamageSource
public class class_1282 {
    public class_1282() {}
    public class_1282(class_6880<class_8110> a0) { this(a0, null, null, null); }
    public class_1282(class_6880<class_8110> a0, class_1297 a1) { this(a0, a1, a1, null); }
    public class_1282(class_6880<class_8110> a0, class_1297 a1, class_1297 a2) { this(a0, a1, a2, null); }
    public class_1282(class_6880<class_8110> type, class_1297 source, class_1297 attacker, class_243 position) { this.standinType = type; this.standinSource = source; this.standinAttacker = attacker; this.standinPosition = position; }
    public class_1297 method_5526() { return standinSource; } // DamageSource.getSource
    public class_1297 method_5529() { return standinAttacker; } // DamageSource.getAttacker
    @SuppressWarnings("unchecked") public boolean method_48789(class_6862 a0) { return standinType != null && standinType.method_40220(a0); } // DamageSource.isIn
    public boolean method_49708(class_5321 a0) { return standinType != null && standinType.method_40225(a0); } // DamageSource.isOf
    private class_6880<class_8110> standinType;
private class_1297 standinSource, standinAttacker;
private class_243 standinPosition;
public class_6880<class_8110> method_48792() { return standinType; } // DamageSource.getTypeRegistryEntry
public class_8110 method_48793() { return standinType == null ? null : standinType.comp_349(); } // DamageSource.getType
/**
 * A source built without a type is named generic here and answers false to isIn and isOf;
 * Minecraft's DamageSource has no constructor that leaves the type out.
 */
public String method_5525() { return standinType == null ? "generic" : standinType.comp_349().comp_1242(); } // DamageSource.getName
public class_243 method_5510() { return standinPosition != null ? standinPosition : standinSource != null ? standinSource.method_19538() : null; } // DamageSource.getPosition
public boolean method_5530() { return standinAttacker instanceof class_1657 p && p.method_31549().field_7477; } // DamageSource.isSourceCreativePlayer
public String toString() { return "DamageSource (" + method_5525() + ")"; }
}
