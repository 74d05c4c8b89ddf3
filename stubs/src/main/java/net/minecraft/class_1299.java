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
    public static class_1299<class_8150> field_42623; // EntityType.INTERACTION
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
    public class_1299(class_1299.class_4049<T> factory, class_1311 spawnGroup, class_4048 dimensions, boolean fireImmune, int trackingRange, int trackingTickInterval) {
        this.standinFactory = factory; this.standinSpawnGroup = spawnGroup; this.standinDimensions = dimensions == null ? class_4048.method_18384(0.6f, 1.8f) : dimensions;
        this.standinFireImmune = fireImmune; this.standinTrackingRange = trackingRange; this.standinTrackingTickInterval = trackingTickInterval;
    }
    /**
     * There is no feature-flag check here; Minecraft returns null when the type is not enabled in
     * the world.
     */
    public T method_5883(class_1937 a0) { return standinFactory == null ? null : standinFactory.create(this, a0); } // EntityType.create
    public class_1311 method_5891() { return standinSpawnGroup; } // EntityType.getSpawnGroup
    public class_2561 method_5897() { return class_2561.method_43471(method_5882()); } // EntityType.getName
    public static java.util.Optional<class_1299<?>> method_5898(String id) { class_2960 i = class_2960.method_12829(id); return i == null || !class_7923.field_41177.method_10250(i) ? java.util.Optional.empty() : java.util.Optional.of(class_7923.field_41177.method_10223(i)); } // EntityType.get
    public class_238 method_17683(double a0, double a1, double a2) { float w = standinDimensions.field_18067 / 2f; return new class_238(a0 - w, a1, a2 - w, a0 + w, a1 + standinDimensions.field_18068, a2 + w); } // EntityType.createSimpleBoundingBox
    public class_4048 method_18386() { return standinDimensions; } // EntityType.getDimensions
    @SuppressWarnings("unchecked") public boolean method_20210(class_6862 a0) { return class_6862.standinContains(a0, class_7923.field_41177.method_29113(this).orElse(null)); } // EntityType.isIn
    
    private final class_1299.class_4049<T> standinFactory;
    private final class_1311 standinSpawnGroup;
    private final class_4048 standinDimensions;
    private final boolean standinFireImmune;
    private final int standinTrackingRange, standinTrackingTickInterval;
    private String standinTranslationKey;
    public String method_5882() { if (standinTranslationKey == null) { class_2960 id = class_7923.field_41177.method_10221(this); standinTranslationKey = "entity." + id.method_12836() + "." + id.method_12832().replace('/', '.'); } return standinTranslationKey; } // EntityType.getTranslationKey
    public float method_17685() { return standinDimensions.field_18067; } // EntityType.getWidth
    public float method_17686() { return standinDimensions.field_18068; } // EntityType.getHeight
    public boolean method_19946() { return standinFireImmune; } // EntityType.isFireImmune
    public int method_18387() { return standinTrackingRange; } // EntityType.getMaxTrackDistance
    public int method_18388() { return standinTrackingTickInterval; } // EntityType.getTrackTickInterval
    @SuppressWarnings("unchecked") public T method_31796(class_1297 o) { return o != null && o.method_5864() == this ? (T) o : null; } // TypeFilter.downcast
    public Class<? extends class_1297> method_31794() { return class_1297.class; } // TypeFilter.getBaseClass
    public String toString() { class_2960 id = class_7923.field_41177 == null ? null : class_7923.field_41177.method_10221(this); return "EntityType[" + id + "]"; }
    /** Stand-in: a vanilla entity type whose entities are made from the class by its (EntityType, World) constructor. */
    public static <T extends class_1297> class_1299<T> standinVanilla(Class<T> type, class_1311 group, float width, float height, boolean fireImmune) {
        // Every type made here gets tracking range 8 and interval 3, unlike Minecraft, where they
        // vary by type (the player has 32 and 2, the arrow 4 and 20).
        return new class_1299<T>((t, w) -> standinMake(type, t, w), group, class_4048.method_18384(width, height), fireImmune, 8, 3);
    }
    private static <T extends class_1297> T standinMake(Class<T> type, class_1299<T> entityType, class_1937 world) {
        try {
            for (java.lang.reflect.Constructor<?> c : type.getConstructors()) {
                if (c.getParameterCount() == 2 && c.getParameterTypes()[0].isAssignableFrom(class_1299.class) && c.getParameterTypes()[1].isAssignableFrom(world == null ? class_1937.class : world.getClass())) return type.cast(c.newInstance(entityType, world));
            }
            T e = type.getConstructor().newInstance();
            standinSetType(e, entityType, world);
            return e;
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Can't make a " + type.getName() + " for " + entityType + ": " + ex, ex);
        }
    }
    /** Stand-in: an entity made without the (type, world) constructor gets them here. */
    private static void standinSetType(class_1297 e, class_1299<?> type, class_1937 world) throws ReflectiveOperationException {
        try { class_1297.class.getMethod("standinSetType", class_1299.class).invoke(e, type); }
        catch (NoSuchMethodException none) { java.lang.reflect.Field f = class_1297.class.getDeclaredField("standinType"); f.setAccessible(true); f.set(e, type); }
        if (world != null) e.standinSetWorld(world);
    }
    @SuppressWarnings("unchecked") private static <T extends class_1297> class_1299<T> standinRegister(String id, class_1299<?> type) { return (class_1299<T>) class_2378.method_10230(class_7923.field_41177, new class_2960(id), type); }
    /** Stand-in: the arrow's type (EntityType.ARROW), registered as minecraft:arrow. */
    public static final class_1299<class_1667> standinArrow = standinRegister("arrow", class_1299.standinVanilla(class_1667.class, class_1311.standinGroup("misc"), 0.5f, 0.5f, false));
    /** Stand-in: primed TNT (EntityType.TNT), registered as minecraft:tnt. */
    public static final class_1299<class_1541> standinTnt = standinRegister("tnt", class_1299.standinVanilla(class_1541.class, class_1311.standinGroup("misc"), 0.98f, 0.98f, true));
    static {
        // Minecraft registers the wandering trader as a creature and the villager, snow golem and
        // iron golem as misc, not as monster as they are here.
        field_17713 = standinRegister("wandering_trader", class_1299.standinVanilla(class_3989.class, class_1311.standinGroup("monster"), 0.6f, 1.95f, false));
        field_17943 = standinRegister("fox", class_1299.standinVanilla(class_4019.class, class_1311.standinGroup("creature"), 0.6f, 1.95f, false));
        // Types built on class_1297 itself, such as piglin and ravager here, make plain base
        // entities rather than the mob subclasses Minecraft uses.
        field_22281 = standinRegister("piglin", class_1299.standinVanilla(class_1297.class, class_1311.standinGroup("monster"), 0.6f, 1.95f, false));
        field_23696 = standinRegister("zoglin", class_1299.standinVanilla(class_1297.class, class_1311.standinGroup("monster"), 0.6f, 1.95f, true));
        field_25751 = standinRegister("piglin_brute", class_1299.standinVanilla(class_1297.class, class_1311.standinGroup("monster"), 0.6f, 1.95f, false));
        field_28315 = standinRegister("axolotl", class_1299.standinVanilla(class_1297.class, class_1311.standinGroup("water_creature"), 0.6f, 1.95f, false));
        field_28402 = standinRegister("glow_squid", class_1299.standinVanilla(class_1308.class, class_1311.standinGroup("water_creature"), 0.6f, 1.95f, false));
        field_30052 = standinRegister("goat", class_1299.standinVanilla(class_6053.class, class_1311.standinGroup("creature"), 0.6f, 1.95f, false));
        // Minecraft's warden is 0.9 by 2.9, not 0.6 by 1.95; several other types here keep that
        // placeholder box too, such as the ghast (4 by 4 in Minecraft) and the giant (3.6 by 12).
        field_38095 = standinRegister("warden", class_1299.standinVanilla(class_1308.class, class_1311.standinGroup("monster"), 0.6f, 1.95f, true));
        field_38384 = standinRegister("allay", class_1299.standinVanilla(class_1308.class, class_1311.standinGroup("creature"), 0.6f, 1.95f, false));
        field_42623 = standinRegister("interaction", class_1299.standinVanilla(class_8150.class, class_1311.standinGroup("misc"), 0f, 0f, false));
        field_6046 = standinRegister("creeper", class_1299.standinVanilla(class_1548.class, class_1311.standinGroup("monster"), 0.6f, 1.7f, false));
        field_6047 = standinRegister("snow_golem", class_1299.standinVanilla(class_1308.class, class_1311.standinGroup("monster"), 0.6f, 1.95f, false));
        field_6048 = standinRegister("zombie_horse", class_1299.standinVanilla(class_1297.class, class_1311.standinGroup("creature"), 0.6f, 1.95f, false));
        field_6050 = standinRegister("zombified_piglin", class_1299.standinVanilla(class_1590.class, class_1311.standinGroup("monster"), 0.6f, 1.95f, true));
        field_6051 = standinRegister("zombie", class_1299.standinVanilla(class_1642.class, class_1311.standinGroup("monster"), 0.6f, 1.95f, false));
        field_6054 = standinRegister("zombie_villager", class_1299.standinVanilla(class_1641.class, class_1311.standinGroup("monster"), 0.6f, 1.95f, false));
        field_6055 = standinRegister("wolf", class_1299.standinVanilla(class_1493.class, class_1311.standinGroup("creature"), 0.6f, 0.85f, false));
        field_6059 = standinRegister("vex", class_1299.standinVanilla(class_1634.class, class_1311.standinGroup("monster"), 0.6f, 1.95f, false));
        field_6069 = standinRegister("slime", class_1299.standinVanilla(class_1621.class, class_1311.standinGroup("monster"), 2.04f, 2.04f, false));
        field_6071 = standinRegister("husk", class_1299.standinVanilla(class_1642.class, class_1311.standinGroup("monster"), 0.6f, 1.95f, false));
        field_6075 = standinRegister("skeleton_horse", class_1299.standinVanilla(class_1297.class, class_1311.standinGroup("creature"), 0.6f, 1.95f, false));
        field_6076 = standinRegister("wither_skeleton", class_1299.standinVanilla(class_1547.class, class_1311.standinGroup("monster"), 0.6f, 1.95f, true));
        field_6077 = standinRegister("villager", class_1299.standinVanilla(class_1646.class, class_1311.standinGroup("monster"), 0.6f, 1.95f, false));
        field_6078 = standinRegister("phantom", class_1299.standinVanilla(class_1308.class, class_1311.standinGroup("monster"), 0.6f, 1.95f, false));
        field_6079 = standinRegister("spider", class_1299.standinVanilla(class_1628.class, class_1311.standinGroup("monster"), 1.4f, 0.9f, false));
        field_6084 = standinRegister("cave_spider", class_1299.standinVanilla(class_1297.class, class_1311.standinGroup("monster"), 0.6f, 1.95f, false));
        field_6085 = standinRegister("cow", class_1299.standinVanilla(class_1430.class, class_1311.standinGroup("creature"), 0.9f, 1.4f, false));
        field_6086 = standinRegister("elder_guardian", class_1299.standinVanilla(class_1308.class, class_1311.standinGroup("monster"), 0.6f, 1.95f, false));
        field_6091 = standinRegister("enderman", class_1299.standinVanilla(class_1560.class, class_1311.standinGroup("monster"), 0.6f, 2.9f, false));
        field_6093 = standinRegister("pig", class_1299.standinVanilla(class_1452.class, class_1311.standinGroup("creature"), 0.9f, 0.9f, false));
        field_6095 = standinRegister("giant", class_1299.standinVanilla(class_1297.class, class_1311.standinGroup("monster"), 0.6f, 1.95f, false));
        field_6097 = standinRegister("player", class_1299.standinVanilla(class_1657.class, class_1311.standinGroup("misc"), 0.6f, 1.8f, false));
        field_6098 = standinRegister("stray", class_1299.standinVanilla(class_1547.class, class_1311.standinGroup("monster"), 0.6f, 1.95f, false));
        field_6099 = standinRegister("blaze", class_1299.standinVanilla(class_1308.class, class_1311.standinGroup("monster"), 0.6f, 1.95f, true));
        field_6102 = standinRegister("magma_cube", class_1299.standinVanilla(class_1308.class, class_1311.standinGroup("monster"), 2.04f, 2.04f, true));
        field_6105 = standinRegister("pillager", class_1299.standinVanilla(class_1604.class, class_1311.standinGroup("monster"), 0.6f, 1.95f, false));
        field_6107 = standinRegister("ghast", class_1299.standinVanilla(class_1308.class, class_1311.standinGroup("monster"), 0.6f, 1.95f, true));
        field_6108 = standinRegister("bat", class_1299.standinVanilla(class_1420.class, class_1311.standinGroup("ambient"), 0.5f, 0.9f, false));
        field_6109 = standinRegister("shulker", class_1299.standinVanilla(class_1308.class, class_1311.standinGroup("monster"), 0.6f, 1.95f, false));
        field_6112 = standinRegister("lightning_bolt", class_1299.standinVanilla(class_1538.class, class_1311.standinGroup("misc"), 0f, 0f, false));
        field_6113 = standinRegister("turtle", class_1299.standinVanilla(class_1297.class, class_1311.standinGroup("creature"), 0.6f, 1.95f, false));
        field_6114 = standinRegister("squid", class_1299.standinVanilla(class_1477.class, class_1311.standinGroup("water_creature"), 0.6f, 1.95f, false));
        field_6115 = standinRegister("sheep", class_1299.standinVanilla(class_1472.class, class_1311.standinGroup("creature"), 0.9f, 1.3f, false));
        field_6116 = standinRegister("ender_dragon", class_1299.standinVanilla(class_1510.class, class_1311.standinGroup("monster"), 16f, 8f, true));
        field_6118 = standinRegister("guardian", class_1299.standinVanilla(class_1577.class, class_1311.standinGroup("monster"), 0.6f, 1.95f, false));
        field_6119 = standinRegister("wither", class_1299.standinVanilla(class_1528.class, class_1311.standinGroup("monster"), 0.9f, 3.5f, true));
        field_6123 = standinRegister("drowned", class_1299.standinVanilla(class_1642.class, class_1311.standinGroup("monster"), 0.6f, 1.95f, false));
        field_6125 = standinRegister("silverfish", class_1299.standinVanilla(class_1308.class, class_1311.standinGroup("monster"), 0.6f, 1.95f, false));
        field_6128 = standinRegister("endermite", class_1299.standinVanilla(class_1308.class, class_1311.standinGroup("monster"), 0.6f, 1.95f, false));
        field_6131 = standinRegister("armor_stand", class_1299.standinVanilla(class_1531.class, class_1311.standinGroup("misc"), 0.5f, 1.975f, false));
        field_6132 = standinRegister("chicken", class_1299.standinVanilla(class_1428.class, class_1311.standinGroup("creature"), 0.4f, 0.7f, false));
        field_6134 = standinRegister("ravager", class_1299.standinVanilla(class_1297.class, class_1311.standinGroup("monster"), 0.6f, 1.95f, false));
        field_6137 = standinRegister("skeleton", class_1299.standinVanilla(class_1613.class, class_1311.standinGroup("monster"), 0.6f, 1.99f, false));
        field_6139 = standinRegister("horse", class_1299.standinVanilla(class_1496.class, class_1311.standinGroup("creature"), 1.3964844f, 1.6f, false));
        field_6140 = standinRegister("rabbit", class_1299.standinVanilla(class_1463.class, class_1311.standinGroup("creature"), 0.6f, 1.95f, false));
        field_6145 = standinRegister("witch", class_1299.standinVanilla(class_1640.class, class_1311.standinGroup("monster"), 0.6f, 1.95f, false));
        field_6147 = standinRegister("iron_golem", class_1299.standinVanilla(class_1439.class, class_1311.standinGroup("monster"), 1.4f, 2.7f, false));
    }
    // EntityType.Builder
    public static class class_1300<T extends class_1297> {
        public class_1300() {}
        public static <T extends class_1297> class_1299.class_1300<T> method_5903(class_1299.class_4049<T> a0, class_1311 a1) { class_1299.class_1300<T> b = new class_1299.class_1300<T>(); b.standinFactory = a0; b.standinSpawnGroup = a1; return b; } // EntityType.Builder.create
        /**
         * The id is not used, and the built type holds only these six settings, unlike Minecraft,
         * whose types also carry settings such as whether they can be summoned or saved.
         */
        public class_1299<T> method_5905(String a0) { return new class_1299<T>(standinFactory, standinSpawnGroup, standinDimensions, standinFireImmune, standinTrackingRange, standinTrackingTickInterval); } // EntityType.Builder.build
        public class_1299.class_1300<T> method_17687(float a0, float a1) { standinDimensions = class_4048.method_18384(a0, a1); return this; } // EntityType.Builder.setDimensions
        public class_1299.class_1300<T> method_19947() { standinFireImmune = true; return this; } // EntityType.Builder.makeFireImmune
        public class_1299.class_1300<T> method_27299(int a0) { standinTrackingRange = a0; return this; } // EntityType.Builder.maxTrackingRange
        public class_1299.class_1300<T> method_27300(int a0) { standinTrackingTickInterval = a0; return this; } // EntityType.Builder.trackingTickInterval
        
    private class_1299.class_4049<T> standinFactory;
    private class_1311 standinSpawnGroup;
    private class_4048 standinDimensions = class_4048.method_18384(0.6f, 1.8f);
    private boolean standinFireImmune;
    private int standinTrackingRange = 5, standinTrackingTickInterval = 3;
    }
        public interface class_4049<T extends class_1297> {
        
    T create(class_1299<T> type, class_1937 world); /* EntityType.EntityFactory.create */
    }
}
