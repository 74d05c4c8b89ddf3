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
    public boolean method_7290(boolean a0) { return false; } // ClientPlayerEntity.dropSelectedItem
    public boolean method_20303() { return false; } // ClientPlayerEntity.shouldSlowDown
    /** Chat lines go to the chat HUD, action-bar lines to the in-game HUD (both print on the console). */
@Override public void method_7353(class_2561 a0, boolean a1) { // PlayerEntity.sendMessage
    class_310 c = class_310.method_1551();
    if (a1 && c != null && c.field_1705 != null) c.field_1705.method_1758(a0, false);
    else if (c != null && c.field_1705 != null && c.field_1705.method_1743() != null) c.field_1705.method_1743().method_1812(a0);
    else net.minecraft.server.MinecraftServer.standinTell(method_5477().getString(), a0);
}
    public void method_6007() { // ClientPlayerEntity.tickMovement
        boolean slow = this.method_20303();
        if (this.field_3913 != null) this.field_3913.method_3129(slow, 0.3f);
        super.method_6007();
    }
    public void method_5783(class_3414 a0, float a1, float a2) { // ClientPlayerEntity.playSound
        // the client plays no sounds
    }
    
/** Stand-in: the server player this client player shows. */
private class_3222 standinServerPlayer;
public class_3222 standinServerPlayer() { return standinServerPlayer; }
/** The op level the server told this client: the server player's. */
@Override public boolean method_5687(int a0) { return standinServerPlayer != null && standinServerPlayer.method_5687(a0); } // Entity.hasPermissionLevel
/** Stand-in: takes over the server player's profile, id, world position, rotation and health. */
public void standinSync(class_3222 p) {
    if (p == null) return;
    if (standinServerPlayer != p) {
        standinServerPlayer = p;
        standinSetProfile(p.method_7334());
        method_5838(p.method_5628());
    }
    method_5808(p.method_23317(), p.method_23318(), p.method_23321(), p.method_36454(), p.method_36455());
    method_18799(p.method_18798());
    method_5660(p.method_5715());
    method_5728(p.method_5624());
    method_24830(p.method_24828());
    method_6033(p.method_6032());
}
}
