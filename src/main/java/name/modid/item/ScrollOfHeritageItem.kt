/*
 * Rerolls a witch's trait on the server and uses up one scroll when it succeeds. On the client
 * side the stack comes back untouched. Config flags and witch status can refuse with a translated
 * message. Otherwise a new trait is rolled, stored through Witchcraft.setTrait, sent to the client
 * over SPIN_PACKET, and followed by sounds and particles. The miss counter in Witchcraft.data
 * feeds each roll and is updated after it, so that counter carries state from one scroll to the
 * next.
 */
package name.modid.item

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.witch.WitchTraits
import name.modid.witch.Witchcraft

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1271
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2398
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419

public class ScrollOfHeritageItem(properties: class_1792.class_1793) : class_1792(properties)
{
    companion object
    {
        // S2C: carries the id of the freshly rolled trait
        val SPIN_PACKET = TvdVampires.id("trait_spin")
    }

    override fun method_7836(level: class_1937, player: class_1657, hand: class_1268): class_1271<class_1799>
    {
        val stack = player.method_5998(hand)
        // The roll and every side effect run only when level.field_9236 is false; otherwise the
        // stack is returned through class_1271.method_22427 and nothing changes.
        if(level.field_9236) return class_1271.method_22427(stack)

        // Gated by config and an actual witch; the scroll is never consumed on a refusal
        val deny = when
        {
            !TvdConfig.SCROLL_OF_HERITAGE.value -> "heritage_disabled"
            !TvdConfig.WITCH_TRAITS.value -> "heritage_traits_off"
            !Witchcraft.data(player).witch -> "heritage_not_witch"
            else -> null
        }
        // The first failing check wins, so with the scroll disabled in config a player sees
        // heritage_disabled even if they are not a witch.
        if(deny != null)
        {
            player.method_7353(class_2561.method_43471("message.tvd-vampires.$deny"), true)
            return class_1271.method_22431(stack)
        }

        // Roll a trait different from the one owned, up to 40 tries, using the old trait's reroll luck
        val sp = player as class_3222
        // The luck passed to every roll comes from the trait being replaced, not from any trait
        // rolled along the way.
        val old = Witchcraft.trait(sp)
        var rolled = old
        val luck = WitchTraits.rerollLuck(old)
        val data = Witchcraft.data(sp)
        // Rolling stops once rolled differs from old, and the remaining iterations do nothing; if
        // all 40 rolls match old, rolled stays equal to old and that same trait is set again.
        repeat(40) { if(rolled == old) rolled = WitchTraits.roll(sp.method_6051(), luck, data.traitMisses) }

        // traitMisses counts non-rare results in a row and feeds the next roll: with 3 misses, a
        // common result makes it 4 and a rare one resets it to 0.
        data.traitMisses = if(rolled.rare) 0 else data.traitMisses + 1
        sp.method_43496(class_2561.method_43471("message.tvd-vampires.heritage_read").method_27695(
            class_124.field_1064, class_124.field_1056))
        Witchcraft.setTrait(sp, rolled, false)

        // Tell the client which trait was rolled
        val payload = PacketByteBufs.create()
        // Only rolled.id is written into the buffer, so the receiver of SPIN_PACKET gets nothing
        // but that id.
        payload.method_10814(rolled.id)
        ServerPlayNetworking.send(sp, SPIN_PACKET, payload)

        val world = sp.method_51469()
        world.method_43128(null, sp.method_23317(), sp.method_23318(), sp.method_23321(), class_3417.field_17481,
                           class_3419.field_15248, 1f, 0.7f)
        world.method_43128(null, sp.method_23317(), sp.method_23318(), sp.method_23321(), class_3417.field_14545,
                           class_3419.field_15248, 0.8f, 0.9f)
        world.method_14199(class_2398.field_11215, sp.method_23317(), sp.method_23318() + 1.2, sp.method_23321(),
                           60, 0.5, 0.6, 0.5, 0.6)
        world.method_14199(class_2398.field_11249, sp.method_23317(), sp.method_23318() + 1.0, sp.method_23321(),
                           20, 0.4, 0.5, 0.4, 0.02)

        // One scroll is removed only after every refusal check has passed, and never when the
        // player's field_7477 ability flag is set.
        if(!sp.method_31549().field_7477) stack.method_7934(1)
        return class_1271.method_22428(stack)
    }

    override fun method_7851(
        stack: class_1799, level: class_1937?, tooltip: MutableList<class_2561>, flag: class_1836)
    {
        tooltip.addAll(ModItems.wrappedTooltip(
            "item.tvd-vampires.scroll_of_heritage.tooltip", class_124.field_1080))
        // The config flag is read each time the tooltip is built, so the disabled line appears or
        // disappears with the setting, without any change to the stack.
        if(!TvdConfig.SCROLL_OF_HERITAGE.value) tooltip.add(
            class_2561.method_43471("message.tvd-vampires.heritage_disabled").method_27692(class_124.field_1061))
    }

    override fun method_7886(stack: class_1799) = true
}
