// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Criteria
public class class_174 {
    public static class_2010 field_1198;
    public static class_2135 field_1212;
    public class_174() {}
    static {
        field_1198 = new class_2010(); // CONSUME_ITEM (advancements are not kept: its trigger does nothing)
        field_1212 = new class_2135();
    }
}
