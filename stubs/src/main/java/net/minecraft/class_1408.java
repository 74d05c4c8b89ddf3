// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EntityNavigation
public class class_1408 {
    public class_8 field_6678;
    public class_1408() {}
    public boolean method_6335(class_1297 a0, double a1) { return false; } // EntityNavigation.startMovingTo
    public class_13 method_6336(int a0) { return null; } // EntityNavigation.createPathNodeNavigator
    public boolean method_6337(double a0, double a1, double a2, double a3) { return false; } // EntityNavigation.startMovingTo
    public void method_6340() {  } // EntityNavigation.stop
    public class_11 method_6345() { return null; } // EntityNavigation.getCurrentPath
    public class_2338 method_6355() { return null; } // EntityNavigation.getTargetPos
    public boolean method_6357() { return false; } // EntityNavigation.isIdle
    public void method_6360() {  } // EntityNavigation.tick
    public boolean method_23966() { return false; } // EntityNavigation.isFollowingPath
}
