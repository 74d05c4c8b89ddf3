/*
 * Builds every item of the mod that is not a block's own item as a field of one object, each
 * registered under TvdVampires.id. Fields are created in declaration order when the object is
 * first touched, which register() does right after ModBlocks.register(), so the coffin, vervain
 * seed and skull items can name blocks that already exist. wrappedTooltip turns one translated
 * tooltip text into several styled lines, so long descriptions fit beside the cursor.
 */
package name.modid.item

import name.modid.TvdVampires
import name.modid.block.ModBlocks

import net.minecraft.class_1074
import net.minecraft.class_124
import net.minecraft.class_1792
import net.minecraft.class_1798
import net.minecraft.class_1814
import net.minecraft.class_1827
import net.minecraft.class_1834
import net.minecraft.class_2350
import net.minecraft.class_2378
import net.minecraft.class_2561
import net.minecraft.class_4174
import net.minecraft.class_7923

object ModItems {

    /** Characters per line at which wrappedTooltip breaks a translated text. */
    private const val TOOLTIP_WIDTH = 40

    // --- Stakes and blades ---

    @JvmField val STAKE: class_1792 = register("stake", StakeItem(class_1792.class_1793()))
    @JvmField val WHITE_OAK_STAKE: class_1792 = register("white_oak_stake",
        WhiteOakStakeItem(class_1792.class_1793().method_7894(class_1814.field_8907)))
    /** Reuses the white oak stake class with its own tooltip keys. */
    @JvmField val RED_OAK_STAKE: class_1792 = register("red_oak_stake",
        WhiteOakStakeItem(class_1792.class_1793().method_7894(class_1814.field_8903), "red_oak_stake"))
    @JvmField val SILVER_DAGGER: class_1792 = register("silver_dagger",
        SilverDaggerItem(class_1792.class_1793().method_7894(class_1814.field_8907)))
    @JvmField val WHITE_OAK_ASH: class_1792 = register("white_oak_ash",
        class_1792(class_1792.class_1793().method_7894(class_1814.field_8907)))
    @JvmField val WHITE_OAK_ASH_DAGGER: class_1792 = register("white_oak_ash_dagger",
        WhiteOakAshDaggerItem(class_1792.class_1793().method_7894(class_1814.field_8903)))
    @JvmField val BLOOD_BLADE: class_1792 = register("blood_blade",
        BloodBladeItem(class_1834.field_8923, class_1792.class_1793().method_7894(class_1814.field_8907)))

    // --- Rings, locket, vervain ---

    @JvmField val DAYLIGHT_RING: class_1792 = register("daylight_ring",
        DaylightRingItem(class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8903)))
    @JvmField val VERVAIN_LOCKET: class_1792 = register("vervain_locket",
        VervainLocketItem(class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8907)))
    /** Edible at any time, so super.method_7861 in VervainItem eats it. */
    @JvmField val VERVAIN: class_1792 = register("vervain", VervainItem(class_1792.class_1793().method_19265(
        class_4174.class_4175().method_19238(1).method_19237(0.1f).method_19240().method_19242())))
    @JvmField val VERVAIN_SEEDS: class_1792 = register("vervain_seeds",
        class_1798(ModBlocks.VERVAIN, class_1792.class_1793()))

    // --- Blood ---

    @JvmField val BLOOD_BOTTLE: class_1792 = register("blood_bottle",
        BloodBottleItem(class_1792.class_1793().method_7889(16)))
    @JvmField val UPGRADED_BLOOD_BOTTLE: class_1792 = register("upgraded_blood_bottle",
        BloodBottleItem(class_1792.class_1793().method_7889(16).method_7894(class_1814.field_8907)))
    @JvmField val ORIGINAL_HYBRID_BLOOD: class_1792 = register("original_hybrid_blood",
        BloodBottleItem(class_1792.class_1793().method_7889(16).method_7894(class_1814.field_8903), hybrid = true))
    @JvmField val ORIGINAL_BLOOD: class_1792 = register("original_blood",
        OriginalBloodItem(class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904)))
    @JvmField val UPGRADED_ORIGINAL_BLOOD: class_1792 = register("upgraded_original_blood",
        OriginalBloodItem(class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904), upgraded = true))
    @JvmField val UPGRADED_ANTIDOTE: class_1792 = register("upgraded_antidote",
        AntidoteItem(class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8903)))
    @JvmField val THE_CURE: class_1792 = register("the_cure",
        CureItem(class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904)))

    // --- Hearts and what else a rip hands over ---

    @JvmField val HEART: class_1792 = register("heart", HeartItem(class_1792.class_1793().method_7889(16)))
    @JvmField val VAMPIRE_HEART: class_1792 = register("vampire_heart",
        HeartItem(class_1792.class_1793().method_7889(16).method_7894(class_1814.field_8907)))
    @JvmField val ROTTEN_HEART: class_1792 = register("rotten_heart", HeartItem(class_1792.class_1793().method_7889(16)))
    @JvmField val ENDER_HEART: class_1792 = register("ender_heart",
        HeartItem(class_1792.class_1793().method_7889(16).method_7894(class_1814.field_8907)))
    @JvmField val CREEPER_HEART: class_1792 = register("creeper_heart", HeartItem(class_1792.class_1793().method_7889(16)))
    @JvmField val SPIDER_HEART: class_1792 = register("spider_heart", HeartItem(class_1792.class_1793().method_7889(16)))
    @JvmField val FISH_HEART: class_1792 = register("fish_heart", HeartItem(class_1792.class_1793().method_7889(16)))
    /** Ribs carry their damage on the stack (BrokenOffItem.rib), so they have no fixed damage. */
    @JvmField val RIB: class_1792 = register("rib", BrokenOffItem(class_1792.class_1793().method_7889(16), null))
    @JvmField val WITHER_RIB: class_1792 = register("wither_rib",
        BrokenOffItem(class_1792.class_1793().method_7889(16).method_7894(class_1814.field_8907), null))
    @JvmField val IRON_CHUNK: class_1792 = register("iron_chunk", BrokenOffItem(class_1792.class_1793().method_7889(16), 7.0))
    /** The skull item places the floor skull, or the wall skull against a side. */
    @JvmField val CRACKED_WITHER_SKULL: class_1792 = register("cracked_wither_skull", class_1827(
        ModBlocks.CRACKED_WITHER_SKULL, ModBlocks.CRACKED_WITHER_WALL_SKULL,
        class_1792.class_1793().method_7894(class_1814.field_8907), class_2350.field_11033))

    // --- Witchcraft ---

    @JvmField val PHOENIX_STONE: class_1792 = register("phoenix_stone",
        PhoenixStoneItem(class_1792.class_1793().method_7889(1).method_24359().method_7894(class_1814.field_8904)))
    @JvmField val PHOENIX_SWORD: class_1792 = register("phoenix_sword",
        PhoenixSwordItem(class_1792.class_1793().method_24359().method_7894(class_1814.field_8904)))
    @JvmField val RITUAL_BOWL: class_1792 = register("ritual_bowl",
        RitualBowlItem(class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8907)))
    @JvmField val WEREWOLF_VENOM: class_1792 = register("werewolf_venom",
        WerewolfVenomItem(class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8903)))
    /** Conjured food; MagicBeef hands it out in stacks of 64. */
    @JvmField val MAGIC_BEEF: class_1792 = register("magic_beef", MagicBeefItem(class_1792.class_1793().method_19265(
        class_4174.class_4175().method_19238(8).method_19237(0.8f).method_19236().method_19242())))
    @JvmField val SCROLL_OF_HERITAGE: class_1792 = register("scroll_of_heritage",
        ScrollOfHeritageItem(class_1792.class_1793().method_7889(16).method_7894(class_1814.field_8903)))

    // --- Thorns ---

    /** Dropped by leaves (Thorns.register); wrapped round a stick it makes the thorn stick. */
    @JvmField val THORNS: class_1792 = register("thorns", class_1792(class_1792.class_1793()))
    @JvmField val THORN_WRAPPED_STICK: class_1792 = register("thorn_wrapped_stick",
        ThornStickItem(class_1792.class_1793().method_7889(16), false))
    @JvmField val ENCHANTED_THORNS: class_1792 = register("enchanted_thorns",
        ThornStickItem(class_1792.class_1793().method_7889(16).method_7894(class_1814.field_8903), true))

    // --- Oaks, homes, guide ---

    @JvmField val ESSENCE_OF_WHITE_OAK: class_1792 = register("essence_of_white_oak",
        OakEssenceItem(class_1792.class_1793().method_7889(16).method_7894(class_1814.field_8907), false))
    @JvmField val ESSENCE_OF_RED_OAK: class_1792 = register("essence_of_red_oak",
        OakEssenceItem(class_1792.class_1793().method_7889(16).method_7894(class_1814.field_8903), true))
    @JvmField val GODLIKE_BONEMEAL: class_1792 = register("godlike_bonemeal",
        GodlikeBonemealItem(class_1792.class_1793().method_7894(class_1814.field_8904)))
    @JvmField val HOME_DEED: class_1792 = register("home_deed", HomeDeedItem(class_1792.class_1793().method_7889(1)))
    @JvmField val CREATIVE_HOME_DEED: class_1792 = register("creative_home_deed",
        HomeDeedItem(class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904), creative = true))
    @JvmField val GUIDEBOOK: class_1792 = register("guidebook", GuidebookItem(class_1792.class_1793().method_7889(1)))
    /** The coffin block has no item of its own in ModBlocks; this one places both halves. */
    @JvmField val COFFIN: class_1792 = register("coffin", CoffinItem(ModBlocks.COFFIN, class_1792.class_1793().method_7889(1)))

    private fun register(name: String, item: class_1792): class_1792 =
        class_2378.method_10230(class_7923.field_41178, TvdVampires.id(name), item)

    /** Touching the object builds and registers every field above. */
    fun register() {}

    /**
     * Translates [key] on the client and breaks it into lines of at most TOOLTIP_WIDTH characters,
     * at spaces and at explicit line breaks, each line carrying every [style]. A single word
     * longer than the width stays whole on its own line.
     */
    fun wrappedTooltip(key: String, vararg style: class_124): List<class_2561> {
        val lines = ArrayList<class_2561>()
        for (paragraph in class_1074.method_4662(key).split('\n')) {
            val line = StringBuilder()
            for (word in paragraph.split(' ')) {
                if (line.isNotEmpty() && line.length + 1 + word.length > TOOLTIP_WIDTH) {
                    lines += class_2561.method_43470(line.toString()).method_27695(*style)
                    line.setLength(0)
                }
                if (line.isNotEmpty()) line.append(' ')
                line.append(word)
            }
            lines += class_2561.method_43470(line.toString()).method_27695(*style)
        }
        return lines
    }
}
