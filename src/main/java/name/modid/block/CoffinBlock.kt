/*
 * The coffin: a two-part bed-like block (class_2244 supplies the facing, part and occupied
 * properties and the sleeping rules) with a lid, the OPEN property, on both halves. Each half holds
 * a CoffinBlockEntity whose ticker runs serverTick or clientTick; the head half is the one that is
 * styled and drawn. Using a coffin lies the player down through Coffins.enter at any hour. Wool
 * dyes it: registerEvents adds a use callback so that a sneaking click, which never reaches
 * method_9534, dyes the sheet while a plain click dyes the cushions.
 */
package name.modid.block

import name.modid.vampire.Coffins

import net.fabricmc.fabric.api.event.player.UseBlockCallback
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1767
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2244
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2586
import net.minecraft.class_2591
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2742
import net.minecraft.class_2746
import net.minecraft.class_3222
import net.minecraft.class_3965
import net.minecraft.class_4970
import net.minecraft.class_5558

class CoffinBlock(settings: class_4970.class_2251) : class_2244(class_1767.field_7964, settings) {
    init {
        // The lid starts shut; the bed properties keep the defaults class_2244 gave them.
        method_9590(method_9564().method_11657(OPEN, false))
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        builder.method_11667(OPEN)
    }

    override fun method_10123(pos: class_2338, state: class_2680): class_2586 = CoffinBlockEntity(pos, state)

    /** Both halves tick: the server half watches occupancy, the client half eases the lid. */
    override fun <T : class_2586> method_31645(
        level: class_1937, state: class_2680, type: class_2591<T>,
    ): class_5558<T>? =
        if (type !== ModBlocks.COFFIN_ENTITY) null
        else if (level.field_9236) class_5558 { _, _, s, entity -> (entity as CoffinBlockEntity).clientTick(s) }
        else class_5558 { l, p, s, entity -> (entity as CoffinBlockEntity).serverTick(l, p, s) }

    /**
     * The item places the foot and class_2244 adds the head, while the item's BlockEntityTag
     * lands on the foot only; it is copied to the head, the half that is drawn.
     */
    override fun method_9567(level: class_1937, pos: class_2338, state: class_2680, placer: class_1309?, stack: class_1799) {
        super.method_9567(level, pos, state, placer, stack)
        if (level.field_9236) return
        val tag = stack.method_7941("BlockEntityTag") ?: return
        (level.method_8321(head(pos, state)) as? CoffinBlockEntity)?.apply(tag)
    }

    /** A plain click lies the player down in the coffin, whatever the time of day. */
    override fun method_9534(
        state: class_2680, level: class_1937, pos: class_2338,
        player: class_1657, hand: class_1268, hitResult: class_3965,
    ): class_1269 {
        if (level.field_9236) return class_1269.field_5812
        val head = head(pos, state)
        // with its other half gone the coffin refuses quietly, as a bed does
        if (player is class_3222 && level.method_8320(head).method_26204() is CoffinBlock) Coffins.enter(player, head)
        return class_1269.field_21466
    }

    companion object {
        /** Whether the lid is up; both halves carry the same value. */
        val OPEN: class_2746 = class_2746.method_11825("open")

        /** The head half of the coffin one of whose halves is at [pos]. */
        fun head(pos: class_2338, state: class_2680): class_2338 =
            if (state.method_11654(class_2244.field_9967) == class_2742.field_12560) pos
            else pos.method_10093(state.method_11654(class_2244.field_11177))

        /** Lifts or lowers the lid on the coffin at [pos] and on its other half. */
        fun setOpen(level: class_1937, pos: class_2338, open: Boolean) {
            val state = level.method_8320(pos)
            if (state.method_26204() !is CoffinBlock) return
            val facing = state.method_11654(class_2244.field_11177)
            val other = if (state.method_11654(class_2244.field_9967) == class_2742.field_12560)
                pos.method_10093(facing.method_10153()) else pos.method_10093(facing)
            for (at in arrayOf(pos, other)) {
                val here = level.method_8320(at)
                if (here.method_26204() is CoffinBlock && here.method_11654(OPEN) != open)
                    level.method_8652(at, here.method_11657(OPEN, open), 3)
            }
        }

        /**
         * Wool used on a coffin dyes the head's cushions, or its sheet while sneaking; one piece
         * of wool is used up unless the player is creative, and only when the colour changed.
         */
        fun registerEvents() {
            UseBlockCallback.EVENT.register(UseBlockCallback { player, level, hand, hit ->
                val pos = hit.method_17777()
                val state = level.method_8320(pos)
                val stack = player.method_5998(hand)
                val colour = CoffinWoods.woolColour(stack)
                if (state.method_26204() !is CoffinBlock || colour == null) return@UseBlockCallback class_1269.field_5811
                if (level.field_9236) return@UseBlockCallback class_1269.field_5812
                val coffin = level.method_8321(head(pos, state)) as? CoffinBlockEntity
                    ?: return@UseBlockCallback class_1269.field_5811
                if (coffin.dye(colour, !player.method_5715()) && !player.method_31549().field_7477) stack.method_7934(1)
                class_1269.field_21466
            })
        }
    }
}
