// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SpawnRestriction
public class class_1317 {
    public class_1317() {}
    public static <T extends class_1308> void method_20637(class_1299<T> a0, class_1317.class_1319 a1, class_2902.class_2903 a2, class_1317.class_4306<T> a3) {  } // SpawnRestriction.register
    // SpawnRestriction.Location
    public enum class_1319 {
        field_6317;
    }
        public interface class_4306<T extends class_1297> {
        
    boolean test(class_1299<T> type, class_5425 world, class_3730 reason, class_2338 pos, class_5819 random); /* SpawnRestriction.SpawnPredicate.test */
    }
}
