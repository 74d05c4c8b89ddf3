// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ButtonWidget
public class class_4185 extends class_4264 {
    public static class_4185.class_7841 field_40754;
    public class_4185() {}
    public class_4185(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress, class_4185.class_7841 narrationSupplier) {
        super(x, y, width, height, message);
        this.standinOnPress = onPress;
    }
    /** Stand-in: the press action given to the constructor. */
    private class_4185.class_4241 standinOnPress;
    @Override public void method_25306() { if (standinOnPress != null) standinOnPress.onPress(this); } // PressableWidget.onPress
    // ButtonWidget.PressAction
    public interface class_4241 {
        void onPress(class_4185 button);
    }
        public static class class_7841 {
        public class_7841() {}
    }
}
