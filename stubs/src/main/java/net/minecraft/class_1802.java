// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Items
public class class_1802 {
    public static class_1792 field_27022;
    public static class_1792 field_27063;
    public static class_1792 field_33400;
    public static class_1792 field_33401;
    public static class_1792 field_33402;
    public static class_1792 field_38746;
    public static class_1792 field_41304;
    public static class_1792 field_8046;
    public static class_1792 field_8055;
    public static class_1792 field_8102;
    public static class_1792 field_8107;
    public static class_1792 field_8153;
    public static class_1792 field_8155;
    public static class_1792 field_8162;
    public static class_1792 field_8176;
    public static class_1792 field_8207;
    public static class_1792 field_8209;
    public static class_1792 field_8236;
    public static class_1792 field_8261;
    public static class_1792 field_8323;
    public static class_1792 field_8324;
    public static class_1792 field_8347;
    public static class_1792 field_8371;
    public static class_1792 field_8373;
    public static class_1792 field_8389;
    public static class_1792 field_8398;
    public static class_1792 field_8428;
    public static class_1792 field_8429;
    public static class_1792 field_8434;
    public static class_1792 field_8463;
    public static class_1792 field_8469;
    public static class_1792 field_8470;
    public static class_1792 field_8477;
    public static class_1792 field_8504;
    public static class_1792 field_8509;
    public static class_1792 field_8544;
    public static class_1792 field_8574;
    public static class_1792 field_8575;
    public static class_1792 field_8600;
    public static class_1792 field_8606;
    public static class_1792 field_8620;
    public static class_1792 field_8674;
    public static class_1792 field_8681;
    public static class_1792 field_8687;
    public static class_1792 field_8695;
    public static class_1792 field_8713;
    public static class_1792 field_8726;
    public static class_1792 field_8748;
    public static class_1792 field_8752;
    public static class_1792 field_8759;
    public static class_1792 field_8815;
    public static class_1792 field_8833;
    public static class_1792 field_8846;
    public class_1802() {}
}
