/*
 * Builds every block of the mod as a field of one object. Each is registered under TvdVampires.id,
 * most also with a class_1747 item, and some with a class_2591 entity type bound to that block.
 * Fields are created in declaration order when the object is first touched, so a field may only
 * read fields declared above it. register() then adds flammability, coffin events and an attack
 * callback. White and red oak logs and leaves share one gate, canBreakWhiteOak, which both their
 * method_9594 overrides and the attack callback consult; witch levels come from clientWitchLevel
 * on the client side and from Witchcraft data otherwise.
 */
package name.modid.block

import kotlin.jvm.JvmStatic

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.vampire.Vampirism
import name.modid.werewolf.Werewolfism
import name.modid.witch.HollowFireBlock
import name.modid.witch.Witchcraft
import name.modid.world.RedOaks

import net.fabricmc.fabric.api.event.player.AttackBlockCallback
import net.fabricmc.fabric.api.registry.FlammableBlockRegistry
import net.minecraft.class_1269
import net.minecraft.class_1297
import net.minecraft.class_1304
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1747
import net.minecraft.class_1750
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1814
import net.minecraft.class_1922
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2346
import net.minecraft.class_2350
import net.minecraft.class_2378
import net.minecraft.class_2383
import net.minecraft.class_2390
import net.minecraft.class_2397
import net.minecraft.class_2398
import net.minecraft.class_2465
import net.minecraft.class_2498
import net.minecraft.class_2541
import net.minecraft.class_2561
import net.minecraft.class_259
import net.minecraft.class_2591
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2758
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.minecraft.class_3619
import net.minecraft.class_3620
import net.minecraft.class_3726
import net.minecraft.class_4538
import net.minecraft.class_4970
import net.minecraft.class_5151
import net.minecraft.class_5819
import net.minecraft.class_7923

import org.joml.Vector3f

/**
 * Kotlin runs these property initialisers top to bottom on first access. CRACKED_WITHER_WALL_SKULL
 * can pass CRACKED_WITHER_SKULL, and each class_2591 can name its block, only because those blocks
 * are declared earlier; moving a block below a field that reads it would hand that field null.
 */
object ModBlocks {

    // --- White oak ---

    val WHITE_OAK_LOG: class_2248 = register("white_oak_log", WhiteOakLog(
        class_4970.class_2251.method_9630(class_2246.field_10431)
            .method_9629(2.5f, 1200.0f)
            .method_50012(class_3619.field_15972)
            .method_51520 { state ->
                if (state.method_11654(class_2465.field_11459) === class_2350.class_2351.field_11052) class_3620.field_15986 else class_3620.field_16025
            }
    ), class_1814.field_8907)

    /**
     * Copies class_2246.field_10503 just as RED_OAK_LEAVES does and only swaps the class_3620
     * value, so the two leaf kinds differ by that value and by the class behind them.
     */
    val WHITE_OAK_LEAVES: class_2248 = register("white_oak_leaves", WhiteOakLeaves(
        class_4970.class_2251.method_9630(class_2246.field_10503)
            .method_31710(class_3620.field_15999)
            .method_50012(class_3619.field_15972)
    ), class_1814.field_8906)

    /**
     * Unlike the other oak parts, the vines use plain class_2541 with no subclass, so
     * canBreakWhiteOak does not apply to them; register() still makes them flammable, with spread
     * 100, the highest of its five entries.
     */
    val WHITE_OAK_VINES: class_2248 = register("white_oak_vines", class_2541(
        class_4970.class_2251.method_9630(class_2246.field_10597).method_31710(class_3620.field_15999)
    ), class_1814.field_8906)

    /**
     * Starts from method_9637 rather than copying a block, so every property comes from this
     * chain; this is the block that burntWhiteOak places.
     */
    val WHITE_OAK_ASH_BLOCK: class_2248 = register("white_oak_ash_block", WhiteOakAshBlock(
        class_4970.class_2251.method_9637()
            .method_31710(class_3620.field_16025)
            .method_9632(0.4f)
            .method_9626(class_2498.field_11526)
            .method_50012(class_3619.field_15971)
            .method_22488()
    ), class_1814.field_8907)

    /** Creative players, a disabled gate, or a high enough vampire, werewolf or witch level may break the oaks. */
    fun canBreakWhiteOak(player: class_1657): Boolean =
        player.method_7337()
            || TvdConfig.WHITE_OAK_BREAK_LEVEL.value.toInt() <= 0
            || (Vampirism.isVampire(player)
                && Vampirism.data(player).level >= TvdConfig.WHITE_OAK_BREAK_LEVEL.value.toInt())
            || (TvdConfig.WHITE_OAK_WOLF_BREAK_LEVEL.value.toInt() > 0
                && Werewolfism.isWerewolf(player)
                && Werewolfism.data(player).level >= TvdConfig.WHITE_OAK_WOLF_BREAK_LEVEL.value.toInt())
            || (TvdConfig.WHITE_OAK_WITCH_BREAK_LEVEL.value.toInt() > 0
                && witchLevel(player) >= TvdConfig.WHITE_OAK_WITCH_BREAK_LEVEL.value.toInt())

    /** Optional witch level lookup used on the logical client instead of the witch data. */
    var clientWitchLevel: ((class_1657) -> Int?)? = null

    /**
     * Returns the hook's value only when the player's level has field_9236 set and the hook exists
     * and yields non-null. For example, a client hook returning null falls through to Witchcraft
     * data, and a non-witch there counts as level 0, which never meets a positive
     * WHITE_OAK_WITCH_BREAK_LEVEL.
     */
    private fun witchLevel(player: class_1657): Int {
        if (player.method_37908().field_9236) {
            clientWitchLevel?.invoke(player)?.let { return it }
        }
        val data = Witchcraft.data(player)
        // A stored level is ignored unless data.witch is true, so a player who is not a witch
        // always reads as 0 whatever level is stored.
        return if (data.witch) data.level else 0
    }

    /** Replaces an empty or burning spot with white oak ash, if the config allows it. */
    @JvmStatic
    fun burntWhiteOak(level: class_1937, pos: class_2338) {
        // Returns at once where level.field_9236 is set, the same flag witchLevel tests, so only
        // the other side places ash; with WHITE_OAK_ASH_BLOCKS off nothing is placed or played.
        if (level.field_9236 || !TvdConfig.WHITE_OAK_ASH_BLOCKS.value) return
        val here = level.method_8320(pos)
        // Any other block already at pos is kept, so ash only ever overwrites the two accepted
        // states.
        if (!here.method_26215() && !here.method_27852(class_2246.field_10036)) return
        level.method_8652(pos, WHITE_OAK_ASH_BLOCK.method_9564(), 3)
        // The sound follows the placement and is skipped on every early return, so it plays only
        // when ash was actually set.
        level.method_8396(null, pos, class_3417.field_15144, class_3419.field_15245, 0.7f, 0.8f)
    }

    // --- Cracked wither skull ---

    private fun skullProperties() = class_4970.class_2251.method_9630(class_2246.field_10177)
        .method_9626(class_2498.field_22149)
        .method_22488()

    /**
     * Spans 4 to 12 on the first and third axes and 0 to 8 on the second, an 8 by 8 by 8 box at
     * the low end of the second axis. CrackedSkull always returns it, and CrackedWallSkull falls
     * back to it.
     */
    private val FLOOR_SHAPE: class_265 =
        class_2248.method_9541(4.0, 0.0, 4.0, 12.0, 8.0, 12.0)

    /**
     * Each box is 8 by 8 by 8 and lies 4 to 12 on the second axis, pushed against one side:
     * field_11043 spans 8 to 16 on the third axis and field_11035 spans 0 to 8, while field_11034
     * and field_11039 split the first axis the same way.
     */
    private val WALL_SHAPES: Map<class_2350, class_265> = mapOf(
        class_2350.field_11043 to class_2248.method_9541(4.0, 4.0, 8.0, 12.0, 12.0, 16.0),
        class_2350.field_11035 to class_2248.method_9541(4.0, 4.0, 0.0, 12.0, 12.0, 8.0),
        class_2350.field_11034 to class_2248.method_9541(0.0, 4.0, 4.0, 8.0, 12.0, 12.0),
        class_2350.field_11039 to class_2248.method_9541(8.0, 4.0, 4.0, 16.0, 12.0, 12.0),
    )

    /**
     * Registered directly rather than through register(name, ...), so no class_1747 item is
     * created here for either skull.
     */
    val CRACKED_WITHER_SKULL: class_2248 = class_2378.method_10230(
        class_7923.field_41175, TvdVampires.id("cracked_wither_skull"),
        CrackedSkull(skullProperties())
    )

    /**
     * Takes fresh skullProperties() and adds method_16228 with CRACKED_WITHER_SKULL, which is why
     * the floor skull must be declared first.
     */
    val CRACKED_WITHER_WALL_SKULL: class_2248 = class_2378.method_10230(
        class_7923.field_41175, TvdVampires.id("cracked_wither_wall_skull"),
        CrackedWallSkull(skullProperties().method_16228(CRACKED_WITHER_SKULL))
    )

    /**
     * Holds one field_11177 property, defaulting to field_11043 in init; method_9605 sets it from
     * the context's method_8042 passed through method_10153. Its outline never depends on that
     * value, since method_9530 always returns FLOOR_SHAPE. It is the only skull here that
     * implements class_5151, answering method_7685 with class_1304.field_6169.
     */
    class CrackedSkull(settings: class_4970.class_2251) : class_2383(settings), class_5151 {
        init {
            method_9590(field_10647.method_11664().method_11657(field_11177, class_2350.field_11043))
        }

        // init and method_9605 both set field_11177, so it has to be among the properties appended
        // here.
        override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
            builder.method_11667(field_11177)
        }

        override fun method_9605(context: class_1750): class_2680 =
            method_9564().method_11657(field_11177, context.method_8042().method_10153())

        override fun method_9530(state: class_2680, level: class_1922, pos: class_2338, context: class_3726): class_265 =
            FLOOR_SHAPE

        override fun method_7685(): class_1304 = class_1304.field_6169
    }

    /**
     * Shares the field_11177 setup with CrackedSkull but takes its outline from WALL_SHAPES and
     * its placement from the surrounding blocks.
     */
    class CrackedWallSkull(settings: class_4970.class_2251) : class_2383(settings) {
        init {
            method_9590(field_10647.method_11664().method_11657(field_11177, class_2350.field_11043))
        }

        override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
            builder.method_11667(field_11177)
        }

        /**
         * Any field_11177 value that is not one of the four WALL_SHAPES keys gets FLOOR_SHAPE
         * instead of a missing entry.
         */
        override fun method_9530(state: class_2680, level: class_1922, pos: class_2338, context: class_3726): class_265 =
            WALL_SHAPES[state.method_11654(field_11177)] ?: FLOOR_SHAPE

        /**
         * Walks context.method_7718() in the order returned, keeping only directions whose
         * method_10166() passes method_10179(). For each kept direction it stores method_10153 of
         * that direction and tests the neighbour at method_8037().method_10093(direction). The
         * first neighbour whose method_26166(context) is false ends the search with that state; if
         * every kept neighbour answers true, or no direction is kept, the result is null.
         */
        override fun method_9605(context: class_1750): class_2680? {
            var state = method_9564()
            val level: class_4538 = context.method_8045()
            for (direction in context.method_7718()) {
                if (!direction.method_10166().method_10179()) continue
                // The state is rebuilt before the check, so the state returned always matches the
                // direction whose neighbour was just tested.
                state = state.method_11657(field_11177, direction.method_10153())
                if (!level.method_8320(context.method_8037().method_10093(direction)).method_26166(context)) return state
            }
            return null
        }
    }

    /**
     * Registers the block and a class_1747 for it under the same TvdVampires.id(name), with rarity
     * set through class_1792.class_1793. It returns the block itself, so each field holds the
     * registered instance.
     */
    private fun register(name: String, block: class_2248, rarity: class_1814): class_2248 {
        class_2378.method_10230(class_7923.field_41175, TvdVampires.id(name), block)
        class_2378.method_10230(class_7923.field_41178, TvdVampires.id(name),
            class_1747(block, class_1792.class_1793().method_7894(rarity)))
        return block
    }

    /**
     * Calling this first builds every field of the object, so RED_OAK_LOG and RED_OAK_LEAVES,
     * declared further down, already exist when they are used here.
     */
    fun register() {
        CoffinBlock.registerEvents()
        // Fabric's FlammableBlockRegistry takes burn and spread chances: logs of both oaks get 5
        // and 5, leaves 30 and 60, and vines 15 and 100, so foliage catches and passes fire far
        // more readily than wood.
        FlammableBlockRegistry.getDefaultInstance().add(WHITE_OAK_LOG, 5, 5)
        FlammableBlockRegistry.getDefaultInstance().add(WHITE_OAK_LEAVES, 30, 60)
        FlammableBlockRegistry.getDefaultInstance().add(RED_OAK_LOG, 5, 5)
        FlammableBlockRegistry.getDefaultInstance().add(RED_OAK_LEAVES, 30, 60)
        FlammableBlockRegistry.getDefaultInstance().add(WHITE_OAK_VINES, 15, 100)
        // Runs for every attacked block. It sends a message through player.method_7353 only when
        // the world lacks field_9236, the block is one of the four gated oak blocks, and
        // canBreakWhiteOak fails. The method_9594 overrides returning 0f are what hold those
        // blocks back.
        AttackBlockCallback.EVENT.register(AttackBlockCallback { player, world, _, pos, _ ->
            val state = world.method_8320(pos)
            if (!world.field_9236 && (state.method_27852(WHITE_OAK_LOG) || state.method_27852(WHITE_OAK_LEAVES)
                    || state.method_27852(RED_OAK_LOG) || state.method_27852(RED_OAK_LEAVES)) && !canBreakWhiteOak(player)
            ) {
                // The text is given WHITE_OAK_BREAK_LEVEL alone; the werewolf and witch thresholds
                // are not passed to it.
                player.method_7353(
                    class_2561.method_43469("message.tvd-vampires.white_oak_unbreakable",
                        TvdConfig.WHITE_OAK_BREAK_LEVEL.value),
                    true
                )
            }
            // Returned on both paths, so the check changes only whether a message is sent.
            class_1269.field_5811
        })
    }

    /**
     * Returns 0f when canBreakWhiteOak is false and the inherited value otherwise; a creative
     * player, or WHITE_OAK_BREAK_LEVEL at 0 or below, always gets the inherited value. RedOakLog
     * and both leaves classes repeat this override with the same gate.
     */
    private class WhiteOakLog(settings: class_4970.class_2251)
        : class_2465(settings) {
        override fun method_9594(state: class_2680, player: class_1657, level: class_1922, pos: class_2338): Float =
            if (canBreakWhiteOak(player)) super.method_9594(state, player, level, pos) else 0f
    }

    /**
     * Besides the gate, method_9496 runs the inherited behaviour first and then
     * WhiteOakAura.leaves with the same level, pos and random.
     */
    private class WhiteOakLeaves(settings: class_4970.class_2251)
        : class_2397(settings) {
        override fun method_9594(state: class_2680, player: class_1657, level: class_1922, pos: class_2338): Float =
            if (canBreakWhiteOak(player)) super.method_9594(state, player, level, pos) else 0f

        override fun method_9496(state: class_2680, level: class_1937, pos: class_2338, random: class_5819) {
            super.method_9496(state, level, pos, random)
            WhiteOakAura.leaves(level, pos, random)
        }
    }

    /**
     * Its overrides of method_9496 and method_9591 keep the inherited behaviour and add a
     * WhiteOakAura call after it, while method_9530 always returns the shared SHAPE.
     */
    private class WhiteOakAshBlock(settings: class_4970.class_2251)
        : class_2346(settings) {
        /**
         * Returns the same constant for every state and position.
         */
        override fun method_10130(state: class_2680, level: class_1922, pos: class_2338): Int = 0xD8D4CC

        override fun method_9530(state: class_2680, level: class_1922, pos: class_2338, context: class_3726): class_265 =
            SHAPE

        override fun method_9496(state: class_2680, level: class_1937, pos: class_2338, random: class_5819) {
            super.method_9496(state, level, pos, random)
            WhiteOakAura.ash(level, pos, random)
        }

        /**
         * super runs first; WhiteOakAura.stirred then receives the same level, pos and entity once
         * the inherited handling has finished.
         */
        override fun method_9591(level: class_1937, pos: class_2338, state: class_2680, entity: class_1297) {
            super.method_9591(level, pos, state, entity)
            WhiteOakAura.stirred(level, pos, entity)
        }

        companion object {
            /**
             * Three boxes start at 0 on the second axis and narrow as they rise: 0.0625–0.9375 up
             * to 0.125, then 0.1875–0.8125 up to 0.28125, then 0.3125–0.6875 up to 0.4375. Each is
             * centred on 0.5, giving a stepped mound, and keeping it in the companion lets one
             * shape serve every state.
             */
            private val SHAPE = class_259.method_17786(
                class_259.method_1081(0.0625, 0.0, 0.0625, 0.9375, 0.125, 0.9375),
                class_259.method_1081(0.1875, 0.0, 0.1875, 0.8125, 0.28125, 0.8125),
                class_259.method_1081(0.3125, 0.0, 0.3125, 0.6875, 0.4375, 0.6875),
            )
        }
    }

    // --- Coffin ---
    val COFFIN: class_2248 = class_2378.method_10230(
        class_7923.field_41175, TvdVampires.id("coffin"),
        CoffinBlock(
            class_4970.class_2251.method_9630(class_2246.field_10075)
                .method_9632(2.5f)
                .method_9626(class_2498.field_11547)
                .method_22488()
                .method_50012(class_3619.field_15971)
        )
    )

    /**
     * The factory lambda builds a CoffinBlockEntity for each pos and state. The type is tied only
     * to COFFIN, which must already be assigned above.
     */
    val COFFIN_ENTITY: class_2591<CoffinBlockEntity> = class_2378.method_10230(
        class_7923.field_41181, TvdVampires.id("coffin"),
        class_2591.class_2592.method_20528(
            { pos, state -> CoffinBlockEntity(pos, state) },
            COFFIN
        ).method_11034(null)
    )

    // --- Crypt chest ---
    val CRYPT_CHEST: class_2248 = register("crypt_chest", CryptChestBlock(
        class_4970.class_2251.method_9630(class_2246.field_10034).method_31710(class_3620.field_15977)
    ), class_1814.field_8906)

    /**
     * Same pattern, tied to CRYPT_CHEST; that chest goes through register(), so unlike the coffin
     * it also gets a class_1747.
     */
    val CRYPT_CHEST_ENTITY: class_2591<CryptChestBlockEntity> = class_2378.method_10230(
        class_7923.field_41181, TvdVampires.id("crypt_chest"),
        class_2591.class_2592.method_20528(
            { pos, state -> CryptChestBlockEntity(pos, state) },
            CRYPT_CHEST
        ).method_11034(null)
    )

    // --- White oak chest ---
    val WHITE_OAK_CHEST: class_2248 = register("white_oak_chest", WhiteOakChestBlock(
        class_4970.class_2251.method_9630(class_2246.field_10034).method_31710(class_3620.field_16025)
    ), class_1814.field_8903)

    /**
     * Tied to WHITE_OAK_CHEST, which copies class_2246.field_10034 like the crypt chest but with
     * another class_3620 value and rarity field_8903.
     */
    val WHITE_OAK_CHEST_ENTITY: class_2591<WhiteOakChestBlockEntity> = class_2378.method_10230(
        class_7923.field_41181, TvdVampires.id("white_oak_chest"),
        class_2591.class_2592.method_20528(
            { pos, state -> WhiteOakChestBlockEntity(pos, state) },
            WHITE_OAK_CHEST
        ).method_11034(null)
    )

    // --- Altar + pedestal ---
    val ALTAR: class_2248 = register("altar", AltarBlock(
        class_4970.class_2251.method_9630(class_2246.field_10056)
            .method_9629(2.5f, 6.0f)
            .method_22488()
            .method_9631 { 9 }
            .method_50012(class_3619.field_15972),
    ), class_1814.field_8907)

    /**
     * method_9631 gives a constant 4 for every state here, against 9 for ALTAR, and the
     * method_9629 values are higher than the altar's, at 3.0 and 9.0.
     */
    val PEDESTAL: class_2248 = register("pedestal", PedestalBlock(
        class_4970.class_2251.method_9630(class_2246.field_28900)
            .method_9629(3.0f, 9.0f)
            .method_22488()
            .method_9631 { 4 }
            .method_50012(class_3619.field_15972),
    ), class_1814.field_8907)

    /**
     * Bound only to PEDESTAL, so an altar cannot hold this entity type.
     */
    val PEDESTAL_ENTITY: class_2591<PedestalBlockEntity> = class_2378.method_10230(
        class_7923.field_41181, TvdVampires.id("pedestal"),
        class_2591.class_2592.method_20528({ pos, state -> PedestalBlockEntity(pos, state) }, PEDESTAL).method_11034(null)
    )

    // --- Cure box ---
    val CURE_BOX: class_2248 = class_2378.method_10230(
        class_7923.field_41175,
        TvdVampires.id("cure_box"),
        CureBoxBlock(
            class_4970.class_2251.method_9630(class_2246.field_10161)
                .method_9632(0.6f)
                .method_22488()
                .method_50012(class_3619.field_15971)
        )
    )

    /**
     * The cure box, like the coffin, is registered without register(), so this entity type exists
     * but no class_1747 is made for the block here.
     */
    val CURE_BOX_ENTITY: class_2591<CureBoxBlockEntity> = class_2378.method_10230(
        class_7923.field_41181,
        TvdVampires.id("cure_box"),
        class_2591.class_2592.method_20528(
            { pos, state -> CureBoxBlockEntity(pos, state) },
            CURE_BOX
        ).method_11034(null)
    )

    /**
     * Declared after the cure box but still after ALTAR, which is all its initialiser needs.
     */
    val ALTAR_ENTITY: class_2591<AltarBlockEntity> = class_2378.method_10230(
        class_7923.field_41181, TvdVampires.id("altar"),
        class_2591.class_2592.method_20528(
            { pos, state -> AltarBlockEntity(pos, state) }, ALTAR
        ).method_11034(null)
    )

    // --- Vervain ---
    val VERVAIN: class_2248 = class_2378.method_10230(
        class_7923.field_41175,
        TvdVampires.id("vervain"),
        VervainBlock(
            class_4970.class_2251.method_9630(class_2246.field_10293)
                .method_31710(class_3620.field_16014)
                .method_9626(class_2498.field_17580)
                .method_49229(class_4970.class_2250.field_10657)
        )
    )

    /**
     * Follows the same factory-plus-block pattern for VERVAIN, which copies class_2246.field_10293
     * and sets method_49229 to class_4970.class_2250.field_10657.
     */
    val VERVAIN_ENTITY: class_2591<VervainBlockEntity> = class_2378.method_10230(
        class_7923.field_41181,
        TvdVampires.id("vervain"),
        class_2591.class_2592.method_20528(
            { pos, state -> VervainBlockEntity(pos, state) },
            VERVAIN
        ).method_11034(null)
    )

    // --- Rotting grass ---
    val ROTTING_GRASS: class_2248 = register("rotting_grass", RottingGrassBlock(
        class_4970.class_2251.method_9637()
            .method_31710(class_3620.field_15992)
            .method_9632(0.6f)
            .method_9626(class_2498.field_11535)
    ), class_1814.field_8906)

    /**
     * A block with a single integer property, ROT, whose default is 0.
     */
    class RottingGrassBlock(settings: class_4970.class_2251) : class_2248(settings) {
        init {
            // ROT lives in the companion object, which Kotlin sets up before any instance is
            // built, so both method_9515 and this init see it assigned.
            method_9590(field_10647.method_11664().method_11657(ROT, 0))
        }

        override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
            builder.method_11667(ROT)
        }

        companion object {
            /**
             * Allows the three values 0, 1 and 2, and the init above starts every block at 0.
             */
            val ROT: class_2758 = class_2758.method_11867("rot", 0, 2)
        }
    }

    // --- Red oak ---

    private val SAPLING_SHAPE =
        class_259.method_1081(0.125, 0.0, 0.125, 0.875, 0.8125, 0.875)

    /**
     * Copies class_2246.field_10010 with the same method_9629 pair as WHITE_OAK_LOG, 2.5 and 1200,
     * but a single class_3620 value instead of one chosen by field_11459.
     */
    val RED_OAK_LOG: class_2248 = register("red_oak_log", RedOakLog(
        class_4970.class_2251.method_9630(class_2246.field_10010)
            .method_9629(2.5f, 1200.0f)
            .method_50012(class_3619.field_15972)
            .method_31710(class_3620.field_16020)
    ), class_1814.field_8907)

    /**
     * Same gate as WhiteOakLog, so red oak logs obey the white oak thresholds from TvdConfig too.
     */
    private class RedOakLog(settings: class_4970.class_2251)
        : class_2465(settings) {
        override fun method_9594(state: class_2680, player: class_1657, level: class_1922, pos: class_2338): Float =
            if (canBreakWhiteOak(player)) super.method_9594(state, player, level, pos) else 0f
    }

    val RED_OAK_LEAVES: class_2248 = register("red_oak_leaves", RedOakLeaves(
        class_4970.class_2251.method_9630(class_2246.field_10503)
            .method_31710(class_3620.field_16020)
            .method_50012(class_3619.field_15972)
    ), class_1814.field_8906)

    /**
     * Only the gate is overridden; unlike WhiteOakLeaves, it adds no WhiteOakAura call.
     */
    private class RedOakLeaves(settings: class_4970.class_2251)
        : class_2397(settings) {
        override fun method_9594(state: class_2680, player: class_1657, level: class_1922, pos: class_2338): Float =
            if (canBreakWhiteOak(player)) super.method_9594(state, player, level, pos) else 0f
    }

    // --- Saplings ---

    val WHITE_OAK_SAPLING: class_2248 = register("white_oak_sapling", WhiteOakSapling(
        class_4970.class_2251.method_9630(class_2246.field_10394)
            .method_9634()
            .method_22488()
            .method_9618()
            .method_31710(class_3620.field_16022)
    ), class_1814.field_8903)

    /**
     * Built from field_10394 like the white oak sapling, but adds method_9629(-1.0f, 3600000.0f),
     * method_42327 and method_50012 and leaves out method_9618.
     */
    val RED_OAK_SAPLING: class_2248 = register("red_oak_sapling", RedOakSapling(
        class_4970.class_2251.method_9630(class_2246.field_10394)
            .method_9629(-1.0f, 3600000.0f)
            .method_42327()
            .method_9634()
            .method_22488()
            .method_50012(class_3619.field_15972)
            .method_31710(class_3620.field_16020)
    ), class_1814.field_8903)

    /**
     * Extends class_2248 directly, so its outline, support check, neighbour reaction and particles
     * all come from the overrides below.
     */
    private class WhiteOakSapling(settings: class_4970.class_2251)
        : class_2248(settings) {
        override fun method_9530(state: class_2680, level: class_1922, pos: class_2338, context: class_3726): class_265 =
            SAPLING_SHAPE

        // Support is read from the block at pos.method_10074(), which must carry the tag
        // class_3481.field_29822.
        override fun method_9558(state: class_2680, level: class_4538, pos: class_2338): Boolean =
            level.method_8320(pos.method_10074()).method_26164(class_3481.field_29822)

        // Only a call whose direction is field_11033 triggers the recheck. If method_9558 then
        // fails, the sapling becomes class_2246.field_10124's default state; a call with any other
        // direction keeps the inherited result even when support is gone.
        override fun method_9559(
            state: class_2680, direction: class_2350, neighbour: class_2680,
            level: class_1936, pos: class_2338, neighbourPos: class_2338,
        ): class_2680 = if (direction === class_2350.field_11033 && !method_9558(state, level, pos))
            class_2246.field_10124.method_9564()
        else super.method_9559(state, direction, neighbour, level, pos, neighbourPos)

        override fun method_9496(state: class_2680, level: class_1937, pos: class_2338, random: class_5819) {
            // Only calls where method_43048(5) returns 0 go on to spawn a particle.
            if (random.method_43048(5) != 0) return
            // Each coordinate is a base offset plus method_43058 times 0.4; a draw of 0.5 gives x
            // at pos + 0.5 and y at pos + 0.7, and for draws between 0 and 1 the point stays in a
            // 0.4-wide span.
            val x = pos.method_10263() + 0.3 + random.method_43058() * 0.4
            val y = pos.method_10264() + 0.5 + random.method_43058() * 0.4
            val z = pos.method_10260() + 0.3 + random.method_43058() * 0.4
            // Only the second velocity component is nonzero, at 0.01.
            level.method_8406(class_2398.field_11207, x, y, z, 0.0, 0.01, 0.0)
        }
    }

    /**
     * Shares SAPLING_SHAPE with the white sapling but has no support check or neighbour override;
     * its placement hook hands off to RedOaks.
     */
    private class RedOakSapling(settings: class_4970.class_2251)
        : class_2248(settings) {
        override fun method_9530(state: class_2680, level: class_1922, pos: class_2338, context: class_3726): class_265 =
            SAPLING_SHAPE

        /**
         * RedOaks.placedByHand runs only when level is a class_3218; for any other level type the
         * safe cast yields null and nothing happens.
         */
        override fun method_9567(level: class_1937, pos: class_2338, state: class_2680, placer: class_1309?, stack: class_1799) {
            (level as? class_3218)?.let { RedOaks.placedByHand(it, pos) }
        }

        override fun method_9496(state: class_2680, level: class_1937, pos: class_2338, random: class_5819) {
            // Tests method_43048(4) against the white sapling's method_43048(5), and uses wider
            // offsets of 0.2 plus up to 0.6.
            if (random.method_43048(4) != 0) return
            val x = pos.method_10263() + 0.2 + random.method_43058() * 0.6
            val y = pos.method_10264() + 0.3 + random.method_43058() * 0.6
            val z = pos.method_10260() + 0.2 + random.method_43058() * 0.6
            // The particle is a class_2390 built from a Vector3f and 0.8f, and only its second
            // velocity component is nonzero, at 0.02.
            level.method_8406(class_2390(Vector3f(0.85f, 0.12f, 0.1f), 0.8f), x, y, z, 0.0, 0.02, 0.0)
        }
    }

    // --- Hollow fire ---

    val HOLLOW_FIRE: class_2248 = class_2378.method_10230(
        class_7923.field_41175, TvdVampires.id("hollow_fire"),
        HollowFireBlock(
            class_4970.class_2251.method_9637()
                .method_31710(class_3620.field_15984)
                .method_51371()
                .method_9634()
                .method_9618()
                .method_9631 { 13 }
                .method_9626(class_2498.field_11543)
                .method_50012(class_3619.field_15971)
        )
    )
}
