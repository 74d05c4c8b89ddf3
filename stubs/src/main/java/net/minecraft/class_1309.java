// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// LivingEntity
public class class_1309 extends class_1297 {
    public class_8080 field_42108;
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
    public class_1309() {}
    public class_1309(Object a0, Object a1) { super(a0, a1); } // (EntityType, World)
    public class_1324 method_5996(class_1320 a0) { return null; } // LivingEntity.getAttributeInstance
    public class_1799 method_5998(class_1268 a0) { return null; } // LivingEntity.getStackInHand
    protected class_3414 method_6002() { return null; } // LivingEntity.getDeathSound
    public void method_6005(double a0, double a1, double a2) {  } // LivingEntity.takeKnockback
    public void method_6007() {  } // LivingEntity.tickMovement
    protected class_3414 method_6011(class_1282 a0) { return null; } // LivingEntity.getHurtSound
    public boolean method_6012() { return false; } // LivingEntity.clearStatusEffects
    public int method_6014() { return 0; } // LivingEntity.getItemUseTimeLeft
    public void method_6015(class_1309 a0) {  } // LivingEntity.setAttacker
    public boolean method_6016(class_1291 a0) { return false; } // LivingEntity.removeStatusEffect
    public float method_6017() { return (float) 0; } // LivingEntity.getSoundPitch
    public void method_6021() {  } // LivingEntity.clearActiveItem
    public void method_6023() {  } // LivingEntity.tickNewAi
    public void method_6025(float a0) { float h = method_6032(); if (h > 0f) method_6033(h + a0); } // LivingEntity.heal
    public java.util.Collection<class_1293> method_6026() { return new java.util.ArrayList<>(); }
    public float method_6029() { return (float) 0; } // LivingEntity.getMovementSpeed
    public float method_6032() { if (standinHealth < 0f) standinHealth = method_6063(); return standinHealth; } // LivingEntity.getHealth
    public void method_6033(float a0) { standinHealth = Math.max(0f, Math.min(method_6063(), a0)); } // LivingEntity.setHealth
    public void method_6043() {  } // LivingEntity.jump
    public class_1310 method_6046() { return null; } // LivingEntity.getGroup
    public class_1799 method_6047() { return null; } // LivingEntity.getMainHandStack
    public int method_6048() { return 0; } // LivingEntity.getItemUseTime
    public class_5819 method_6051() { return field_5974; } // LivingEntity.getRandom
    public class_1309 method_6052() { return null; } // LivingEntity.getAttacking
    public float method_6055(float a0) { return (float) 0; } // LivingEntity.getHandSwingProgress
    public boolean method_6057(class_1297 a0) { return false; } // LivingEntity.canSee
    public class_1268 method_6058() { return null; } // LivingEntity.getActiveHand
    public boolean method_6059(class_1291 a0) { return false; } // LivingEntity.hasStatusEffect
    public boolean method_6062() { return false; } // LivingEntity.isImmobile
    public float method_6063() { double v = class_5134.field_23716 == null ? 0 : method_26825(class_5134.field_23716); return v > 0 ? (float) v : 20f; } // LivingEntity.getMaxHealth
    public class_1309 method_6065() { return null; } // LivingEntity.getAttacker
    public class_1283 method_6066() { return null; } // LivingEntity.getDamageTracker
    public float method_6067() { return (float) 0; } // LivingEntity.getAbsorptionAmount
    public class_1306 method_6068() { return null; } // LivingEntity.getMainArm
    public void method_6075() {  } // LivingEntity.stopUsingItem
    public void method_6078(class_1282 a0) {  } // LivingEntity.onDeath
    public class_1799 method_6079() { return null; } // LivingEntity.getOffHandStack
    public int method_6083() { return 0; } // LivingEntity.getLastAttackTime
    public java.util.Map<class_1291, class_1293> method_6088() { return new java.util.HashMap<>(); }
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
    public boolean method_6092(class_1293 a0) { return false; } // LivingEntity.addStatusEffect
    public void method_6093() {  } // LivingEntity.knockDownwards
    public boolean method_6094() { return false; } // LivingEntity.canBreatheInWater
    public boolean method_6095(class_1282 a0) { return false; } // LivingEntity.tryUseTotem
    public int method_6096() { return 0; } // LivingEntity.getArmor
    public void method_6099(class_1282 a0, int a1, boolean a2) {  } // LivingEntity.dropEquipment
    public void method_6100(boolean a0) {  } // LivingEntity.setJumping
    public boolean method_6101() { return false; } // LivingEntity.isClimbing
    public void method_6104(class_1268 a0) {  } // LivingEntity.swingHand
    public float method_6106() { return (float) 0; } // LivingEntity.getJumpVelocity
    public float method_6107() { return (float) 0; } // LivingEntity.getSoundVolume
    public void method_6108() {  } // LivingEntity.updatePostDeath
    public class_1293 method_6112(class_1291 a0) { return null; } // LivingEntity.getStatusEffect
    public boolean method_6113() { return false; } // LivingEntity.isSleeping
    public void method_6114(class_1297 a0) {  } // LivingEntity.onAttacking
    public boolean method_6115() { return false; } // LivingEntity.isUsingItem
    public int method_6117() { return 0; } // LivingEntity.getLastAttackedTime
    public class_1799 method_6118(class_1304 a0) { return null; } // LivingEntity.getEquippedStack
    public void method_6119() {  } // LivingEntity.tickHandSwing
    public boolean method_6121(class_1297 a0) { return false; } // LivingEntity.tryAttack
    public void method_6122(class_1268 a0, class_1799 a1) {  } // LivingEntity.setStackInHand
    public class_1309 method_6124() { return null; } // LivingEntity.getPrimeAdversary
    public void method_6125(float a0) {  } // LivingEntity.setMovementSpeed
    public boolean method_6128() { return false; } // LivingEntity.isFallFlying
    public void method_18392(class_2338 a0) {  } // LivingEntity.setPositionInBed
    public float method_18394(class_4050 a0, class_4048 a1) { return (float) 0; } // LivingEntity.getActiveEyeHeight
    public boolean method_18395(class_1309 a0) { return false; } // LivingEntity.canTarget
    public java.util.Optional<class_2338> method_18398() { return java.util.Optional.empty(); }
    public void method_18400() {  } // LivingEntity.wakeUp
    public void method_18403(class_2338 a0) {  } // LivingEntity.sleep
    public void method_18865(class_1799 a0, class_1937 a1, class_1309 a2) {  } // LivingEntity.applyFoodEffects
    public class_1799 method_18866(class_1937 a0, class_1799 a1) { // LivingEntity.eatFood
        if (a1 != null && a1.method_19267()) {
            this.method_18865(a1, a0, this);
            if (!(this instanceof class_1657 player && player.method_7337())) a1.method_7934(1);
        }
        return a1;
    }
    public class_4095 method_18868() { return null; } // LivingEntity.getBrain
    public void method_20236(class_1268 a0) {  } // LivingEntity.sendToolBreakStatus
    public int method_23329(float a0, float a1) { // LivingEntity.computeFallDamage
        return (int) Math.ceil((a0 - 3.0f) * a1);
    }
    public void method_23667(class_1268 a0, boolean a1) {  } // LivingEntity.swingHand
    public boolean method_26319(class_3610 a0) { return false; } // LivingEntity.canWalkOnFluid
    public double method_26825(class_1320 a0) { return (double) 0; } // LivingEntity.getAttributeValue
    public double method_26826(class_1320 a0) { return (double) 0; } // LivingEntity.getAttributeBaseValue
    public void method_29242(boolean a0) {  } // LivingEntity.updateLimbs
    public boolean method_29504() { return method_6032() <= 0f; } // LivingEntity.isDead
    public void method_29505(class_1657 a0) {  } // LivingEntity.setAttacking
    public boolean method_29920() { return false; } // LivingEntity.shouldSwimInFluids
    public boolean method_33190() { return false; } // LivingEntity.canTakeDamage
    public float method_49484() { return (float) 0; } // LivingEntity.getOffGroundSpeed
    /** LivingEntity.kill: damage beyond any health (the game's genericKill; here the magic source). */
@Override public void method_5768() { // Entity.kill
    class_8109 sources = method_48923();
    method_5643(sources == null ? null : sources.method_48831(), Float.MAX_VALUE);
}
    @Override public boolean method_5805() { return !method_31481() && method_6032() > 0f; } // Entity.isAlive
    public boolean method_5643(class_1282 a0, float a1) { // LivingEntity.damage
        if (this.method_5679(a0)) return false;
        if (this.method_29504()) return false;
        class_1297 attacker = a0 == null ? null : a0.method_5529();
        this.method_6033(this.method_6032() - a1);
        if (attacker instanceof class_1309 living) this.method_6015(living);
        if (attacker != null) {
            double dx = attacker.method_23317() - this.method_23317();
            double dz = attacker.method_23321() - this.method_23321();
            this.method_6005(0.4, dx, dz);
        }
        if (this.method_29504() && !this.method_6095(a0)) this.method_6078(a0);
        return true;
    }
    public void method_5773() { // LivingEntity.tick
        super.method_5773();
        if (this.method_29504()) this.method_6108();
        if (!this.method_31481()) this.method_6007();
    }
    public void method_5652(class_2487 a0) { // LivingEntity.writeCustomDataToNbt
        a0.method_10548("Health", this.method_6032());
    }
    public void method_5749(class_2487 a0) { // LivingEntity.readCustomDataFromNbt
        if (a0.method_10573("Health", 99)) this.method_6033(a0.method_10583("Health"));
    }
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
    public static class_5132.class_5133 method_26827() { return class_5132.method_26861().method_26867(class_5134.field_23716).method_26867(class_5134.field_23718).method_26867(class_5134.field_23719).method_26867(class_5134.field_23724).method_26867(class_5134.standinArmorToughness); }
}
