// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// TextFieldWidget
public class class_342 extends class_339 {
    public class_342() {}
    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {}
    public void method_1852(String a0) {  } // TextFieldWidget.setText
    public void method_1858(boolean a0) {  } // TextFieldWidget.setDrawsBackground
    public void method_1863(java.util.function.Consumer<String> c) {}
    public void method_1865() {  } // TextFieldWidget.tick
    public void method_1868(int a0) {  } // TextFieldWidget.setEditableColor
    public void method_1872() {  } // TextFieldWidget.setCursorToEnd
    public void method_1880(int a0) {  } // TextFieldWidget.setMaxLength
    public int method_1881() { return 0; } // TextFieldWidget.getCursor
    public String method_1882() { return null; } // TextFieldWidget.getText
    public void method_1884(int a0) {  } // TextFieldWidget.setSelectionEnd
    public void method_1888(boolean a0) {  } // TextFieldWidget.setEditable
    public void method_1890(java.util.function.Predicate<String> p) {}
    public boolean method_20315() { return false; } // TextFieldWidget.isActive
    public void method_47404(class_2561 a0) {  } // TextFieldWidget.setPlaceholder
}
