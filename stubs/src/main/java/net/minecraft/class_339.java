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
    public void method_25354(class_1144 a0) {  } // ClickableWidget.playDownSound
    public void method_25355(class_2561 a0) {  } // ClickableWidget.setMessage
    public void method_25357(double a0, double a1) {  } // ClickableWidget.onRelease
    public boolean method_25367() { return false; } // ClickableWidget.isSelected
    public class_2561 method_25369() { return null; } // ClickableWidget.getMessage
    public void method_37021(class_6382 a0) {  } // ClickableWidget.appendDefaultNarrations
    public void method_47399(class_6382 a0) {  } // ClickableWidget.appendClickableNarrations
    public void method_47400(class_7919 a0) {  } // ClickableWidget.setTooltip
    public void method_48579(class_332 a0, int a1, int a2, float a3) {  } // ClickableWidget.renderButton
}
