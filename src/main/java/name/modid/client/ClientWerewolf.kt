/*
 * Keeps the client's copy of werewolf state and answers the questions the renderer, HUD and input
 * code ask about it. register installs packet receivers that decode server packets on the network
 * thread and then apply them on the client thread through client.execute, so every map and field
 * here is only written from that thread. The local player's own stats go into the plain fields,
 * while every werewolf player's shift, bite, focus and last action go into maps keyed by entity
 * id. push and tick copy the cached shift onto each player's Werewolfism data, and the query
 * methods turn stored start times into progress against now(). Times arrive as remaining or
 * elapsed ticks and are stored as absolute world times, so they stay right however late a packet
 * is handled.
 */
package name.modid.client

import kotlin.jvm.JvmStatic
import name.modid.werewolf.WerewolfData

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1297
import net.minecraft.class_1657
import net.minecraft.class_310

/**
 * Client cache of werewolf state, filled from the sync packet, plus the turn progress other
 * players show while they shift.
 */
@Environment(EnvType.CLIENT)
object ClientWerewolf {
    /**
     * The fields from here down to frenzyUntil describe the local player only and are overwritten
     * wholesale by each sync packet; other players' state lives in the maps below.
     */
    var isWerewolf: Boolean = false
    var level: Int = 1
    var xp: Float = 0f
    /** 0 Human, 1 Turning, 2 Wolf, 3 Reverting. */
    var form: Int = 0
    var coat: Int = -1

    var forced: Boolean = false
    var kills: Int = 0
    var turns: Int = 0
    var ageDays: Int = 0
    var nightsToFullMoon: Int = 0
    /**
     * Every ReadyAt and Until field holds an absolute world time, built as now() plus the
     * remaining ticks sent, and is read back through cooldownLeft, sniffing or inFrenzy.
     */
    var biteReadyAt: Long = 0L
    var howlReadyAt: Long = 0L
    var suckerPunchReadyAt: Long = 0L
    var stormReadyAt: Long = 0L
    var leapReadyAt: Long = 0L
    var claws: Boolean = false
    var speedStage: Int = 4
    var fangHeight: Int = 21
    var fangSpread: Int = 16
    var superJump: Boolean = false
    /**
     * Not cached here: it reads the local player's Werewolfism data, which the sync receiver
     * writes, and gives 0 when no player exists.
     */
    val superJumpReadyAt: Long get() = class_310.method_1551().field_1724?.let { name.modid.werewolf.Werewolfism.data(it).superJumpReadyAt } ?: 0L
    var sniffReadyAt: Long = 0L
    var sniffUntil: Long = 0L
    var frenzyTarget: Int = -1
    var frenzyUntil: Long = 0L

    /**
     * One running bite on an entity. start is the world time the bite began (now() minus the
     * elapsed ticks sent), and progress is the elapsed time over total.
     */
    class Bite(
        val start: Long,
        val total: Long,
        val part: Int,
        val upgraded: Boolean = false,
        /** The venom is eased: it runs weaker. */
        val eased: Boolean = false,
    )

    /**
     * A synced shift for one player. worn packs several flags into bits, read by the properties
     * below, and the two fang values are set after construction from the same packet.
     */
    class Form(
        val werewolf: Boolean,
        val form: Int,
        val level: Int,
        val coat: Int,
        /** Game time the shift started. */
        val start: Long,
        val ticks: Int,
        val seed: Long,
        val worn: Int,
    ) {
        /**
         * Bit 1 ring, 2 locket, 4 claws, 8 hybrid, 0x10 original hybrid; for example worn = 12
         * gives claws and hybrid but no ring.
         */
        val ring: Boolean get() = worn and 1 != 0
        val locket: Boolean get() = worn and 2 != 0
        val claws: Boolean get() = worn and 4 != 0
        val hybrid: Boolean get() = worn and 8 != 0
        val originalHybrid: Boolean get() = worn and 0x10 != 0

        var fangHeight = 21; var fangSpread = 16
    }

    /** The shift forms of every werewolf player this client knows about, synced from the server. */
    private val forms = HashMap<Int, Form>()
    /**
     * Bites keyed by the bitten entity's id, which can be any entity, not just a player.
     */
    private val bites = HashMap<Int, Bite>()
    /** The target each werewolf is focused on. */
    private val focus = HashMap<Int, Int>()
    /** The last action each wolf performed, with the local time. */
    private val actions = HashMap<Int, Pair<Int, Long>>()
    /** When each player last finished a turn. */
    private val settled = HashMap<Int, Long>()

    fun register() {
        // The hook always passes a partial tick of 0, so it gives whole-tick progress.
        name.modid.werewolf.WerewolfBite.clientProgress = { biteProgress(it, 0f) }
        name.modid.werewolf.WerewolfBite.clientEased = { bites[it.method_5628()]?.eased == true }
        // Fields are read strictly in sequence, so the order and number of reads must match the
        // writer exactly; dropping any read shifts every value after it.
        ClientPlayNetworking.registerGlobalReceiver(name.modid.werewolf.Werewolfism.SYNC_PACKET) { client, _, buf, _ ->
            val werewolf = buf.readBoolean()
            val level = buf.method_10816()
            val xp = buf.readFloat()
            val form = buf.method_10816()
            val coat = buf.method_10816()
            // These three values are read and discarded only to keep the following reads aligned.
            buf.method_10816()
            buf.method_10816()
            buf.readLong()
            val forced = buf.readBoolean()
            val bite = buf.method_10816()
            val sniffReady = buf.method_10816()
            val sniffLeft = buf.method_10816()
            val kills = buf.method_10816()
            val turns = buf.method_10816()
            val nights = buf.method_10816()
            val howl = buf.method_10816()
            val sucker = buf.method_10816()
            val superJump = buf.readBoolean()
            val superJumpLeft = buf.method_10816()
            val storm = buf.method_10816()
            val leap = buf.method_10816()
            val stormLeft = buf.method_10816()
            val claws = buf.readBoolean()
            val speedStage = buf.method_10816()
            val fangHeight = buf.method_10816()
            val fangSpread = buf.method_10816()
            val ageDays = buf.method_10816()
            // Values are captured as locals first and applied on the client thread, because the
            // world, the player and these fields are not touched from the network thread.
            client.execute {
                this.ageDays = ageDays
                client.field_1724?.let { name.modid.werewolf.Werewolfism.data(it).ageDays = ageDays }
                this.speedStage = speedStage
                this.fangHeight = fangHeight
                this.fangSpread = fangSpread
                // One now() for the whole packet, so all cooldowns are anchored to the same tick.
                val now = now()
                isWerewolf = werewolf
                this.level = level
                this.xp = xp
                this.form = form
                this.coat = coat
                this.forced = forced
                biteReadyAt = now + bite
                sniffReadyAt = now + sniffReady
                sniffUntil = now + sniffLeft
                this.kills = kills
                this.turns = turns
                nightsToFullMoon = nights
                howlReadyAt = now + howl
                suckerPunchReadyAt = now + sucker
                this.superJump = superJump
                stormReadyAt = now + storm
                leapReadyAt = now + leap
                this.claws = claws
                client.field_1724?.let { pl ->
                    name.modid.werewolf.Werewolfism.data(pl).run {
                        this.superJump = superJump
                        superJumpReadyAt = now + superJumpLeft
                        // A zero remaining time stores 0 rather than now(), so stormUntil of 0
                        // means no storm.
                        stormUntil = if (stormLeft > 0) now + stormLeft else 0L
                        this.claws = claws
                    }
                }
            }
        }
        ClientPlayNetworking.registerGlobalReceiver(
            name.modid.werewolf.Werewolfism.FORM_PACKET
        ) { client, _, buf, _ ->
            val id = buf.method_10816()
            val werewolf = buf.readBoolean()
            val form = buf.method_10816()
            val level = buf.method_10816()
            val coat = buf.method_10816()
            val elapsed = buf.method_10816()
            val ticks = buf.method_10816()
            val seed = buf.readLong()
            val worn = buf.method_10816()
            val fangHeight = buf.method_10816()
            val fangSpread = buf.method_10816()
            client.execute {
                val old = forms[id]
                // start is rebuilt from elapsed ticks: at now 1000 with elapsed 30, start is 970,
                // and with ticks 60 turnProgress reads 0.5.
                val state = Form(werewolf, form, level, coat, now() - elapsed, ticks, seed, worn).also {
                    it.fangHeight = fangHeight; it.fangSpread = fangSpread
                }
                // A packet saying the player is not a werewolf deletes the entry, and push then
                // clears the werewolf flag on that player's data.
                if (werewolf) forms[id] = state else forms.remove(id)
                push(id)
                // The roar plays only when a known earlier form changes into the wolf form; the
                // first packet seen for a player has no old entry and stays silent.
                if (old != null && old.form != form && form == WerewolfData.WOLF) {
                    WolfFormRenderer.roar(id)
                }
            }
        }
        ClientPlayNetworking.registerGlobalReceiver(name.modid.werewolf.WerewolfPowers.FRENZY_PACKET) { client, _, buf, _ ->
            val target = buf.method_10816()
            val ticks = buf.method_10816()
            client.execute {
                // A tick count of 0 or less cancels the frenzy instead of setting one.
                frenzyTarget = if (ticks > 0) target else -1
                frenzyUntil = if (ticks > 0) now() + ticks else 0L
            }
        }
        ClientPlayNetworking.registerGlobalReceiver(name.modid.werewolf.WerewolfPowers.SNIFF_PACKET) { client, _, buf, _ ->
            val ticks = buf.method_10816(); val wolf = buf.readBoolean()
            client.execute { name.modid.client.WerewolfSenses.startSniffing(ticks, wolf) }
        }
        ClientPlayNetworking.registerGlobalReceiver(name.modid.werewolf.WerewolfPowers.ACTION_PACKET) { client, _, buf, _ ->
            val id = buf.method_10816(); val action = buf.method_10816()
            client.execute {
                // Only the latest action per player is kept, stamped with the current world time
                // for sinceAction.
                actions[id] = action to now()
                WolfFormRenderer.onAction(id, action)
                WolfStrikeView.onAction(id, action)
            }
        }
        ClientPlayNetworking.registerGlobalReceiver(name.modid.werewolf.WerewolfPowers.FOCUS_PACKET) { client, _, buf, _ ->
            val wolf = buf.method_10816()
            val target = buf.method_10816()
            client.execute { focus[wolf] = target }
        }
        ClientPlayNetworking.registerGlobalReceiver(name.modid.werewolf.WerewolfPowers.IMPACT_PACKET) { client, _, buf, _ ->
            val attacker = buf.method_10816()
            val victim = buf.method_10816()
            client.execute { name.modid.client.SuckerPunchEffects.impact(attacker, victim) }
        }
        ClientPlayNetworking.registerGlobalReceiver(name.modid.werewolf.WerewolfPowers.SLASH_PACKET) { client, _, buf, _ ->
            val attacker = buf.method_10816()
            val victim = buf.method_10816()
            val kind = buf.method_10816()
            val ticks = buf.method_10816()
            client.execute { name.modid.client.SlashEffects.slash(attacker, victim, kind, ticks) }
        }
        ClientPlayNetworking.registerGlobalReceiver(name.modid.world.WhiteOakTrees.WARD_PACKET) { client, _, buf, _ ->
            val inside = buf.readBoolean()
            client.execute {
                client.field_1724?.let { name.modid.vampire.Vampirism.data(it).inWhiteOakWard = inside }
            }
        }
        ClientPlayNetworking.registerGlobalReceiver(name.modid.werewolf.WerewolfBite.BITE_PACKET) { client, _, buf, _ ->
            val id = buf.method_10816()
            val bitten = buf.readBoolean()
            val elapsed = buf.method_10792()
            val total = buf.method_10792()
            val part = buf.method_10816()
            val upgraded = buf.readBoolean()
            val eased = buf.readBoolean()
            client.execute {
                // A packet with bitten false removes the entry, so biteProgress and venomStrength
                // fall back to 0.
                if (bitten) bites[id] = Bite(now() - elapsed, total, part, upgraded, eased) else bites.remove(id)
            }
        }
    }

    /**
     * Gives 0 while no world is loaded, so times computed then are relative to 0.
     */
    private fun now(): Long = class_310.method_1551().field_1687?.method_8510() ?: 0L

    /** Copies the cached shift onto the player entity so the renderer and the pose code consult it. */
    private fun push(id: Int) {
        // If the entity is missing or not a player, nothing is written; the cached form stays and
        // tick tries again.
        val pl = class_310.method_1551().field_1687?.method_8469(id) as? class_1657 ?: return
        val d = name.modid.werewolf.Werewolfism.data(pl)
        val f = forms[id]
        // The player's dimensions are refreshed when the form or level changes.
        val beforeForm = d.form
        val beforeLevel = d.level
        // With no cached form only werewolf and form are reset, so level, coat and the turn timing
        // keep their last values.
        if (f == null) {
            d.werewolf = false; d.form = WerewolfData.HUMAN
        } else {
            d.werewolf = true; d.form = f.form; d.level = f.level; d.coat = f.coat
            d.turnStart = f.start; d.turnTicks = f.ticks; d.claws = f.claws
        }
        if (beforeForm != d.form || beforeLevel != d.level) pl.method_18382()
        // Remember when a player finished turning or reverting.
        if ((beforeForm == 1 || beforeForm == 3) && d.form != beforeForm) {
            settled[id] = now()
        }
    }

    /**
     * The eye height of a player while they turn or revert, or shortly after; null when the
     * normal eye height applies.
     */
    fun eyeHeight(player: class_1657, partial: Float): Float? {
        // Players without a cached form always use the normal eye height.
        val f = forms[player.method_5628()] ?: return null
        val p = turnProgress(player, partial)
        val human = 1.62f
        val sit = 1f
        val wolf = name.modid.werewolf.Werewolfism.wolfEyes(f.level)
        return when (f.form) {
            1 -> {
                // Slides from the human eye height down to the seated pose, then to the wolf's.
                val k = 0.55f
                // Smoothstep is applied to each half separately. At p = 0.275 the first half is at
                // 0.5, giving 1.62 + (1 - 1.62) * 0.5 = 1.31; from p = 0.55 the second half
                // divides by 0.45, so it reaches the wolf's eye height exactly at p = 1.
                if (p < k) human + (sit - human) * smooth(p / k) else sit + (wolf - sit) * smooth((p - k) / WOLF_SHOWS_BACK)
            }
            3 -> {
                // The same slide back, from the wolf down to the seated pose, then up to standing.
                val from = 0.55f
                if (p < from) wolf + (sit - wolf) * smooth(p / from) else sit + (human - sit) * smooth((p - from) / WOLF_SHOWS_BACK)
            }
            else -> {
                // For a few ticks after a turn the eye height of the current pose is used.
                val at = settled[player.method_5628()] ?: return null
                // After more than 8 ticks the stamp is removed and null is returned; within them
                // the current pose's eye height is used.
                if (now() - at > 8L) { settled.remove(player.method_5628()); null } else player.method_18381(player.method_18376())
            }
        }
    }

    /** Pushes the cached forms onto the players and drops stale focus, frenzy and bite entries. */
    fun tick() {
        val level = class_310.method_1551().field_1687 ?: return
        for (player in level.method_18456()) {
            // Players whose data still says werewolf are pushed even with no cached form, so a
            // removed entry resets them to human.
            if (player.method_5628() in forms || name.modid.werewolf.Werewolfism.data(player).werewolf) push(player.method_5628())
        }
        focus.entries.removeIf { (wolf, target) ->
            val pl = level.method_8469(wolf) as? class_1657
            val prey = level.method_8469(target)
            // The focus ends once the wolf or its target is gone, out of reach or out of sight.
            pl == null || prey == null || !prey.method_5805() || !drawnAsWolf(pl) || pl.method_5858(prey) > 48 * 48 || !pl.method_6057(prey)
        }
        // The frenzy ends once its time runs out.
        if (frenzyUntil in 1..now()) {
            frenzyUntil = 0L
            frenzyTarget = -1
        }
        // Bites at entities that vanished are dropped now and then.
        if (level.method_8510() % 100L == 0L) bites.keys.removeIf { level.method_8469(it) == null }
    }

    /**
     * Empties the maps and the local werewolf and frenzy flags; level, xp, cooldown times and the
     * other synced fields are left as they are.
     */
    fun clear() { isWerewolf = false; form = WerewolfData.HUMAN; forms.clear(); bites.clear(); focus.clear(); settled.clear(); actions.clear(); frenzyTarget = -1; frenzyUntil = 0L }

    /** The shift form the given player is currently in, if they are a werewolf at all. */
    fun formOf(player: class_1657): Form? = forms[player.method_5628()]

    /** Whom this wolf has marked as prey, or -1. */
    fun focusOf(player: class_1657): Int = focus[player.method_5628()] ?: -1

    /**
     * Whether this player is drawn on four legs right now: in the wolf form, or mid-turn on the
     * wolf's side of it.
     */
    @JvmStatic
    fun drawnAsWolf(player: class_1657): Boolean {
        // Uses the same 0.55 split as eyeHeight, with whole-tick progress.
        val f = forms[player.method_5628()] ?: return false
        return when (f.form) {
            2 -> true
            1 -> turnProgress(player, 0f) >= 0.55f
            3 -> turnProgress(player, 0f) < 0.55f
            else -> false
        }
    }

    fun turnProgress(player: class_1657, partialTick: Float): Float {
        val f = forms[player.method_5628()] ?: return 1f
        if (f.form != WerewolfData.TURNING && f.form != WerewolfData.TURNING_BACK) return 1f
        // Gives 1 for players with no form or a settled form. The tick count is raised to at least
        // 1 to avoid dividing by zero: start 970, now 1000, partial 0.5 and ticks 60 give 30.5 /
        // 60, about 0.51.
        return ((now() - f.start + partialTick) / f.ticks.coerceAtLeast(1)).coerceIn(0f, 1f)
    }

    /** Ticks the player has spent turning so far, with the partial tick. */
    fun turnElapsed(player: class_1657, partialTick: Float): Float {
        val f = forms[player.method_5628()] ?: return 0f
        // Counts up from the stored start with no upper limit, unlike turnProgress.
        return (now() - f.start + partialTick).coerceAtLeast(0f)
    }

    /** The cached form of the local player. */
    fun localForm(): Form? {
        val pl = class_310.method_1551().field_1724 ?: return null
        return forms[pl.method_5628()]
    }

    /** Whether the local player is fully in the wolf form. */
    fun localInWolfForm(): Boolean = isWerewolf && form == WerewolfData.WOLF

    /** Whether the local player is mid-flip. */
    fun localTurning(): Boolean = isWerewolf && (form == WerewolfData.TURNING || form == WerewolfData.TURNING_BACK)

    /** Whether the local player is both a werewolf and a vampire. */
    fun localHybrid(): Boolean = isWerewolf && ClientVampire.localIsVampire()

    /** Whether the local player is an original hybrid. */
    fun localOriginalHybrid(): Boolean = localHybrid() && ClientVampire.original

    /**
     * Whether the werewolf keys drive the local player right now: always for a werewolf, unless
     * they are also a vampire in human form.
     */
    fun localWolfKeys(): Boolean = isWerewolf && (!ClientVampire.localIsVampire() || form != WerewolfData.HUMAN)

    /** Whether the player is a hybrid, whichever of them is up. */
    @JvmStatic
    fun isHybrid(player: class_1657): Boolean =
        forms[player.method_5628()]?.hybrid == true || (player === class_310.method_1551().field_1724 && localHybrid())

    /** Whether this player is an original hybrid. */
    fun originalHybrid(player: class_1657): Boolean =
        forms[player.method_5628()]?.originalHybrid == true || (player === class_310.method_1551().field_1724 && localOriginalHybrid())

    /** Whether this player shows claws in the human form. */
    @JvmStatic
    fun clawsOut(player: class_1657): Boolean {
        val f = forms[player.method_5628()] ?: return false
        return f.claws && f.form == WerewolfData.HUMAN
    }

    /**
     * Whether this player's fangs show: partial fangs enabled, claws out in the human form, the
     * ring worn and not a hybrid.
     */
    fun fangsOut(player: class_1657): Boolean {
        val f = forms[player.method_5628()] ?: return false
        // All five conditions must hold, starting with the config switch.
        return name.modid.config.TvdConfig.PARTIAL_FANGS.value && f.claws && f.form == WerewolfData.HUMAN && !f.hybrid && f.ring
    }

    /**
     * Needs both a target and an end time still ahead of now().
     */
    fun inFrenzy(): Boolean = frenzyTarget >= 0 && frenzyUntil > now()

    fun frenzyLeft(): Long = (frenzyUntil - now()).coerceAtLeast(0L)

    /** How far the bite on this entity has progressed, 0 to 1. */
    fun biteProgress(entity: class_1297, partialTick: Float): Float {
        val b = bites[entity.method_5628()] ?: return 0f
        // For example, start 900, total 200 and now 1000 give 0.5; total is raised to at least 1
        // and the result is held between 0 and 1.
        return ((now() - b.start + partialTick) / b.total.coerceAtLeast(1L)).coerceIn(0f, 1f)
    }

    fun bite(entity: class_1297): Bite? = bites[entity.method_5628()]

    /** The poison running through the bitten this instant, 0 (none) to 1 (full strength). */
    fun venomStrength(entity: class_1297, partialTick: Float): Float {
        val b = bites[entity.method_5628()] ?: return 0f
        // Eased venom is weakened by the configured percentage.
        val ease = if (b.eased) 1f - (name.modid.config.TvdConfig.UPGRADED_VENOM_EASE.value.toFloat() / 100f) else 1f
        return biteProgress(entity, partialTick) * ease
    }

    /** How long the local player's own bite takes to run its course, in ticks; 0 when it already has. */
    fun localBiteLeft(): Long {
        val pl = class_310.method_1551().field_1724 ?: return 0L
        val b = bites[pl.method_5628()] ?: return 0L
        // The bite ends at start + total; for start 900, total 200 and now 1000 that leaves 100
        // ticks.
        return (b.start + b.total - now()).coerceAtLeast(0L)
    }

    /**
     * The two constants add up to 1: the turn spends 0.55 of its progress on the first half and
     * 0.45 on the second.
     */
    const val WOLF_SHOWS = 0.55f
    const val WOLF_SHOWS_BACK = 0.45f

    /** Ticks since that player last performed the given action, or null. */
    fun sinceAction(id: Int, action: Int): Long? {
        val (a, t) = actions[id] ?: return null
        // Because only the latest action per player is kept, asking about an older one returns
        // null once another action has come in.
        return if (a == action) now() - t else null
    }

    /** Ticks left on a power's cooldown, 0 once it is ready (or when cooldowns do not exist). */
    fun cooldownLeft(readyAt: Long): Long =
        if (name.modid.config.TvdConfig.NO_COOLDOWNS.value) 0L else (readyAt - now()).coerceAtLeast(0L)

    /** Whether the Sniff vision is showing right now. */
    fun sniffing(): Boolean = sniffUntil > now()

    /**
     * Smoothstep 3c² - 2c³ on the clamped input: 0.25 gives 0.15625, 0.5 gives 0.5 and 1 gives 1.
     */
    private fun smooth(t: Float): Float { val c = t.coerceIn(0f, 1f); return c * c * (3f - 2f * c) }
}
