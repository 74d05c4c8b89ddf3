// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Items
public class class_1802 {
    public static class_1792 field_27022;
    public static class_1792 field_27063;
    public static class_1792 field_33400;
    public static class_1792 field_33401;
    public static class_1792 field_33402;
    public static class_1792 field_38746;
    public static class_1792 field_41304;
    public static class_1792 field_8046;
    public static class_1792 field_8055;
    public static class_1792 field_8102;
    public static class_1792 field_8107;
    public static class_1792 field_8153;
    public static class_1792 field_8155;
    public static class_1792 field_8162;
    public static class_1792 field_8176;
    public static class_1792 field_8207;
    public static class_1792 field_8209;
    public static class_1792 field_8236;
    public static class_1792 field_8261;
    public static class_1792 field_8323;
    public static class_1792 field_8324;
    public static class_1792 field_8347;
    public static class_1792 field_8371;
    public static class_1792 field_8373;
    public static class_1792 field_8389;
    public static class_1792 field_8398;
    public static class_1792 field_8428;
    public static class_1792 field_8429;
    public static class_1792 field_8434;
    public static class_1792 field_8463;
    public static class_1792 field_8469;
    public static class_1792 field_8470;
    public static class_1792 field_8477;
    public static class_1792 field_8504;
    public static class_1792 field_8509;
    public static class_1792 field_8544;
    public static class_1792 field_8574;
    public static class_1792 field_8575;
    public static class_1792 field_8600;
    public static class_1792 field_8606;
    public static class_1792 field_8620;
    public static class_1792 field_8674;
    public static class_1792 field_8681;
    public static class_1792 field_8687;
    public static class_1792 field_8695;
    public static class_1792 field_8713;
    public static class_1792 field_8726;
    public static class_1792 field_8748;
    public static class_1792 field_8752;
    public static class_1792 field_8759;
    public static class_1792 field_8815;
    public static class_1792 field_8833;
    public static class_1792 field_8846;
    public class_1802() {}
    
    private static class_1792 standinRegister(String id, class_1792 item) { return class_2378.method_10230(class_7923.field_41178, new class_2960(id), item); }
    static {
        field_8162 = standinRegister("air", new class_1792(new class_1792.class_1793()));
        field_27063 = standinRegister("amethyst_shard", new class_1792(new class_1792.class_1793()));
        standinRegister("apple", new class_1792(new class_1792.class_1793().method_19265(new class_4174.class_4175().method_19238(4).method_19237(0.3f).method_19242())));
        field_8107 = standinRegister("arrow", new class_1792(new class_1792.class_1793()));
        standinRegister("baked_potato", new class_1792(new class_1792.class_1793().method_19265(new class_4174.class_4175().method_19238(5).method_19237(0.6f).method_19242())));
        field_8046 = standinRegister("beef", new class_1792(new class_1792.class_1793().method_19265(new class_4174.class_4175().method_19238(3).method_19237(0.3f).method_19236().method_19242())));
        field_8606 = standinRegister("bone", new class_1792(new class_1792.class_1793()));
        field_8324 = standinRegister("bone_meal", new class_1752(new class_1792.class_1793()));
        standinRegister("book", new class_1792(new class_1792.class_1793()));
        // Only a stack size of 1 is set, while Minecraft's bow also has 384 durability, so this
        // bow never takes damage.
        field_8102 = standinRegister("bow", new class_1792(new class_1792.class_1793().method_7889(1)));
        field_8428 = standinRegister("bowl", new class_1792(new class_1792.class_1793()));
        standinRegister("bread", new class_1792(new class_1792.class_1793().method_19265(new class_4174.class_4175().method_19238(5).method_19237(0.6f).method_19242())));
        standinRegister("bucket", new class_1792(new class_1792.class_1793()));
        standinRegister("carrot", new class_1792(new class_1792.class_1793().method_19265(new class_4174.class_4175().method_19238(3).method_19237(0.6f).method_19242())));
        // Minecraft's raw chicken also carries a 30% chance of Hunger, but this food gives no
        // effect when eaten.
        field_8726 = standinRegister("chicken", new class_1792(new class_1792.class_1793().method_19265(new class_4174.class_4175().method_19238(2).method_19237(0.3f).method_19236().method_19242())));
        field_8713 = standinRegister("coal", new class_1792(new class_1792.class_1793()));
        field_8429 = standinRegister("cod", new class_1792(new class_1792.class_1793().method_19265(new class_4174.class_4175().method_19238(2).method_19237(0.1f).method_19242())));
        field_8176 = standinRegister("cooked_beef", new class_1792(new class_1792.class_1793().method_19265(new class_4174.class_4175().method_19238(8).method_19237(0.8f).method_19236().method_19242())));
        field_8544 = standinRegister("cooked_chicken", new class_1792(new class_1792.class_1793().method_19265(new class_4174.class_4175().method_19238(6).method_19237(0.6f).method_19236().method_19242())));
        field_8373 = standinRegister("cooked_cod", new class_1792(new class_1792.class_1793().method_19265(new class_4174.class_4175().method_19238(5).method_19237(0.6f).method_19242())));
        field_8347 = standinRegister("cooked_mutton", new class_1792(new class_1792.class_1793().method_19265(new class_4174.class_4175().method_19238(6).method_19237(0.8f).method_19236().method_19242())));
        field_8261 = standinRegister("cooked_porkchop", new class_1792(new class_1792.class_1793().method_19265(new class_4174.class_4175().method_19238(8).method_19237(0.8f).method_19236().method_19242())));
        field_8752 = standinRegister("cooked_rabbit", new class_1792(new class_1792.class_1793().method_19265(new class_4174.class_4175().method_19238(5).method_19237(0.6f).method_19236().method_19242())));
        field_8509 = standinRegister("cooked_salmon", new class_1792(new class_1792.class_1793().method_19265(new class_4174.class_4175().method_19238(6).method_19237(0.8f).method_19242())));
        standinRegister("cookie", new class_1792(new class_1792.class_1793().method_19265(new class_4174.class_4175().method_19238(2).method_19237(0.1f).method_19242())));
        field_27022 = standinRegister("copper_ingot", new class_1792(new class_1792.class_1793()));
        // A plain item here, while in Minecraft the heads and skulls are placeable block items
        // with uncommon rarity.
        field_8681 = standinRegister("creeper_head", new class_1792(new class_1792.class_1793()));
        field_8477 = standinRegister("diamond", new class_1792(new class_1792.class_1793()));
        field_38746 = standinRegister("echo_shard", new class_1792(new class_1792.class_1793()));
        // Only the stack size is set, while Minecraft's elytra also has 432 durability and
        // uncommon rarity.
        field_8833 = standinRegister("elytra", new class_1792(new class_1792.class_1793().method_7889(1)));
        field_8687 = standinRegister("emerald", new class_1792(new class_1792.class_1793()));
        field_8469 = standinRegister("glass_bottle", new class_1792(new class_1792.class_1793()));
        field_8695 = standinRegister("gold_ingot", new class_1792(new class_1792.class_1793()));
        // Minecraft's golden apple also grants Regeneration and Absorption and has rare rarity,
        // but this stub sets only hunger, saturation and always-edible.
        field_8463 = standinRegister("golden_apple", new class_1792(new class_1792.class_1793().method_19265(new class_4174.class_4175().method_19238(4).method_19237(1.2f).method_19240().method_19242())));
        field_8620 = standinRegister("iron_ingot", new class_1792(new class_1792.class_1793()));
        field_8153 = standinRegister("item_8153", new class_1792(new class_1792.class_1793()));
        field_8207 = standinRegister("item_8207", new class_1792(new class_1792.class_1793()));
        field_8371 = standinRegister("item_8371", new class_1792(new class_1792.class_1793()));
        field_8434 = standinRegister("item_8434", new class_1792(new class_1792.class_1793()));
        field_8055 = standinRegister("lapis_block", new class_1792(new class_1792.class_1793()));
        field_8759 = standinRegister("lapis_lazuli", new class_1792(new class_1792.class_1793()));
        field_8748 = standinRegister("mutton", new class_1792(new class_1792.class_1793().method_19265(new class_4174.class_4175().method_19238(2).method_19237(0.3f).method_19236().method_19242())));
        field_41304 = standinRegister("piglin_head", new class_1792(new class_1792.class_1793()));
        field_8575 = standinRegister("player_head", new class_1792(new class_1792.class_1793()));
        field_8389 = standinRegister("porkchop", new class_1792(new class_1792.class_1793().method_19265(new class_4174.class_4175().method_19238(3).method_19237(0.3f).method_19236().method_19242())));
        field_8574 = standinRegister("potion", new class_1792(new class_1792.class_1793().method_7889(1)));
        // Minecraft's pufferfish also inflicts Poison, Hunger and Nausea when eaten, but this food
        // has no effects.
        field_8846 = standinRegister("pufferfish", new class_1792(new class_1792.class_1793().method_19265(new class_4174.class_4175().method_19238(1).method_19237(0.1f).method_19242())));
        field_8155 = standinRegister("quartz", new class_1792(new class_1792.class_1793()));
        field_8504 = standinRegister("rabbit", new class_1792(new class_1792.class_1793().method_19265(new class_4174.class_4175().method_19238(3).method_19237(0.3f).method_19236().method_19242())));
        field_33401 = standinRegister("raw_copper", new class_1792(new class_1792.class_1793()));
        field_33402 = standinRegister("raw_gold", new class_1792(new class_1792.class_1793()));
        field_33400 = standinRegister("raw_iron", new class_1792(new class_1792.class_1793()));
        // Minecraft's rotten flesh also has an 80% chance of Hunger, but this food gives none.
        standinRegister("rotten_flesh", new class_1792(new class_1792.class_1793().method_19265(new class_4174.class_4175().method_19238(4).method_19237(0.1f).method_19236().method_19242())));
        field_8209 = standinRegister("salmon", new class_1792(new class_1792.class_1793().method_19265(new class_4174.class_4175().method_19238(2).method_19237(0.1f).method_19242())));
        field_8815 = standinRegister("shulker_shell", new class_1792(new class_1792.class_1793()));
        field_8398 = standinRegister("skeleton_skull", new class_1792(new class_1792.class_1793()));
        field_8236 = standinRegister("spectral_arrow", new class_1792(new class_1792.class_1793()));
        field_8600 = standinRegister("stick", new class_1792(new class_1792.class_1793()));
        standinRegister("torch", new class_1792(new class_1792.class_1793()));
        field_8323 = standinRegister("tropical_fish", new class_1792(new class_1792.class_1793().method_19265(new class_4174.class_4175().method_19238(1).method_19237(0.1f).method_19242())));
        standinRegister("water_bucket", new class_1792(new class_1792.class_1793()));
        field_8674 = standinRegister("writable_book", new class_1792(new class_1792.class_1793().method_7889(1)));
        field_8470 = standinRegister("zombie_head", new class_1792(new class_1792.class_1793()));
        // the planks and wool of the game (crafting inputs of the mod's recipes; the blocks where the stand-in has them)
        for (String wood : new String[] {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry", "bamboo", "crimson", "warped"}) standinBlockItem(wood + "_planks");
        for (class_1767 c : class_1767.values()) standinBlockItem(c.method_7792() + "_wool");
        // more crafting inputs and loot of the mod's data files
        for (String id : new String[] {"candle", "chain", "chest", "dirt", "stone_bricks", "ender_pearl", "feather", "glowstone_dust", "gold_nugget", "ink_sac", "paper", "red_dye", "redstone", "spider_eye", "sugar", "iron_nugget"}) standinBlockItem(id);
        // Shears are registered only when no item by that id exists yet, while Minecraft registers
        // them unconditionally.
        if (!class_7923.field_41178.method_10250(new class_2960("shears"))) standinRegister("shears", new class_1792(new class_1792.class_1793().method_7895(238)));
    }
    /** Stand-in: the item of a building block: a BlockItem of the stand-in's block of that id, else a plain item. */
    private static void standinBlockItem(String id) {
        // An id already in the item registry is silently skipped, a check Minecraft's item
        // registration does not make.
        if (class_7923.field_41178.method_10250(new class_2960(id))) return;
        class_2960 key = new class_2960(id);
        class_2248 block = class_7923.field_41175.method_10250(key) ? class_7923.field_41175.method_10223(key) : null;
        // When the block registry lacks the id, a plain item is made, so such wool or planks can't
        // be placed, while Minecraft always registers planks and wool as block items.
        standinRegister(id, block != null ? new class_1747(block, new class_1792.class_1793()) : new class_1792(new class_1792.class_1793()));
    }
}
