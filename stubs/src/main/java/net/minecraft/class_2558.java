// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ClickEvent
public class class_2558 {
    public class_2558() {}
    public class_2558(Object a0, Object a1) {}
    // ClickEvent.Action
    public enum class_2559 {
        field_11745;
    }
}
