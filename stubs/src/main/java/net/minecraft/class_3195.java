// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Structure
public class class_3195 {
    public class_3195() {}
    public class_3195(Object a0) {}
    public java.util.Optional<class_3195.class_7150> method_38676(class_3195.class_7149 c) { return java.util.Optional.empty(); }
    public class_7151 method_41618() { return null; } // Structure.getType
    public static <S extends class_3195> com.mojang.serialization.Codec<S> method_42699(java.util.function.Function<class_3195.class_7302, S> f) { return null; }
    // Structure.Context
    public static class class_7149 {
        public class_7149() {}
        public class_2794 comp_562() { return null; } public class_7138 comp_564() { return null; } public class_5819 comp_566() { return null; } public class_1923 comp_568() { return null; } public class_5539 comp_569() { return null; }
    }
    // Structure.StructurePosition
    public static class class_7150 {
        public class_7150() {}
        public class_7150(Object a0) {}
        public class_7150(class_2338 a0, java.util.function.Consumer<class_6626> a1) {}
    }
    // Structure.Config
    public static class class_7302 {
        public class_7302() {}
    }
}
