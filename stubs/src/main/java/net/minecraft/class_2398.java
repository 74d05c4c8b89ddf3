// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ParticleTypes
public class class_2398 {
    public static class_2400 field_11201;
    public static class_2400 field_11202;
    public static class_2400 field_11203;
    public static class_2400 field_11204;
    public static class_2400 field_11205;
    public static class_2400 field_11207;
    public static class_2400 field_11208;
    public static class_2400 field_11209;
    public static class_2400 field_11210;
    public static class_2400 field_11211;
    public static class_2400 field_11213;
    public static class_2400 field_11215;
    public static class_2396 field_11217;
    public static class_2396 field_11218;
    public static class_2400 field_11220;
    public static class_2400 field_11224;
    public static class_2400 field_11226;
    public static class_2400 field_11227;
    public static class_2400 field_11231;
    public static class_2400 field_11233;
    public static class_2400 field_11234;
    public static class_2400 field_11236;
    public static class_2400 field_11237;
    public static class_2400 field_11238;
    public static class_2400 field_11239;
    public static class_2400 field_11240;
    public static class_2400 field_11241;
    public static class_2400 field_11244;
    public static class_2400 field_11245;
    public static class_2400 field_11246;
    public static class_2400 field_11247;
    public static class_2400 field_11249;
    public static class_2400 field_11251;
    public static class_2400 field_17741;
    public static class_2400 field_18306;
    public static class_2400 field_22246;
    public static class_2400 field_22247;
    public static class_2400 field_23114;
    public static class_2400 field_23190;
    public static class_2400 field_23956;
    public static class_2400 field_27783;
    public static class_2400 field_28013;
    public static class_2400 field_28479;
    public static class_2400 field_28803;
    public static class_2400 field_29644;
    public static class_2400 field_38002;
    public static class_2400 field_43379;
    public class_2398() {}
    
    private static <T extends class_2396<?>> T standinRegister(String id, T type) { return class_2378.method_10230(class_7923.field_41180, new class_2960(id), type); }
    static {
        // Every type here is registered with alwaysShow false under a path built from particle_
        // and the field number; Minecraft registers each under its own particle name and marks
        // some types to always show.
        field_11201 = standinRegister("particle_11201", new class_2400(false));
        field_11202 = standinRegister("particle_11202", new class_2400(false));
        field_11203 = standinRegister("particle_11203", new class_2400(false));
        field_11204 = standinRegister("particle_11204", new class_2400(false));
        field_11205 = standinRegister("particle_11205", new class_2400(false));
        field_11207 = standinRegister("particle_11207", new class_2400(false));
        field_11208 = standinRegister("particle_11208", new class_2400(false));
        field_11209 = standinRegister("particle_11209", new class_2400(false));
        field_11210 = standinRegister("particle_11210", new class_2400(false));
        field_11211 = standinRegister("particle_11211", new class_2400(false));
        field_11213 = standinRegister("particle_11213", new class_2400(false));
        field_11215 = standinRegister("particle_11215", new class_2400(false));
        // These two are bare class_2396 with a null factory, so method_10298 gives null; in
        // Minecraft the block and item types carry a factory that reads a block state or an item
        // stack argument.
        field_11217 = standinRegister("block", new class_2396<class_2400>(false, null));
        field_11218 = standinRegister("item", new class_2396<class_2400>(false, null));
        field_11220 = standinRegister("particle_11220", new class_2400(false));
        field_11224 = standinRegister("particle_11224", new class_2400(false));
        field_11226 = standinRegister("particle_11226", new class_2400(false));
        field_11227 = standinRegister("particle_11227", new class_2400(false));
        field_11231 = standinRegister("particle_11231", new class_2400(false));
        field_11233 = standinRegister("particle_11233", new class_2400(false));
        field_11234 = standinRegister("particle_11234", new class_2400(false));
        field_11236 = standinRegister("particle_11236", new class_2400(false));
        field_11237 = standinRegister("particle_11237", new class_2400(false));
        field_11238 = standinRegister("particle_11238", new class_2400(false));
        field_11239 = standinRegister("particle_11239", new class_2400(false));
        field_11240 = standinRegister("particle_11240", new class_2400(false));
        field_11241 = standinRegister("particle_11241", new class_2400(false));
        field_11244 = standinRegister("particle_11244", new class_2400(false));
        field_11245 = standinRegister("particle_11245", new class_2400(false));
        field_11246 = standinRegister("particle_11246", new class_2400(false));
        field_11247 = standinRegister("particle_11247", new class_2400(false));
        field_11249 = standinRegister("particle_11249", new class_2400(false));
        field_11251 = standinRegister("particle_11251", new class_2400(false));
        field_17741 = standinRegister("particle_17741", new class_2400(false));
        field_18306 = standinRegister("particle_18306", new class_2400(false));
        field_22246 = standinRegister("particle_22246", new class_2400(false));
        field_22247 = standinRegister("particle_22247", new class_2400(false));
        field_23114 = standinRegister("particle_23114", new class_2400(false));
        field_23190 = standinRegister("particle_23190", new class_2400(false));
        field_23956 = standinRegister("particle_23956", new class_2400(false));
        field_27783 = standinRegister("particle_27783", new class_2400(false));
        field_28013 = standinRegister("particle_28013", new class_2400(false));
        field_28479 = standinRegister("particle_28479", new class_2400(false));
        field_28803 = standinRegister("particle_28803", new class_2400(false));
        field_29644 = standinRegister("particle_29644", new class_2400(false));
        field_38002 = standinRegister("particle_38002", new class_2400(false));
        field_43379 = standinRegister("particle_43379", new class_2400(false));
    }
}
