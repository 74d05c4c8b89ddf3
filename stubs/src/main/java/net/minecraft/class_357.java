// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SliderWidget
public class class_357 extends class_339 {
    public double field_22753;
    public class_357() {}
    public class_357(int x, int y, int width, int height, class_2561 text, double value) { super(x, y, width, height, text); this.field_22753 = value; }
    public void method_25344() {  } // SliderWidget.applyValue
    public void method_25346() {  } // SliderWidget.updateMessage
    /** SliderWidget.onClick: the value follows the mouse (setValueFromMouse), applied and shown when it changes. */
    @Override public void method_25348(double a0, double a1) {
        double old = field_22753;
        field_22753 = Math.max(0.0, Math.min(1.0, (a0 - (method_46426() + 4)) / (field_22758 - 8)));
        if (old != field_22753) method_25344();
        method_25346();
    }
}
