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
    public static class class_462 extends class_459.class_461 {
        public class_462() {}
        public void method_48269() { // ControlsListWidget.KeyBindingEntry.update
        if (this.standinBinding == null) return;
        // Sets only the flag; Minecraft also skips unbound keys and relabels the button.
        boolean conflict = false;
        for (class_304 other : class_304.field_1657.values()) {
            if (other != this.standinBinding && this.standinBinding.method_1435(other)) conflict = true;
        }
        this.standinConflict = conflict;
    }
        
    private class_304 standinBinding; private boolean standinConflict;
    }
}
