// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ScreenHandlerType
public class class_3917<T extends class_1703> {
    public static class_3917<class_1707> field_18664;
    public static class_3917<class_1707> field_18665;
    public static class_3917<class_1707> field_18667;
    /**
     * Unlike the game's constructor, this one takes no handler factory or feature set.
     */
    public class_3917() {}
    
    static {
        field_18664 = class_2378.method_10230(class_7923.field_41187, new class_2960("generic_9x3"), new class_3917<>());
        field_18665 = class_2378.method_10230(class_7923.field_41187, new class_2960("generic_9x2"), new class_3917<>());
        field_18667 = class_2378.method_10230(class_7923.field_41187, new class_2960("generic_9x5"), new class_3917<>());
    }
    public String toString() { class_2960 id = class_7923.field_41187 == null ? null : class_7923.field_41187.method_10221(this); return "MenuType[" + id + "]"; }
}
