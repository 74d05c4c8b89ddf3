// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Entity
public class class_1297 implements class_1275, class_5568, class_2165 {
    public boolean field_34927;
    public boolean field_5960;
    public double field_5969;
    public double field_5971;
    public float field_5973;
    public class_5819 field_5974;
    public boolean field_5976;
    public float field_5982;
    public double field_5989;
    public float field_6004;
    public boolean field_6007;
    public int field_6008;
    public class_2945 field_6011;
    public int field_6012;
    public double field_6014;
    public float field_6017;
    public double field_6036;
    public boolean field_6037;
    public double field_6038;
    public float field_6039;
    public class_1297() {}
    public class_1297(Object a0, Object a1) {}
    public boolean method_5624() { return false; } // Entity.isSprinting
    public class_3419 method_5634() { return null; } // Entity.getSoundCategory
    public boolean method_5637() { return false; } // Entity.isWet
    public void method_5639(int a0) {  } // Entity.setOnFireFor
    public void method_5641(double a0, double a1, double a2, float a3, float a4) {  } // Entity.updatePositionAndAngles
    public boolean method_5643(class_1282 a0, float a1) { return false; } // Entity.damage
    public void method_5646() {  } // Entity.extinguish
    public class_2487 method_5647(class_2487 a0) { return null; } // Entity.writeNbt
    public void method_5648(boolean a0) {  } // Entity.setInvisible
    public double method_5649(double a0, double a1, double a2) { return (double) 0; } // Entity.squaredDistanceTo
    public void method_5650(class_1297.class_5529 a0) {  } // Entity.remove
    public void method_5651(class_2487 a0) {  } // Entity.readNbt
    public void method_5652(class_2487 a0) {  } // Entity.writeCustomDataToNbt
    public void method_5660(boolean a0) {  } // Entity.setSneaking
    public class_1269 method_5664(class_1657 a0, class_243 a1, class_1268 a2) { return null; } // Entity.interactAt
    public void method_5665(class_2561 a0) {  } // Entity.setCustomName
    public int method_5669() { return 0; } // Entity.getAir
    public class_2168 method_5671() { return null; } // Entity.getCommandSource
    public void method_5673(class_1304 a0, class_1799 a1) {  } // Entity.equipStack
    public void method_5674(class_2940 a0) {  } // Entity.onTrackedDataSet
    public boolean method_5679(class_1282 a0) { return false; } // Entity.isInvulnerableTo
    public boolean method_5680(class_3222 a0) { return false; } // Entity.canBeSpectated
    public boolean method_5681() { return false; } // Entity.isSwimming
    public net.minecraft.server.MinecraftServer method_5682() { return null; } // Entity.getServer
    public boolean method_5687(int a0) { return false; } // Entity.hasPermissionLevel
    public class_1269 method_5688(class_1657 a0, class_1268 a1) { return null; } // Entity.interact
    public void method_5693() {  } // Entity.initDataTracker
    public float method_5695(float a0) { return (float) 0; } // Entity.getPitch
    public class_1542 method_5699(class_1799 a0, float a1) { return null; } // Entity.dropStack
    public boolean method_5701() { return false; } // Entity.isSilent
    public void method_5702(class_2183.class_2184 a0, class_243 a1) {  } // Entity.lookAt
    public float method_5705(float a0) { return (float) 0; } // Entity.getYaw
    public double method_5707(class_243 a0) { return (double) 0; } // Entity.squaredDistanceTo
    public void method_5712(class_2338 a0, class_2680 a1) {  } // Entity.playStepSound
    public boolean method_5715() { return false; } // Entity.isSneaking
    public void method_5716(class_1297 a0, int a1, class_1282 a2) {  } // Entity.updateKilledAdvancementCriterion
    public float method_5718() { return (float) 0; } // Entity.getBrightnessAtEyes
    public class_243 method_5720() { return null; } // Entity.getRotationVector
    public void method_5724(float a0, class_243 a1) {  } // Entity.updateVelocity
    public void method_5728(boolean a0) {  } // Entity.setSprinting
    public boolean method_5732() { return false; } // Entity.isAttackable
    public class_2350 method_5735() { return null; } // Entity.getHorizontalFacing
    public boolean method_5738(String a0) { return false; } // Entity.removeScoreboardTag
    public float method_5739(class_1297 a0) { return (float) 0; } // Entity.distanceTo
    public boolean method_5740() { return false; } // Entity.hasNoGravity
    public Iterable<class_1799> method_5743() { return new java.util.ArrayList<>(); }
    public boolean method_5747(float a0, float a1, class_1282 a2) { return false; } // Entity.handleFallDamage
    public int method_5748() { return 0; } // Entity.getMaxAir
    public void method_5749(class_2487 a0) {  } // Entity.readCustomDataFromNbt
    public void method_5750(double a0, double a1, double a2) {  } // Entity.setVelocityClient
    public float method_5751() { return (float) 0; } // Entity.getStandingEyeHeight
    public java.util.Set<String> method_5752() { return new java.util.HashSet<>(); }
    public boolean method_5753() { return false; } // Entity.isFireImmune
    public void method_5759(double a0, double a1, double a2, float a3, float a4, int a5, boolean a6) {  } // Entity.updateTrackedPositionAndAngles
    public boolean method_5765() { return false; } // Entity.hasVehicle
    public boolean method_5767() { return false; } // Entity.isInvisible
    public void method_5768() {  } // Entity.kill
    public boolean method_5771() { return false; } // Entity.isInLava
    public void method_5773() {  } // Entity.tick
    public class_1542 method_5775(class_1799 a0) { return null; } // Entity.dropStack
    public boolean method_5777(class_6862 a0) { return false; } // Entity.isSubmergedIn
    public boolean method_5780(String a0) { return false; } // Entity.addCommandTag
    public void method_5783(class_3414 a0, float a1, float a2) {  } // Entity.playSound
    public void method_5784(class_1313 a0, class_243 a1) {  } // Entity.move
    public static boolean method_5787() { return false; } // Entity.isLogicalSideForUpdatingMovement
    public boolean method_5799() { return false; } // Entity.isTouchingWater
    public void method_5800(class_3218 a0, class_1538 a1) {  } // Entity.onStruckByLightning
    public void method_5803(boolean a0) {  } // Entity.setSilent
    public boolean method_5805() { return false; } // Entity.isAlive
    public void method_5808(double a0, double a1, double a2, float a3, float a4) {  } // Entity.refreshPositionAndAngles
    public boolean method_5809() { return false; } // Entity.isOnFire
    public boolean method_5810() { return false; } // Entity.isPushable
    public void method_5814(double a0, double a1, double a2) {  } // Entity.setPosition
    public void method_5826(java.util.UUID a0) {  } // Entity.setUuid
    public class_243 method_5828(float a0) { return null; } // Entity.getRotationVec
    public class_243 method_5836(float a0) { return null; } // Entity.getCameraPosVec
    public void method_5838(int a0) {  } // Entity.setId
    public class_2945 method_5841() { return null; } // Entity.getDataTracker
    public String method_5845() { return null; } // Entity.getUuidAsString
    public void method_5847(float a0) {  } // Entity.setHeadYaw
    public void method_5848() {  } // Entity.stopRiding
    public class_1297 method_5854() { return null; } // Entity.getVehicle
    public void method_5855(int a0) {  } // Entity.setAir
    public double method_5858(class_1297 a0) { return (double) 0; } // Entity.squaredDistanceTo
    public void method_5859(double a0, double a1, double a2) {  } // Entity.requestTeleport
    public boolean method_5863() { return false; } // Entity.canHit
    public class_1299 method_5864() { return null; } // Entity.getType
    public boolean method_5869() { return false; } // Entity.isSubmergedInWater
    public float method_5871() { return (float) 0; } // Entity.getTargetingMargin
    public void method_5872(double a0, double a1) {  } // Entity.changeLookDirection
    public void method_5875(boolean a0) {  } // Entity.setNoGravity
    public void method_5879(float a0) {  } // Entity.animateDamage
    public boolean method_7325() { return false; } // Entity.isSpectator
    public float method_17681() { return (float) 0; } // Entity.getWidth
    public float method_17682() { return (float) 0; } // Entity.getHeight
    public class_2596 method_18002() { return null; } // Entity.createSpawnPacket
    public boolean method_18276() { return false; } // Entity.isInSneakingPose
    public class_4050 method_18376() { return null; } // Entity.getPose
    public class_4048 method_18377(class_4050 a0) { return null; } // Entity.getDimensions
    public void method_18380(class_4050 a0) {  } // Entity.setPose
    public float method_18381(class_4050 a0) { return (float) 0; } // Entity.getEyeHeight
    public void method_18382() {  } // Entity.calculateDimensions
    public class_243 method_18798() { return null; } // Entity.getVelocity
    public void method_18799(class_243 a0) {  } // Entity.setVelocity
    public void method_18800(double a0, double a1, double a2) {  } // Entity.setVelocity
    public class_243 method_19538() { return null; } // Entity.getPos
    public boolean method_20448() { return false; } // Entity.isCrawling
    public static class_243 method_20736(class_1297 e, class_243 m, class_238 b, class_1937 w, java.util.List<class_265> c) { return m; }
    public int method_20802() { return 0; } // Entity.getFireTicks
    public void method_20803(int a0) {  } // Entity.setFireTicks
    public void method_22862() {  } // Entity.resetPosition
    public class_2561 method_23315() { return null; } // Entity.getDefaultName
    public double method_23317() { return (double) 0; } // Entity.getX
    public double method_23318() { return (double) 0; } // Entity.getY
    public double method_23320() { return (double) 0; } // Entity.getEyeY
    public double method_23321() { return (double) 0; } // Entity.getZ
    public double method_23323(double a0) { return (double) 0; } // Entity.getBodyY
    public void method_24203(double a0, double a1, double a2) {  } // Entity.refreshPositionAfterTeleport
    public boolean method_24828() { return false; } // Entity.isOnGround
    public void method_24830(boolean a0) {  } // Entity.setOnGround
    public class_243 method_30950(float a0) { return null; } // Entity.getLerpedPos
    public void method_31472() {  } // Entity.discard
    public class_1923 method_31476() { return null; } // Entity.getChunkPos
    public int method_31477() { return 0; } // Entity.getBlockX
    public int method_31478() { return 0; } // Entity.getBlockY
    public int method_31479() { return 0; } // Entity.getBlockZ
    public boolean method_31481() { return false; } // Entity.isRemoved
    public int method_32312() { return 0; } // Entity.getFrozenTicks
    public boolean method_32314() { return false; } // Entity.isFrozen
    public int method_32315() { return 0; } // Entity.getMinFreezeDamageTicks
    public void method_32317(int a0) {  } // Entity.setFrozenTicks
    public void method_32876(class_5712 a0) {  } // Entity.emitGameEvent
    public class_243 method_33571() { return null; } // Entity.getEyePos
    public void method_33574(class_243 a0) {  } // Entity.setPosition
    public class_1297.class_5529 method_35049() { return null; } // Entity.getRemovalReason
    public float method_36454() { return (float) 0; } // Entity.getYaw
    public float method_36455() { return (float) 0; } // Entity.getPitch
    public void method_36456(float a0) {  } // Entity.setYaw
    public void method_36457(float a0) {  } // Entity.setPitch
    public class_1937 method_37908() { return null; } // Entity.getWorld
    public void method_38785() {  } // Entity.onLanding
    public void method_43391(double a0, double a1, double a2) {  } // Entity.updateTrackedPosition
    public class_8109 method_48923() { return null; } // Entity.getDamageSources
    public float method_49476() { return (float) 0; } // Entity.getStepHeight
    public void method_49477(float a0) {  } // Entity.setStepHeight
    // Entity.RemovalReason
    public enum class_5529 {
        field_26999;
        public boolean method_31486() { return false; } // Entity.RemovalReason.shouldDestroy
    }
}
