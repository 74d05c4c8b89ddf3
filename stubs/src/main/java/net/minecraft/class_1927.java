// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; an explosion as the game works it out (rays through the blocks by their blast resistance, entities in reach damaged and pushed, then the world affected: blocks broken, fire lit). Particles, sounds and drops do nothing.
package net.minecraft;

// Explosion
public class class_1927 {
    public class_1937 field_9187;
    public class_1927() {}
    /** Stand-in: Explosion(world, entity, x, y, z, power, createFire, destructionType): destroys says whether blocks break (not DestructionType.KEEP). */
    public class_1927(class_1937 world, class_1297 entity, double x, double y, double z, float power, boolean createFire, boolean destroys) {
        this.field_9187 = world; this.standinEntity = entity; this.standinX = x; this.standinY = y; this.standinZ = z;
        this.standinPower = power; this.standinCreateFire = createFire; this.standinDestroys = destroys;
    }
    public java.util.List<class_2338> method_8346() { return standinAffected; } // Explosion.getAffectedBlocks
    /** Explosion.affectWorld: the affected blocks (in random order) become air when the explosion destroys; with fire, one in three
     *  affected air blocks above a solid one catches fire. */
    public void method_8350(boolean a0) { // Explosion.affectWorld
        if (standinDestroys) {
            java.util.List<class_2338> order = new java.util.ArrayList<>(standinAffected);
            for (int i = order.size() - 1; i > 0; i--) java.util.Collections.swap(order, i, field_9187.field_9229.method_43048(i + 1));
            for (class_2338 pos : order) {
                if (field_9187.method_8320(pos).method_26215()) continue;
                field_9187.method_8652(pos, class_2246.field_10124.method_9564(), 3);
            }
        }
        if (standinCreateFire && class_2246.field_10036 != null) {
            for (class_2338 pos : standinAffected) {
                if (field_9187.field_9229.method_43048(3) == 0 && field_9187.method_8320(pos).method_26215()
                        && field_9187.method_8320(pos.method_10074()).method_51367()) field_9187.method_8501(pos, class_2246.field_10036.method_9564());
            }
        }
    }
    /** Explosion.collectBlocksAndDamageEntities: rays from the centre (16×16×16 grid surface) lose strength through the blocks by
     *  their blast resistance; living entities within twice the power are hurt (explosion damage) and pushed away. */
    public void method_8348() { // Explosion.collectBlocksAndDamageEntities
        java.util.Set<class_2338> found = new java.util.LinkedHashSet<>();
        for (int j = 0; j < 16; j++) for (int k = 0; k < 16; k++) for (int l = 0; l < 16; l++) {
            if (j != 0 && j != 15 && k != 0 && k != 15 && l != 0 && l != 15) continue;
            double dx = j / 15.0 * 2.0 - 1.0, dy = k / 15.0 * 2.0 - 1.0, dz = l / 15.0 * 2.0 - 1.0;
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            dx /= len; dy /= len; dz /= len;
            float h = standinPower * (0.7f + field_9187.field_9229.method_43057() * 0.6f);
            double x = standinX, y = standinY, z = standinZ;
            for (; h > 0f; h -= 0.22500001f) {
                class_2338 pos = new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
                if (!field_9187.method_8477(pos)) break;
                class_2680 state = field_9187.method_8320(pos);
                if (state != null && !state.method_26215()) h -= (state.method_26204().method_9520() + 0.3f) * 0.3f;
                if (h > 0f && state != null && !state.method_26215()) found.add(pos);
                x += dx * 0.3; y += dy * 0.3; z += dz * 0.3;
            }
        }
        standinAffected.addAll(found);
        float q = standinPower * 2f;
        class_238 box = new class_238(Math.floor(standinX - q - 1), Math.floor(standinY - q - 1), Math.floor(standinZ - q - 1),
                Math.floor(standinX + q + 1), Math.floor(standinY + q + 1), Math.floor(standinZ + q + 1));
        for (class_1297 e : field_9187.method_8333(standinEntity, box, null)) {
            double w = Math.sqrt(e.method_5649(standinX, standinY, standinZ)) / q;
            if (w > 1.0) continue;
            double ex = e.method_23317() - standinX, ey = (e instanceof class_1541 ? e.method_23318() : e.method_23320()) - standinY, ez = e.method_23321() - standinZ;
            double d = Math.sqrt(ex * ex + ey * ey + ez * ez);
            if (d == 0.0) continue;
            ex /= d; ey /= d; ez /= d;
            double ac = 1.0 - w; // exposure: the stand-in casts no rays to the entity's box, so nothing shields it
            e.method_5643(standinDamageSource(), (float) (int) ((ac * ac + ac) / 2.0 * 7.0 * q + 1.0));
            class_243 v = e.method_18798();
            e.method_18799(new class_243(v.field_1352 + ex * ac, v.field_1351 + ey * ac, v.field_1350 + ez * ac));
        }
    }
    /** DamageSources.explosion(this): player_explosion when a player set it off, else explosion. */
    private class_1282 standinDamageSource() {
        class_1297 causing = standinEntity instanceof class_1541 tnt ? tnt.standinCausingEntity() : standinEntity;
        boolean player = causing instanceof class_1657 && standinEntity != null;
        return class_8109.standinShared().standinCreate(player ? "player_explosion" : "explosion", standinEntity, causing);
    }
    /** Stand-in: whether the blocks it reaches break. */
    public boolean standinDestroys() { return standinDestroys; }
    /** Explosion.clearAffectedBlocks. */
    public void standinClearAffectedBlocks() { standinAffected.clear(); }
    private final java.util.List<class_2338> standinAffected = new java.util.ArrayList<>();
    private class_1297 standinEntity;
    private double standinX, standinY, standinZ;
    private float standinPower;
    private boolean standinCreateFire, standinDestroys;
}
