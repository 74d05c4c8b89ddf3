// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ControlsListWidget
public class class_459 {
    public class_459() {}
        public static class class_461 {
        public class_461() {}
        public void method_48269() {  } // ControlsListWidget.Entry.update
    }
    // ControlsListWidget.KeyBindingEntry
    public static class class_462 {
        public class_462() {}
    }
}
