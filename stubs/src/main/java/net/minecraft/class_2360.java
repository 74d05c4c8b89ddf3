// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; frosted ice as the game has it (ages on its block ticks in the light, melts to water at age 3, melts when a neighbouring frosted ice changes and it has fewer than two frosted neighbours).
package net.minecraft;

// FrostedIceBlock
public class class_2360 extends class_2248 {
    public class_2360() {}
    public class_2360(class_4970.class_2251 settings) { super(settings); }
    @Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> a0) { a0.method_11667(class_2741.field_12497); } // Block.appendProperties (AGE)
    /** FrostedIceBlock.scheduledTick: in enough light (one chance in three, or always with fewer than four frosted neighbours) it
     *  ages, and on melting ages its frosted neighbours; else it asks again in 20–40 ticks. */
    public void method_9588(class_2680 a0, class_3218 a1, class_2338 a2, class_5819 a3) { // FrostedIceBlock.scheduledTick
        if ((a3.method_43048(3) == 0 || standinCanMelt(a1, a2, 4))
                && a1.standinLightLevel(a2) > 11 - standinAge(a0) - 1 && standinIncreaseAge(a0, a1, a2)) {
            for (int[] d : STANDIN_AROUND) {
                class_2338 n = a2.method_10069(d[0], d[1], d[2]);
                class_2680 s = a1.method_8320(n);
                if (s != null && s.method_27852(this) && !standinIncreaseAge(s, a1, n)) a1.method_39279(n, this, class_3532.method_15395(a3, 20, 40));
            }
        } else {
            a1.method_39279(a2, this, class_3532.method_15395(a3, 20, 40));
        }
    }
    /** FrostedIceBlock.neighborUpdate: a neighbouring frosted ice changed and this one has fewer than two frosted neighbours: it melts. */
    public void method_9612(class_2680 a0, class_1937 a1, class_2338 a2, class_2248 a3, class_2338 a4, boolean a5) { // FrostedIceBlock.neighborUpdate
        if (a3 != null && a3.method_9564().method_27852(this) && standinCanMelt(a1, a2, 2)) standinMelt(a1, a2);
        super.method_9612(a0, a1, a2, a3, a4, a5);
    }
    /** West, east, down, up, north, south (Direction.values order of the neighbour checks). */
    private static final int[][] STANDIN_AROUND = {{-1, 0, 0}, {1, 0, 0}, {0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}};
    private static int standinAge(class_2680 state) { Integer age = state.method_28500(class_2741.field_12497).orElse(0); return age; }
    /** FrostedIceBlock.increaseAge: one step older (block tick, no neighbour updates), or melted at age 3 (true). */
    private boolean standinIncreaseAge(class_2680 state, class_1937 world, class_2338 pos) {
        int age = standinAge(state);
        if (age < 3) {
            world.method_8652(pos, state.method_11657(class_2741.field_12497, age + 1), 2);
            return false;
        }
        standinMelt(world, pos);
        return true;
    }
    /** IceBlock.melt: water, which then tells its neighbours. */
    private void standinMelt(class_1937 world, class_2338 pos) {
        world.method_8501(pos, class_2246.field_10382.method_9564());
        world.method_8492(pos, class_2246.field_10382, pos);
    }
    /** FrostedIceBlock.canMelt: fewer than maxNeighbors of the six neighbours are frosted ice. */
    private boolean standinCanMelt(class_1937 world, class_2338 pos, int maxNeighbors) {
        int n = 0;
        for (int[] d : STANDIN_AROUND) {
            class_2680 s = world.method_8320(pos.method_10069(d[0], d[1], d[2]));
            if (s != null && s.method_27852(this) && ++n >= maxNeighbors) return false;
        }
        return true;
    }
}
