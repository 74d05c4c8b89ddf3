// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// LivingEntity
public class class_1309 extends class_1297 {
    public class_8080 field_42108 = new class_8080(); // LivingEntity.limbAnimator: each its own, from construction
    public float field_6212;
    public int field_6213;
    public float field_6220;
    public float field_6227;
    public float field_6229;
    public int field_6235;
    public float field_6241;
    public float field_6250;
    public float field_6251;
    public boolean field_6252;
    public int field_6254;
    public float field_6259;
    public class_1268 field_6266;
    public int field_6279;
    public float field_6283;
    public class_1309() { super(); standinInitAttributes(); }
    public class_1309(Object a0, Object a1) { super(a0, a1); standinInitAttributes(); } // (EntityType, World)
    public class_1324 method_5996(class_1320 a0) { return standinAttributes().standinInstance(a0); } // LivingEntity.getAttributeInstance
    public class_1799 method_5998(class_1268 a0) { class_1799 s = a0 == class_1268.field_5810 ? method_6079() : method_6047(); return s == null ? class_1799.field_8037 : s; } // LivingEntity.getStackInHand
    /**
     * Null in this stub. The game's LivingEntity returns the generic death sound.
     */
    protected class_3414 method_6002() { return null; } // LivingEntity.getDeathSound
    /**
     * When (x, z) is almost zero, this stub returns without touching the velocity. In the game the
     * normalized push is zero, so it still halves the horizontal velocity and adds the upward
     * part.
     */
    public void method_6005(double a0, double a1, double a2) { // LivingEntity.takeKnockback: less by the knockback resistance; away from (x, z), up when on the ground
        a0 *= 1.0 - method_26825(class_5134.field_23718);
        if (a0 <= 0.0) return;
        field_6007 = true;
        class_243 v = method_18798();
        double len = Math.sqrt(a1 * a1 + a2 * a2);
        if (len < 1.0E-7) return;
        double kx = a1 / len * a0, kz = a2 / len * a0;
        method_18800(v.field_1352 / 2.0 - kx, method_24828() ? Math.min(0.4, v.field_1351 / 2.0 + a0) : v.field_1351, v.field_1350 / 2.0 - kz);
    } // LivingEntity.takeKnockback
    /**
     * Unlike the game, this stub leaves out jumping and swimming, and it does not decay the
     * sideways and forward inputs by 0.98 each tick.
     */
    public void method_6007() { // LivingEntity.tickMovement: tiny velocities die out, the AI runs (server), then travel with the movement input
        class_243 v = method_18798();
        double vx = Math.abs(v.field_1352) < 0.003 ? 0 : v.field_1352, vy = Math.abs(v.field_1351) < 0.003 ? 0 : v.field_1351, vz = Math.abs(v.field_1350) < 0.003 ? 0 : v.field_1350;
        method_18800(vx, vy, vz);
        class_1937 w = method_37908();
        if (method_6062()) { field_6212 = 0f; field_6250 = 0f; }
        else if (w != null && !w.field_9236) method_6023();
        if (w == null || method_29504()) return;
        method_6091(new class_243(field_6212, field_6227, field_6250));
    } // LivingEntity.tickMovement
    /**
     * Null in this stub. The game's LivingEntity returns the generic hurt sound.
     */
    protected class_3414 method_6011(class_1282 a0) { return null; } // LivingEntity.getHurtSound
    public boolean method_6012() { // LivingEntity.clearStatusEffects
    if (standinEffects.isEmpty()) return false;
    for (class_1293 e : new java.util.ArrayList<>(standinEffects.values())) { standinEffects.remove(e.method_5579()); e.method_5579().method_5562(this, standinAttributes(), e.method_5578()); }
    return true;
} // LivingEntity.clearStatusEffects
    public int method_6014() { return standinUseLeft; } // LivingEntity.getItemUseTimeLeft
    public void method_6015(class_1309 a0) { standinAttacker = a0; standinAttackerAge = field_6012; } // LivingEntity.setAttacker
    public boolean method_6016(class_1291 a0) { // LivingEntity.removeStatusEffect
    class_1293 e = standinEffects.remove(a0);
    if (e == null) return false;
    a0.method_5562(this, standinAttributes(), e.method_5578());
    return true;
} // LivingEntity.removeStatusEffect
    /**
     * Always 0 in this stub. The game returns a random pitch around 1.0, higher for babies.
     */
    public float method_6017() { return (float) 0; } // LivingEntity.getSoundPitch
    public void method_6021() { standinActiveStack = class_1799.field_8037; standinUseLeft = 0; standinActiveHand = null; } // LivingEntity.clearActiveItem
    public void method_6023() {  } // LivingEntity.tickNewAi
    public void method_6025(float a0) { float h = method_6032(); if (h > 0f) method_6033(h + a0); } // LivingEntity.heal
    public java.util.Collection<class_1293> method_6026() { return standinEffects.values(); }
    public float method_6029() { return standinMovementSpeed; } // LivingEntity.getMovementSpeed
    public float method_6032() { if (standinHealth < 0f) standinHealth = method_6063(); return standinHealth; } // LivingEntity.getHealth
    public void method_6033(float a0) { standinHealth = Math.max(0f, Math.min(method_6063(), a0)); } // LivingEntity.setHealth
    public void method_6043() { // LivingEntity.jump: the jump velocity upward, a push forward when sprinting
        class_243 v = method_18798();
        method_18800(v.field_1352, method_6106(), v.field_1350);
        if (method_5624()) { float f = method_36454() * 0.017453292f; method_18800(v.field_1352 - Math.sin(f) * 0.2, method_6106(), v.field_1350 + Math.cos(f) * 0.2); }
        field_6007 = true;
    } // LivingEntity.jump
    /**
     * Null in this stub. The game returns the default entity group.
     */
    public class_1310 method_6046() { return null; } // LivingEntity.getGroup
    public class_1799 method_6047() { return method_6118(class_1304.field_6173); } // LivingEntity.getMainHandStack
    public int method_6048() { return method_6115() ? standinActiveStack.method_7935() - standinUseLeft : 0; } // LivingEntity.getItemUseTime
    public class_5819 method_6051() { return field_5974; } // LivingEntity.getRandom
    public class_1309 method_6052() { return standinAttacking; } // LivingEntity.getAttacking
    /**
     * Always 0 here. The game interpolates the hand swing between ticks.
     */
    public float method_6055(float a0) { return (float) 0; } // LivingEntity.getHandSwingProgress
    /**
     * This stub checks only the world and the distance. The game also casts a ray and returns
     * false when a block stands between the eyes.
     */
    public boolean method_6057(class_1297 a0) { return a0 != null && (a0.method_37908() == method_37908() || method_37908() instanceof class_638 c && c.standinMirror() == a0.method_37908()) && a0.method_5858(this) < 128 * 128; } // LivingEntity.canSee (the client world shows its server world's entities)
    public class_1268 method_6058() { return standinActiveHand == null ? class_1268.field_5808 : standinActiveHand; } // LivingEntity.getActiveHand
    public boolean method_6059(class_1291 a0) { return standinEffects.containsKey(a0); } // LivingEntity.hasStatusEffect
    public boolean method_6062() { return method_29504(); } // LivingEntity.isImmobile
    public float method_6063() { return (float) method_26825(class_5134.field_23716); } // LivingEntity.getMaxHealth
    public class_1309 method_6065() { return standinAttacker; } // LivingEntity.getAttacker
    public class_1283 method_6066() { return standinDamageTracker; } // LivingEntity.getDamageTracker
    /**
     * Always 0 in this stub. The game returns the tracked absorption amount, which damage uses up
     * before health.
     */
    public float method_6067() { return (float) 0; } // LivingEntity.getAbsorptionAmount
    public class_1306 method_6068() { return class_1306.field_6183; } // LivingEntity.getMainArm
    /**
     * This stub only clears the use. The game first calls the item's onStoppedUsing with the time
     * left, and that is where bows and tridents release.
     */
    public void method_6075() { method_6021(); } // LivingEntity.stopUsingItem
    /** LivingEntity.onDeath: once; the attacker is told, drops fall, Fabric API's AFTER_KILLED_OTHER_ENTITY and AFTER_DEATH (on the server). */
public void method_6078(class_1282 a0) { // LivingEntity.onDeath
    if (method_31481() || standinDead) return;
    standinDead = true;
    standinDeathSource = a0;
    class_1297 attacker = a0 == null ? null : a0.method_5529();
    class_1937 w = method_37908();
    if (w instanceof class_3218 sw) {
        if (attacker != null) net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.invoker().afterKilledOtherEntity(sw, attacker, this);
        method_6099(a0, 0, attacker instanceof class_1657);
        net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, a0);
    }
} // LivingEntity.onDeath
    public class_1799 method_6079() { return method_6118(class_1304.field_6171); } // LivingEntity.getOffHandStack
    public int method_6083() { return standinAttackingAge; } // LivingEntity.getLastAttackTime
    public java.util.Map<class_1291, class_1293> method_6088() { return standinEffects; }
    public void method_6091(class_243 a0) { // LivingEntity.travel
        if (this.method_5799() && this.method_29920()) {
            float drag = this.method_5624() ? 0.9f : 0.8f;
            this.method_5724(0.02f, a0);
            this.method_5784(class_1313.field_6308, this.method_18798());
            this.method_18799(this.method_18798().method_1021(drag));
            return;
        }
        float slipperiness = 0.6f;
        class_1937 world = this.method_37908();
        if (world != null && this.method_24828()) {
            class_2680 below = world.method_8320(this.method_24515().method_10074());
            if (below != null) {
                class_2248 block = below.method_26204();
                if (block != null) slipperiness = block.method_9499();
            }
        }
        float friction = this.method_24828() ? slipperiness * 0.91f : 0.91f;
        float speed = this.method_24828() ? this.method_6029() * (0.21600002f / (slipperiness * slipperiness * slipperiness)) : this.method_49484();
        this.method_5724(speed, a0);
        this.method_5784(class_1313.field_6308, this.method_18798());
        class_243 v = this.method_18798();
        this.method_18799(new class_243(v.field_1352 * friction, (v.field_1351 - 0.08) * 0.98, v.field_1350 * friction));
    }
    public boolean method_6092(class_1293 a0) { // LivingEntity.addStatusEffect: new, or the existing one upgraded (its modifiers re-applied)
    if (a0 == null || a0.method_5579() == null) return false;
    class_1293 old = standinEffects.get(a0.method_5579());
    if (old == null) {
        standinEffects.put(a0.method_5579(), a0);
        a0.method_5579().method_5555(this, standinAttributes(), a0.method_5578());
        return true;
    }
    int oldAmp = old.method_5578();
    if (!old.method_5590(a0)) return false;
    old.method_5579().method_5562(this, standinAttributes(), oldAmp);
    old.method_5579().method_5555(this, standinAttributes(), old.method_5578());
    return true;
} // LivingEntity.addStatusEffect
    /**
     * Empty here. The game adds a small downward velocity.
     */
    public void method_6093() {  } // LivingEntity.knockDownwards
    public boolean method_6094() { return false; } // LivingEntity.canBreatheInWater
    /**
     * Always false here, so a held totem never prevents a death. The game checks both hands for a
     * totem.
     */
    public boolean method_6095(class_1282 a0) { return false; } // LivingEntity.tryUseTotem
    public int method_6096() { return (int) Math.floor(method_26825(class_5134.field_23724)); } // LivingEntity.getArmor
    public void method_6099(class_1282 a0, int a1, boolean a2) {  } // LivingEntity.dropEquipment
    /**
     * Empty here. The game stores the flag that tickMovement reads to jump.
     */
    public void method_6100(boolean a0) {  } // LivingEntity.setJumping
    /**
     * Always false here. The game checks the block at the feet for the climbable tag.
     */
    public boolean method_6101() { return false; } // LivingEntity.isClimbing
    /**
     * Empty here, and the other swing method is empty too. The game starts the hand swing
     * animation.
     */
    public void method_6104(class_1268 a0) {  } // LivingEntity.swingHand
    /**
     * Fixed at 0.42 here. The game scales it by the block's jump velocity multiplier, and its jump
     * adds the Jump Boost bonus, which this stub's jump leaves out.
     */
    public float method_6106() { return 0.42f; } // LivingEntity.getJumpVelocity
    /**
     * Always 0 in this stub. The game returns 1.0.
     */
    public float method_6107() { return (float) 0; } // LivingEntity.getSoundVolume
    public void method_6108() { // LivingEntity.updatePostDeath: gone 20 ticks after dying (players wait for the respawn)
    ++field_6213;
    if (field_6213 >= 20 && method_37908() != null && !method_37908().field_9236 && !method_31481() && !(this instanceof class_1657)) method_5650(class_1297.class_5529.field_26998);
} // LivingEntity.updatePostDeath
    public class_1293 method_6112(class_1291 a0) { return standinEffects.get(a0); } // LivingEntity.getStatusEffect
    public boolean method_6113() { return standinSleepingAt != null; } // LivingEntity.isSleeping
    public void method_6114(class_1297 a0) { if (a0 instanceof class_1309 l) { standinAttacking = l; standinAttackingAge = field_6012; } } // LivingEntity.onAttacking
    public boolean method_6115() { return standinActiveStack != null && !standinActiveStack.method_7960(); } // LivingEntity.isUsingItem
    public int method_6117() { return standinAttackerAge; } // LivingEntity.getLastAttackedTime
    public class_1799 method_6118(class_1304 a0) { if (this instanceof class_1657 && a0 == class_1304.field_6173) return method_6047(); if (this instanceof class_1657 && a0 == class_1304.field_6171) return method_6079(); class_1799 s = a0 == null ? null : standinEquipment.get(a0); return s == null ? class_1799.field_8037 : s; } // LivingEntity.getEquippedStack
    /**
     * Empty here. The game advances the swing progress each tick.
     */
    public void method_6119() {  } // LivingEntity.tickHandSwing
    /**
     * Returns false without calling onAttacking. The game's LivingEntity records the target first.
     */
    public boolean method_6121(class_1297 a0) { return false; } // LivingEntity.tryAttack
    public void method_6122(class_1268 a0, class_1799 a1) { method_5673(a0 == class_1268.field_5810 ? class_1304.field_6171 : class_1304.field_6173, a1); } // LivingEntity.setStackInHand
    public class_1309 method_6124() { return standinAttacker != null ? standinAttacker : standinAttacking; } // LivingEntity.getPrimeAdversary
    public void method_6125(float a0) { standinMovementSpeed = a0; } // LivingEntity.setMovementSpeed
    public boolean method_6128() { return false; } // LivingEntity.isFallFlying
    public void method_18392(class_2338 a0) { method_5814(a0.method_10263() + 0.5, a0.method_10264() + 0.6875, a0.method_10260() + 0.5); } // LivingEntity.setPositionInBed
    /**
     * Always 0 here. The game returns 0.85 of the height of the given dimensions.
     */
    public float method_18394(class_4050 a0, class_4048 a1) { return (float) 0; } // LivingEntity.getActiveEyeHeight
    public boolean method_18395(class_1309 a0) { return !(a0 instanceof class_1657 p && p.method_7325()) && a0.method_33190(); } // LivingEntity.canTarget
    public java.util.Optional<class_2338> method_18398() { return java.util.Optional.ofNullable(standinSleepingAt); } // LivingEntity.getSleepingPosition
    /**
     * The game also moves the entity to a free spot beside the bed. This stub leaves it where it
     * is.
     */
    public void method_18400() { standinSleepingAt = null; method_18380(class_4050.field_18076); } // (wakeUp: standing again where the bed was) // LivingEntity.wakeUp
    public void method_18403(class_2338 a0) { method_18392(a0); method_18380(class_4050.field_18078); standinSleepingAt = a0.method_10062(); method_18799(new class_243(0, 0, 0)); } // (sleep: lies in the bed at a0) // LivingEntity.sleep
    /**
     * Empty here, so foods grant no status effects. The game applies each of the food's effects
     * with its chance.
     */
    public void method_18865(class_1799 a0, class_1937 a1, class_1309 a2) {  } // LivingEntity.applyFoodEffects
    public class_1799 method_18866(class_1937 a0, class_1799 a1) { // LivingEntity.eatFood
        if (a1 != null && a1.method_19267()) {
            this.method_18865(a1, a0, this);
            if (!(this instanceof class_1657 player && player.method_7337())) a1.method_7934(1);
        }
        return a1;
    }
    public class_4095 method_18868() { return standinBrain; } // LivingEntity.getBrain
    private final class_4095<?> standinBrain = new class_4095<>();
    public void method_20236(class_1268 a0) {  } // LivingEntity.sendToolBreakStatus
    /**
     * The game also subtracts the Jump Boost level from the fall distance. Here only the 3-block
     * margin comes off, so a 10-block fall with multiplier 1 gives 7.
     */
    public int method_23329(float a0, float a1) { // LivingEntity.computeFallDamage
        return (int) Math.ceil((a0 - 3.0f) * a1);
    }
    public void method_23667(class_1268 a0, boolean a1) {  } // LivingEntity.swingHand
    public boolean method_26319(class_3610 a0) { return false; } // LivingEntity.canWalkOnFluid
    public double method_26825(class_1320 a0) { return a0 == null ? 0 : standinAttributes().standinInstance(a0).method_6194(); } // LivingEntity.getAttributeValue
    public double method_26826(class_1320 a0) { return a0 == null ? 0 : standinAttributes().standinInstance(a0).method_6201(); } // LivingEntity.getAttributeBaseValue
    /**
     * Empty here, so the limb animator never advances. The game updates it from the distance
     * moved.
     */
    public void method_29242(boolean a0) {  } // LivingEntity.updateLimbs
    public boolean method_29504() { return method_6032() <= 0f; } // LivingEntity.isDead
    public void method_29505(class_1657 a0) {  } // LivingEntity.setAttacking
    public boolean method_29920() { return false; } // LivingEntity.shouldSwimInFluids
    public boolean method_33190() { return true; } // LivingEntity.canTakeDamage
    public float method_49484() { return 0.02f; } // LivingEntity.getOffGroundSpeed
    /** LivingEntity.kill: damage beyond any health (the game's genericKill; here the magic source). */
@Override public void method_5768() { // Entity.kill
    class_8109 sources = method_48923();
    method_5643(sources == null ? null : sources.method_51847(), Float.MAX_VALUE);
}
    @Override public boolean method_5805() { return !method_31481() && method_6032() > 0f; } // Entity.isAlive
    public boolean method_5643(class_1282 a0, float a1) { // LivingEntity.damage
        if (this.method_5679(a0)) return false;
        if (this.method_37908() == null || this.method_37908().field_9236) return false;
        if (this.method_29504()) return false;
        // Fabric API: ALLOW_DAMAGE (where the game checks isSleeping)
        if (!net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, a0, a1)) return false;
        if (this.method_6113()) this.method_18400();
        boolean full = true;
        if ((float) this.field_6008 > 10.0f) {
            if (a1 <= standinLastDamage) return false;
            this.standinApplyDamage(a0, a1 - standinLastDamage);
            standinLastDamage = a1;
            full = false;
        } else {
            standinLastDamage = a1;
            this.field_6008 = 20;
            this.standinApplyDamage(a0, a1);
            this.field_6254 = 10;
            this.field_6235 = 10;
        }
        standinLastSource = a0;
        standinLastSourceAge = field_6012;
        standinDamageTracker.method_5547(a0, a1);
        class_1297 attacker = a0 == null ? null : a0.method_5529();
        if (attacker instanceof class_1309 living) this.method_6015(living);
        if (full && attacker != null) {
            double dx = attacker.method_23317() - this.method_23317();
            double dz = attacker.method_23321() - this.method_23321();
            this.method_6005(0.4, dx, dz);
        }
        if (this.method_29504()) {
            // Fabric API: ALLOW_DEATH (where the game checks isDead after the damage)
            if (!net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, a0, a1)) return false;
            if (!this.method_6095(a0)) this.method_6078(a0);
        }
        return true;
    }
    public void method_5773() { // LivingEntity.tick
        super.method_5773();
        if (this.field_6235 > 0) --this.field_6235;
        if (this.field_6008 > 0) --this.field_6008;
        standinTickActiveItem();
        standinTickAir();
        if (this.method_29504() && this.method_37908() != null && !this.method_37908().field_9236) this.method_6108();
        this.standinTickEffects();
        this.standinSyncEquipment();
        if (!this.method_31481()) this.method_6007();
    }
    public void method_5652(class_2487 a0) { // LivingEntity.writeCustomDataToNbt
        a0.method_10548("Health", this.method_6032());
        a0.method_10569("HurtTime", this.field_6235);
        a0.method_10569("DeathTime", this.field_6213);
        a0.method_10566("Attributes", this.standinAttributes().method_26854());
        if (!this.standinEffects.isEmpty()) {
            class_2499 list = new class_2499();
            for (class_1293 e : this.standinEffects.values()) list.add(e.method_5582(new class_2487()));
            a0.method_10566("ActiveEffects", list);
        }
    }
    public void method_5749(class_2487 a0) { // LivingEntity.readCustomDataFromNbt
        if (a0.method_10573("Attributes", 9)) this.standinAttributes().method_26850(a0.method_10554("Attributes", 10));
        if (a0.method_10573("ActiveEffects", 9)) {
            class_2499 list = a0.method_10554("ActiveEffects", 10);
            for (int i = 0; i < list.size(); i++) {
                class_1293 e = class_1293.method_5583(list.method_10602(i));
                if (e != null) this.standinEffects.put(e.method_5579(), e);
            }
        }
        if (a0.method_10573("Health", 99)) this.method_6033(a0.method_10583("Health"));
        this.field_6235 = a0.method_10550("HurtTime");
        this.field_6213 = a0.method_10550("DeathTime");
    }
    /**
     * The game also plays the fall sound and the block's landing sound. This stub only deals the
     * damage.
     */
    public boolean method_5747(float a0, float a1, class_1282 a2) { // LivingEntity.handleFallDamage
        boolean handled = super.method_5747(a0, a1, a2);
        int damage = this.method_23329(a0, a1);
        if (damage > 0) {
            this.method_5643(a2, (float) damage);
            return true;
        }
        return handled;
    }
    public float method_49476() { // LivingEntity.getStepHeight
        return super.method_49476();
    }
    
private float standinHealth = -1f; // -1: not set yet, full health
private class_5131 standinAttributeContainer;
private final class_1283 standinDamageTracker = new class_1283(this);
private final java.util.Map<class_1291, class_1293> standinEffects = new java.util.LinkedHashMap<>();
private final java.util.Map<class_1304, class_1799> standinEquipment = new java.util.EnumMap<>(class_1304.class);
private class_1309 standinAttacker, standinAttacking;
private int standinAttackerAge, standinAttackingAge, standinLastSourceAge;
private float standinLastDamage, standinMovementSpeed;
private class_1282 standinLastSource, standinDeathSource;
private boolean standinDead;
private class_2338 standinSleepingAt;
/** Stand-in: the attribute container, made from the type's defaults (Fabric API's registry, else the vanilla ones the stand-in knows). */
public class_5131 standinAttributes() {
    if (standinAttributeContainer == null) {
        standinAttributeContainer = new class_5131(standinDefaults());
        standinAttributeContainer.standinSetOnUpdate(i -> { if (i.method_6198() == class_5134.field_23716 && standinHealth > method_6063()) standinHealth = method_6063(); });
    }
    return standinAttributeContainer;
}
private void standinInitAttributes() { if (method_5864() != null) standinAttributes(); } // (players get their type after this: theirs are made on first use)
/** The default attributes of this entity's type. */
protected class_5132 standinDefaults() {
    class_1299<?> t = method_5864();
    if (t != null) {
        class_5132 c = net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry.getContainer(t);
        if (c != null) return c;
        class_5132.class_5133 b = net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry.getBuilder(t);
        if (b != null) return b.method_26866();
        class_5132 v = standinVanillaDefaults(t);
        if (v != null) return v;
    }
    return (this instanceof class_1308 ? class_1308.method_26828() : method_26827()).method_26866();
}
/** Max health, speed, attack damage, armor of the vanilla mobs the mod meets (the game's own values). */
private static class_5132 standinVanillaDefaults(class_1299<?> t) {
    class_2960 id = class_7923.field_41177.method_10221(t);
    if (id == null || !id.method_12836().equals("minecraft")) return null;
    double[] v = switch (id.method_12832()) { // health, speed, attack, armor
        case "player" -> new double[] {20, 0.1, 1, 0};
        case "villager", "wandering_trader" -> new double[] {20, 0.5, 2, 0};
        case "zombie", "husk", "drowned", "zombie_villager" -> new double[] {20, 0.23, 3, 2};
        case "skeleton", "stray", "wither_skeleton" -> new double[] {20, 0.25, 2, 0};
        case "creeper" -> new double[] {20, 0.25, 2, 0};
        case "spider" -> new double[] {16, 0.3, 2, 0};
        case "enderman" -> new double[] {40, 0.3, 7, 0};
        case "witch" -> new double[] {26, 0.25, 2, 0};
        case "pillager" -> new double[] {24, 0.35, 5, 0};
        case "iron_golem" -> new double[] {100, 0.25, 15, 0};
        case "wolf" -> new double[] {8, 0.3, 2, 0};
        case "fox" -> new double[] {10, 0.3, 2, 0};
        case "cow", "pig" -> new double[] {10, 0.2, 2, 0};
        case "sheep" -> new double[] {8, 0.23, 2, 0};
        case "chicken" -> new double[] {4, 0.25, 2, 0};
        case "rabbit" -> new double[] {3, 0.3, 2, 0};
        case "horse" -> new double[] {20, 0.225, 2, 0};
        case "bat" -> new double[] {6, 0.1, 2, 0};
        case "goat" -> new double[] {10, 0.2, 2, 0};
        case "zombified_piglin" -> new double[] {20, 0.23, 5, 2};
        case "vex" -> new double[] {14, 0.3, 4, 0};
        case "wither" -> new double[] {300, 0.6, 2, 4};
        case "ender_dragon" -> new double[] {200, 0.7, 2, 0};
        case "armor_stand" -> new double[] {20, 0.7, 2, 0};
        default -> null;
    };
    if (v == null) return null;
    class_5132.class_5133 b = id.method_12832().equals("player") ? method_26827() : class_1308.method_26828();
    return b.method_26868(class_5134.field_23716, v[0]).method_26868(class_5134.field_23719, v[1]).method_26868(class_5134.field_23721, v[2]).method_26868(class_5134.field_23724, v[3]).method_26866();
}
/** The vanilla damage types in the bypasses_armor tag (by message id). */
private static final java.util.Set<String> STANDIN_BYPASSES_ARMOR = java.util.Set.of("genericKill", "magic", "indirectMagic", "fall", "drown", "onFire", "outOfWorld", "starve", "wither", "freeze", "inWall", "cramming", "flyIntoWall", "outsideBorder", "dragonBreath", "sonic_boom", "generic");
/** LivingEntity.applyDamage: armor (unless the source bypasses it), then health. */
protected void standinApplyDamage(class_1282 source, float amount) {
    if (this.method_5679(source)) return;
    // Only armor lowers the damage here. The game also applies Resistance and protection
    // enchantments, and absorption takes damage before health.
    int armor = this.method_6096();
    if (armor > 0 && (source == null || !STANDIN_BYPASSES_ARMOR.contains(source.method_5525()))) {
        float toughness = (float) this.method_26825(class_5134.standinArmorToughness);
        float f = 2.0f + toughness / 4.0f;
        float g = Math.max(0f, Math.min(armor - amount / f, 20.0f));
        amount = amount * (1.0f - Math.max(armor / 5.0f, g) / 25.0f);
    }
    if (amount <= 0f) return;
    this.method_6033(this.method_6032() - amount);
}
/** LivingEntity.tickStatusEffects: each effect counts down; run-out ones come off (their modifiers with them). */
protected void standinTickEffects() {
    if (method_37908() == null || method_37908().field_9236) return;
    for (class_1293 e : new java.util.ArrayList<>(standinEffects.values())) {
        if (standinEffects.get(e.method_5579()) != e) continue;
        if (!e.method_5585(this, () -> {})) {
            standinEffects.remove(e.method_5579());
            e.method_5579().method_5562(this, standinAttributes(), e.method_5578());
        }
    }
}
/** LivingEntity.sendEquipmentChanges: the attribute modifiers of what is held or worn follow the stacks (server). */
private final java.util.Map<class_1304, class_1799> standinLastEquipment = new java.util.EnumMap<>(class_1304.class);
protected void standinSyncEquipment() {
    if (method_37908() == null || method_37908().field_9236) return;
    for (class_1304 slot : class_1304.values()) {
        class_1799 now = method_6118(slot), was = standinLastEquipment.getOrDefault(slot, class_1799.field_8037);
        if (class_1799.method_7973(now, was)) continue;
        if (!was.method_7960()) for (java.util.Map.Entry<class_1320, class_1322> e : was.method_7926(slot).entries()) standinAttributes().standinInstance(e.getKey()).method_6200(e.getValue().method_6189());
        if (!now.method_7960()) for (java.util.Map.Entry<class_1320, class_1322> e : now.method_7926(slot).entries()) {
            class_1324 i = standinAttributes().standinInstance(e.getKey());
            if (i.method_6199(e.getValue().method_6189()) == null) i.method_26835(e.getValue());
        }
        standinLastEquipment.put(slot, now.method_7972());
    }
}
/** LivingEntity.getRecentDamageSource: the last damage source, for 40 ticks. */
public class_1282 method_6081() { return standinLastSource != null && field_6012 - standinLastSourceAge <= 40 ? standinLastSource : null; }
/** Stand-in: the damage source of the death (null while alive). */
public class_1282 standinDeathSource() { return standinDeathSource; }
/** Stand-in: the equipment a non-player wears (players keep theirs in the inventory). */
@Override public void method_5673(class_1304 a0, class_1799 a1) { if (a0 != null) standinEquipment.put(a0, a1 == null ? class_1799.field_8037 : a1); } // Entity.equipStack

    public static class_5132.class_5133 method_26827() { return class_5132.method_26861().method_26867(class_5134.field_23716).method_26867(class_5134.field_23718).method_26867(class_5134.field_23719).method_26867(class_5134.field_23724).method_26867(class_5134.standinArmorToughness); }
    // ---- the item in use (eating, drinking): LivingEntity.setCurrentHand, tickActiveItemStack, consumeItem ----
    private class_1799 standinActiveStack = class_1799.field_8037;
    private int standinUseLeft;
    private class_1268 standinActiveHand;
    /** LivingEntity.setCurrentHand: starts using the stack in that hand for its max use time. */
    public void method_6019(class_1268 a0) {
        class_1799 s = method_5998(a0);
        if (s.method_7960() || method_6115()) return;
        standinActiveStack = s; standinUseLeft = s.method_7935(); standinActiveHand = a0;
    }
    /** LivingEntity.baseTick's air (server): with the eyes in water and no canBreatheInWater the air runs down a tick at a time, at -20 drowning deals 2; out of water it comes back 4 a tick. */
    private void standinTickAir() {
        if (method_37908() == null || method_37908().field_9236 || !method_5805()) return;
        if (method_5869() && !method_6094()) {
            method_5855(method_5669() - 1);
            if (method_5669() == -20) { method_5855(0); method_5643(method_48923().method_48824(), 2.0f); }
        } else if (method_5669() < method_5748()) method_5855(Math.min(method_5669() + 4, method_5748()));
    }
    /** LivingEntity.tickActiveItemStack: counts the use down while the same stack stays in hand; at 0 the item's finishUsing (its result goes into the hand). */
    protected void standinTickActiveItem() {
        if (!method_6115()) return;
        class_1799 inHand = method_5998(method_6058());
        if (inHand != standinActiveStack && !class_1799.method_7973(inHand, standinActiveStack)) { method_6021(); return; }
        standinActiveStack = inHand;
        // The game calls the item's usageTick on every tick of use. This stub only counts down.
        if (--standinUseLeft > 0 || method_37908() == null || method_37908().field_9236) return;
        class_1268 hand = method_6058();
        class_1799 used = standinActiveStack;
        class_1799 result = used.method_7909().method_7861(used, method_37908(), this);
        method_6021();
        if (result != used) method_6122(hand, result);
    }
}
