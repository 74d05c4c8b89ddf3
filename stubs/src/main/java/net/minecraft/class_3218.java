// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ServerWorld
public class class_3218 extends class_1937 implements class_5281 {
    public class_3218() {}
    public void method_8448() {  } // ServerWorld.updateSleepingPlayers
    public boolean method_14166(class_3222 a0, class_2394 a1, boolean a2, double a3, double a4, double a5, int a6, double a7, double a8, double a9, double a10) { return false; } // ServerWorld.spawnParticles
    public class_3215 method_14178() { return null; } // ServerWorld.
    public class_1297 method_14190(java.util.UUID a0) { return null; } // ServerWorld.getEntity
    public int method_14199(class_2394 a0, double a1, double a2, double a3, int a4, double a5, double a6, double a7, double a8) { return 0; } // ServerWorld.spawnParticles
    public class_26 method_17983() { return null; } // ServerWorld.getPersistentStateManager
    public <T extends class_1297> java.util.List<? extends T> method_18198(class_5575<class_1297, T> f, java.util.function.Predicate<? super T> p) { return new java.util.ArrayList<>(); }
    public class_4153 method_19494() { return null; } // ServerWorld.getPointOfInterestStorage
    public boolean method_19497(class_2338 a0, int a1) { return false; } // ServerWorld.isNearOccupiedPointOfInterest
    public class_5138 method_27056() { return null; } // ServerWorld.getStructureAccessor
    public Iterable<class_1297> method_27909() { return new java.util.ArrayList<>(); }
    public void method_27910(int a0, int a1, boolean a2, boolean a3) {  } // ServerWorld.setWeather
    public void method_29199(long a0) {  } // ServerWorld.setTimeOfDay
    public boolean method_37116(long a0) { return false; } // ServerWorld.isChunkLoaded
    public java.util.List<class_3222> method_18456() { return new java.util.ArrayList<>(); }
}
