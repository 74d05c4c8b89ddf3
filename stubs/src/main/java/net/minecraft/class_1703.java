// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ScreenHandler
public class class_1703 {
    public class_2371 field_7761;
    public int field_7763;
    /** The handler's ScreenHandlerType (set by the constructors that take one): the client picks its screen by it. */
    public class_3917<?> standinType;
    public class_1703() {}
    public void method_7593(int a0, int a1, class_1713 a2, class_1657 a3) {  } // ScreenHandler.onSlotClick
    public void method_7595(class_1657 a0) {  } // ScreenHandler.onClosed
    public class_1799 method_7601(class_1657 a0, int a1) { return null; } // ScreenHandler.quickMove
    public class_1735 method_7611(int a0) { return null; } // ScreenHandler.getSlot
    public void method_7623() {  } // ScreenHandler.sendContentUpdates
    public void method_34254(class_1799 a0) {  } // ScreenHandler.setCursorStack
    public class_1799 method_34255() { return null; } // ScreenHandler.getCursorStack
    
    protected class_1735 method_7621(class_1735 a0) { return a0; } // ScreenHandler.addSlot

    public boolean method_7597(class_1657 a0) { return true; } // ScreenHandler.canUse

    public void method_7609(class_1263 a0) {} // ScreenHandler.onContentChanged

    protected boolean method_7616(class_1799 a0, int a1, int a2, boolean a3) { return false; } // ScreenHandler.insertItem

}
