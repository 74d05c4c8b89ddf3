// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// OtherClientPlayerEntity
public class class_745 extends class_742 {
    public class_745() {}
    public class_745(Object a0, Object a1) {}
    public void method_6007() { // OtherClientPlayerEntity.tickMovement
        super.method_6007();
    }
    public void method_5750(double a0, double a1, double a2) { // OtherClientPlayerEntity.setVelocityClient
        this.method_18800(a0, a1, a2);
    }
    public void method_5773() { // OtherClientPlayerEntity.tick
        super.method_5773();
        this.method_29242(false);
    }
}
