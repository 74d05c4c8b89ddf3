// Stand-in of Minecraft 1.20.1 (intermediary names): GenericContainerScreen, the chest-like screen that
// HandledScreens binds to the generic 9xN handler types; draws nothing.
package net.minecraft;

// GenericContainerScreen
public class class_476 extends class_465<class_1707> {
    public class_476(class_1707 handler, class_1661 inventory, class_2561 title) { this.field_2797 = handler; }
}
