// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// GameRenderer
public class class_757 {
    public class_757() {}
    public void method_3172(class_4587 a0, class_4184 a1, float a2) { // GameRenderer.renderHand
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1761 == null || client.field_1724 == null) return;
        boolean drawn = client.field_1761.method_2920() != class_1934.field_9219;
        if (!drawn) return;
        class_898 dispatcher = client.method_1561();
        class_759 hands = dispatcher == null ? null : dispatcher.method_43336();
        if (hands == null || client.method_22940() == null) return;
        hands.method_22976(a2, a0, client.method_22940().method_23000(), client.field_1724, dispatcher.method_23839(client.field_1724, a2));
    }
    public static float method_3174(class_1309 a0, float a1) { // GameRenderer.getNightVisionStrength
        class_1293 effect = a0 == null ? null : a0.method_6112(class_1294.field_5925);
        if (effect == null) return 0.0f;
        int ticks = effect.method_5584();
        return ticks > 200 || ticks < 0 ? 1.0f : 0.7f + (float) Math.sin(((float) ticks - a1) * (float) Math.PI * 0.2f) * 0.3f;
    }
    /**
     * Unlike Minecraft, which raycasts and sets the client's crosshair target and targeted entity,
     * this stub only computes the reach and changes nothing.
     */
    public void method_3190(float a0) { // GameRenderer.updateTargetedEntity
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1761 == null || client.field_1719 == null) return;
        double reach = client.field_1761.method_2904();
        boolean survivalReach = reach > 3.0;
        double entityReachSquared = reach * reach;
        if (survivalReach && entityReachSquared > 9.0) entityReachSquared = 9.0;
        // picking the targeted entity is left to the host
    }
    public class_4184 method_19418() { return standinCamera; } // GameRenderer.getCamera
    /**
     * Always 0 here; Minecraft returns four times the view distance.
     */
    public float method_32796() { return (float) 0; } // GameRenderer.getFarPlaneDistance
    public static class_5944 method_34495() { return null; } // GameRenderer.getRenderTypeSolidProgram
    public static class_5944 method_34496() { return null; } // GameRenderer.getRenderTypeCutoutMippedProgram
    public static class_5944 method_34497() { return null; } // GameRenderer.getRenderTypeCutoutProgram
    private final class_4184 standinCamera = new class_4184();
}
