// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// GameRenderer
public class class_757 {
    public class_757() {}
    public void method_3172(class_4587 a0, class_4184 a1, float a2) {  } // GameRenderer.renderHand
    public float method_3174(class_1309 a0, float a1) { return (float) 0; } // GameRenderer.getNightVisionStrength
    public void method_3190(float a0) {  } // GameRenderer.updateTargetedEntity
    public class_4184 method_19418() { return null; } // GameRenderer.getCamera
    public float method_32796() { return (float) 0; } // GameRenderer.getFarPlaneDistance
    public static class_5944 method_34495() { return null; } // GameRenderer.getRenderTypeSolidProgram
    public static class_5944 method_34496() { return null; } // GameRenderer.getRenderTypeCutoutMippedProgram
    public static class_5944 method_34497() { return null; } // GameRenderer.getRenderTypeCutoutProgram
}
