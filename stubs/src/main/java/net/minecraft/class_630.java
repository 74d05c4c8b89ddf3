// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ModelPart
public class class_630 {
    public float field_3654;
    public float field_3655;
    public float field_3656;
    public float field_3657;
    public java.util.Map<String, class_630> field_3661 = new java.util.HashMap<>();
    public java.util.List<class_630.class_628> field_3663 = new java.util.ArrayList<>();
    public boolean field_3665;
    public float field_3674;
    public float field_3675;
    public float field_37938;
    public float field_37939;
    public float field_37940;
    public class_630() {}
    /**
     * This sets nothing here. In the game it sets the part's three pivot coordinates.
     */
    public void method_2851(float a0, float a1, float a2) {  } // ModelPart.setPivot
    public void method_17138(class_630 a0) {  } // ModelPart.copyTransform
    public void method_22698(class_4587 a0, class_4588 a1, int a2, int a3) {  } // ModelPart.render
    public void method_22699(class_4587 a0, class_4588 a1, int a2, int a3, float a4, float a5, float a6, float a7) {  } // ModelPart.render
    public void method_22703(class_4587 a0) {  } // ModelPart.rotate
    public class_5603 method_32084() { return null; } // ModelPart.getTransform
    public void method_32085(class_5603 a0) {  } // ModelPart.setTransform
    /**
     * This always gives null here, even for a name in the children map. The game throws when the
     * child is missing.
     */
    public class_630 method_32086(String a0) { return null; } // ModelPart.getChild
    public java.util.stream.Stream<class_630> method_32088() { return java.util.stream.Stream.of(this); }
    public void method_33425(float a0, float a1, float a2) {  } // ModelPart.setAngles
    public boolean method_41919(String a0) { return false; } // ModelPart.hasChild
    public void method_41923() {  } // ModelPart.resetTransform
    // ModelPart.Cuboid
    public static class class_628 {
        public float field_3643;
        public float field_3644;
        public float field_3645;
        public float field_3646;
        public float field_3647;
        public float field_3648;
        public class_628() {}
    }
}
