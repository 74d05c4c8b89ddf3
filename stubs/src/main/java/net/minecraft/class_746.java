// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ClientPlayerEntity
public class class_746 extends class_742 {
    public class_744 field_3913 = new class_743(); // input (stand-in: a keyboard input from the start)
    public float field_3914;
    public float field_3916;
    public float field_3931;
    public float field_3932;
    public int field_3935;
    public class_634 field_3944;
    public class_746() {}
    public float method_3140() { return (float) 0; } // ClientPlayerEntity.getUnderwaterVisibility
    /** ClientPlayerEntity.dropSelectedItem: PlayerActionC2SPacket DROP_ALL_ITEMS (a0) or DROP_ITEM to the server's handler; true when the hand held something. */
    public boolean method_7290(boolean a0) { // ClientPlayerEntity.dropSelectedItem
        boolean held = !method_31548().method_7391().method_7960();
        class_3222 sp = standinServerPlayer;
        if (sp != null && sp.field_13987 != null)
            sp.field_13987.method_12066(new class_2846(a0 ? class_2846.class_2847.field_12970 : class_2846.class_2847.field_12975, new class_2338(0, 0, 0), class_2350.field_11033));
        return held;
    }
    /** ClientPlayerEntity.shouldSlowDown: in the sneaking pose or crawling. */
    public boolean method_20303() { return this.method_18276() || this.method_20448(); } // ClientPlayerEntity.shouldSlowDown
    /** ClientPlayerEntity.isInSneakingPose: as the last tickMovement found it. */
    @Override public boolean method_18276() { return standinSneakingPose; } // Entity.isInSneakingPose
    private boolean standinSneakingPose;
    /** PlayerEntity.canChangeIntoPose: the body of that pose, here, hits no block. */
    private boolean standinFits(class_4050 pose) {
        class_4048 d = this.method_18377(pose);
        return this.method_37908() == null || d == null || this.method_37908().method_8587(this, d.method_30757(this.method_19538()).method_1011(1.0E-7));
    }
    /** Chat lines go to the chat HUD, action-bar lines to the in-game HUD (both print on the console). */
@Override public void method_7353(class_2561 a0, boolean a1) { // PlayerEntity.sendMessage
    class_310 c = class_310.method_1551();
    if (a1 && c != null && c.field_1705 != null) c.field_1705.method_1758(a0, false);
    else if (c != null && c.field_1705 != null && c.field_1705.method_1743() != null) c.field_1705.method_1743().method_1812(a0);
    else net.minecraft.server.MinecraftServer.standinTell(method_5477().getString(), a0);
}
    /**
     * ClientPlayerEntity.tickMovement: the sneaking pose is found (slowing the input), the input reads the keys; sprinting starts with the sprint key while walking
     * forward (enough food or flight allowed, not using an item, not blind), or on the ground when forward is pressed
     * again within 7 ticks (field_3935, the double tap), and stops without forward input; the
     * input becomes the living movement (tickNewAi), a held jump jumps from the ground (10 ticks apart); then travel.
     */
    public void method_6007() { // ClientPlayerEntity.tickMovement
        if (this.field_3935 > 0) this.field_3935--;
        boolean wasSneaking = this.field_3913 != null && this.field_3913.field_3903;
        boolean wasWalking = this.field_3913 != null && this.field_3913.field_3905 >= 0.8f;
        // the sneaking pose: not flying or swimming, room to crouch, and sneaking or no room to stand
        this.standinSneakingPose = !this.method_31549().field_7479 && !this.method_5681() && standinFits(class_4050.field_18081)
                && (this.method_5715() || !this.method_6113() && !standinFits(class_4050.field_18076));
        boolean slow = this.method_20303();
        if (this.field_3913 != null) this.field_3913.method_3129(slow, 0.3f);
        class_744 in = this.field_3913;
        if (in == null) { super.method_6007(); return; }
        class_310 c = class_310.method_1551();
        boolean canSprint = this.method_7344().method_7586() > 6 || this.method_31549().field_7478;
        if (this.method_24828() && !wasSneaking && !wasWalking && in.field_3905 >= 0.8f && !this.method_5624() && canSprint
                && !this.method_6115() && !this.method_6059(class_1294.field_5919)) {
            if (this.field_3935 <= 0 && !(c != null && c.field_1690 != null && c.field_1690.field_1867.method_1434())) this.field_3935 = 7;
            else this.method_5728(true);
        }
        if (!this.method_5624() && in.field_3905 >= 0.8f && canSprint && !this.method_6115() && !this.method_6059(class_1294.field_5919)
                && c != null && c.field_1690 != null && c.field_1690.field_1867.method_1434()) this.method_5728(true);
        if (this.method_5624() && (in.field_3905 <= 1.0E-5f || !canSprint)) this.method_5728(false);
        this.field_6212 = in.field_3907;
        this.field_6250 = in.field_3905;
        if (standinJumpCooldown > 0) standinJumpCooldown--;
        if (in.field_3904 && this.method_24828() && standinJumpCooldown == 0 && !this.method_6062()) {
            this.method_6043();
            standinJumped = true;
            standinJumpCooldown = 10;
        }
        if (in.field_3905 != 0f || in.field_3907 != 0f || in.field_3904) standinSelfMoving = true;
        super.method_6007();
    }
    /** ClientPlayerEntity.tick: the player tick, then its movement packets to the server. */
    @Override public void method_5773() {
        super.method_5773();
        standinSendMovement();
        standinTicked = method_18798();
    }
    @Override public boolean method_7340() { return true; } // PlayerEntity.isMainPlayer
    public void method_5783(class_3414 a0, float a1, float a2) { // ClientPlayerEntity.playSound
        // the client plays no sounds
    }
    
/** Stand-in: the server player this client player shows. */
private class_3222 standinServerPlayer;
public class_3222 standinServerPlayer() { return standinServerPlayer; }
/** The op level the server told this client: the server player's. */
@Override public boolean method_5687(int a0) { return standinServerPlayer != null && standinServerPlayer.method_5687(a0); } // Entity.hasPermissionLevel
/** The game mode the server told this client (the player list entry): the server player's. */
@Override public boolean method_7325() { return standinServerPlayer != null && standinServerPlayer.method_7325(); } // Entity.isSpectator
/**
 * Stand-in: takes over the server player's profile, id, world position, rotation and health. While the player moves
 * by its own input (or by a motion the client set after the player's tick), the position, rotation, motion and sprint
 * stay the client's unless the server moved the player away from where the client last put it (a teleport). The view
 * (rotation) is the client's own: it takes the server's only when the server turned the player (a teleport with
 * angles) since the client last saw or sent it.
 */
public void standinSync(class_3222 p) {
    if (p == null) return;
    boolean fresh = standinServerPlayer != p;
    if (fresh) {
        standinServerPlayer = p;
        standinSetProfile(p.method_7334());
        method_5838(p.method_5628());
    }
    boolean turned = fresh || p.method_36454() != standinSeenYaw || p.method_36455() != standinSeenPitch;
    float yaw = turned ? p.method_36454() : method_36454(), pitch = turned ? p.method_36455() : method_36455();
    boolean pushed = !fresh && standinTicked != null && method_18798() != standinTicked; // the client's own code set the motion after the player's tick
    boolean own = !fresh && (standinSelfMoving || pushed) && (standinSent != null ? p.method_19538().method_1025(standinSent) < 1.0E-8 : pushed) && !p.method_29504();
    if (own) standinSelfMoving = true;
    if (!own) {
        standinSelfMoving = false;
        method_5808(p.method_23317(), p.method_23318(), p.method_23321(), yaw, pitch);
        method_18799(p.method_18798());
        method_5728(p.method_5624());
        method_24830(p.method_24828());
    } else if (turned) {
        method_36456(yaw);
        method_36457(pitch);
    }
    standinSeenYaw = p.method_36454();
    standinSeenPitch = p.method_36455();
    method_5660(p.method_5715());
    method_6033(p.method_6032());
}
private boolean standinSelfMoving;
private boolean standinJumped;
private int standinJumpCooldown;
private class_243 standinSent;
private class_243 standinTicked;
/** The server player's rotation as the client last saw or sent it. */
private float standinSeenYaw, standinSeenPitch;
/**
 * Stand-in of sendMovementPackets and the server's handlers of those packets, in-process: the sprint state
 * (ClientCommandC2SPacket), and while the player moves by its input (until it stands still on the ground), its
 * position, rotation and ground state (PlayerMoveC2SPacket): the server player makes the same move (MovementType
 * PLAYER), jumps when the client jumped, counts the travel (exhaustion) and takes the client's position and motion.
 */
private void standinSendMovement() {
    class_3222 sp = standinServerPlayer;
    if (sp == null || sp.method_29504() || sp.method_37908() == null) return;
    if (sp.method_5624() != method_5624()) sp.method_5728(method_5624());
    // the look packet (PlayerMoveC2SPacket.LookAndOnGround): a view the client turned becomes the server player's
    if (sp.method_36454() != method_36454() || sp.method_36455() != method_36455()) {
        sp.method_36456(method_36454());
        sp.method_36457(method_36455());
    }
    standinSeenYaw = sp.method_36454();
    standinSeenPitch = sp.method_36455();
    if (!standinSelfMoving) return;
    double dx = method_23317() - sp.method_23317(), dy = method_23318() - sp.method_23318(), dz = method_23321() - sp.method_23321();
    sp.method_36456(method_36454());
    sp.method_36457(method_36455());
    sp.field_6241 = this.field_6241;
    boolean jumped = standinJumped;
    standinJumped = false;
    if (jumped) {
        class_243 v = sp.method_18798();
        sp.method_6043();
        sp.method_18799(v);
    }
    if (dx != 0 || dy != 0 || dz != 0) sp.method_5784(class_1313.field_6305, new class_243(dx, dy, dz));
    class_243 mine = new class_243(method_23317(), method_23318(), method_23321());
    boolean wrongly = sp.method_19538().method_1025(mine) > 0.0625; // moved wrongly: the server keeps its own (clamped) move
    if (!wrongly) sp.method_5814(mine.field_1352, mine.field_1351, mine.field_1350);
    sp.method_24830(method_24828());
    sp.method_7282(dx, dy, dz);
    sp.method_18799(method_18798());
    sp.standinClientMoves = 2;
    standinSent = wrongly ? null : sp.method_19538();
    class_744 in = this.field_3913;
    boolean input = in != null && (in.field_3905 != 0f || in.field_3907 != 0f || in.field_3904);
    class_243 v = method_18798();
    if (!input && method_24828() && v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350 < 1.0E-5) standinSelfMoving = false;
}
}
