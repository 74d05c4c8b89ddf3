/*
 * Defines the guidebook item, which calls a screen-opening callback on the client when used and
 * adds one tooltip line. The item holds no screen code itself. Client code must assign openScreen
 * first, and until then using the item does nothing visible. The companion also holds the full
 * list of guide entry keys.
 */
package name.modid.item

import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1271
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2561

/**
 * The in-game guide of the mod. Right-clicking it on the client opens the
 * guidebook screen.
 */
class GuidebookItem(properties: class_1792.class_1793) : class_1792(properties) {

    override fun method_7836(level: class_1937, player: class_1657, hand: class_1268): class_1271<class_1799> {
        val stack = player.method_5998(hand)
        // Runs the callback only when field_9236 is true. If openScreen is still null, the safe
        // call skips it, so the other side and an unset client do nothing.
        if (level.field_9236) openScreen?.invoke()
        // Returns the stack unchanged; the same field_9236 flag is passed to method_29237, so the
        // result differs between the two sides.
        return class_1271.method_29237(stack, level.field_9236)
    }

    override fun method_7851(stack: class_1799, level: class_1937?, lines: MutableList<class_2561>,
                             flag: class_1836) {
        // Adds one translated line styled with field_1080, whatever the stack, level or flag.
        lines.add(class_2561.method_43471("item.tvd-vampires.guidebook.tooltip").method_27692(class_124.field_1080))
    }

    /**
     * openScreen is one shared slot for every guidebook stack, and assigning it again replaces the
     * earlier callback. ENTRIES holds no duplicate keys. Only four use the '@' form, and all of
     * them come right after "guidebook". Some item names after '@' also appear as plain keys, such
     * as "grimoire" and "werewolf_venom".
     */
    companion object {
        /** Opens the guidebook screen; set on the client side. */
        var openScreen: (() -> Unit)? = null

        /** Every guidebook entry key; some have the form 'entry@item'. */
        val ENTRIES = listOf(
            "guidebook",
            "werewolf_curse@werewolf_venom",
            "werewitch@grimoire",
            "tribrids@original_blood",
            "red_oak@red_oak_sapling",
            "blood_bottle", "original_hybrid_blood", "upgraded_blood_bottle",
            "daylight_ring", "lunar_ring", "coffin", "stake",
            "white_oak_log", "white_oak_stake", "red_oak_log", "red_oak_stake",
            "home_deed",
            "essence_of_white_oak", "essence_of_red_oak", "white_oak_ash", "white_oak_ash_dagger",
            "altar", "silver_dagger", "phoenix_stone", "phoenix_sword",
            "vervain", "vervain_seeds", "vervain_locket",
            "heart", "vampire_heart", "rib", "iron_chunk", "original_blood", "upgraded_original_blood",
            "ritual_bowl", "werewolf_venom", "upgraded_antidote",
            "grimoire", "page_of_forbidden_knowledge", "scroll_of_heritage",
            "pedestal", "the_cure", "thorns", "thorn_wrapped_stick", "enchanted_thorns",
            "blood_blade", "magic_beef",
            "cracked_wither_skull", "crypt_chest", "white_oak_chest",
        )
    }
}
