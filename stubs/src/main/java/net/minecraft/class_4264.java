// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PressableWidget
public class class_4264 extends class_339 {
    public class_4264() {}
    public class_4264(Object a0, Object a1, Object a2, Object a3, Object a4) { super((Integer) a0, (Integer) a1, (Integer) a2, (Integer) a3, (class_2561) a4); }
    /** PressableWidget.onClick: presses. */
    @Override public void method_25348(double a0, double a1) { method_25306(); }
    public void method_25306() {  } // PressableWidget.onPress
}
