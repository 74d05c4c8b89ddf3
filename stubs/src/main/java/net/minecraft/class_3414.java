// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SoundEvent
public class class_3414 {
    public class_3414(class_2960 id, float distanceToTravel, boolean useStaticDistance) { this.standinId = id; this.standinDistance = distanceToTravel; this.standinStatic = useStaticDistance; }
    public class_2960 method_14833() { return standinId; } // SoundEvent.getId
    public static class_3414 method_47908(class_2960 a0) { return new class_3414(a0, 16f, false); } // SoundEvent.of
    
    private final class_2960 standinId;
    private final float standinDistance;
    private final boolean standinStatic;
    public static class_3414 method_47909(class_2960 a0, float a1) { return new class_3414(a0, a1, true); } // SoundEvent.of
    public float method_43044(float volume) { return standinStatic ? standinDistance : (volume > 1f ? 16f * volume : 16f); } // SoundEvent.getDistanceToTravel
    public String toString() { return "SoundEvent[" + standinId + "]"; }
}
