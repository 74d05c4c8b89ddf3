// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Goal
public class class_1352 {
    public class_1352() {}
    public boolean method_6264() { return false; } // Goal.canStart
    public void method_6265(java.util.EnumSet a0) {  } // Goal.setControls
    public boolean method_6266() { return false; } // Goal.shouldContinue
    public void method_6268() {  } // Goal.tick
    public void method_6269() {  } // Goal.start
    public void method_6270() {  } // Goal.stop
    public boolean method_38846() { return false; } // Goal.shouldRunEveryTick
    // Goal.Control
    public enum class_4134 {
        field_18405, field_18406;
    }
}
