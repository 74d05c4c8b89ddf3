/*
 * Keeps each player's witch state in a WitchData reached through WitchHolder, and derives from it
 * her power, magic pool, regeneration, spell costs and cooldowns by stacking many multipliers from
 * other systems. A cast runs cast, then canCast, then an optional wind-up in SpellCasting, then
 * release. Release checks again and pays from her own magic, the channel share, the Elders'
 * reserve and finally health, then sets the cooldown and awards XP through addXp. Spells spoken in
 * chat pass through speak into the shared pending map; the CAST_PENDING receiver consumes entries
 * and tick expires them. register hooks all of this into server events once, and every
 * client-driven change runs inside server.execute.
 */
package name.modid.witch

import java.util.HashMap
import java.util.UUID
import kotlin.math.roundToInt

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.spirit.Astral
import name.modid.spirit.OtherSide
import name.modid.spirit.Possession
import name.modid.spirit.Realms
import name.modid.vampire.ModEffects
import name.modid.vampire.ModSounds
import name.modid.vampire.Modifiers
import name.modid.vampire.VampireData
import name.modid.vampire.Vampirism
import name.modid.werewolf.Werewolfism

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1309
import net.minecraft.class_1322
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3468
import net.minecraft.class_5134
import net.minecraft.server.MinecraftServer

/**
 * The witch side of the system. A WitchData attached to every player holds the
 * witch flag, level, XP, magic and spell cooldowns; everything else reads and
 * writes through it.
 */
object Witchcraft {
    /**
     * Channel ids shared with the client: SYNC and PENDING are sent from here and the other six
     * are received in register, so each packet's field order must match on both ends.
     */
    val SYNC_PACKET: class_2960 = TvdVampires.id("witch_sync")
    val CAST_PACKET: class_2960 = TvdVampires.id("witch_cast")
    val READY_PACKET: class_2960 = TvdVampires.id("witch_ready")
    val SELECT_PACKET: class_2960 = TvdVampires.id("witch_select")
    val SETTINGS_PACKET: class_2960 = TvdVampires.id("witch_settings")
    val GRIMOIRE_PACKET: class_2960 = TvdVampires.id("witch_grimoire")
    val PENDING_PACKET: class_2960 = TvdVampires.id("witch_pending")
    val CAST_PENDING_PACKET: class_2960 = TvdVampires.id("witch_cast_pending")
    /** Spoken spells waiting to be released, keyed by caster, with a deadline in ticks. */
    private val pending = HashMap<UUID, Pair<Int, Long>>()

    /**
     * Every player object is cast to WitchHolder, so the cast throws for any player class that
     * does not implement it; all witch state below is read and written through the returned
     * object.
     */
    fun data(player: class_1657): WitchData = (player as WitchHolder).tvdWitchData()
    /** A player counts by her witch flag; otherwise only a witch NPC does. */
    @JvmStatic
    fun isWitch(entity: class_1309?): Boolean =
        if (entity is class_1657) data(entity).witch
        else entity is WitchNpc

    /**
     * Power is a product of factors, so any one at zero zeroes it. Example: base 10, channelBonus
     * 0.5 while channelUntil is still ahead, and a grimoire setting of 20 give 10 × 1.5 × 1.2 = 18
     * before the talisman, hollow and creation factors.
     */
    fun power(player: class_1657): Float {
        val data = data(player)
        var power = Spells.power(data.level, data.pages)
        if (data.channelUntil > player.method_37908().method_8510()) power *= 1f + data.channelBonus
        power *= 1f + WitchMagic.powerBonus(player)
        // The grimoire held in the hand adds power.
        if (GrimoireItem.held(player)) power *= 1f + TvdConfig.WITCH_GRIMOIRE_IN_HAND.value / 100f
        power *= 1f + WitchRites.talismanBonus(player)
        power *= WitchHollow.powerFactor(player)
        power *= OriginalCreation.factor(player).toFloat()
        return power
    }

    /** The witch's trait, or NONE for anyone who is not a witch. */
    fun trait(player: class_1657): WitchTrait {
        val data = data(player)
        return if (data.witch) WitchTraits.of(data.trait) else WitchTrait.NONE
    }

    /**
     * The pool is built in stages: base from level and trait-adjusted pages, trait and totem
     * bonuses, scars, then creation, oak and aging factors, hollow magic, the tribrid bonus, three
     * more factors, and last the flat channel bonus.
     */
    fun maxMagic(player: class_1657): Float {
        val data = data(player)
        val trait = WitchTraits.of(data.trait)
        var max = Spells.maxMagic(data.level, WitchTraits.pages(trait, data.pages)) *
            (1f + WitchTraits.magicBonus(trait)) * (1f + WitchRites.totemBonus(player))
        // Bind scars shrink the pool, never below half.
        max *= (1f - TvdConfig.DAGGER_BIND_SCAR.value / 100f * data.scars).coerceAtLeast(0.5f)
        // The scar factor above has a floor of 0.5: with a setting of 10, three scars give 1 − 0.3
        // = 0.7, while six would give 0.4 and are held at 0.5.
        max *= OriginalCreation.factor(player).toFloat()
        max = max * WitchOakBoost.magicFactor(player) * WitchAging.magicFactor(player)
        // Hollow magic adds on top, up to the configured cap.
        val hollow = WitchAging.hollowMagic(player)
        // The cap is the larger of the current max and HOLLOW_MAGIC_CAP, so hollow magic never
        // lowers a pool. Max 80, hollow 50, cap 100 gives min(130, 100) = 100; max 120 gives
        // min(170, 120) = 120, so hollow adds nothing.
        if (hollow > 0f) max = (max + hollow).coerceAtMost(
            maxOf(max, TvdConfig.HOLLOW_MAGIC_CAP.value.toFloat()))
        if (isOriginalTribrid(player)) max *= 1f + TvdConfig.ORIGINAL_TRIBRID_MAGIC.value / 100f
        max *= HollowDead.magicFactor(player)
        max *= HollowDeath.boneFactor(player)
        max *= BloodMoon.magicFactor(player)
        // The channel bonus is added after every multiplier, so no factor above scales it and it
        // still counts when the product is zero.
        return max + WitchChannel.bonus(player)
    }

    /**
     * Returns exactly maxMagic; callers of either get the same number.
     */
    fun totalMagic(player: class_1657): Float = maxMagic(player)

    fun regen(player: class_1657): Float {
        val data = data(player)
        var regen = Spells.magicRegen(data.level) * WitchTraits.regenFactor(WitchTraits.of(data.trait))
        // Heretics regenerate at a configured share of the base rate.
        if (isHeretic(player)) regen = Spells.magicRegen(data.level) * TvdConfig.HERETIC_REGEN.value / 100f
        // A false tribrid regenerates nothing.
        if (isFalseTribrid(player)) return 0f
        // The heretic rate set above replaces the trait-scaled rate, so a heretic loses her
        // trait's regen factor, and a false tribrid has already returned 0; the factors below
        // scale whichever rate is left.
        regen *= BloodMoon.regenFactor(player)
        regen *= WitchHollow.regenFactor(player)
        regen *= OriginalCreation.factor(player).toFloat()
        regen *= WitchOakBoost.regenFactor(player)
        return regen
    }

    /** A spell's cost for this caster, with her trait and the Elders' factor. */
    fun costOf(player: class_1657, spell: Spell): Int =
        (spell.costFor(trait(player)) * WitchElders.costFactor(player, spell)).roundToInt().coerceAtLeast(1)

    /**
     * The Elders adjust the trait's base cooldown ticks, then the hollow-dead factor scales the
     * result. Unlike costOf it has no floor, so a product under 0.5 rounds to a zero-tick
     * cooldown.
     */
    fun cooldownOf(player: class_1657, spell: Spell): Int =
        (WitchElders.spellCooldownTicks(trait(player), spell, spell.cooldownTicksFor(trait(player))) *
            HollowDead.cooldownFactor(player)).roundToInt()

    /**
     * Uses the raw stored page count together with the trait; it does not test the witch flag, so
     * callers check data.witch themselves.
     */
    fun knows(player: class_1657, spell: Spell): Boolean {
        val data = data(player)
        return Spells.known(spell, data.level, data.pages, WitchTraits.of(data.trait))
    }

    /** Sets the witch's trait, optionally telling her what it is. */
    fun setTrait(player: class_3222, trait: WitchTrait, announce: Boolean = true) {
        val data = data(player)
        // Stored as the trait's id; trait() maps it back through WitchTraits.of and reports NONE
        // for any non-witch.
        data.trait = trait.id
        // Prodigy adds a page; the page is granted once, so choosing another
        // trait and coming back never hands out a second.
        if (trait.has(WitchTrait.PRODIGY) && !data.prodigyPage &&
            TvdConfig.WITCH_TRAITS.value
        ) {
            data.prodigyPage = true
            // Pages stop at 8, the same cap as setPages and readPage. At 8 the prodigyPage flag is
            // still set, so that page is forfeited rather than held back.
            if (data.pages < 8) data.pages += 1
        }
        // A new trait can lower maxMagic through its magic bonus or page count, so current magic
        // is clamped down here; it is never raised.
        data.magic = data.magic.coerceAtMost(maxMagic(player))
        refreshStats(player)
        // Only witches are told. make passes announce = false because it sends its own awakening
        // message first.
        if (announce && data.witch) {
            val name = trait.styledName
            player.method_43496(
                class_2561.method_43469(
                    if (trait == WitchTrait.NONE) "message.tvd-vampires.trait_none"
                    else "message.tvd-vampires.trait_is", name
                ).method_27692(class_124.field_1076)
            )
            if (trait != WitchTrait.NONE) player.method_43496(
                class_2561.method_43471(trait.aboutKey).method_27692(class_124.field_1080)
            )
        }
        // Syncs even without an announcement, so the client sees the new trait id and any page
        // change.
        sync(player)
    }

    /**
     * Returns at once for an existing witch. The order matters: the flag comes first so
     * refreshStats applies the witch health bonus, the trait next so maxMagic includes its bonus,
     * and only then is magic filled to the new maximum.
     */
    fun make(player: class_3222) {
        val data = data(player)
        if (data.witch) return
        data.witch = true
        // A stored level below 1 becomes 1 and one above maxLevel becomes maxLevel; any other
        // earlier level is kept, so a former witch resumes where she stopped.
        data.level = data.level.coerceIn(1, Spells.maxLevel)
        refreshStats(player)
        // A new witch wakes holding a grimoire.
        giveGrimoire(player)
        player.method_43496(
            class_2561.method_43471("message.tvd-vampires.witch_awakened").method_27692(class_124.field_1076)
        )
        player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
            class_3417.field_14545, class_3419.field_15248, 1f, 0.8f)
        // setTrait syncs on its own, but magic has not been filled yet at that point, hence the
        // second sync below.
        setTrait(player, WitchTraits.rollFor(player), false)
        // Filling magic after setTrait means the full pool already includes the rolled trait's
        // bonus.
        data.magic = maxMagic(player)
        sync(player)
    }

    /** A witch marked as an original tribrid, while she is a vampire. */
    @JvmStatic
    fun isOriginalTribrid(player: class_1657): Boolean =
        data(player).let { it.witch && it.tribrid == 1 } &&
            Vampirism.isVampire(player)

    /** A witch marked as a false tribrid, while she is a vampire. */
    @JvmStatic
    fun isFalseTribrid(player: class_1657): Boolean =
        data(player).let { it.witch && it.tribrid == 2 } &&
            Vampirism.isVampire(player)

    /** A siphoner witch who is also a vampire. */
    @JvmStatic
    fun isHeretic(player: class_1657): Boolean =
        data(player).witch && trait(player).has(WitchTrait.SIPHONER) &&
            Vampirism.isVampire(player)

    /**
     * A witch turned into a vampire: tribrids and (if allowed) siphoners keep
     * their magic; others lose it when the config says so.
     */
    fun turned(player: class_3222) {
        val data = data(player)
        if (!data.witch) return
        // Any tribrid mark keeps her magic untouched; the resync matters because sync sends the
        // tribrid kind only while she is a vampire.
        if (data.tribrid != 0) {
            sync(player)
            return
        }
        // A siphoner becomes a heretic and keeps her magic.
        if (TvdConfig.HERETICS.value && trait(player).has(WitchTrait.SIPHONER)) {
            player.method_43496(
                class_2561.method_43471("message.tvd-vampires.heretic_made").method_27692(class_124.field_1064)
            )
            sync(player)
            return
        }
        // With this setting off, an ordinary witch stays a witch with no message and no sync.
        if (!TvdConfig.TURNED_WITCHES_LOSE_MAGIC.value) return
        // forget takes the server-player branch here, so it syncs the cleared state itself before
        // the message goes out.
        forget(player)
        player.method_43496(
            class_2561.method_43471("message.tvd-vampires.witch_turned").method_27692(class_124.field_1080)
        )
    }

    /** Strips the witch of her magic. */
    fun forget(player: class_1657) {
        val data = data(player)
        if (!data.witch) return
        // Level, XP, pages, scars and cooldowns stay in data, so a later make resumes from them.
        data.witch = false
        data.tribrid = 0
        data.channelUntil = 0L
        data.secondLifeUntil = 0L
        // An empty trait is what the join handler treats as missing and rerolls.
        data.trait = ""
        refreshStats(player)
        // Her grimoires go with her magic.
        val inventory = player.method_31548()
        // Any stack whose item is a GrimoireItem is cleared, without checking which witch it was
        // made for.
        for (slot in 0 until inventory.method_5439()) {
            if (inventory.method_5438(slot).method_7909() is GrimoireItem) inventory.method_5447(slot, class_1799.field_8037)
        }
        // forget accepts any player, but only a server player can be sent a sync packet.
        if (player is class_3222) sync(player)
    }

    /**
     * Sets the level directly and throws away progress XP; magic is clamped afterwards because a
     * lower level can shrink maxMagic.
     */
    fun setLevel(player: class_3222, level: Int) {
        val data = data(player)
        data.level = level.coerceIn(1, Spells.maxLevel)
        data.xp = 0f
        refreshStats(player)
        data.magic = data.magic.coerceAtMost(maxMagic(player))
        sync(player)
    }

    /**
     * Clamps raw pages to 0..8 and, unlike readPage, ignores the trait's page adjustment; magic is
     * not clamped here, but the next 20-tick pass in tick cuts it to the new max.
     */
    fun setPages(player: class_3222, pages: Int) {
        data(player).pages = pages.coerceIn(0, 8)
        sync(player)
    }

    /**
     * The gates run in order: a possessing spirit may claim the XP, then the psychic-realm rule,
     * then the witch, level-cap and amount checks.
     */
    fun addXp(player: class_3222, amount: Float) {
        // A possessing spirit may take the XP instead.
        if (Possession.takeWitchXp(player, amount)) return
        // An expressionist in the psychic realm earns no XP, if configured.
        if (TvdConfig.MIND_NO_XP.value &&
            player.method_37908().method_27983() == Realms.PSYCHIC &&
            Psychics.expressionist(player)) return
        val data = data(player)
        // Non-witches, witches at maxLevel, and zero or negative amounts earn nothing.
        if (!data.witch || data.level >= Spells.maxLevel || amount <= 0f) return
        // WITCH_XP_SCALE is a percentage: an award of 10 at a scale of 150 adds 15.
        data.xp += amount * TvdConfig.WITCH_XP_SCALE.value / 100f
        var levelled = false
        // One large award can gain several levels, with the rest carried forward. Level 3 needing
        // 20 with 45 XP becomes level 4 with 25; if level 4 needs 30, the loop stops there.
        while (data.level < Spells.maxLevel && data.xp >= Spells.xpToNext(data.level)) {
            data.xp -= Spells.xpToNext(data.level)
            data.level++
            levelled = true
        }
        // At the cap any leftover is dropped, so a maxed witch always holds 0 XP.
        if (data.level >= Spells.maxLevel) data.xp = 0f
        if (levelled) {
            // The health bonus depends on level, so the modifiers are reapplied on every level
            // gained.
            refreshStats(player)
            // How many non-forbidden spells the new level reveals.
            val revealed = Spells.ALL.count { !it.forbidden && it.level == data.level }
            player.method_43496(
                class_2561.method_43469("message.tvd-vampires.witch_level_up", data.level, revealed)
                    .method_27692(class_124.field_1076)
            )
            player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                class_3417.field_14709, class_3419.field_15248, 0.8f, 1.4f)
        }
    }

    /** Reapplies the witch's health and armor modifiers and clamps health to the new maximum. */
    fun refreshStats(player: class_1657) {
        val data = data(player)
        // Hollow-born scales only the level health bonus, and only while traits are enabled: a
        // HOLLOW_HEALTH of 50 halves it.
        val hollowHealth = if (WitchTraits.of(data.trait).has(WitchTrait.HOLLOW_BORN) &&
            TvdConfig.WITCH_TRAITS.value) TvdConfig.HOLLOW_HEALTH.value / 100.0 else 1.0
        // The level bonus (times the hollow factor) plus the aging bonus is scaled by the bone
        // factor, and the item-connection bonus is added unscaled. A non-witch gets 0 under the
        // same fixed HEALTH_ID on every call.
        Modifiers.set(
            player, class_5134.field_23716, HEALTH_ID, "Witch",
            if (data.witch) (Spells.healthBonus(data.level) * hollowHealth +
                WitchAging.healthBonus(player)) * HollowDeath.boneFactor(player) +
                WitchItemConnection.healthBonus(player) else 0.0,
            class_1322.class_1323.field_6328
        )
        // The armor bonus from connected items uses its own fixed id and is likewise 0 for a
        // non-witch.
        Modifiers.set(player, class_5134.field_23724, CONNECTION_ARMOR_ID, "Item connection",
            if (data.witch) WitchItemConnection.armorBonus(player) else 0.0,
            class_1322.class_1323.field_6328)
        OriginalCreation.refresh(player)
        // Lowering the health modifier can leave health above the new maximum, so it is cut down
        // to that maximum.
        if (player.method_6032() > player.method_6063()) player.method_6033(player.method_6063())
    }

    fun hasGrimoire(player: class_1657): Boolean {
        val inventory = player.method_31548()
        return (0 until inventory.method_5439()).any { inventory.method_5438(it).method_7909() is GrimoireItem }
    }

    /** Give a new grimoire, unless one is already carried. Returns true on grant. */
    fun giveGrimoire(player: class_3222, into: class_1657 = player): Boolean {
        // The grimoire is made for player but checked and placed on into, which differs while she
        // is casting through another body.
        if (hasGrimoire(into)) return false
        val stack = GrimoireItem.forWitch(player)
        // If the first call reports failure, the stack goes through the second call instead;
        // either way the method returns true.
        if (!into.method_31548().method_7394(stack)) into.method_7328(stack, false)?.method_6975()
        return true
    }

    /** Whether the body (or the player herself) is a player in vampire transition stage 1. */
    @JvmStatic
    fun lyingDead(player: class_1657): Boolean {
        // Uses the possessed body when there is one; a null or non-living result falls back to the
        // player, and a non-player body never counts.
        val body = (Possession.bodyOf(player) as? class_1309) ?: player
        return body is class_1657 && Vampirism.data(body).transition == VampireData.TRANSITION_FALLEN
    }

    /** Follow the body while spirited into one. */
    private fun grimoireBody(player: class_1657): class_1657 =
        (Possession.magicHost(player) as? class_1657) ?: player

    /** Dresses every grimoire she carries with her chosen look and hold. */
    private fun tendGrimoires(player: class_3222) {
        // Look and hold are computed once from data and applied to every grimoire stack. tick
        // calls this every 40 ticks, and the settings handler calls it at once.
        val data = data(player)
        val inventory = player.method_31548()
        for (slot in 0 until inventory.method_5439()) {
            val stack = inventory.method_5438(slot)
            if (stack.method_7909() is GrimoireItem) {
                GrimoireItem.dress(stack, player, Spells.look(data), Spells.hold(data))
            }
        }
    }

    /**
     * Runs at the end of every server tick with three schedules on server.method_3780(): the
     * original-vampire check when it is 3 modulo 20, pending expiry every 5, and regeneration with
     * sync every 20 (grimoire dressing every 40).
     */
    private fun tick(server: MinecraftServer) {
        // Original vampires lose their witchcraft unless the config allows
        // heretics of their kind; an original tribrid keeps it until upgraded.
        if (server.method_3780() % 20 == 3) for (player in server.method_3760().method_14571()) {
            // Only witches who are original vampires are considered.
            if (!data(player).witch || !Vampirism.isVampire(player) || !Vampirism.isOriginal(player)) continue
            val upgraded = Vampirism.isUpgraded(player)
            // She is skipped if she is an original tribrid not yet upgraded, or if the setting for
            // her kind (HERETIC_UPGRADED when upgraded, HERETIC_ORIGINALS otherwise) allows it. An
            // upgraded original tribrid therefore falls under HERETIC_UPGRADED like any other
            // original.
            if (data(player).tribrid == 1 && !upgraded ||
                (if (upgraded) TvdConfig.HERETIC_UPGRADED.value else TvdConfig.HERETIC_ORIGINALS.value)) continue
            forget(player)
            sync(player)
            player.method_43496(
                class_2561.method_43471("message.tvd-vampires.heretic_original")
                    .method_27692(class_124.field_1079)
            )
        }
        // Drop spoken spells whose window has run out.
        if (pending.isNotEmpty() && server.method_3780() % 5 == 0) {
            // Entries whose deadline is not after now are removed.
            val now = server.method_30002().method_8510()
            pending.entries.removeIf { (id, p) ->
                if (p.second > now) false else {
                    // A caster still online is told the spell faded and is sent index -1, the
                    // clear signal; an offline caster's entry is dropped silently.
                    server.method_3760().method_14602(id)?.let { player ->
                        sendPending(player, -1, 0)
                        message(player, "spell_faded", class_2561.method_43471(Spells.ALL[p.first].nameKey))
                    }
                    true
                }
            }
        }
        if (server.method_3780() % 20 != 0) return
        for (player in server.method_3760().method_14571()) {
            val data = data(player)
            if (!data.witch) continue
            val max = maxMagic(player)
            // Regenerates only below max and when the checks on the player and WitchMagic allow
            // it, and never overshoots. Magic left above a max that shrank is cut on the next
            // line.
            if (data.magic < max && player.method_5805() && !WitchMagic.magicWithheld(player)) data.magic = (data.magic + regen(player)).coerceAtMost(max)
            if (data.magic > max) data.magic = max
            if (server.method_3780() % 40 == 0) tendGrimoires(player)
            // Every witch is synced every 20 ticks, so the remaining-tick values she receives stay
            // current.
            sync(player)
        }
    }

    /**
     * Serializes the whole witch state into one SYNC_PACKET; the write order is the wire format.
     * The to parameter lets one player's state be sent to a different recipient.
     */
    fun sync(player: class_3222, to: class_3222 = player) {
        val data = data(player)
        // Times are sent as ticks remaining from now, never as absolute deadlines.
        val now = player.method_37908().method_8510()
        val buf = PacketByteBufs.create()
        buf.writeBoolean(data.witch)
        buf.method_10804(data.level)
        buf.writeFloat(data.xp)
        buf.writeFloat(data.magic)
        buf.writeFloat(maxMagic(player))
        buf.method_10804(data.pages)
        buf.writeFloat(power(player))
        // Ready spells by index, each with its cooldown remaining in ticks.
        buf.method_10804(data.ready.size)
        for (spell in data.ready) {
            buf.method_10804(spell)
            // A ready spell without a cooldown entry counts as 0, and past deadlines clamp to 0:
            // cooldown at 1200 with now at 1150 sends 50.
            buf.method_10804(((data.cooldowns[spell] ?: 0L) - now).toInt().coerceAtLeast(0))
        }
        buf.method_10804(data.selected)
        buf.method_10804(data.look)
        buf.method_10804(data.hold)
        buf.method_10804(data.hud)
        buf.method_10804(data.spellsCast)
        buf.method_10804(data.witchesSlain)
        // Grimoire presence is checked on the body she casts through, the same rule canCast uses.
        buf.writeBoolean(hasGrimoire(grimoireBody(player)))
        buf.method_10814(data.style)
        // Channel time left is 0 once channelUntil has passed.
        buf.method_10804(if (data.channelUntil > now) (data.channelUntil - now).toInt() else 0)
        buf.method_10804(
            if (data.secondLifeUntil > now)
                (data.secondLifeUntil - now).toInt().coerceAtMost(Int.MAX_VALUE)
            else 0
        )
        buf.method_10814(data.trait)
        // Reports zero regeneration while magic is withheld, matching tick, which skips
        // regeneration then.
        buf.writeFloat(
            if (WitchMagic.magicWithheld(player)) 0f else regen(player)
        )
        buf.writeFloat(WitchChannel.bonus(player))
        buf.method_10814(data.linkedName)
        buf.writeBoolean(data.linkedOriginal)
        // Ticks until the link can be made again.
        buf.method_10804((data.linkAgainAt - now).coerceIn(0, Int.MAX_VALUE.toLong()).toInt())
        // The same scar count that shrinks maxMagic.
        buf.method_10804(data.scars)
        buf.writeBoolean(data.autoHeal)
        buf.writeBoolean(data.autoHealByAmount)
        buf.writeBoolean(data.kenningDefend)
        buf.writeBoolean(data.deflect)
        buf.writeBoolean(data.autoCounter)
        buf.method_10804(data.hollowGlow)
        buf.writeBoolean(data.frostWalk)
        buf.method_10804(data.iceMelt)
        buf.writeBoolean(data.hollowOrb)
        buf.method_10791(data.ageTicks)
        buf.method_10804(data.bones)
        buf.writeBoolean(data.waterPropulsion)
        buf.writeBoolean(data.senseDistortion)
        buf.method_10804(data.distortionAllowed.size)
        // The count goes first so the reader knows how many ids follow.
        for (id in data.distortionAllowed) buf.method_10797(id)
        // The tribrid kind is only sent while she is a vampire.
        buf.method_10804(if (data.tribrid != 0 && Vampirism.isVampire(player)) data.tribrid else 0)
        ServerPlayNetworking.send(to, SYNC_PACKET, buf)
    }

    /**
     * All short feedback goes through here, with keys prefixed by message.tvd-vampires. and true
     * as the second argument; the longer announcements call method_43496 directly.
     */
    private fun message(player: class_3222, key: String, vararg args: Any?) {
        player.method_7353(class_2561.method_43469("message.tvd-vampires.$key", *args), true)
    }

    /**
     * Called from CAST_PACKET, from speak and from the pending release. spoken = true means the
     * words were already said in chat, so neither the wind-up nor release says them again.
     */
    fun cast(player: class_3222, spell: Spell, targetId: Int, spoken: Boolean = false) {
        // A possessing spirit casts only while its own spells are in use.
        if (Possession.hostOf(player) != null &&
            !Possession.ownSpells(player)) return
        // Apart from the living and in no host, only hollow-dead casting works.
        if (OtherSide.apart(player) &&
            Possession.hostOf(player) == null) {
            if (!HollowDead.deadCast(player, spell)) {
                // A project-kind spell that the hollow dead cannot cast ends an active astral
                // projection instead of failing silently.
                if (spell.kind.id == "project" && Astral.projecting(player)) {
                    Astral.end(player, "spell_projection_over")
                }
                return
            }
        }
        // Every precondition is checked before the busy test, so a failing check sends its own
        // message rather than spell_busy.
        if (!canCast(player, spell)) return
        // One casting at a time.
        if (SpellCasting.busy(player)) {
            message(player, "spell_busy")
            return
        }
        // Spoken and pending-less casts pass -1 as targetId, which aimOf resolves; an aim that
        // aimable rejects stops the cast without a message from here.
        val aim = SpellEffects.aimOf(player, targetId)
        if (!SpellEffects.aimable(player, spell, aim)) return
        // Spells with a wind-up are released when it ends.
        val ticks = SpellCasting.windUp(spell)
        // A wind-up of zero or less releases at once with the aim computed now.
        if (ticks <= 0) {
            release(player, spell, aim, spoken)
        } else {
            // The words are spoken as the wind-up starts.
            if (!spoken && TvdConfig.WITCH_SAY_WORDS.value) say(player, spell.wordsFor(data(player).style))
            // The callback receives the aim as it stands when the wind-up ends (it), not the aim
            // taken here, and always releases with spoken = true so the words are not said twice.
            SpellCasting.begin(player, spell, aim, ticks) { release(player, spell, it, true) }
        }
    }

    /** Every check a spell must pass before it can be cast. */
    private fun canCast(player: class_3222, spell: Spell): Boolean {
        val data = data(player)
        if (!data.witch) return false
        // Failing the first player check is still allowed when a hollow-dead host or a possession
        // host carries the cast.
        if (!(player.method_5805() && !player.method_7325()) && !HollowDead.inHost(player) &&
            Possession.hostOf(player) == null) return false
        if (player.method_6059(ModEffects.STUNNED) || Petrify.isStone(player) ||
            lyingDead(player)
        ) return false
        // message returns Unit, which is mapped to false.
        if (WitchMagic.isSilenced(player)) return message(player, "witch_silenced").let { false }
        // No grimoire, no spells.
        if (!hasGrimoire(player) && !hasGrimoire(grimoireBody(player))) {
            message(player, "witch_needs_grimoire")
            return false
        }
        if (!knows(player, spell)) {
            // A spell of a school her trait does not allow gets its own message.
            val school = WitchTraits.school(spell)
            // A school that the trait forbids takes precedence over the sealed or unknown
            // messages.
            if (school != null && !WitchTraits.allows(WitchTraits.of(data.trait), spell)) {
                message(player, "witch_spell_school",
                    class_2561.method_43471(spell.nameKey), class_2561.method_43471(school.nameKey))
            } else {
                message(
                    player,
                    if (spell.forbidden) "witch_spell_sealed" else "witch_spell_unknown",
                    class_2561.method_43471(spell.nameKey)
                )
            }
            return false
        }
        val now = player.method_37908().method_8510()
        val ready = data.cooldowns[spell.index] ?: 0L
        // TvdConfig.cooling decides whether now is still before ready; the remaining ticks are
        // shown in seconds, so 50 ticks reads 2.5.
        if (TvdConfig.cooling(now, ready)) {
            message(
                player, "cooldown", class_2561.method_43471(spell.nameKey),
                String.format("%.1f", (ready - now) / 20f)
            )
            return false
        }
        // The fallback is the deficit after her own magic, the channel share and the Elders'
        // drawable reserve. Cost 30, magic 10, share 5, reserve 5 leaves 10.
        val cost = costOf(player, spell).toFloat()
        // Creative ignores the cost entirely.
        val fallback = if (player.method_7337()) 0f
            else (cost - data.magic - WitchChannel.shareable(player, cost) -
                WitchElders.drawable(player)).coerceAtLeast(0f)
        // When the cast can't be paid in magic, it can still be paid in health
        // (the deficit times a configured rate) if overexertion is on. Off, an
        // unaffordable spell says no.
        val healthCost = (fallback * TvdConfig.WITCH_OVEREXERT_HEALTH.value).toFloat()
        // At a WITCH_OVEREXERT_HEALTH of 0.5, a deficit of 10 costs 5 health; overexertion is
        // allowed only if at least 1 health would remain.
        val canOverexert = TvdConfig.WITCH_OVEREXERT.value &&
            player.method_6032() - healthCost >= 1f
        // A cast with no deficit always passes, whatever the overexert setting.
        if (fallback > 0f && !canOverexert) {
            message(
                player,
                if (TvdConfig.WITCH_OVEREXERT.value) "witch_too_weak" else "witch_no_magic",
                class_2561.method_43471(spell.nameKey), cost.toInt(), data.magic.toInt()
            )
            return false
        }
        return true
    }

    /** Casts the spell and pays for it. */
    private fun release(player: class_3222, spell: Spell, aim: SpellEffects.Aimed, spoken: Boolean) {
        // The checks run again: things may have changed during the wind-up.
        if (!canCast(player, spell)) return
        val data = data(player)
        val now = player.method_37908().method_8510()
        val cost = costOf(player, spell).toFloat()
        // Unlike canCast, the Elders' reserve is left out of the deficit here and taken separately
        // as fromCouncil, so the exact draw is known.
        val fallback = if (player.method_7337()) 0f
            else (cost - data.magic - WitchChannel.shareable(player, cost)).coerceAtLeast(0f)
        // The Elders' reserve covers the deficit before health does.
        val fromCouncil = if (fallback > 0f) minOf(fallback, WitchElders.drawable(player)) else 0f
        // Fallback 10 with 4 drawable takes 4 from the council and charges 6 × the rate in health.
        val healthCost = ((fallback - fromCouncil) *
            TvdConfig.WITCH_OVEREXERT_HEALTH.value).toFloat()
        // Effective power is her power times the trait's factor for this spell; a false result
        // means the spell did not take effect.
        val cast = SpellEffects.cast(
            player, spell,
            power(player) * WitchTraits.powerFactor(trait(player), spell), aim
        )
        // A fizzle pays nothing, earns no XP and counts no cast. A 40-tick fizzle pause against a
        // 20-tick real cooldown becomes 20, and it is set only if no cooldown is running.
        if (!cast) {
            // The spell fizzled: a short pause, never longer than its real
            // cooldown, and never overriding one already running.
            val pause = TvdConfig.cooldownTicks(TvdConfig.WITCH_FIZZLE_COOLDOWN.value)
                .coerceAtMost(cooldownOf(player, spell).toLong())
            if (pause > 0 && !TvdConfig.cooling(now, data.cooldowns[spell.index] ?: 0L)) {
                data.cooldowns[spell.index] = now + pause
            }
            sync(player)
            return
        }
        // Only instant casts reach this line unspoken; a wound-up cast always arrives with spoken
        // = true.
        if (!spoken && TvdConfig.WITCH_SAY_WORDS.value) say(player, spell.wordsFor(data.style))
        WitchHollow.glare(player)
        // Health is spent before magic, and only for the part the council did not cover.
        if (fallback - fromCouncil > 0f) overexert(player, healthCost)
        if (!player.method_7337()) {
            // Shared and council magic are credited, then the full cost is subtracted, floored at
            // 0. Creative casters pay nothing but still get the cooldown and the XP.
            val shared = WitchChannel.share(player, cost)
            val councilMagic = if (fromCouncil > 0f) WitchElders.draw(player, fromCouncil) else 0f
            data.magic = (data.magic + shared + councilMagic - cost).coerceAtLeast(0f)
        }
        // The cooldown runs from release, not from the start of the wind-up.
        data.cooldowns[spell.index] = now + cooldownOf(player, spell)
        data.spellsCast += 1
        // Casting is how witches level.
        addXp(player, cost * XP_PER_MAGIC)
        sync(player)
    }

    /**
     * A spell spoken in chat is held pending for a configured number of
     * seconds, waiting for the client to name its target.
     */
    fun speak(player: class_3222, spell: Spell) {
        // Apart from the living and in no host, a spoken spell skips the pending step and is cast
        // at once.
        if (OtherSide.apart(player) &&
            Possession.hostOf(player) == null) {
            cast(player, spell, -1, true)
            return
        }
        val seconds = TvdConfig.WITCH_SPOKEN_SECONDS.value
        // No waiting time: cast at once.
        if (seconds <= 0) return cast(player, spell, -1, true)
        data(player)
        // Only whether she knows the spell is checked now, so an unknown spell never enters
        // pending; every other check waits for the cast.
        if (!knows(player, spell)) {
            message(player,
                if (spell.forbidden) "witch_spell_sealed" else "witch_spell_unknown",
                class_2561.method_43471(spell.nameKey))
            return
        }
        val ticks = seconds * 20
        // Keyed by UUID, so a second spoken spell replaces the first. The deadline is now plus
        // seconds × 20: 5 seconds gives 100 ticks.
        pending[player.method_5667()] = spell.index to (player.method_37908().method_8510() + ticks)
        sendPending(player, spell.index, ticks)
        // The prompt key is chosen by the spell's aim kind; any aim not listed uses the generic
        // key.
        val key = when (spell.kind.aim) {
            Aim.CREATURE -> "spell_pending_creature"
            Aim.SELF, Aim.AREA, Aim.ITEM -> "spell_pending_self"
            else -> "spell_pending_any"
        }
        message(player, key, class_2561.method_43471(spell.nameKey), seconds)
    }

    /**
     * Index -1 with 0 ticks is the clear signal sent on expiry and before a pending cast is
     * released.
     */
    private fun sendPending(player: class_3222, index: Int, ticks: Int) {
        val buf = PacketByteBufs.create()
        buf.method_10804(index)
        buf.method_10804(ticks)
        ServerPlayNetworking.send(player, PENDING_PACKET, buf)
    }

    /**
     * The spell's words as a chat line from the speaking body (the host while
     * possessing), heard within the configured range, or everywhere if it is 0.
     */
    fun say(player: class_3222, words: String) {
        // A player with no host speaks for herself.
        val voice = Possession.hostOf(player) ?: player
        val line = class_2561.method_43469(
            "chat.type.text", voice.method_5476(),
            class_2561.method_43470(words)
        )
        val range = TvdConfig.WITCH_WORDS_RANGE.value
        for (listener in player.field_13995.method_3760().method_14571()) {
            // With a range above 0, listeners in another world are skipped, and distance is
            // compared against range squared: a range of 16 admits 256.
            if (range > 0 && (listener.method_37908() != voice.method_37908() ||
                    listener.method_5858(voice) > range.toDouble() * range)) continue
            listener.method_43496(line)
        }
    }

    /**
     * Reached only when the cost could not be met in magic and the Elders' reserve, with health as
     * the deficit times the configured rate.
     */
    private fun overexert(player: class_3222, health: Float) {
        // Spend health as magic, always leaving at least one health point.
        WitchMagic.bleedFor(player, health.coerceAtMost(player.method_6032() - 1f))
        // Nosebleed effect, configurable.
        if (TvdConfig.WITCH_NOSEBLEEDS.value) WitchMagic.nosebleed(player, 4.0 + health)
        // Both effect durations grow by 20 ticks per health point: 5 health gives 160 and 200
        // ticks.
        spellEffect(player, class_1294.field_5916, (60 + health * 20).toInt(), 0)
        player.method_6092(
            class_1293(class_1294.field_5911, (100 + health * 20).toInt(), 0, false, false, false)
        )
        SpellFx.screen(player, 1, 0xA01020, 30, 0.6f)
        message(player, "witch_overexerted")
    }

    /** Open the next forbidden page; there are eight. */
    fun readPage(player: class_3222): Boolean {
        val data = data(player)
        if (!data.witch) {
            message(player, "forbidden_page_not_witch")
            return false
        }
        // Starts from the trait-adjusted page count, so for a trait that changes the count, the
        // stored pages jump to that value plus one.
        val open = WitchTraits.pages(trait(player), data.pages)
        if (open >= 8) {
            message(player, "forbidden_page_all_open")
            return false
        }
        // The check above guarantees the stored pages end between 1 and 8.
        data.pages = open + 1
        player.method_43496(
            class_2561.method_43469("message.tvd-vampires.forbidden_page_opened", data.pages, 8)
                .method_27692(class_124.field_1064)
        )
        player.method_37908().method_43128(
            null, player.method_23317(), player.method_23318(), player.method_23321(),
            class_3417.field_15119, class_3419.field_15248, 1f, 0.6f
        )
        player.method_37908().method_43128(
            null, player.method_23317(), player.method_23318(), player.method_23321(),
            class_3417.field_15193, class_3419.field_15248, 0.6f, 0.7f
        )
        sync(player)
        return true
    }

    /**
     * Call once; each call adds another set of event handlers and receivers.
     */
    fun register() {
        ServerTickEvents.END_SERVER_TICK.register(ServerTickEvents.EndTick { tick(it) })
        // Witch data is carried to the new player object on every copy.
        ServerPlayerEvents.COPY_FROM.register(ServerPlayerEvents.CopyFrom { oldPlayer, newPlayer, alive ->
            val data = data(newPlayer)
            data.copyFrom(data(oldPlayer))
            // A death (alive false) empties magic; returning alive keeps it.
            if (!alive) data(newPlayer).magic = 0f
        })
        ServerPlayerEvents.AFTER_RESPAWN.register(ServerPlayerEvents.AfterRespawn { _, newPlayer, _ ->
            refreshStats(newPlayer)
            // Health is filled after refreshStats, so the full amount includes the witch bonus.
            newPlayer.method_6033(newPlayer.method_6063())
            if (data(newPlayer).witch) giveGrimoire(newPlayer)
            sync(newPlayer)
        })
        ServerPlayConnectionEvents.JOIN.register(ServerPlayConnectionEvents.Join { handler, _, _ ->
            val joined = handler.field_14140
            // first is true when that statistic reads 0.
            val first = joined.method_14248().method_15025(class_3468.field_15419.method_14956(class_3468.field_15389)) == 0
            // bornRolled ensures the birth roll happens at most once per player, even when first
            // was false that time.
            if (!data(joined).bornRolled) {
                data(joined).bornRolled = true
                // On a first join, a player who is not yet anything may be born a witch.
                if (first && !data(joined).witch &&
                    !Vampirism.isVampire(joined) &&
                    !Werewolfism.isWerewolf(joined) &&
                    joined.method_6051().method_43058() * 100.0 < TvdConfig.WITCH_BORN_CHANCE.value) make(joined)
            }
            // A witch without a trait gets a random one.
            if (data(joined).witch && data(joined).trait.isEmpty()) {
                // Reroll without announcing; setTrait syncs as it finishes.
                setTrait(joined, WitchTraits.rollFor(joined), false)
            }
            refreshStats(joined)
            sync(joined)
        })
        // The buffer is read before server.execute, which runs the change on the server thread; an
        // index out of range is ignored through getOrNull.
        ServerPlayNetworking.registerGlobalReceiver(CAST_PACKET) { server, player, _, buf, _ ->
            val index = buf.method_10816()
            val target = buf.method_10816()
            server.execute { Spells.ALL.getOrNull(index)?.let { cast(player, it, target) } }
        }
        ServerPlayNetworking.registerGlobalReceiver(READY_PACKET) { server, player, _, buf, _ ->
            val index = buf.method_10816()
            val ready = buf.readBoolean()
            server.execute {
                val data = data(player)
                val spell = Spells.ALL.getOrNull(index) ?: return@execute
                if (!data.witch) return@execute
                if (ready) {
                    // Only known spells can be readied; unreadying needs no check.
                    if (!knows(player, spell)) return@execute
                    data.makeReady(index)
                    message(player, "witch_spell_readied", class_2561.method_43471(spell.nameKey))
                } else {
                    data.ready.remove(index)
                    // Keep the selection on something real.
                    data.selected = data.selected.coerceIn(0, (data.ready.size - 1).coerceAtLeast(0))
                }
                sync(player)
            }
        }
        ServerPlayNetworking.registerGlobalReceiver(SELECT_PACKET) { server, player, _, buf, _ ->
            val step = buf.method_10816()
            val absolute = buf.readBoolean()
            server.execute {
                val data = data(player)
                if (!data.witch || data.ready.isEmpty()) return@execute
                // An absolute step is clamped into range; a relative one wraps with floorMod, so
                // −1 from 0 in a list of 4 gives 3.
                data.selected = if (absolute) step.coerceIn(0, data.ready.size - 1)
                    else Math.floorMod(data.selected + step, data.ready.size)
                sync(player)
            }
        }
        ServerPlayNetworking.registerGlobalReceiver(SETTINGS_PACKET) { server, player, _, buf, _ ->
            val look = buf.method_10816()
            val hold = buf.method_10816()
            val hud = buf.method_10816()
            // The style string is read with a 64-character limit.
            val style = buf.method_10800(64)
            val autoHeal = buf.readBoolean()
            val autoHealByAmount = buf.readBoolean()
            val kenningDefend = buf.readBoolean()
            val deflect = buf.readBoolean()
            val autoCounter = buf.readBoolean()
            val hollowGlow = buf.method_10816()
            val frostWalk = buf.readBoolean()
            val iceMelt = buf.method_10816()
            val waterPropulsion = buf.readBoolean()
            val senseReshape = buf.readBoolean()
            server.execute {
                data(player).senseDistortion = senseReshape
                val data = data(player)
                // Out-of-range settings from the client are clamped rather than refused.
                data.look = look.coerceIn(-1, 4)
                data.hold = hold.coerceIn(-1, 3)
                data.hud = hud.coerceIn(0, 4)
                // Only a style her trait allows takes.
                val chosen = SpellStyles.byKey(style)
                // An unknown style or one her trait does not allow falls back to the empty string.
                data.style = if (chosen != null && SpellStyles.allowed(trait(player), chosen)) style else ""
                data.hollowGlow = hollowGlow.coerceIn(0, 150)
                data.frostWalk = frostWalk
                // The ice-melt setting stays between 1 and the configured maximum.
                data.iceMelt = iceMelt.coerceIn(1, TvdConfig.WITCH_ICE_MELT_MAX.value)
                data.waterPropulsion = waterPropulsion
                data.autoHeal = autoHeal
                data.autoHealByAmount = autoHealByAmount
                data.kenningDefend = kenningDefend
                data.deflect = deflect
                data.autoCounter = autoCounter
                // Bring her grimoires into line with the new dressing at once.
                tendGrimoires(player)
                sync(player)
            }
        }
        // Silence mutes chat too, if configured.
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register(ServerMessageEvents.AllowChatMessage { chat, sender, _ ->
            if (TvdConfig.WITCH_SILENCE_MUTES.value && WitchMagic.isSilenced(sender)) {
                // A silenced sender is told why and her message is blocked before anything else
                // runs.
                message(sender, "witch_cant_speak")
                return@AllowChatMessage false
            }
            // A spell's words typed in chat are spoken as that spell.
            if (TvdConfig.WITCH_CHAT_CASTING.value && data(sender).witch) {
                // Casting is queued with execute, so it runs after this event; the message still
                // goes to chat unless a later check blocks it.
                Spells.byWords(chat.method_44862())?.let { spell ->
                    sender.field_13995.execute { speak(sender, spell) }
                }
            }
            // A possessing spirit may speak through its host instead.
            if (Possession.speakAsHost(sender, chat.method_44862())) {
                // Speech taken over by the host is blocked here.
                return@AllowChatMessage false
            }
            // Last, WitchMagic.chat may block the message by returning true.
            !WitchMagic.chat(sender, chat.method_44862())
        })
        ServerPlayNetworking.registerGlobalReceiver(CAST_PENDING_PACKET) { server, player, _, buf, _ ->
            val target = buf.method_10816()
            server.execute {
                // The entry is removed first, so a second CAST_PENDING packet finds nothing.
                val (index, until) = pending.remove(player.method_5667()) ?: return@execute
                val spell = Spells.ALL.getOrNull(index) ?: return@execute
                // tick sweeps only every 5 ticks, so an entry can still be here just after its
                // deadline.
                if (until < player.method_37908().method_8510()) {
                    message(player, "spell_faded", class_2561.method_43471(spell.nameKey))
                    return@execute
                }
                // Clears the client's pending state before casting, whatever the cast's outcome.
                sendPending(player, -1, 0)
                cast(player, spell, target, true)
            }
        }
        ServerPlayNetworking.registerGlobalReceiver(GRIMOIRE_PACKET) { server, player, _, _, _ ->
            server.execute {
                if (!data(player).witch) return@execute
                // The grimoire goes to the body she is casting through.
                val holder = grimoireBody(player)
                // The grimoire is made for her and handed to the body she casts through; false
                // means that body already carries one.
                if (giveGrimoire(player, holder)) {
                    message(player, "witch_grimoire_returned")
                    // If the grimoire went to another player's body, resync
                    // that player's open screen.
                    if (holder is class_3222 && holder !== player) {
                        // Only a different server player's open screen is refreshed; her own needs
                        // no refresh.
                        holder.field_7512?.method_7623()
                    }
                    player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                        class_3417.field_17481, class_3419.field_15248, 1f, 0.8f)
                    ModSounds.play(player, ModSounds.VAMPIRE_RUSH, 0.3f, 1.6f)
                } else message(player, "witch_grimoire_already")
                sync(player)
            }
        }
    }

    /**
     * A fixed id, so each refreshStats call targets the same health modifier.
     */
    private val HEALTH_ID = UUID.fromString("6f2a9c1e-5b4d-4e77-9a31-0c8d2e4b7a51")

    /** The armor a witch gets from her connected items. */
    private val CONNECTION_ARMOR_ID = UUID.fromString("b3e81f0a-6c27-4d95-8e4a-71c2d9f05a38")
    /** Witch XP earned per point of magic spent on a cast. */
    private const val XP_PER_MAGIC = 0.5f
}
