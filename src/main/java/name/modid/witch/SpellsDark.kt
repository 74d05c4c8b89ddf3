/*
 * Registers the dark and spirit spells with SpellBook, each as a name, numeric settings, an Aim, a
 * colour, optional display parameters and a body that runs on cast and yields true or false.
 * Bodies read the cast context (player, target or t, the level p, caster, level) and pass the real
 * work to WitchChannel, Possession, Sirelines, WitchDark, WitchElders and OtherSide, which hold
 * the state. This object only checks preconditions, chooses modes and plays effects. Every refusal
 * tells the caster a message key before yielding false. Consent-gated spells yield true once the
 * question is asked and do their work later in the Consents callback.
 */
package name.modid.witch

import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

import name.modid.config.TvdConfig
import name.modid.item.ModItems
import name.modid.item.Thorns
import name.modid.spirit.Astral
import name.modid.spirit.OtherSide
import name.modid.spirit.Possession
import name.modid.spirit.Realms
import name.modid.vampire.Blood
import name.modid.vampire.ModEffects
import name.modid.vampire.Sirelines
import name.modid.vampire.VampireStates
import name.modid.vampire.Vampirism

import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2398
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3417

object SpellsDark {
    /**
     * Shared colour for the spirit-sight spells (commune, spiritsummon); DARK is used by possess.
     */
    private const val SPIRIT = 0xA8B8D0
    private const val DARK = 0x402050

    /** Asleep, stunned or in a blocking state: the player can't answer a consent request. */
    private fun unable(player: class_3222): Boolean =
        WitchMagic.asleep(player)
            || player.method_6059(ModEffects.STUNNED)
            || Vampirism.hasState(player, VampireStates.HELPLESS)

    /**
     * Where a parms lambda uses it, the body applies the same formula to p, so the shown numbers
     * track the effect; for example channel shows 2 + it as minutes and the body uses (2.0 + p) *
     * 60 seconds.
     */
    fun register() {
        SpellBook.spell(
            "channel", 10, 30.0, Aim.ANY, 0xC8A0FF,
            numbers = { arrayOf(num(TvdConfig.CHANNEL_SHARE.value.toDouble()), num(2 + it * 1.0)) }
        ) {
            // Spells that need a caster who is a player bail out with false before anything else
            // happens.
            val player = player
                ?: return@spell false
            // With p = 1 this is (2 + 1) * 60 = 180 seconds, the value the parameters show as 3.
            val elapsed = (2.0 + p) * 60 // seconds
            val source = target
            // With no target the spell toggles channelling on the caster alone.
            if (source == null) {
                if (WitchChannel.channelling(player)) {
                    // a second casting ends it
                    WitchChannel.end(player, "channel_over")
                    return@spell true
                }
                // If nature returns false, nothing was started, so the cast fails.
                if (!WitchChannel.nature(player, elapsed)) {
                    tell("channel_nothing"); return@spell false
                }
                return@spell true
            }
            // A null kind means the target cannot be linked. The message separates creatures that
            // are neither vampire nor wolf ("channel_cant") from those that are one of them
            // ("channel_elder").
            val ally = WitchChannel.kindOf(player, source)
            if (ally == null) {
                tell(
                    if (!isVampire(source) && !isWolf(source)) "channel_cant" else "channel_elder", source.method_5476()
                ); return@spell false
            }
            // A player of kind 0 who is able to answer must agree first.
            if (ally == 0 && source is class_3222
                && !unable(source)
            ) {
                // The link happens only when the answer arrives. The cast already counts as done
                // once the question is asked, which gives 15 to Consents.ask.
                Consents.ask(player, source, "channel", 15) {
                    WitchChannel.link(player, source, elapsed)
                }
                return@spell true
            }
            // Non-players, allies of another kind and players who are asleep, stunned or in the
            // blocking state are linked at once without being asked. Whatever link returns is the
            // spell's result.
            WitchChannel.link(player, source, elapsed)
        }

        SpellBook.spell(
            "possess", 30, 120.0, Aim.CREATURE, DARK, true,
            { arrayOf(num(20 + it * 10.0)) }
        ) {
            val player = player
                ?: return@spell false
            // With mind possession on, a witch in her own realm possesses
            // those inside its region in mode 5.
            if (TvdConfig.MIND_POSSESSION.value
                && Realms.inOwn(player) && Realms.inRegionOf(player, t)
            ) {
                // Mode 5 is started with a duration of 0.0 rather than the level-based one.
                return@spell Possession.start(
                    player, t, 0.0, 5
                )
            }
            // Ordinary possession uses mode 1 for 20 + 10 seconds per level, for example 40.0 at p
            // = 2. Possession.start's result becomes the spell's result.
            Possession.start(player, t, 20.0 + p * 10, 1)
        }

        SpellBook.spell(
            "thorns", 30, 60.0, Aim.SELF, 0x305020,
            numbers = { arrayOf(num(TvdConfig.ENCHANTED_THORNS_SECONDS.value.toDouble())) }
        ) {
            val player = player
                ?: return@spell false
            // A thorn-wrapped stick and an upgraded blood bottle in hand make
            // enchanted thorns.
            val stick = listOf(class_1268.field_5808, class_1268.field_5810).firstOrNull {
                player.method_5998(it).method_31574(ModItems.THORN_WRAPPED_STICK)
            }
            val vial = listOf(class_1268.field_5808, class_1268.field_5810).firstOrNull {
                player.method_5998(it).method_31574(ModItems.UPGRADED_BLOOD_BOTTLE)
            }
            if (stick == null || vial == null) {
                tell("spell_thorns_hands"); return@spell false
            }
            // Only so many enchanted thorns may exist at once.
            if (Thorns.count(player.field_13995)
                >= TvdConfig.ENCHANTED_THORNS_LIMIT.value
            ) {
                tell("spell_thorns_limit")
                return@spell false
            }
            // The vial is emptied (the bottle returns); the stick wakes.
            player.method_5998(vial).method_7934(1)
            if (player.method_5998(vial).method_7960()) {
                player.method_6122(vial, class_1799(class_1802.field_8469))
            }
            // The stick's hand is replaced by a new enchanted-thorns stack.
            player.method_6122(stick, class_1799(ModItems.ENCHANTED_THORNS))
            SpellFx.aura(player, 0x305020, 40)
            SpellFx.hazeOn(
                player, 13, 0x305020, 1.2f, 40,
                up = player.method_17682() * 0.6
            )
            // The effects are played at the caster only after both items have changed.
            sound(level, player.method_19538(), class_3417.field_17616, 1f, 0.6f)
            true
        }

        SpellBook.spell(
            "darkpossess", 40, 720.0, Aim.CREATURE, 0x203060, true,
            {
                arrayOf(
                    num(TvdConfig.DARK_POSSESS_SECONDS.value.toDouble()),
                    num(TvdConfig.DARK_POSSESS_WITCH.value.toDouble())
                )
            }
        ) {
            val player = player
                ?: return@spell false
            // The duration comes only from config, not from the level, and mode 2 marks this as
            // dark possession.
            Possession.start(
                player, t, TvdConfig.DARK_POSSESS_SECONDS.value.toDouble(), 2
            )
        }

        SpellBook.spell(
            "dispossess", 10, 10.0, Aim.ANY, 0xF0F0FF
        ) {
            // With no target the caster tries to expel a possessor from themself.
            val victim = target
                ?: caster
            // Possession.expel returns whether there was a possessor to drive out, so a creature
            // that is not possessed yields the message and false.
            if (!Possession.expel(victim)) {
                tell("spell_not_possessed", victim.method_5476())
                return@spell false
            }
            val w = level
            // The burst is placed at 60% of the victim's height, about chest level.
            particles(
                w, class_2398.field_11207, victim.method_19538().method_1031(0.0, victim.method_17682() * 0.6, 0.0),
                20, 0.4, 0.05
            )
            SpellFx.aura(victim, 0xF0F0FF, 30)
            sound(w, victim.method_19538(), class_3417.field_43154, 1f, 0.9f)
            true
        }

        SpellBook.spell(
            "counterpossess", 16, 45.0, Aim.AREA, 0xF0F0FF,
            numbers = { arrayOf(num(16.0)) }
        ) {
            // driven counts both expelled possessors and ended projections; the cast fails only if
            // both passes find nothing.
            var driven = 0
            // Possessors are cast out of every creature within 16 blocks...
            for (e in around(level, caster.method_19538(), 16.0) { true }) {
                if (Possession.expel(e)) driven++
            }
            // ...and astral projections nearby are sent back.
            for (sp in level.method_18456()) {
                // The caster's own projection is spared. The cutoff 256.0 is 16 squared, matching
                // the 16-block radius above.
                if (sp !== caster && Astral.projecting(sp)
                    && sp.method_5858(caster) <= 256.0
                ) {
                    Astral.end(sp, "spell_projection_driven")
                    driven++
                }
            }
            if (driven == 0) {
                tell("spell_no_spirits"); return@spell false
            }
            SpellFx.send(
                level, 2, 0xF0F0FF, caster.method_19538(), radius = 16f, ticks = 18
            )
            sound(level, caster.method_19538(), class_3417.field_19167, 1f, 1.2f)
            // The total is reported to the caster, for example 3 when two possessors and one
            // projection are driven out.
            tell("spell_spirits_driven", driven)
            true
        }

        SpellBook.spell(
            "sireunlink", 40, 300.0, Aim.CREATURE, 0xE0D0FF, true,
            {
                arrayOf(
                    num(TvdConfig.SIRELINE_UNLINK_MAGIC.value.toDouble()),
                    num(TvdConfig.SIRELINE_UNLINK_HEALTH.value.toDouble()),
                    num(TvdConfig.SIRELINE_UNLINK_BLOOD.value.toDouble())
                )
            }
        ) {
            val player = player
                ?: return@spell false
            // Only players can be unlinked. Any other target, or a player who is not an original,
            // gets the same refusal.
            val target = t as? class_3222
            if (target == null || !Vampirism.isOriginal(target)) {
                tell("sireunlink_not_original", t.method_5476()); return@spell false
            }
            // The witch needs enough magic for the unbinding.
            val cost = TvdConfig.SIRELINE_UNLINK_MAGIC.value
            // The message shows the cost and the caster's magic rounded to a whole number, for
            // example 87.6 shows as 88.
            if (Witchcraft.totalMagic(player) < cost) {
                tell("spell_needs_magic", cost, Witchcraft.totalMagic(player).roundToInt())
                return@spell false
            }
            // The original must be worn down: low on health and on blood.
            val maxHealth = TvdConfig.SIRELINE_UNLINK_HEALTH.value
            val needBlood = TvdConfig.SIRELINE_UNLINK_BLOOD.value
            // Both config values are percentages. With a second value of 20 and a health setting
            // of 25, the limit is 20 * 25 / 100 = 5, so 6 refuses. A blood setting of 30 compares
            // the fraction against 0.3.
            if (target.method_6032() > target.method_6063() * maxHealth / 100f
                || Blood.fraction(target) > needBlood / 100f
            ) {
                tell("sireunlink_too_strong", target.method_5476(), maxHealth, needBlood)
                return@spell false
            }
            // All checks come before unlink, so a refused cast never touches the sireline. A false
            // result here means it was already unlinked.
            if (!Sirelines.unlink(target)) {
                tell("sireunlink_already", target.method_5476()); return@spell false
            }
            SpellFx.send(
                level, 0, 0xE0D0FF,
                caster.method_19538().method_1031(0.0, 1.2, 0.0),
                target.method_19538().method_1031(0.0, 1.0, 0.0), ticks = 40, follow = caster, follow2 = target
            )
            SpellFx.hazeOn(target, 9, 0xE0D0FF, 3f, 30)
            SpellFx.screen(target, 0, 0xE0D0FF, 40, 1f)
            sound(level, target.method_19538(), class_3417.field_24065, 1.2f, 0.6f)
            sound(level, target.method_19538(), class_3417.field_19344, 0.8f, 0.7f)
            // The original is told in their own chat who freed them, while the caster gets the
            // separate "sireunlink_done" message.
            target.method_43496(
                class_2561.method_43469(
                    "message.tvd-vampires.sireline_unlinked_you",
                    player.method_5476()
                ).method_27692(class_124.field_1076)
            )
            tell("sireunlink_done", target.method_5476())
            true
        }

        SpellBook.spell(
            "immortallink", 60, 600.0, Aim.CREATURE, 0xFFD080,
            numbers = {
                arrayOf(
                    num(TvdConfig.IMMORTAL_LINK_MAGIC.value.toDouble()),
                    num(TvdConfig.IMMORTAL_LINK_HEALTH.value.toDouble()),
                    num(TvdConfig.IMMORTAL_LINK_DAYS.value.toDouble())
                )
            }
        ) {
            val player = player
                ?: return@spell false
            // linkRefusal returns a message key and its arguments, spread into tell, or null when
            // the link may go ahead.
            WitchDark.linkRefusal(player, t)?.let {
                tell(it.first, *it.second)
                return@spell false
            }
            val target = t
            // Some immortals are bound without being asked.
            if (WitchDark.linkForced(target, player)) {
                // A forced link skips both the player check and the consent request.
                WitchDark.link(player, target)
                return@spell true
            }
            // Everyone else must be a player who agrees.
            if (target !is class_3222) {
                // A non-player that is not forced cannot agree; the message shows the configured
                // health value.
                tell(
                    "immortal_link_fights", target.method_5476(), TvdConfig.IMMORTAL_LINK_HEALTH.value
                )
                return@spell false
            }
            Consents.ask(player, target, "immortal_link", 15) {
                // The refusal is checked again inside the callback because conditions may change
                // while the question is pending; a refusal at answer time drops the link without a
                // message.
                if (WitchDark.linkRefusal(player, target) == null) {
                    WitchDark.link(player, target)
                }
            }
            // The yield is true as soon as the question is sent, whatever the answer turns out to
            // be.
            true
        }

        SpellBook.spell(
            "connection", 30, 60.0, Aim.CREATURE, 0x7A40C0, true,
            { arrayOf(num(TvdConfig.CONNECTIONS_MAX.value.toDouble())) }
        ) {
            val player = player
                ?: return@spell false
            // refusal is a message key or null; connect runs only when WitchElders finds no reason
            // to refuse.
            val refusal = WitchElders.refusal(player, t)
            if (refusal != null) {
                tell(refusal, t.method_5476())
                return@spell false
            }
            WitchElders.connect(player, t)
            SpellFx.send(
                level, 0, 0x7A40C0,
                caster.method_19538().method_1031(0.0, 1.4, 0.0),
                t.method_19538().method_1031(0.0, t.method_17682() * 0.85, 0.0), ticks = 30, follow = caster, follow2 = t
            )
            SpellFx.hazeOn(
                t, 13, 0x7A40C0, 1f, 30,
                up = t.method_17682() * 0.85
            )
            SpellFx.screen(t, 2, 0x7A40C0, 40, 0.6f)
            sound(level, t.method_19538(), class_3417.field_14941, 1f, 0.6f)
            // The count is read after connect, so it already includes this new connection, for
            // example 2 of a max of 3.
            tell(
                "connection_made", t.method_5476(),
                Witchcraft.data(player).connected.size,
                TvdConfig.CONNECTIONS_MAX.value
            )
            true
        }

        SpellBook.spell(
            "veil", 50, 1200.0, Aim.SELF, 0x6040A0,
            numbers = { arrayOf(num(TvdConfig.VEIL_SECONDS.value.toDouble())) }
        ) {
            val server = level.method_8503()
            // Being down already is checked first, so a second cast while the veil is down never
            // reaches the readiness tally.
            if (OtherSide.veilDown(server)) {
                tell("veil_down_already"); return@spell false
            }
            if (!OtherSide.veilReady(server)) {
                val n = OtherSide.tally(server)
                tell(
                    "veil_needs", n.vampires.coerceAtMost(1), n.werewolves.coerceAtMost(1), n.witches.coerceAtMost(1)
                )
                return@spell false
            }
            OtherSide.lowerVeil(server, TvdConfig.VEIL_SECONDS.value.toDouble())
            // The lowering counter is kept only for player casters, while the veil itself drops
            // for any caster.
            player?.let { Witchcraft.data(it).veilsLowered++ }
            SpellFx.send(
                level, 4, 0x6040A0, caster.method_19538(), radius = 2.5f, ticks = 80
            )
            SpellFx.send(
                level, 2, 0x6040A0, caster.method_19538(), radius = 32f, ticks = 50
            )
            sound(level, caster.method_19538(), class_3417.field_14981, 1f, 0.5f)
            true
        }

        SpellBook.spell(
            "commune", 10, 60.0, Aim.SELF, SPIRIT,
            numbers = { arrayOf(num(8.0), num(1 + it * 1.0)) }
        ) {
            // (1 + p) minutes, for example 120 seconds at p = 1, matching the 1 + it shown.
            val seconds = (1.0 + p) * 60
            for (n in level.method_18456()) {
                // 64.0 here is 8 squared, the same 8 shown first in the parameters. Spirits are
                // skipped, and the caster passes and gets sight too.
                if (n.method_5858(caster) > 64.0 || OtherSide.isSpirit(n)) continue
                OtherSide.open(n, seconds)
                SpellFx.screen(n, 4, SPIRIT, 60, 0.5f)
                // Others are told on the action bar who opened their sight.
                if (n !== caster) {
                    n.method_7353(
                        class_2561.method_43469("message.tvd-vampires.commune_you", caster.method_5476()),
                        true
                    )
                }
            }
            // Count the spirits within 64 blocks.
            val n = level.method_18456().count {
                OtherSide.isSpirit(it) && it.method_5858(caster) <= 64.0 * 64.0
            }
            SpellFx.send(
                level, 6, SPIRIT, caster.method_19538(), radius = 4f, ticks = 80
            )
            sound(level, caster.method_19538(), class_3417.field_23060, 1.2f, 0.6f)
            tell(if (n > 0) "commune_done" else "commune_empty", n)
            true
        }

        SpellBook.spell(
            "spiritsummon", 20, 120.0, Aim.SELF, SPIRIT,
            numbers = { arrayOf(num(96.0), num(60.0)) }
        ) {
            // The list is taken once, so spirits that are moved keep their index and size for the
            // ring below.
            val spirits = level.method_18456().filter {
                OtherSide.isSpirit(it) && it.method_5858(caster) <= 96.0 * 96.0
            }
            if (spirits.isEmpty()) {
                tell("spell_no_spirits"); return@spell false
            }
            // The spirits gather in a ring around the caster.
            spirits.forEachIndexed { i, s ->
                val a = i * 2.0 * Math.PI / spirits.size
                s.method_5859(
                    caster.method_23317() + cos(a) * 2.5, caster.method_23318() + 0.2,
                    caster.method_23321() + sin(a) * 2.5
                )
                s.method_7353(
                    class_2561.method_43469(
                        "message.tvd-vampires.spirit_summoned",
                        caster.method_5476()
                    ), true
                )
            }
            // Living players within 12 blocks can see them for a minute.
            for (n in level.method_18456()) {
                // Only non-spirits within 12 blocks (144 squared) get sight, for 60 seconds, the
                // second number in parms.
                if (n.method_5858(caster) <= 12.0 * 12.0 && !OtherSide.isSpirit(n)) {
                    OtherSide.open(n, 60.0)
                }
            }
            SpellFx.send(
                level, 6, SPIRIT, caster.method_19538(), radius = 3.5f, ticks = 100
            )
            particles(
                level, class_2398.field_23114, caster.method_19538().method_1031(0.0, 1.0, 0.0), 30, 2.0, 0.02
            )
            sound(level, caster.method_19538(), class_3417.field_23060, 1.5f, 0.5f)
            tell("spirits_summoned", spirits.size)
            true
        }

        SpellBook.spell(
            "scar", 40, 300.0, Aim.CREATURE, 0xFF7020,
            numbers = { arrayOf(num(8.0)) }
        ) {
            // The target must already bear the scar to pass it on.
            if (!WitchDark.scarred(t)) {
                tell("phoenix_no_scar", t.method_5476()); return@spell false
            }
            val w = level
            // A taker must be within 8 blocks of the target, neither the target nor the caster, a
            // vampire and unscarred. Of those, the nearest to the target wins.
            val free = around(w, t.method_19538(), 8.0) {
                it !== t && it !== caster
                    && isVampire(it) && !WitchDark.scarred(it)
            }.minByOrNull { it.method_5858(t) }
            if (free == null) {
                tell("phoenix_no_taker")
                return@spell false
            }
            // The scar passes to the nearest unscarred vampire.
            WitchDark.moveScar(t, free)
            sound(w, t.method_19538(), class_3417.field_15013, 0.8f, 0.7f)
            true
        }

        SpellBook.spell(
            "phoenixsword", 50, 600.0, Aim.ITEM, 0xFF7020
        ) {
            // A phoenix stone in the off hand and the right item in the main
            // hand make the phoenix sword.
            if (caster.method_6079().method_31574(ModItems.PHOENIX_STONE)
                && caster.method_6047().method_31574(class_1802.field_8371)
            ) {
                caster.method_6122(class_1268.field_5810, class_1799.field_8037)
                caster.method_6122(class_1268.field_5808, class_1799(ModItems.PHOENIX_SWORD))
                level.method_14199(
                    class_2398.field_11240, caster.method_23317(), caster.method_23323(0.7), caster.method_23321(),
                    30, 0.3, 0.3, 0.3, 0.03
                )
                SpellFx.aura(caster, 0xFF7020, 30)
                sound(level, caster.method_19538(), class_3417.field_14970, 0.8f, 0.6f)
                sound(level, caster.method_19538(), class_3417.field_14559, 0.6f, 1.3f)
                return@spell true
            }
            // Any other hand contents leave the items untouched and fail.
            tell("phoenix_needs_sword")
            false
        }
    }
}
