// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ButtonWidget
public class class_4185 extends class_4264 {
    public static class_4185.class_7841 field_40754;
    public class_4185() {}
    public class_4185(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6) {}
    // ButtonWidget.PressAction
    public interface class_4241 {
        void onPress(class_4185 button);
    }
        public static class class_7841 {
        public class_7841() {}
    }
}
