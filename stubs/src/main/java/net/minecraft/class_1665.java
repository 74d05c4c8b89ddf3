// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; an arrow flying in a straight, falling line, hitting the first living entity on its way or sticking in the ground.
package net.minecraft;

// PersistentProjectileEntity
public class class_1665 extends class_1676 {
    public class_1665.class_1666 field_7572;
    private double standinDamage = 2.0;
    private boolean standinInGround;
    private int standinLife;
    public class_1665() { field_7572 = class_1665.class_1666.field_7592; }
    public class_1665(Object a0, Object a1) { super(a0, a1); field_7572 = class_1665.class_1666.field_7592; } // (EntityType, World)
    /** PersistentProjectileEntity(type, owner, world): at the owner's eyes less 0.1, owned by it. */
    protected void standinShotBy(class_1309 owner) { method_5814(owner.method_23317(), owner.method_23320() - 0.1, owner.method_23321()); method_7432(owner); }
    public void method_7438(double a0) { standinDamage = a0; } // PersistentProjectileEntity.setDamage
    public boolean method_7441() { return false; } // PersistentProjectileEntity.isNoClip
    
    protected class_1799 method_7445() { return class_1799.field_8037; } // PersistentProjectileEntity.asItemStack
    /** PersistentProjectileEntity.onEntityHit: speed x damage (rounded up) as arrow damage; a hit arrow is gone, a refused one bounces back slowly. */
    protected void method_7454(class_3966 hit) {
        class_1297 target = hit.method_17782();
        int amount = (int) Math.ceil(Math.min(method_18798().method_1033() * standinDamage, 2.147483647E9));
        class_1297 owner = method_24921();
        if (target.method_5643(method_48923().method_48803(this, owner), (float) amount)) {
            method_31472();
        } else {
            method_18799(method_18798().method_1021(-0.1));
            method_36456(method_36454() + 180f);
        }
    }
    /** PersistentProjectileEntity.tick: in the ground it waits to vanish (a minute); flying, it meets the first entity on its way, moves, slows by 1% and falls 0.05. */
    @Override public void method_5773() {
        super.method_5773();
        class_1937 w = method_37908();
        if (w == null) return;
        if (standinInGround) { if (!w.field_9236 && ++standinLife >= 1200) method_31472(); return; }
        class_243 from = method_19538(), v = method_18798(), to = from.method_1019(v);
        double floor = standinFloor(to.field_1352, from.field_1351, to.field_1350);
        boolean lands = to.field_1351 <= floor && v.field_1351 <= 0;
        if (!w.field_9236 && !method_7441()) {
            class_1297 owner = method_24921();
            class_3966 hit = class_1675.method_18077(w, this, from, to, method_5829().method_18804(v).method_1014(1.0),
                e -> e instanceof class_1309 && e.method_5805() && !(e instanceof class_1657 p && p.method_7325()) && (e != owner || field_6012 > 5));
            if (hit != null) {
                method_7454(hit);
                class_243 now = method_18798();
                if (method_31481() || now.field_1352 != v.field_1352 || now.field_1351 != v.field_1351 || now.field_1350 != v.field_1350) return;
            }
        }
        if (lands) { method_5814(to.field_1352, floor, to.field_1350); method_18800(0, 0, 0); standinInGround = true; return; }
        method_5814(to.field_1352, to.field_1351, to.field_1350);
        double g = method_5740() ? 0.0 : 0.05;
        method_18800(v.field_1352 * 0.99, v.field_1351 * 0.99 - g, v.field_1350 * 0.99);
    }
    // PersistentProjectileEntity.PickupPermission
    public enum class_1666 {
        field_7592;
    }
}
