// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RenderPhase
public class class_4668 {
    /**
     * Every static phase below is null here; Minecraft holds a built phase in each.
     */
    public static class_4668.class_4671 field_21345;
    public static class_4668.class_4686 field_21350;
    public static class_4668.class_4675 field_21353;
    public static class_4668.class_4685 field_21364;
    public static class_4668.class_4685 field_21366;
    public static class_4668.class_4685 field_21367;
    public static class_4668.class_4685 field_21370;
    public static class_4668.class_4676 field_21383;
    public static class_4668.class_4679 field_21385;
    public static class_4668.class_4675 field_22241;
    public static class_4668.class_5942 field_29407;
    public static class_4668.class_5942 field_29414;
    public static class_4668.class_5942 field_29452;
    public class_4668() {}
        public static class class_4671 {
        public class_4671() {}
    }
        public static class class_4675 {
        public class_4675() {}
    }
        public static class class_4676 {
        public class_4676() {}
    }
        public static class class_4679 {
        public class_4679() {}
    }
    // RenderPhase.Texture
    public static class class_4683 extends class_4668.class_5939 {
        public class_4683() {}
        /**
         * Ignores its texture, blur and mipmap arguments, which Minecraft's Texture keeps and
         * applies.
         */
        public class_4683(Object a0, Object a1, Object a2) {}
    }
        public static class class_4685 {
        public class_4685() {}
    }
        public static class class_4686 {
        public class_4686() {}
    }
        public static class class_5939 extends class_4668 {
        public class_5939() {}
    }
    // RenderPhase.ShaderProgram
    public static class class_5942 extends class_4668 {
        public class_5942() {}
        public class_5942(Object a0) {}
    }
}
