// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// World
public class class_1937 implements class_1936, AutoCloseable {
    public static class_5321 field_25179;
    public class_5819 field_9229;
    public boolean field_9236;
    public class_1937() {}
    public void method_8413(class_2338 a0, class_2680 a1, class_2680 a2, int a3) {  } // World.updateListeners
    public float method_8430(float a0) { return (float) 0; } // World.getRainGradient
    public class_1863 method_8433() { return null; } // World.getRecipeManager
    public class_1928 method_8450() { return null; } // World.getGameRules
    public class_1297 method_8469(int a0) { return null; } // World.getEntityById
    public boolean method_8477(class_2338 a0) { return false; } // World.canSetBlock
    public void method_8486(double a0, double a1, double a2, class_3414 a3, class_3419 a4, float a5, float a6, boolean a7) {  } // World.playSound
    public void method_8492(class_2338 a0, class_2248 a1, class_2338 a2) {  } // World.updateNeighbor
    public class_2818 method_8497(int a0, int a1) { return null; } // World.
    public boolean method_8501(class_2338 a0, class_2680 a1) { return false; } // World.setBlockState
    public boolean method_8505(class_1657 a0, class_2338 a1) { return false; } // World.canPlayerModifyAt
    public long method_8510() { return (long) 0; } // World.getTime
    public void method_8517(int a0, class_2338 a1, int a2) {  } // World.setBlockBreakingInfo
    public boolean method_8530() { return false; } // World.isDay
    public long method_8532() { return (long) 0; } // World.getTimeOfDay
    public class_1927 method_8537(class_1297 a0, double a1, double a2, double a3, float a4, boolean a5, class_1937.class_7867 a6) { return null; } // World.createExplosion
    public boolean method_8546() { return false; } // World.isThundering
    public boolean method_23886() { return false; } // World.isNight
    public class_5321 method_27983() { return null; } // World.getRegistryKey
    public void method_31595(class_2338 a0, class_2680 a1) {  } // World.addBlockBreakParticles
    public class_2338 method_43126() { return null; } // World.getSpawnPos
    public void method_43128(class_1657 a0, double a1, double a2, double a3, class_3414 a4, class_3419 a5, float a6, float a7) {  } // World.playSound
    public void method_48760(class_1297 a0, class_1282 a1) {  } // World.sendEntityDamage
    public void close() {}
    // World.ExplosionSourceType
    public enum class_7867 {
        field_40888;
    }
}
