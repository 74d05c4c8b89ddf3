// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the game's mappings, plain bodies.
package net.minecraft;

// CarvedPumpkinBlock
/** Stand-in: a carved pumpkin put on a T of iron blocks (the T upright, its arms along x or z, air beside the
 *  pumpkin and beside the leg) makes an iron golem there, as the game's iron golem pattern does; snow golems are
 *  not simulated. */
public class class_2276 extends class_2248 {
    public class_2276() {}

    /** AbstractBlock.onBlockAdded: a pumpkin that was not there before tries to make a golem. */
    @Override public void method_9615(class_2680 a0, class_1937 a1, class_2338 a2, class_2680 a3, boolean a4) {
        if (a3 == null || a3.method_26204() != a0.method_26204()) this.method_9731(a1, a2);
    }

    /** CarvedPumpkinBlock.trySpawnEntity: the iron golem pattern found around the pumpkin becomes a player-made golem. */
    private void method_9731(class_1937 a0, class_2338 a1) {
        class_2338[] pattern = standinIronGolemPattern(a0, a1);
        if (pattern != null) {
            class_1439 golem = class_1299.field_6147 == null ? null : (class_1439) class_1299.field_6147.method_5883(a0);
            if (golem != null) {
                golem.method_6499(true);
                standinSpawnEntity(a0, pattern, golem, pattern[2]);
            }
        }
    }

    /** The pattern's blocks (pumpkin, body, leg, two arms) when the pumpkin at pos heads an upright iron T; else null. */
    private static class_2338[] standinIronGolemPattern(class_1937 world, class_2338 pos) {
        class_2338 body = pos.method_10074(), leg = body.method_10074();
        if (!standinIron(world, body) || !standinIron(world, leg)) return null;
        for (int[] side : new int[][] {{1, 0}, {0, 1}}) {
            class_2338 armA = body.method_10069(side[0], 0, side[1]), armB = body.method_10069(-side[0], 0, -side[1]);
            if (!standinIron(world, armA) || !standinIron(world, armB)) continue;
            if (!world.method_22347(pos.method_10069(side[0], 0, side[1])) || !world.method_22347(pos.method_10069(-side[0], 0, -side[1]))) continue;
            if (!world.method_22347(leg.method_10069(side[0], 0, side[1])) || !world.method_22347(leg.method_10069(-side[0], 0, -side[1]))) continue;
            return new class_2338[] {pos, body, leg, armA, armB};
        }
        return null;
    }

    private static boolean standinIron(class_1937 world, class_2338 pos) {
        return class_2246.field_10085 != null && world.method_8320(pos).method_26204() == class_2246.field_10085;
    }

    /** CarvedPumpkinBlock.spawnEntity: the pattern's blocks go, the entity stands on the bottom block's spot and is spawned. */
    private static void standinSpawnEntity(class_1937 world, class_2338[] pattern, class_1297 entity, class_2338 pos) {
        for (class_2338 p : pattern) world.method_8652(p, class_2246.field_10124.method_9564(), 2);
        entity.method_5808(pos.method_10263() + 0.5, pos.method_10264() + 0.05, pos.method_10260() + 0.5, 0f, 0f);
        world.method_8649(entity);
    }
}
