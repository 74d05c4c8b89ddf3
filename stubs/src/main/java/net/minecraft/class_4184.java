// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Camera
public class class_4184 {
    public float field_18721;
    public float field_18722;
    public class_4184() {}
    public void method_19321(class_1922 a0, class_1297 a1, boolean a2, boolean a3, float a4) { // Camera.update
        if (a1 == null) return;
        this.method_19325(a1.method_5705(a4), a1.method_5695(a4));
        // Uses the entity's current position and eye height, without the tickDelta interpolation
        // from the previous tick that Minecraft does.
        this.method_19327(a1.method_23317(), a1.method_23318() + a1.method_5751(), a1.method_23321());
        if (a2) {
            if (a3) this.method_19325(this.method_19330() + 180.0f, -this.method_19329());
            // Always moves the full 4 blocks here; Minecraft shortens the distance where blocks
            // lie behind (clipToSpace).
            this.method_19324(-4.0, 0.0, 0.0);
        } else if (a1 instanceof class_1309 living && living.method_6113()) {
            // Keeps the current yaw here; Minecraft takes the yaw from the bed's sleeping
            // direction.
            this.method_19325(this.method_19330(), 0.0f);
            this.method_19324(0.0, 0.3, 0.0);
        }
    }
    public void method_19324(double a0, double a1, double a2) { standinPos = new class_243(standinPos.field_1352 + a0, standinPos.field_1351 + a1, standinPos.field_1350 + a2); } // Camera.moveBy (stand-in: along the world axes)
    public void method_19325(float a0, float a1) { standinYaw = a0; standinPitch = a1; } // Camera.setRotation
    public class_243 method_19326() { return standinPos; } // Camera.getPos
    public void method_19327(double a0, double a1, double a2) { standinPos = new class_243(a0, a1, a2); } // Camera.setPos
    public class_2338 method_19328() { return new class_2338((int) Math.floor(standinPos.field_1352), (int) Math.floor(standinPos.field_1351), (int) Math.floor(standinPos.field_1350)); } // Camera.getBlockPos
    public float method_19329() { return standinPitch; } // Camera.getPitch
    public float method_19330() { return standinYaw; } // Camera.getYaw
    public class_5636 method_19334() { return class_5636.field_27888; } // Camera.getSubmersionType (stand-in: NONE)
    public org.joml.Vector3f method_19335() { float y = (float) Math.toRadians(standinYaw), p = (float) Math.toRadians(standinPitch); return new org.joml.Vector3f((float) (-Math.sin(y) * Math.cos(p)), (float) -Math.sin(p), (float) (Math.cos(y) * Math.cos(p))); } // Camera.getHorizontalPlane (the look direction)
    public org.joml.Vector3f method_19336() { float y = (float) Math.toRadians(standinYaw), p = (float) Math.toRadians(standinPitch); return new org.joml.Vector3f((float) (-Math.sin(y) * Math.sin(p)), (float) Math.cos(p), (float) (Math.cos(y) * Math.sin(p))); } // Camera.getVerticalPlane (up from the look)
    public org.joml.Vector3f method_35689() { return method_19336().cross(method_19335()); } // Camera.getDiagonalPlane (to the left of the look)

    private class_243 standinPos = new class_243(0, 0, 0);
    private float standinYaw, standinPitch;
}
