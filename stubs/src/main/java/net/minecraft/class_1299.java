// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EntityType
public class class_1299<T extends class_1297> implements class_5575<class_1297, T> {
    public static class_1299 field_17713;
    public static class_1299<class_4019> field_17943;
    public static class_1299 field_22281;
    public static class_1299 field_23696;
    public static class_1299 field_25751;
    public static class_1299 field_28315;
    public static class_1299<? extends class_1308> field_28402;
    public static class_1299<class_6053> field_30052;
    public static class_1299<? extends class_1308> field_38095;
    public static class_1299<? extends class_1308> field_38384;
    public static class_1299<class_8113> field_42623; // EntityType.INTERACTION
    public static class_1299<class_1548> field_6046;
    public static class_1299<? extends class_1308> field_6047;
    public static class_1299 field_6048;
    public static class_1299 field_6050;
    public static class_1299<class_1642> field_6051;
    public static class_1299 field_6054;
    public static class_1299<class_1493> field_6055;
    public static class_1299<? extends class_1308> field_6059;
    public static class_1299<? extends class_1308> field_6069;
    public static class_1299<? extends class_1642> field_6071;
    public static class_1299 field_6075;
    public static class_1299<? extends class_1547> field_6076;
    public static class_1299<class_1646> field_6077;
    public static class_1299<? extends class_1308> field_6078;
    public static class_1299<class_1628> field_6079;
    public static class_1299 field_6084;
    public static class_1299<class_1430> field_6085;
    public static class_1299<? extends class_1308> field_6086;
    public static class_1299<class_1560> field_6091;
    public static class_1299<class_1452> field_6093;
    public static class_1299 field_6095;
    public static class_1299 field_6097;
    public static class_1299<? extends class_1547> field_6098;
    public static class_1299<? extends class_1308> field_6099;
    public static class_1299<? extends class_1308> field_6102;
    public static class_1299<class_1604> field_6105;
    public static class_1299<? extends class_1308> field_6107;
    public static class_1299<class_1420> field_6108;
    public static class_1299<? extends class_1308> field_6109;
    public static class_1299<class_1538> field_6112;
    public static class_1299 field_6113;
    public static class_1299<? extends class_1308> field_6114;
    public static class_1299<class_1472> field_6115;
    public static class_1299<? extends class_1308> field_6116;
    public static class_1299<? extends class_1308> field_6118;
    public static class_1299<? extends class_1308> field_6119;
    public static class_1299<? extends class_1642> field_6123;
    public static class_1299<? extends class_1308> field_6125;
    public static class_1299<? extends class_1308> field_6128;
    public static class_1299<? extends class_1308> field_6131;
    public static class_1299<class_1428> field_6132;
    public static class_1299 field_6134;
    public static class_1299<class_1613> field_6137;
    public static class_1299<? extends class_1496> field_6139;
    public static class_1299<class_1463> field_6140;
    public static class_1299<class_1640> field_6145;
    public static class_1299<class_1439> field_6147;
    public class_1299() {}
    public T method_5883(class_1937 a0) { return null; } // EntityType.create
    public class_1311 method_5891() { return null; } // EntityType.getSpawnGroup
    public class_2561 method_5897() { return null; } // EntityType.getName
    public static java.util.Optional<class_1299<?>> method_5898(String id) { return java.util.Optional.empty(); }
    public class_238 method_17683(double a0, double a1, double a2) { return null; } // EntityType.createSimpleBoundingBox
    public class_4048 method_18386() { return null; } // EntityType.getDimensions
    public boolean method_20210(class_6862 a0) { return false; } // EntityType.isIn
    // EntityType.Builder
    public static class class_1300<T extends class_1297> {
        public class_1300() {}
        public static <T extends class_1297> class_1299.class_1300<T> method_5903(class_1299.class_4049<T> a0, class_1311 a1) { return new class_1299.class_1300<T>(); } // EntityType.Builder.create
        public class_1299<T> method_5905(String a0) { return new class_1299<T>(); } // EntityType.Builder.build
        public class_1299.class_1300<T> method_17687(float a0, float a1) { return this; } // EntityType.Builder.setDimensions
        public class_1299.class_1300<T> method_19947() { return this; } // EntityType.Builder.makeFireImmune
        public class_1299.class_1300<T> method_27299(int a0) { return this; } // EntityType.Builder.maxTrackingRange
        public class_1299.class_1300<T> method_27300(int a0) { return this; } // EntityType.Builder.trackingTickInterval
    }
        public interface class_4049<T extends class_1297> {
        
    T create(class_1299<T> type, class_1937 world); /* EntityType.EntityFactory.create */
    }
}
