// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ClientWorld
public class class_638 extends class_1937 {
    public class_638() {}
    public class_631 method_2935() { return null; } // ClientWorld.
    public void method_2942(int a0, class_1297 a1) {  } // ClientWorld.addEntity
    public void method_2945(int a0, class_1297.class_5529 a1) {  } // ClientWorld.removeEntity
    public Iterable<class_1297> method_18112() { return new java.util.ArrayList<>(); }
    public static class_243 method_23777(class_243 a0, float a1) { return null; } // ClientWorld.getSkyColor
    public float method_23783(float a0) { return (float) 0; } // ClientWorld.getSkyBrightness
    public class_638.class_5271 method_28104() { return null; } // ClientWorld.
    public java.util.List<class_742> method_18456() { return new java.util.ArrayList<>(); }
        public static class class_5271 implements class_5217 {
        public class_5271() {}
    }
}
