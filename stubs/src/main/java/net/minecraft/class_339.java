// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ClickableWidget
public class class_339 implements class_4068, class_364, class_8021 {
    public int field_22758;
    public int field_22759;
    public boolean field_22762;
    public boolean field_22763;
    public boolean field_22764;
    public class_339() {}
    /** ClickableWidget(x, y, width, height, message). */
    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.standinX = x; this.standinY = y; this.field_22758 = width; this.field_22759 = height;
        this.field_22763 = true; this.field_22764 = true;
        this.standinMessage = message;
    }
    /** Stand-in: where the widget sits. */
    private int standinX, standinY;
    @Override public int method_46426() { return standinX; } // Widget.getX
    @Override public int method_46427() { return standinY; } // Widget.getY
    @Override public void method_46421(int a0) { standinX = a0; } // Widget.setX
    @Override public void method_48229(int a0, int a1) { standinX = a0; standinY = a1; } // Widget.setPosition
    @Override public int method_25368() { return field_22758; } // Widget.getWidth
    @Override public int method_25364() { return field_22759; } // Widget.getHeight
    @Override public boolean method_25405(double a0, double a1) { // Element.isMouseOver
        return field_22763 && field_22764 && a0 >= standinX && a1 >= standinY && a0 < standinX + field_22758 && a1 < standinY + field_22759;
    }
    /** Element.mouseClicked: a left click on an active, visible widget under the mouse clicks it. */
    @Override public boolean method_25402(double a0, double a1, int a2) {
        if (!field_22763 || !field_22764 || a2 != 0 || !method_25405(a0, a1)) return false;
        method_25348(a0, a1);
        return true;
    }
    /** ClickableWidget.onClick (stand-in: nothing; pressable widgets press). */
    public void method_25348(double a0, double a1) {}
    public void method_25354(class_1144 a0) {  } // ClickableWidget.playDownSound
    public void method_25355(class_2561 a0) { standinMessage = a0; } // ClickableWidget.setMessage
    public void method_25357(double a0, double a1) {  } // ClickableWidget.onRelease
    public boolean method_25367() { return false; } // ClickableWidget.isSelected
    public class_2561 method_25369() { return standinMessage; } // ClickableWidget.getMessage
    /** Stand-in: the label the widget shows. */
    private class_2561 standinMessage;
    public void method_37021(class_6382 a0) {  } // ClickableWidget.appendDefaultNarrations
    public void method_47399(class_6382 a0) {  } // ClickableWidget.appendClickableNarrations
    public void method_47400(class_7919 a0) {  } // ClickableWidget.setTooltip
    public void method_48579(class_332 a0, int a1, int a2, float a3) {  } // ClickableWidget.renderButton
}
