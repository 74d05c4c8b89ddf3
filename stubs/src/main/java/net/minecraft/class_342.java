// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// TextFieldWidget
public class class_342 extends class_339 {
    public class_342() {}
    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) { super(x, y, width, height, text); }
    /** Stand-in: the field's text, its limit (the game's default 32), editability, filter and change listener. */
    private String standinText = "";
    private int standinMaxLength = 32;
    private boolean standinEditable = true;
    private java.util.function.Predicate<String> standinPredicate = t -> true;
    private java.util.function.Consumer<String> standinListener;
    public void method_1852(String a0) { // TextFieldWidget.setText
        if (a0 == null || !standinPredicate.test(a0)) return;
        standinText = a0.length() > standinMaxLength ? a0.substring(0, standinMaxLength) : a0;
        if (standinListener != null) standinListener.accept(standinText);
    }
    /** TextFieldWidget.charTyped: an editable field appends the character. */
    @Override public boolean method_25400(char a0, int a1) {
        if (!standinEditable || Character.isISOControl(a0) || standinText.length() >= standinMaxLength) return false;
        method_1852(standinText + a0);
        return true;
    }
    public void method_1858(boolean a0) {  } // TextFieldWidget.setDrawsBackground
    public void method_1863(java.util.function.Consumer<String> c) { standinListener = c; }
    public void method_1865() {  } // TextFieldWidget.tick
    public void method_1868(int a0) {  } // TextFieldWidget.setEditableColor
    public void method_1872() {  } // TextFieldWidget.setCursorToEnd
    public void method_1880(int a0) { standinMaxLength = a0; if (standinText.length() > a0) method_1852(standinText.substring(0, a0)); } // TextFieldWidget.setMaxLength
    public int method_1881() { return standinText.length(); } // TextFieldWidget.getCursor
    public String method_1882() { return standinText; } // TextFieldWidget.getText
    public void method_1884(int a0) {  } // TextFieldWidget.setSelectionEnd
    public void method_1888(boolean a0) { standinEditable = a0; } // TextFieldWidget.setEditable
    public void method_1890(java.util.function.Predicate<String> p) { standinPredicate = p == null ? t -> true : p; }
    public boolean method_20315() { return false; } // TextFieldWidget.isActive
    public void method_47404(class_2561 a0) {  } // TextFieldWidget.setPlaceholder
}
