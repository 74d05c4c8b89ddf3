// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Entity
public class class_1297 implements class_1275, class_5568, class_2165 {
    public boolean field_34927;
    public boolean field_5960;
    public double field_5969;
    public double field_5971;
    public float field_5973;
    public class_5819 field_5974 = class_5819.method_43047();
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
    public class_1297() { field_6011 = new class_2945(this); method_5693(); }
    public class_1297(Object a0, Object a1) { standinType = a0; standinWorld = a1 instanceof class_1937 w ? w : null; field_6011 = new class_2945(this); method_5693(); } // Entity(EntityType, World)
    public boolean method_5624() { return sprintFlag; } // Entity.isSprinting
    /**
     * Always null here, unlike Minecraft, whose entities default to the neutral sound category.
     */
    public class_3419 method_5634() { return null; } // Entity.getSoundCategory
    /**
     * Bubble columns do not make the entity wet here, unlike Minecraft.
     */
    public boolean method_5637() { return method_5799() || standinWorld != null && standinWorld.method_8419() && standinWorld.method_8311(method_24515()); } // (in water or in the rain) // Entity.isWet
    /**
     * Fire protection does not shorten the burn time here, unlike Minecraft for living entities.
     */
    public void method_5639(int a0) { fireTickCount = Math.max(fireTickCount, a0 * 20); } // Entity.setOnFireFor
    public void method_5641(double a0, double a1, double a2, float a3, float a4) { method_5814(a0, a1, a2); method_36456(a3); method_36457(a4); } // Entity.updatePositionAndAngles
    public boolean method_5643(class_1282 a0, float a1) { return false; } // Entity.damage
    public void method_5646() { fireTickCount = 0; } // Entity.extinguish
    /**
     * Writes Air and Fire as ints and leaves out keys Minecraft also writes, such as FallDistance,
     * Invulnerable and PortalCooldown; Minecraft stores Air and Fire as shorts.
     */
    public class_2487 method_5647(class_2487 a0) { // Entity.writeNbt
    class_2499 pos = new class_2499(); pos.add(new class_2489(posX)); pos.add(new class_2489(posY)); pos.add(new class_2489(posZ));
    a0.method_10566("Pos", pos);
    class_2499 motion = new class_2499(); motion.add(new class_2489(velX)); motion.add(new class_2489(velY)); motion.add(new class_2489(velZ));
    a0.method_10566("Motion", motion);
    class_2499 rot = new class_2499(); rot.add(new class_2494(yawDeg)); rot.add(new class_2494(pitchDeg));
    a0.method_10566("Rotation", rot);
    a0.method_10569("Air", airCount);
    a0.method_10569("Fire", fireTickCount);
    a0.method_10556("OnGround", grounded);
    a0.method_25927("UUID", standinUuid);
    if (customNameText != null) a0.method_10582("CustomName", class_2561.class_2562.method_10867(customNameText));
    if (silentFlag) a0.method_10556("Silent", true);
    if (noGravityFlag) a0.method_10556("NoGravity", true);
    if (!commandTags.isEmpty()) { class_2499 tags = new class_2499(); for (String t : commandTags) tags.add(class_2519.method_23256(t)); a0.method_10566("Tags", tags); }
    method_5652(a0);
    return a0;
}
    public void method_5648(boolean a0) { invisibleFlag = a0; } // Entity.setInvisible
    public double method_5649(double a0, double a1, double a2) { double dx = posX - a0, dy = posY - a1, dz = posZ - a2; return dx * dx + dy * dy + dz * dz; } // Entity.squaredDistanceTo
    /**
     * Only records the reason, unlike Minecraft, where removal also dismounts riders and tells the
     * world to drop the entity.
     */
    public void method_5650(class_1297.class_5529 a0) { if (removal == null) removal = a0; } // Entity.remove
    public void method_5651(class_2487 a0) { // Entity.readNbt
    class_2499 pos = a0.method_10554("Pos", 6);
    if (pos.size() == 3) method_5814(((class_2514) pos.get(0)).method_10697(), ((class_2514) pos.get(1)).method_10697(), ((class_2514) pos.get(2)).method_10697());
    class_2499 motion = a0.method_10554("Motion", 6);
    // Motion is taken as read, unlike Minecraft, which zeroes any component whose size is above
    // 10.
    if (motion.size() == 3) { velX = ((class_2514) motion.get(0)).method_10697(); velY = ((class_2514) motion.get(1)).method_10697(); velZ = ((class_2514) motion.get(2)).method_10697(); }
    class_2499 rot = a0.method_10554("Rotation", 5);
    if (rot.size() == 2) { yawDeg = ((class_2514) rot.get(0)).method_10700(); pitchDeg = ((class_2514) rot.get(1)).method_10700(); }
    if (a0.method_10545("Air")) airCount = a0.method_10550("Air");
    fireTickCount = a0.method_10550("Fire");
    grounded = a0.method_10577("OnGround");
    if (a0.method_25928("UUID")) standinUuid = a0.method_25926("UUID");
    if (a0.method_10573("CustomName", 8)) customNameText = class_2561.class_2562.method_10877(a0.method_10558("CustomName"));
    silentFlag = a0.method_10577("Silent");
    noGravityFlag = a0.method_10577("NoGravity");
    commandTags.clear();
    class_2499 tags = a0.method_10554("Tags", 8);
    for (int i = 0; i < tags.size(); i++) commandTags.add(tags.method_10608(i));
    method_5749(a0);
}
    public void method_5652(class_2487 a0) {  } // Entity.writeCustomDataToNbt
    public void method_5660(boolean a0) { sneakFlag = a0; } // Entity.setSneaking
    public class_1269 method_5664(class_1657 a0, class_243 a1, class_1268 a2) { return class_1269.field_5811; } // Entity.interactAt
    public void method_5665(class_2561 a0) { customNameText = a0; } // Entity.setCustomName
    public int method_5669() { return airCount; } // Entity.getAir
    public class_2168 method_5671() { return class_2168.forEntity(this); } // Entity.getCommandSource
    public void method_5673(class_1304 a0, class_1799 a1) {  } // Entity.equipStack
    public void method_5674(class_2940 a0) {  } // Entity.onTrackedDataSet
    /**
     * Fire is matched here by four message ids rather than the fire damage-type tag, and there is
     * no invulnerable flag or fall-immune type check as there is in Minecraft.
     */
    public boolean method_5679(class_1282 a0) { if (method_31481()) return true; String id = a0 == null ? "" : a0.method_5525(); return method_5753() && (id.equals("inFire") || id.equals("onFire") || id.equals("lava") || id.equals("hotFloor")); } // Entity.isInvulnerableTo
    public boolean method_5680(class_3222 a0) { return false; } // Entity.canBeSpectated
    public boolean method_5681() { return false; } // Entity.isSwimming
    public net.minecraft.server.MinecraftServer method_5682() { return standinWorld instanceof class_3218 w ? w.method_8503() : null; } // Entity.getServer
    /**
     * False for every level here, unlike Minecraft, where an entity's permission level is 0, so a
     * check for level 0 passes.
     */
    public boolean method_5687(int a0) { return false; } // Entity.hasPermissionLevel
    public class_1269 method_5688(class_1657 a0, class_1268 a1) { return class_1269.field_5811; } // Entity.interact
    public void method_5693() {  } // Entity.initDataTracker
    /**
     * Ignores the tick delta and gives the current pitch, unlike Minecraft, which interpolates
     * from the previous pitch; method_5705 does the same for yaw.
     */
    public float method_5695(float a0) { return pitchDeg; } // Entity.getPitch
    public class_1542 method_5699(class_1799 a0, float a1) { // Entity.dropStack
    if (a0 == null || a0.method_7960() || standinWorld == null || standinWorld.field_9236) return null;
    class_1542 item = new class_1542(standinWorld, posX, posY + a1, posZ, a0);
    item.method_6988();
    standinWorld.method_8649(item);
    return item;
} // Entity.dropStack
    public boolean method_5701() { return silentFlag; } // Entity.isSilent
    public void method_5702(class_2183.class_2184 a0, class_243 a1) {  } // Entity.lookAt
    public float method_5705(float a0) { return yawDeg; } // Entity.getYaw
    public double method_5707(class_243 a0) { return method_5649(a0.field_1352, a0.field_1351, a0.field_1350); } // Entity.squaredDistanceTo
    public void method_5712(class_2338 a0, class_2680 a1) {  } // Entity.playStepSound
    public boolean method_5715() { return sneakFlag; } // Entity.isSneaking
    public void method_5716(class_1297 a0, int a1, class_1282 a2) {  } // Entity.updateKilledAdvancementCriterion
    public float method_5718() { class_1937 w = method_37908(); return w != null && w.method_8311(class_2338.method_49637(posX, method_23320(), posZ)) ? 1f : 0f; } // Entity.getBrightnessAtEyes: full under open sky (sky light only)
    public class_243 method_5720() { return method_5828(1f); } // Entity.getRotationVector
    public void method_5724(float a0, class_243 a1) { // Entity.updateVelocity: the movement input turned by the yaw, added to the velocity
    double len = a1.method_1027();
    if (len < 1.0E-7) return;
    class_243 in = (len > 1.0 ? a1.method_1029() : a1).method_1021(a0);
    double sin = Math.sin(yawDeg * 0.017453292f), cos = Math.cos(yawDeg * 0.017453292f);
    method_18800(velX + in.field_1352 * cos - in.field_1350 * sin, velY + in.field_1351, velZ + in.field_1350 * cos + in.field_1352 * sin);
} // Entity.updateVelocity
    public void method_5728(boolean a0) { sprintFlag = a0; } // Entity.setSprinting
    public boolean method_5732() { return true; } // Entity.isAttackable
    public class_2350 method_5735() { // Entity.getHorizontalFacing
    int i = (int) Math.floor(yawDeg / 90.0 + 0.5) & 3;
    return i == 0 ? class_2350.field_11035 : i == 1 ? class_2350.field_11039 : i == 2 ? class_2350.field_11043 : class_2350.field_11034;
} // Entity.getHorizontalFacing
    public boolean method_5738(String a0) { return commandTags.remove(a0); } // Entity.removeScoreboardTag
    public float method_5739(class_1297 a0) { return (float) Math.sqrt(method_5858(a0)); } // Entity.distanceTo
    public boolean method_5740() { return noGravityFlag; } // Entity.hasNoGravity
    public Iterable<class_1799> method_5743() { return new java.util.ArrayList<>(); }
    public boolean method_5747(float a0, float a1, class_1282 a2) { return false; } // Entity.handleFallDamage
    public int method_5748() { return 300; } // Entity.getMaxAir
    public void method_5749(class_2487 a0) {  } // Entity.readCustomDataFromNbt
    public void method_5750(double a0, double a1, double a2) {  } // Entity.setVelocityClient
    public float method_5751() { return method_17682() * 0.85f; } // Entity.getStandingEyeHeight
    public java.util.Set<String> method_5752() { return commandTags; }
    public boolean method_5753() { return method_5864() != null && method_5864().method_19946(); } // Entity.isFireImmune
    public void method_5759(double a0, double a1, double a2, float a3, float a4, int a5, boolean a6) {  } // Entity.updateTrackedPositionAndAngles
    public boolean method_5765() { return false; } // Entity.hasVehicle
    public boolean method_5767() { return invisibleFlag; } // Entity.isInvisible
    public void method_5768() { method_5650(class_1297.class_5529.field_26998); } // Entity.kill
    /**
     * Always false here, unlike Minecraft, which checks the lava fluid height; lava that the box
     * touches is handled in method_5773 instead.
     */
    public boolean method_5771() { return false; } // Entity.isInLava
    /** The entity tick (the base part: fire burns down); the world counts the age and resets the previous position first. */
public void method_5773() { // Entity.tick (baseTick: fire burns 1 a second unless immune, in water it goes out)
    if (standinWorld != null && !standinWorld.field_9236 && !method_5753()) { class_238 b = method_5829().method_1011(1.0E-7); // (checkBlockCollision: fire and lava the box touches set it on fire)
        for (class_2338 p : class_2338.method_10094((int) Math.floor(b.field_1323), (int) Math.floor(b.field_1322), (int) Math.floor(b.field_1321), (int) Math.floor(b.field_1320), (int) Math.floor(b.field_1325), (int) Math.floor(b.field_1324))) {
            if (standinBlockIs(p, class_2246.field_10036)) { method_5639(8); method_5643(method_48923().method_48794(), 1.0f); }
            else if (standinBlockIs(p, class_2246.standinLava)) { method_5639(15); method_5643(method_48923().standinCreate("lava", null, null), 4.0f); }
        }
    }
    if (fireTickCount > 0) {
        // In water the fire burns down 4 a tick here, unlike Minecraft, where touching water puts
        // it out at once.
        if (method_5753() || method_5799()) fireTickCount = Math.max(0, fireTickCount - 4);
        else {
            if (fireTickCount % 20 == 0 && standinWorld != null && !standinWorld.field_9236) method_5643(method_48923().method_48813(), 1.0f);
            fireTickCount--;
        }
    }
}
    public class_1542 method_5775(class_1799 a0) { return method_5699(a0, 0f); } // Entity.dropStack
    public boolean method_5777(class_6862 a0) { return a0 == class_3486.field_15517 && method_5869(); } // Entity.isSubmergedIn (the eyes in water: the water tag only)
    public boolean method_5780(String a0) { return commandTags.size() < 1024 && commandTags.add(a0); } // Entity.addCommandTag
    public void method_5783(class_3414 a0, float a1, float a2) {  } // Entity.playSound
    /** Entity.move: the movement applied, stopped by solid blocks below and by the ground of the stand-in world (its spawn height); landing ends a fall. */
public void method_5784(class_1313 a0, class_243 a1) { // Entity.move
    if (a1 == null) return;
    double dx = a1.field_1352, dy = a1.field_1351, dz = a1.field_1350;
    if (field_5960) { method_5814(posX + dx, posY + dy, posZ + dz); return; }
    boolean landed = false;
    if (dy < 0 && standinWorld != null) {
        double floor = standinFloor(posX + dx, posY, posZ + dz);
        if (posY + dy <= floor) { dy = floor - posY; landed = true; }
    }
    // Only downward movement is checked: horizontal and upward moves pass through blocks, unlike
    // Minecraft, which collides in every direction and steps up to the step height.
    method_5814(posX + dx, posY + dy, posZ + dz);
    if (landed) {
        velY = 0;
        float fell = field_6017;
        grounded = true;
        if (fell > 0f) { field_6017 = 0f; method_5747(fell, 1.0f, method_48923().method_48827()); }
    } else if (dy != 0) {
        grounded = false;
        if (dy < 0) field_6017 -= (float) dy;
    }
    if (grounded && dy >= 0 && dy < 1.0E-7 && a1.field_1351 <= 0) field_6017 = 0f;
}
/** Stand-in: the height an entity at x, z falling from y stands on: the top of the nearest solid block below, at least the world's ground (its spawn height). */
protected double standinFloor(double x, double y, double z) {
    double ground = standinWorld.method_43126().method_10264();
    int bx = (int) Math.floor(x), bz = (int) Math.floor(z);
    for (int by = (int) Math.floor(y); by >= ground && by > y - 64; by--) {
        if (!standinWorld.method_22347(new class_2338(bx, by - 1, bz)) && by <= y) return Math.max(by, ground);
    }
    return y < ground ? y : ground;
} // Entity.move
    public boolean method_5787() { // Entity.isLogicalSideForUpdatingMovement
        return false;
    }
    public boolean method_5799() { return standinBlockIs(method_24515(), class_2246.field_10382); } // (in a water block) // Entity.isTouchingWater
    public void method_5800(class_3218 a0, class_1538 a1) {  } // Entity.onStruckByLightning
    public void method_5803(boolean a0) { silentFlag = a0; } // Entity.setSilent
    public boolean method_5805() { return !method_31481(); } // Entity.isAlive
    public void method_5808(double a0, double a1, double a2, float a3, float a4) { method_5814(a0, a1, a2); method_36456(a3); method_36457(a4); method_22862(); } // Entity.refreshPositionAndAngles
    public boolean method_5809() { return fireTickCount > 0 && !method_5753(); } // Entity.isOnFire
    public boolean method_5810() { return false; } // Entity.isPushable
    public void method_5814(double a0, double a1, double a2) { posX = a0; posY = a1; posZ = a2; } // Entity.setPosition
    public void method_5826(java.util.UUID a0) { standinUuid = a0; } // Entity.setUuid
    /**
     * The tick delta is ignored, unlike Minecraft, which builds the vector from interpolated
     * angles.
     */
    public class_243 method_5828(float a0) { // Entity.getRotationVec
    float p = pitchDeg * 0.017453292f, y = -yawDeg * 0.017453292f;
    double h = Math.cos(p);
    return new class_243(Math.sin(y) * h, -Math.sin(p), Math.cos(y) * h);
} // Entity.getRotationVec
    public class_243 method_5836(float a0) { return method_33571(); } // Entity.getCameraPosVec
    public void method_5838(int a0) { standinId = a0; } // Entity.setId
    public class_2945 method_5841() { if (field_6011 == null) field_6011 = new class_2945(this); return field_6011; } // Entity.getDataTracker // Entity.getDataTracker
    public String method_5845() { return standinUuid.toString(); } // Entity.getUuidAsString
    public void method_5847(float a0) {  } // Entity.setHeadYaw
    public void method_5848() {  } // Entity.stopRiding
    public class_1297 method_5854() { return null; } // Entity.getVehicle
    public void method_5855(int a0) { airCount = a0; } // Entity.setAir
    public double method_5858(class_1297 a0) { return method_5649(a0.method_23317(), a0.method_23318(), a0.method_23321()); } // Entity.squaredDistanceTo
    public void method_5859(double a0, double a1, double a2) { method_5808(a0, a1, a2, yawDeg, pitchDeg); } // Entity.requestTeleport
    public boolean method_5863() { return this instanceof class_1309 && !method_31481(); } // Entity.canHit (LivingEntity: while not removed)
    public class_1299 method_5864() { return standinType instanceof class_1299 t ? t : null; } // Entity.getType
    public boolean method_5869() { return standinBlockIs(class_2338.method_49638(method_33571()), class_2246.field_10382); } // (eyes in a water block) // Entity.isSubmergedInWater
    public float method_5871() { return (float) 0; } // Entity.getTargetingMargin
    /** Entity.changeLookDirection: the cursor deltas turn the view at 0.15 degrees each (pitch kept within -90..90), the previous angles alike. */
    public void method_5872(double a0, double a1) { // Entity.changeLookDirection
        float dPitch = (float) a1 * 0.15f, dYaw = (float) a0 * 0.15f;
        method_36457(pitchDeg + dPitch);
        method_36456(yawDeg + dYaw);
        field_6004 = Math.max(-90f, Math.min(90f, field_6004 + dPitch));
        field_5982 += dYaw;
    }
    public void method_5875(boolean a0) { noGravityFlag = a0; } // Entity.setNoGravity
    public void method_5879(float a0) {  } // Entity.animateDamage
    public boolean method_7325() { return false; } // Entity.isSpectator
    public float method_17681() { class_4048 d = method_18377(method_18376()); return d == null ? 0.6f : d.field_18067; } // Entity.getWidth
    public float method_17682() { class_4048 d = method_18377(method_18376()); return d == null ? 1.8f : d.field_18068; } // Entity.getHeight
    public class_2596 method_18002() { return null; } // Entity.createSpawnPacket
    public boolean method_18276() { return false; } // Entity.isInSneakingPose
    public class_4050 method_18376() { return poseValue; } // Entity.getPose
    public class_4048 method_18377(class_4050 a0) { class_1299 t = method_5864(); return t != null ? t.method_18386() : class_4048.method_18384(0.6f, 1.8f); } // Entity.getDimensions
    public void method_18380(class_4050 a0) { poseValue = a0; } // Entity.setPose
    public float method_18381(class_4050 a0) { return method_5751(); } // Entity.getEyeHeight
    public void method_18382() {  } // Entity.calculateDimensions
    public class_243 method_18798() { return new class_243(velX, velY, velZ); } // Entity.getVelocity
    public void method_18799(class_243 a0) { velX = a0.field_1352; velY = a0.field_1351; velZ = a0.field_1350; } // Entity.setVelocity
    public void method_18800(double a0, double a1, double a2) { velX = a0; velY = a1; velZ = a2; } // Entity.setVelocity
    public class_243 method_19538() { return new class_243(posX, posY, posZ); } // Entity.getPos
    public boolean method_20448() { return false; } // Entity.isCrawling
    /**
     * Returns the movement unchanged, unlike Minecraft, which shortens it against the given shapes
     * and the world's block collisions.
     */
    public static class_243 method_20736(class_1297 e, class_243 m, class_238 b, class_1937 w, java.util.List<class_265> c) { return m; }
    public int method_20802() { return fireTickCount; } // Entity.getFireTicks
    public void method_20803(int a0) { fireTickCount = a0; } // Entity.setFireTicks
    /**
     * Leaves the last-render position fields as they were, unlike Minecraft, which sets them to
     * the current position too.
     */
    public void method_22862() { field_6014 = posX; field_6036 = posY; field_5969 = posZ; field_5982 = yawDeg; field_6004 = pitchDeg; } // Entity.resetPosition
    public class_2561 method_23315() { class_1299 t = method_5864(); return t != null ? t.method_5897() : class_2561.method_43470(getClass().getSimpleName()); } // Entity.getDefaultName
    public double method_23317() { return posX; } // Entity.getX
    public double method_23318() { return posY; } // Entity.getY
    public double method_23320() { return posY + method_5751(); } // Entity.getEyeY
    public double method_23321() { return posZ; } // Entity.getZ
    public double method_23323(double a0) { return posY + method_17682() * a0; } // Entity.getBodyY
    public void method_24203(double a0, double a1, double a2) { method_5808(a0, a1, a2, yawDeg, pitchDeg); } // Entity.refreshPositionAfterTeleport
    public boolean method_24828() { return grounded; } // Entity.isOnGround
    public void method_24830(boolean a0) { grounded = a0; } // Entity.setOnGround
    /**
     * Gives the current position whatever the tick delta, unlike Minecraft, which interpolates
     * from the previous position.
     */
    public class_243 method_30950(float a0) { return method_19538(); } // Entity.getLerpedPos
    public void method_31472() { method_5650(class_1297.class_5529.field_26999); } // Entity.discard
    public class_1923 method_31476() { return new class_1923(method_31477() >> 4, method_31479() >> 4); } // Entity.getChunkPos
    public int method_31477() { return (int) Math.floor(posX); } // Entity.getBlockX
    public int method_31478() { return (int) Math.floor(posY); } // Entity.getBlockY
    public int method_31479() { return (int) Math.floor(posZ); } // Entity.getBlockZ
    public boolean method_31481() { return removal != null; } // Entity.isRemoved
    public int method_32312() { return frozenCount; } // Entity.getFrozenTicks
    /**
     * Never frozen here, and method_32315 gives 0, unlike Minecraft, where the threshold is 140
     * ticks and an entity counts as frozen once its frozen ticks reach it.
     */
    public boolean method_32314() { return false; } // Entity.isFrozen
    public int method_32315() { return 0; } // Entity.getMinFreezeDamageTicks
    public void method_32317(int a0) { frozenCount = a0; } // Entity.setFrozenTicks
    public void method_32876(class_5712 a0) {  } // Entity.emitGameEvent
    public class_243 method_33571() { return new class_243(posX, method_23320(), posZ); } // Entity.getEyePos
    public void method_33574(class_243 a0) { method_5814(a0.field_1352, a0.field_1351, a0.field_1350); } // Entity.setPosition
    public class_1297.class_5529 method_35049() { return removal; } // Entity.getRemovalReason
    public float method_36454() { return yawDeg; } // Entity.getYaw
    public float method_36455() { return pitchDeg; } // Entity.getPitch
    public void method_36456(float a0) { if (Float.isFinite(a0)) yawDeg = a0; } // Entity.setYaw
    public void method_36457(float a0) { if (Float.isFinite(a0)) pitchDeg = Math.max(-90f, Math.min(90f, a0)); } // Entity.setPitch
    public class_1937 method_37908() { return standinWorld; } // Entity.getWorld
    public void method_38785() {  } // Entity.onLanding
    public void method_43391(double a0, double a1, double a2) {  } // Entity.updateTrackedPosition
    public class_8109 method_48923() { return class_8109.standinShared(); } // Entity.getDamageSources
    public float method_49476() { return stepHeightValue; } // Entity.getStepHeight
    public void method_49477(float a0) { stepHeightValue = a0; } // Entity.setStepHeight
    // ---- EntityLike / Nameable (basic state) ----
@Override public int method_5628() { return standinId; } // EntityLike.getId
    @Override public java.util.UUID method_5667() { return standinUuid; } // EntityLike.getUuid
    @Override public class_238 method_5829() { class_4048 d = method_18377(method_18376()); return d == null ? new class_238(posX - 0.3, posY, posZ - 0.3, posX + 0.3, posY + 1.8, posZ + 0.3) : d.method_30231(posX, posY, posZ); } // EntityLike.getBoundingBox
    @Override public class_2338 method_24515() { return new class_2338(method_31477(), method_31478(), method_31479()); } // EntityLike.getBlockPos
    @Override public class_2561 method_5797() { return customNameText; } // Nameable.getCustomName
    @Override public boolean method_16914() { return customNameText != null; } // Nameable.hasCustomName
    @Override public class_2561 method_5477() { return customNameText != null ? customNameText : method_23315(); } // Nameable.getName
    @Override public class_2561 method_5476() { return method_5477(); } // Nameable.getDisplayName
    
private static final java.util.concurrent.atomic.AtomicInteger NEXT_ID = new java.util.concurrent.atomic.AtomicInteger();
private Object standinType;
/** Stand-in: whether the block at pos is that block. */
protected boolean standinBlockIs(class_2338 pos, class_2248 block) { if (standinWorld == null || block == null) return false; class_2680 s = standinWorld.method_8320(pos); return s != null && s.method_26204() == block; }
private class_4050 poseValue = class_4050.field_18076;
/** Stand-in: the entity type (set by the constructor; players and entities made without one get it here). */
public void standinSetType(class_1299<?> type) { this.standinType = type; }
private class_1937 standinWorld;
private int standinId = NEXT_ID.incrementAndGet();
private java.util.UUID standinUuid = java.util.UUID.randomUUID();
private double posX, posY, posZ, velX, velY, velZ;
private float yawDeg, pitchDeg;
private boolean grounded = true, sneakFlag, sprintFlag, invisibleFlag, silentFlag, noGravityFlag;
private int fireTickCount, airCount = 300, frozenCount;
private float stepHeightValue = 0.6f;
private class_2561 customNameText;
private class_1297.class_5529 removal;
private final java.util.Set<String> commandTags = new java.util.LinkedHashSet<>();
/** Stand-in: the entity's world (set on creation and when it changes worlds). */
public void standinSetWorld(class_1937 world) { this.standinWorld = world; }
@Override public String toString() { return getClass().getSimpleName() + "['" + method_5477().getString() + "'/" + standinId + ", x=" + posX + ", y=" + posY + ", z=" + posZ + "]"; }
    // Entity.RemovalReason
    public enum class_5529 {
        field_26998, field_26999, field_27000, field_27001, field_27002;
        // KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION
    public boolean method_31486() { return this == field_26998 || this == field_26999; } // Entity.RemovalReason.shouldDestroy
    }
}
