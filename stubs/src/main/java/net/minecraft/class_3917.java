// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ScreenHandlerType
public class class_3917<T extends class_1703> {
    public static class_3917<class_1707> field_18664;
    public static class_3917<class_1707> field_18665;
    public static class_3917<class_1707> field_18667;
    public class_3917() {}
}
