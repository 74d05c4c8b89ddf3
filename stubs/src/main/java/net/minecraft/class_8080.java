// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_8080 {
    public class_8080() {}
    public void method_48568(float a0, float a1) {  } // LimbAnimator.updateLimbs
}
