/*
 * Runs the client side of death, astral travel and possession. Server packets registered in
 * register() fill the spirit state, the seen ghosts, the steered host and its cached stats. Every
 * client tick, tick() and driveHost() move the host from the local input and send an input packet
 * back. hostKeys() and hostInventory() forward key presses. The render functions draw the status
 * box, the compass toward the body and the host's hotbar and bars from the same fields. All fields
 * are written on the client thread and are reset together by clear().
 */
package name.modid.client

import com.mojang.blaze3d.systems.RenderSystem
import kotlin.math.atan2
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.spirit.OtherSide
import name.modid.spirit.Possession
import name.modid.vampire.Vampirism
import name.modid.werewolf.WerewolfData
import name.modid.werewolf.Werewolfism
import name.modid.witch.WitchAbilities
import name.modid.witch.WitchPassives
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.event.client.player.ClientPreAttackCallback
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_1109
import net.minecraft.class_1268
import net.minecraft.class_1294
import net.minecraft.class_1297
import net.minecraft.class_1304
import net.minecraft.class_1309
import net.minecraft.class_156
import net.minecraft.class_1657
import net.minecraft.class_1770
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1890
import net.minecraft.class_239
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_304
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_3419
import net.minecraft.class_3486
import net.minecraft.class_3532
import net.minecraft.class_3959
import net.minecraft.class_3965
import net.minecraft.class_3966
import net.minecraft.class_437
import net.minecraft.class_481
import net.minecraft.class_5134
import net.minecraft.class_5819

/** The client's half of the veil between the living and the dead. */
@Environment(EnvType.CLIENT)
object ClientSpirit {
    /** The client's own state: 0 alive, 1 dead, 2 astral. */
    var state: Int = 0
        private set
    /**
     * World time at which astral travel ends, set by the state packet as now() plus the sent tick
     * count. render shows the remaining time as (astralUntil - now()) / 20, clamped at 0.
     */
    private var astralUntil: Long = 0
    /**
     * Zero when no return is offered, otherwise an absolute world time. canReturn() and
     * returnSeconds() both measure against now().
     */
    private var returnUntil: Long = 0
    /** The dead may walk only while this is in the future. */
    private var veilUntil: Long = 0
    /** Where the own body lies, for the compass. */
    var bodyAt: class_243? = null
        private set
    /**
     * Set only from the two booleans of the state packet and reset to false by clear().
     */
    var seesDead: Boolean = false
        private set
    var hearsDead: Boolean = false
        private set

    /** Seen ghosts by entity id, mapped to their visibility kind. */
    private val seen = HashMap<Int, Int>()

    /** The body this spirit is in, or -1. */
    var hostId: Int = -1
        private set
    /**
     * When true, tick() publishes the host id to WitchPassives.localHostId, hostKeys() lets the
     * compel key open the sight screen, and the local hearing toggle is not used.
     */
    var hostWitchKeys: Boolean = true
    /**
     * Both bars are -1 unless the host packet names a host that is steered; otherwise they hold
     * the two bytes that packet sends.
     */
    var ownBar: Int = -1
    var hostBar: Int = -1
        private set
    /** Whether the host is a player. */
    var hostPlayer: Boolean = true
        private set
    /** When possession ends, or -1 for no limit. */
    private var hostUntil: Long = 0
    /** Whether the host is actually steered. */
    var steering: Boolean = false
    /**
     * Entity ids replaced as a whole by each controlled packet; kenningControlled() only tests
     * membership.
     */
    private val controlled = HashSet<Int>()
    /** Set by an attack, sent once with the next input packet. */
    private var blow = false
    /**
     * Starting at -100 makes the ratio in hostBlowReady() exceed 1 at the first ticks, so the
     * first blow already counts as recharged.
     */
    private var lastBlowAt: Int = -100
    /**
     * Counts tick() calls. It times the blow cooldown, the heart blink, the four-tick hit sound
     * and the bouncing regeneration heart.
     */
    private var clientTicks: Int = 0
    /**
     * Latched by the use key in hostInventory(), written once into the next input packet and then
     * cleared.
     */
    private var useClick: Boolean = false
    /**
     * Ten cached host stacks: indices 0 to 8 are the hotbar, and index 9 is drawn in its own frame
     * left of the hotbar when it is not empty.
     */
    private val hostItems = Array(10) { class_1799.field_8037 }
    /**
     * Only values 0 to 8 are stored here; selectHostSlot() sends -2 for a hand swap without
     * changing it.
     */
    private var hostSlot: Int = 0
    /**
     * -1 means no food is known. The food and blood bars are then skipped, and driveHost() treats
     * the body as fed.
     */
    private var hostFood: Int = -1
    private var hostMaxBlood: Int = 20
    private var hostHealth: Float = 0f
    private var hostMaxHealth: Float = 20f
    private var hostAbsorption: Float = 0f
    private var hostArmor: Int = 0
    private var hostVampire: Boolean = false
    /**
     * A negative value hides the experience bar in renderHost().
     */
    private var hostXp: Float = -1f
    private var hostXpLevel: Int = 0
    private var hostCreative: Boolean = false
    /** Drives the blink on the hearts. */
    private var hurtBlinkUntil: Int = 0
    /**
     * Copies of the own 41 inventory slots, taken before the creative packet overwrites them.
     * tick() writes them back once field_1755 is no longer a class_481.
     */
    private var ownInventory: List<class_1799>? = null
    /**
     * Set when a host menu screen opens. tick() clears it and sends OWN_MENU_PACKET on the first
     * tick with no screen open.
     */
    private var viewingHostMenu: Boolean = false
    /** Opacity of astral spirits. */
    const val ASTRAL_ALPHA = 0.3f
    /**
     * Last tick's sneak input and start impulse, read at the top of driveHost() before being
     * overwritten for the next tick.
     */
    private var shiftBefore = false
    private var impulseBefore = false
    /**
     * Ticks left in the double-tap window. A first tap sets it to 7, and a second tap while it is
     * above zero starts the sprint.
     */
    private var sprintTrigger = 0
    /**
     * Ticks left to finish a double jump. 7 after the first jump tap, counted down once per
     * driveHost() call.
     */
    private var flyTrigger = 0
    /**
     * Latched sprint for non-player hosts. It stays on while forward input is positive and the
     * host is not dry.
     */
    private var creatureRun = false
    /**
     * The jump input of the previous driveHost() call, so jumpTap is true only on the tick the
     * jump is first held.
     */
    private var jumpWas = false
    /**
     * Indices of keys held on the previous hostKeys() call. A key that is down now but not in this
     * set counts as a new press even when its click queue was empty.
     */
    private val keysDown = HashSet<Int>()
    /** Keys whose press was sent, so the release follows. */
    private val heldKeys = HashSet<Int>()
    private val ICONS = class_2960("textures/gui/icons.png")
    const val HEART_EMPTY = 16
    const val HEART_PALE = 178
    const val HEART_PALE_HALF = 187
    private val WIDGETS = class_2960("textures/gui/widgets.png")
    /**
     * A 27-pixel-wide strip of three 9-pixel frames, used at u 0 as the background, u 9 for a full
     * drop and u 18 for a half drop.
     */
    private val DROPS = TvdVampires.id("textures/gui/blood_drops.png")

    /**
     * A player body returned by PossessedHands.host() takes precedence over mc.field_1724. Any
     * other host type falls through to mc.field_1724.
     */
    @JvmStatic
    @JvmOverloads
    fun self(mc: class_310 = class_310.method_1551()): class_1657? =
        PossessedHands.host() as? class_1657 ?: mc.field_1724

    /** Whether feeding applies to the steered player body. */
    fun hostFeeds(): Boolean =
        steering && hostId >= 0 && hostPlayer &&
            (ClientVampire.localIsVampire() || TransitionHud.inTransition)

    /** Whether this spirit is steering some other creature. */
    @JvmStatic
    fun inCreature(): Boolean = steering && hostId >= 0 && !hostPlayer

    /**
     * Pure membership test against the set last sent by the controlled packet.
     */
    @JvmStatic
    fun kenningControlled(id: Int): Boolean = id in controlled

    /** Restarts the blow cooldown. */
    fun resetBlow() {
        // Same effect as a client attack while steering: the charge in hostBlowReady() starts
        // again from zero.
        lastBlowAt = clientTicks
    }

    /** How far the steered body's blow has recharged, from 0 to 1. */
    @JvmStatic
    fun hostBlowReady(partialTick: Float): Float {
        val delay = hostBlowDelay()
        // The elapsed ticks, including the partial tick, divided by the delay. For example,
        // clientTicks 10, lastBlowAt 4, partialTick 0.5 and a delay of 13 give 6.5 / 13 = 0.5. The
        // result is clamped to 0..1.
        return ((clientTicks + partialTick - lastBlowAt) / delay).coerceIn(0f, 1f)
    }

    /** The blow delay of the steered body, from the item in its selected slot. */
    @JvmStatic
    fun hostBlowDelay(): Float {
        // Returns a 12-tick delay when there is no world or the host id is not a class_1309.
        val host = class_310.method_1551().field_1687?.method_8469(hostId) as? class_1309 ?: return 12f
        // getOrNull only yields null when hostSlot is outside the array. In that case the host's
        // own method_6047 stack decides the delay.
        val held = hostItems.getOrNull(hostSlot) ?: host.method_6047()
        return Possession.blowDelay(host, held)
    }

    /** Whether the steered body is a vampire. */
    val hostIsVampire: Boolean
        get() = hostVampire

    /** Whether the steered body is in creative. */
    @JvmStatic
    fun hostCreative(): Boolean = hostCreative && showsCrosshair()

    /** Whether a body is being steered. */
    @JvmStatic
    fun showsCrosshair(): Boolean = steering && hostId >= 0

    /** Spectating without steering a body hides the HUD. */
    fun hidesHud(player: class_1657): Boolean =
        player.method_7325() && !showsCrosshair()

    /**
     * World time in ticks, or 0 when no world is loaded. Every deadline in this object is compared
     * against it.
     */
    private fun now(): Long = class_310.method_1551().field_1687?.method_8510() ?: 0L

    /** Whether the own spirit is on the other side. */
    @JvmStatic
    fun dead(): Boolean = state == 1

    /** Whether the spirit is out of its body. */
    fun outOfBody(): Boolean = state != 0

    /** Whether the dead may walk among the living. */
    fun veilDown(): Boolean = veilUntil > now()

    /** Whether the own dead self walks among the living. */
    fun walking(): Boolean =
        dead() && veilDown() && class_310.method_1551().field_1724?.method_7325() == false

    /** Whether returning to life is still possible. */
    fun canReturn(): Boolean = dead() && returnUntil > now()

    /**
     * Whole seconds left, by integer division. 130 ticks left gives 6, and a past deadline gives 0
     * through coerceAtLeast.
     */
    fun returnSeconds(): Int = ((returnUntil - now()) / 20).toInt().coerceAtLeast(0)

    /** The ghost kind of an entity, directly or through the wearer of a glamour. */
    @JvmStatic
    fun ghostKind(entity: class_1297): Int {
        // While alive with no seen ghosts, nothing can be a ghost, so the map lookups are skipped.
        if (state == 0 && seen.isEmpty()) return 0
        // The own player follows the own state. Dead with the veil down is kind 3 (walking among
        // the living), dead otherwise is 1, and any other out-of-body state is 2.
        if (entity === class_310.method_1551().field_1724) {
            return when (state) {
                0 -> 0
                1 -> if (veilDown()) 3 else 1
                else -> 2
            }
        }
        // Other entities use the kind sent in the seen packet under their own id. Failing that,
        // they use the kind of the entity that ClientGlamour reports as their wearer; unknown ids
        // give 0.
        return seen[entity.method_5628()] ?: ClientGlamour.wearerOf(entity)?.let { seen[it] } ?: 0
    }

    /** Render opacity by ghost kind. */
    @JvmStatic
    fun ghostAlpha(entity: class_1309): Float = when (ghostKind(entity)) {
        // Kind 0 is invisible, 3 is fully opaque, and every kind other than 0, 2 and 3 is drawn at
        // half opacity.
        0 -> 0f
        2 -> ASTRAL_ALPHA
        3 -> 1f
        else -> 0.5f
    }

    /** How opaque the own hand is drawn out of the body. */
    @JvmStatic
    fun ownHandAlpha(): Float = if (state == 1) 0.5f else 0.3f

    /** Whether a name tag may be drawn above a ghost. */
    @JvmStatic
    fun showsName(entity: class_1297): Boolean {
        // A name shows only for kinds 1 and 2, never for mc.field_1719 itself, only when
        // class_310.method_1498() holds, and within 32 blocks. Squared values are compared (1024),
        // and a missing field_1719 yields Double.MAX_VALUE, so no name.
        val mc = class_310.method_1551()
        val kind = ghostKind(entity)
        return kind != 0 &&
            kind != 3 &&
            entity !== mc.field_1719 &&
            class_310.method_1498() &&
            (mc.field_1719?.method_5858(entity) ?: Double.MAX_VALUE) < 32.0 * 32.0
    }

    /** Whether the camera hand is ours and should change with the state. */
    @JvmStatic
    fun showsOwnHand(): Boolean {
        // True only when out of the body, the player is spectating, no host is set and field_1719
        // is the player itself.
        val mc = class_310.method_1551()
        val player = mc.field_1724 ?: return false
        return outOfBody() && player.method_7325() && hostId < 0 &&
            mc.field_1719 === player
    }

    /** Whether the spectator UI is hidden while out of the body. */
    @JvmStatic
    fun hidesSpectatorUi(): Boolean = outOfBody()

    /** The steered body's look, taken from the local player's view. */
    @JvmStatic
    fun hostLook(entity: class_1297, partialTick: Float): FloatArray? {
        // Only the steered host gets the two view angles of the local player at partialTick; every
        // other entity gets null and keeps its own.
        if (!steering || hostId < 0 || entity.method_5628() != hostId) return null
        val player = class_310.method_1551().field_1724 ?: return null
        return floatArrayOf(player.method_5705(partialTick), player.method_5695(partialTick))
    }

    /**
     * One var-int choice on CHOICE_PACKET: 0 from moveOn(), 1 from returnToLife(), and 2 from
     * key() outside the dead state.
     */
    private fun choose(choice: Int) {
        val buf = PacketByteBufs.create()
        buf.method_10804(choice)
        ClientPlayNetworking.send(OtherSide.CHOICE_PACKET, buf)
    }

    fun moveOn() = choose(0)
    fun returnToLife() = choose(1)

    /** The feed key out of the body: sent to a steered host, opens the
     *  other-side screen while dead, sends choice 2 otherwise. Returns
     *  whether it was claimed. */
    fun key(client: class_310): Boolean {
        // With any host set, the key is always claimed. Only a steered host with no screen open
        // gets index 12, which is feedKey's position in keys(), as a press.
        if (hostId >= 0) {
            if (steering && client.field_1755 == null)
                sendKey(client, 12, 1)
            return true
        }
        // Alive does not claim the key. Dead opens OtherSideScreen only when no screen is open.
        // Any other state sends choice 2.
        when (state) {
            0 -> return false
            1 -> if (client.field_1755 == null)
                client.method_1507(OtherSideScreen())
            else -> choose(2)
        }
        return true
    }

    /** Whether the steered body is moved from this client. */
    @JvmStatic
    fun drivesLocally(entity: class_1297): Boolean =
        steering && hostId >= 0 && entity.method_5628() == hostId &&
            entity.method_37908().field_9236 && entity !== class_310.method_1551().field_1724

    /** Restores the own inventory, then drives the steered body and sends
     *  its input to the server. */
    fun tick(client: class_310) {
        // Incremented before the early returns, so the timers keep advancing even while no player
        // exists.
        clientTicks++
        val player = client.field_1724 ?: return
        // Written every tick, so the otherSide flag follows dead() even if the state packet
        // arrived before the player existed.
        Vampirism.data(player).otherSide = dead()
        // The stash is restored only after the creative screen is gone; while it stays open, the
        // host's items remain in the own inventory.
        val stash = ownInventory
        if (stash != null) {
            if (client.field_1755 !is class_481) {
                for ((i, stack) in stash.withIndex()) player.method_31548().method_5447(i, stack)
                ownInventory = null
            }
        }
        // Runs once when the host menu screen is closed, asking the server to switch back to the
        // own menu.
        if (viewingHostMenu && client.field_1755 == null) {
            viewingHostMenu = false
            ClientPlayNetworking.send(Possession.OWN_MENU_PACKET, PacketByteBufs.create())
        }
        // Witch passives target the host only when it is steered and uses witch keys; otherwise
        // -1.
        WitchPassives.localHostId = if (hostId >= 0 && steering && hostWitchKeys) hostId else -1
        // Without a steered host no input is sent. heldKeys is emptied, so no stale releases
        // follow a later possession.
        if (hostId < 0 || !steering) {
            heldKeys.clear()
            return
        }

        // The host can be null when its entity is not loaded. The packet is still sent, with moved
        // false and bit 16 set.
        val host = client.field_1687?.method_8469(hostId) as? class_1309
        val input = player.field_3913
        // Both axes are clamped to -1..1 before they are scaled or sent.
        var forward = input.field_3905.coerceIn(-1f, 1f)
        val sideways = input.field_3907.coerceIn(-1f, 1f)
        var moved = false
        if (host != null && host !== player) {
            // A removed camera entity is replaced by the host.
            val cam = client.field_1719
            // Only when the camera entity is removed does the camera switch to the host; a live
            // camera is left alone.
            if (cam != null && cam.method_31481()) client.method_1504(host)
        }
        if (host != null && host !== player && host.method_5805()) {
            // The local player is pinned to the host's position with zero velocity, so it travels
            // with the body instead of drifting.
            player.method_5814(host.method_23317(), host.method_23318(), host.method_23321())
            player.method_18799(class_243.field_1353)
        }
        // A creature starts running with the sprint key and keeps running
        // while moving forward.
        if (host !is class_1657) {
            // The run latches on the sprint key while moving forward. It drops once forward input
            // is not positive, the host is missing, or the host is dry. Player hosts skip this and
            // use their own sprint state.
            if (forward > 0 && host != null && !Possession.dry(host)) {
                if (sprinting(client)) creatureRun = true
            } else {
                creatureRun = false
            }
        }
        // A player host reports its own sprint; any other host uses the latched creatureRun.
        val sprint = (host as? class_1657)?.method_5624() ?: creatureRun
        if (host != null && host !== player && host.method_5805()) {
            // The host's facing is copied from the local player every tick, so the body looks
            // where the camera looks.
            host.method_36456(player.method_36454())
            host.field_6241 = player.method_36454()
            host.method_36457(player.method_36455())
            if (host !is class_1657) {
                // Non-player hosts also get their body yaw set, and their movement is driven here
                // instead of in driveHost().
                host.field_6283 = player.method_36454()
                val dry = Possession.dry(host)
                // Walk speed comes from the host attribute, defaulting to 0.25, clamped to
                // 0.12..0.3, or 0..0.3 when dry. An attribute of 0.1 becomes 0.12, and sprinting
                // makes that 0.192.
                val walking = (host.method_5996(class_5134.field_23719)?.method_6194() ?: 0.25).toFloat()
                    .coerceIn(if (dry) 0f else 0.12f, 0.3f)
                val speed = walking * (if (sprint && !dry) 1.6f else 1f)
                host.method_6125(speed)
                // Input is scaled by the same speed, so full forward at speed 0.3 gives 0.3.
                host.field_6250 = forward * speed
                host.field_6212 = sideways * speed
                // Jumping is refused while the host is dry.
                host.method_6100(input.field_3904 && !dry)
                // A held sneak sinks the creature in water.
                if (input.field_3903 && host.method_5799())
                    host.method_18799(host.method_18798().method_1031(0.0, -0.04, 0.0))
            }
            // Set only after a live host was driven, which also guarantees host is non-null for
            // the position block below.
            moved = true
        }
        // Packet order: forward, sideways, bits, wrapped yaw, pitch, moved, optional three
        // coordinates, attack held, use click, block-hit flag and optional hit. The server must
        // read the fields in exactly this order.
        val data = PacketByteBufs.create()
        data.writeFloat(forward)
        data.writeFloat(sideways)
        // Bits: 1 jump, 2 sprint, 4 pending blow, 8 field_1832 held, 16 grounded or no host, 32
        // flying, 64 field_1904 held with no screen, 128 method_6128. Jump, sprint and ground
        // together give 19.
        var bits = 0
        if (input.field_3904) bits = bits or 1
        if (sprint) bits = bits or 2
        if (blow) bits = bits or 4
        if (client.field_1690.field_1832.method_1434()) bits = bits or 8
        if (host == null || host.method_24828()) bits = bits or 16
        val flying = (host as? class_1657)?.method_31549()?.field_7479 == true
        if (flying) bits = bits or 32
        if (client.field_1755 == null && client.field_1690.field_1904.method_1434())
            bits = bits or 64
        if (host?.method_6128() == true) bits = bits or 128
        // The blow flag is cleared once packed, so each attack is sent in one packet only.
        blow = false
        data.method_10804(bits)
        // The yaw is wrapped by class_3532.method_15393 before sending; the pitch is sent as is.
        data.writeFloat(class_3532.method_15393(player.method_36454()))
        data.writeFloat(player.method_36455())
        data.writeBoolean(moved)
        if (moved) {
            // moved is only true when host was non-null, so this assertion holds.
            host!!
            data.writeDouble(host.method_23317())
            data.writeDouble(host.method_23318())
            data.writeDouble(host.method_23321())
        }
        // The attack key counts as held only with no screen open.
        data.writeBoolean(client.field_1755 == null && client.field_1690.field_1886.method_1434())
        // The click is sent once and then forgotten, even if the packet carries no host.
        data.writeBoolean(useClick)
        useClick = false
        // Only a class_3965 of type field_1332 counts. Other hit results send false below.
        val blockHit = (client.field_1765 as? class_3965)
            ?.takeIf { it.method_17783() == class_239.class_240.field_1332 }
        // Held attack on a block: breaking particles, swing and hit sound.
        if (blockHit != null && client.field_1755 == null &&
            client.field_1690.field_1886.method_1434() &&
            host != null
        ) {
            // A missing world or block state counts as air, so no particles or sounds are
            // produced.
            val air = client.field_1687?.method_8320(blockHit.method_17777())
                ?.method_26215() != false
            if (!air) {
                // Particles spawn every tick while the key is held; the swing and the block sound
                // follow every fourth tick.
                client.field_1713.method_3054(blockHit.method_17777(), blockHit.method_17780())
                if (clientTicks % 4 == 0) {
                    host.method_6104(class_1268.field_5808)
                    val sound = client.field_1687!!
                        .method_8320(blockHit.method_17777()).method_26231()
                    // Volume is (field_11540 + 1) / 8 and pitch is half of field_11539, both read
                    // from the block's sound group.
                    client.method_1483().method_4873(
                        class_1109(
                            sound.method_10596(),
                            class_3419.field_15245,
                            (sound.field_11540 + 1f) / 8f,
                            sound.field_11539 * 0.5f,
                            class_5819.method_43047(),
                            blockHit.method_17777()
                        )
                    )
                }
            }
        }
        // The block flag is written even when empty, so the server always knows whether a hit
        // follows.
        data.writeBoolean(blockHit != null)
        if (blockHit != null) {
            data.method_17813(blockHit)
        }
        // Sent once per tick while steering, whether or not the host is loaded.
        ClientPlayNetworking.send(Possession.INPUT_PACKET, data)
    }

    /** Drives a steered player body from the local input, the way the
     *  client drives its own player. Returns whether the body should sink:
     *  sneaking in water while not flying. */
    @JvmStatic
    fun driveHost(host: class_1657): Boolean {
        // Called for player hosts, while tick() drives creatures. It reads the same input object
        // and also keeps the sprint and flight rules.
        val client = class_310.method_1551()
        val player = client.field_1724 ?: return false
        val input = player.field_3913
        host.method_36456(player.method_36454())
        host.field_6241 = player.method_36454()
        host.method_36457(player.method_36455())
        val hostData = Vampirism.data(host)
        val own = Vampirism.data(player)
        // The host's speed stage and settings are overwritten with the own values every tick.
        hostData.speedStage = own.speedStage
        hostData.settings.copyFrom(own.settings)
        val dry = Possession.dry(host)
        host.method_5660(client.field_1690.field_1832.method_1434())
        // A stuck host loses flight, sprint, movement and jump, and never reports sinking.
        if (Possession.stuck(host)) {
            host.method_31549().field_7479 = false
            host.method_5728(false)
            host.field_6212 = 0f
            host.field_6250 = 0f
            host.method_6100(false)
            return false
        }
        var forward = input.field_3905.coerceIn(-1f, 1f)
        var sideways = input.field_3907.coerceIn(-1f, 1f)
        // Last tick's input, for the double-tap sprint.
        val crouching = shiftBefore
        val giving = impulseBefore
        shiftBefore = input.field_3903
        impulseBefore = hasStartImpulse(host, forward)
        // Sneaking or crawling slows like it does for a player; a werewolf
        // only when actually sneaking or crawling.
        val couchant = (host.method_18276() || host.method_20448()) &&
            (!Werewolfism.inWolfForm(host) || host.method_5715() || host.method_20448())
        // Crouched input is scaled by 0.3 plus the class_1890.method_42304 bonus, clamped to 0..1.
        // With no bonus, full forward becomes 0.3.
        if (couchant) {
            val haste = class_3532.method_15363(0.3f + class_1890.method_42304(host), 0f, 1f)
            forward *= haste
            sideways *= haste
        }
        // The double-tap window shrinks by one tick per call.
        if (sprintTrigger > 0) sprintTrigger--
        if (host.method_6115() && !host.method_5765()) {
            // While method_6115 holds and the host is not method_5765, input drops to a fifth and
            // any pending double tap is cancelled.
            forward *= 0.2f
            sideways *= 0.2f
            sprintTrigger = 0
        }
        // Sneaking on the previous tick also cancels the double-tap window.
        if (crouching) sprintTrigger = 0
        // Fed means creative, unknown food (-1) or food above 6. Food of exactly 6 blocks a sprint
        // start.
        val fed = hostCreative || hostFood < 0 || hostFood > 6
        // A sprint start also needs an impulse, no method_6115, no field_5919 effect, no
        // method_6128 and a host that is not dry.
        val start = !host.method_5624() && hasStartImpulse(host, forward) && fed &&
            !host.method_6115() && !host.method_6059(class_1294.field_5919) &&
            !host.method_6128() && !dry
        // With the double tap enabled, the first qualifying tick opens a 7-tick window and a
        // second tap inside it sprints. The sprint key being held skips the window.
        if ((host.method_24828() || host.method_5869()) && !crouching && !giving && start &&
            ClientVampire.doubleTapSprint()
        ) {
            if (sprintTrigger <= 0 && !sprinting(client)) sprintTrigger = 7
            else host.method_5728(true)
        }
        // The sprint key itself starts a sprint out of water or when submerged.
        if ((!host.method_5799() || host.method_5869()) && start && sprinting(client))
            host.method_5728(true)
        if (host.method_5624()) {
            // Sprint ends on no forward input (within 1.0E-5), hunger or dryness, on field_5976
            // without field_34927, or in water while not submerged.
            val stopped = forward <= 1.0E-5f || !fed || dry
            val blocked = stopped || host.field_5976 && !host.field_34927 ||
                host.method_5799() && !host.method_5869()
            // Under method_5681, sprint is only dropped when the host is out of water, or when it
            // is off ground, not sneaking and stopped.
            if (host.method_5681()) {
                if (!host.method_24828() && !input.field_3903 && stopped || !host.method_5799())
                    host.method_5728(false)
            } else if (blocked) {
                host.method_5728(false)
            }
        }
        // True only on the first tick the jump input is held.
        val jumpTap = input.field_3904 && !jumpWas
        jumpWas = input.field_3904
        if (flyTrigger > 0) flyTrigger--
        // A creative body toggles flight with a double jump.
        if (hostCreative) {
            // Two jump taps within 7 ticks toggle flight, but never under method_5681. The window
            // then resets.
            if (jumpTap) {
                if (flyTrigger == 0) {
                    flyTrigger = 7
                } else if (!host.method_5681()) {
                    host.method_31549().field_7479 = !host.method_31549().field_7479
                    flyTrigger = 0
                }
            }
        } else {
            // A non-creative host is never left flying.
            host.method_31549().field_7479 = false
        }
        // Touching ground always ends flight.
        if (host.method_31549().field_7479 && host.method_24828()) host.method_31549().field_7479 = false
        // A jump in the air with a usable elytra starts gliding.
        if (jumpTap && !host.method_31549().field_7479 && !host.method_5765() &&
            !host.method_6101() && !dry
        ) {
            // Gliding starts only with the field_8833 item in field_6174 and
            // class_1770.method_7804 true for it.
            val chest = host.method_6118(class_1304.field_6174)
            if (chest.method_31574(class_1802.field_8833) && class_1770.method_7804(chest))
                host.method_23668()
        }
        if (host.method_31549().field_7479) {
            // Jump gives +1 and sneak gives -1, so holding both cancels out. Each tick adds
            // vertical × method_7252 × 3 to the y velocity.
            val vertical = (if (input.field_3904) 1 else 0) - (if (input.field_3903) 1 else 0)
            if (vertical != 0)
                host.method_18799(
                    host.method_18798().method_1031(
                        0.0, vertical * host.method_31549().method_7252() * 3.0, 0.0
                    )
                )
        }
        // The scaled input goes to the host last, after all speed factors and sprint decisions.
        host.field_6212 = sideways
        host.field_6250 = forward
        host.method_6100(input.field_3904 && !dry)
        // The caller sinks the host when it is in water, sneaking and not flying.
        return host.method_5799() && input.field_3903 && !host.method_31549().field_7479
    }

    /** Forward impulse enough to start sprinting: any while submerged,
     *  0.8 otherwise. */
    private fun hasStartImpulse(host: class_1309, forward: Float): Boolean {
        // A forward of 0.79 starts no sprint on land, while any positive forward does when
        // submerged.
        return if (host.method_5869()) forward > 1.0E-5f else forward >= 0.8f
    }

    /**
     * Reads the held state of field_1867, not its click queue, so holding the key keeps the
     * condition true.
     */
    private fun sprinting(client: class_310): Boolean =
        client.field_1690.field_1867.method_1434()

    /** Scrolls the steered body's hotbar unless the speed key is held.
     *  Returns whether the scroll was consumed. */
    fun hostScroll(amount: Double): Boolean {
        // A zero scroll, no steered host or a held speed key leave the scroll to other handlers.
        if (!showsCrosshair() || amount == 0.0 ||
            TvdVampiresClient.speedKey.method_1434()
        ) return false
        // One step per event regardless of magnitude, wrapping across nine slots. Slot 0 scrolled
        // with a positive amount goes to floorMod(-1, 9) = 8.
        selectHostSlot(Math.floorMod(hostSlot - Math.signum(amount).toInt(), 9))
        return true
    }

    private fun selectHostSlot(slot: Int) {
        // The local slot only changes for 0..8, but every value, including -2, is sent to the
        // server.
        if (slot in 0..8) hostSlot = slot
        val data = PacketByteBufs.create()
        data.method_10804(slot)
        ClientPlayNetworking.send(Possession.HOST_SLOT_PACKET, data)
    }

    /** The ability keys, in the order of the indices sent to the server. */
    private fun keys(): List<class_304?> = listOf(
        TvdVampiresClient.heartRipKey,
        TvdVampiresClient.decapitateKey,
        TvdVampiresClient.neckSnapKey,
        TvdVampiresClient.shareBloodKey,
        TvdVampiresClient.superJumpKey,
        TvdVampiresClient.lockOnKey,
        TvdVampiresClient.compelKey,
        TvdVampiresClient.hearingKey,
        TvdVampiresClient.transformKey,
        TvdVampiresClient.howlKey,
        TvdVampiresClient.clawsKey,
        TvdVampiresClient.leapKey,
        TvdVampiresClient.feedKey,
        TvdVampiresClient.witchTeleportKey,
        TvdVampiresClient.witchRuptureKey,
        TvdVampiresClient.witchDimensionKey,
        TvdVampiresClient.upgradedBiteKey,
    )

    /** Sends ability key presses and releases to the steered body.
     *  Returns whether the keys were claimed. */
    fun hostKeys(client: class_310): Boolean {
        // Without a steered host the ability keys stay with the own character.
        if (hostId < 0 || !steering) {
            return false
        }
        // The index of each key in keys() is the number the server receives. A null binding is
        // skipped without shifting the indices.
        for ((index, key) in keys().withIndex()) {
            key ?: continue
            var pressed = false
            // Pending clicks are drained so they do not fire again later; any click counts as one
            // press.
            while (key.method_1436()) pressed = true
            // A key that becomes down between calls counts as a press even without a queued click.
            val down = WitchKeys.down(client, key)
            if (down) {
                if (!keysDown.contains(index)) pressed = true
                keysDown.add(index)
            } else keysDown.remove(index)
            // The compel key of a witch host opens the sight screen.
            if (pressed && client.field_1755 == null && index == 6 &&
                hostWitchKeys && ClientWitch.abilityAvailable(WitchAbilities.KENNING) &&
                !TvdVampiresClient.speedKey.method_1434()
            ) {
                ClientKenning.captureSight()
                client.method_1507(WitchScreen(4))
                // The sight screen replaces the press, so nothing is sent and no release follows.
                continue
            }
            // The hearing key of a vampire host toggles hearing locally.
            if (pressed && client.field_1755 == null && index == 7 &&
                hostVampire && ClientWerewolf.form == WerewolfData.HUMAN &&
                !hostWitchKeys
            ) {
                // The toggle stays local for a vampire host, outside wolf form and without witch
                // keys.
                VampireHearing.toggle(client)
                continue
            }
            // A press is sent only with no screen open and is remembered, so its release can be
            // sent later.
            if (pressed && client.field_1755 == null) {
                sendKey(client, index, 1)
                heldKeys.add(index)
                continue
            }
            // A release is sent only for a key whose press was sent, once the key is no longer
            // held.
            if (index in heldKeys && !key.method_1434()) {
                sendKey(client, index, 0)
                heldKeys.remove(index)
                continue
            }
        }
        // Every ability key is claimed while steering, even on ticks where nothing was sent.
        return true
    }

    /**
     * Payload: key index, action (1 press, 0 release), target entity id or -1, and whether the
     * speed key is held.
     */
    private fun sendKey(client: class_310, key: Int, action: Int) {
        val data = PacketByteBufs.create()
        data.method_10804(key)
        data.method_10804(action)
        // Distance is measured from field_1719 if present, else from field_1724.
        val eye = (client.field_1719 ?: client.field_1724)?.method_33571()
        val ray = client.field_1765 as? class_3966
        // The entity under the crosshair; on a press otherwise the nearest
        // aimed ghost or witch target, else the body ahead.
        var aimed = ray?.method_17782()
        // Releases only use the crosshair entity. Presses fall back to the nearer of ghostAhead()
        // and ClientWitch.aimed(), and then to ClientWitch.bodyAhead(). Without an eye every
        // distance is 0, so the ghost is chosen first.
        if (aimed == null && action == 1) {
            aimed = listOfNotNull(ghostAhead(client), ClientWitch.aimed())
                .minByOrNull { if (eye != null) it.method_5707(eye) else 0.0 }
                ?: ClientWitch.bodyAhead()
        }
        data.method_10804(aimed?.method_5628() ?: -1)
        data.writeBoolean(TvdVampiresClient.speedKey.method_1434())
        ClientPlayNetworking.send(Possession.HOST_KEY_PACKET, data)
    }

    /** The leave key, and the inventory, hotbar, use, swap and drop keys
     *  for the steered body. */
    fun hostInventory(client: class_310) {
        // The leave key works whenever a host is set, even if it is not steered. Clicks made while
        // a screen is open are drained and dropped.
        if (hostId >= 0) while (TvdVampiresClient.possessLeaveKey.method_1436()) {
            if (client.field_1755 == null) askToLeave(client)
        }
        // Everything below needs a steered host and no open screen.
        if (hostId < 0 || !steering || client.field_1755 != null) return
        var opened = false
        // Several queued clicks still send one inventory request.
        while (client.field_1690.field_1822.method_1436()) opened = true
        if (opened) ClientPlayNetworking.send(
            Possession.HOST_INVENTORY_PACKET,
            PacketByteBufs.create()
        )
        // Each hotbar binding selects the host slot with the same index.
        val bindings = client.field_1690.field_1852
        for (slot in bindings.indices) {
            var pushed = false
            while (bindings[slot].method_1436()) pushed = true
            if (pushed) selectHostSlot(slot)
        }
        // ClientWitch.onUseKey() gets the click first; only an unclaimed click becomes useClick.
        while (client.field_1690.field_1904.method_1436()) {
            if (!ClientWitch.onUseKey()) useClick = true
        }
        // -2 asks for the hands to be swapped.
        var swapped = false
        while (client.field_1690.field_1831.method_1436()) swapped = true
        // -2 is the swap request. hostSlot stays unchanged because selectHostSlot() only stores
        // 0..8.
        if (swapped) selectHostSlot(-2)
        var dropped = false
        while (client.field_1690.field_1869.method_1436()) dropped = true
        if (dropped) {
            val data = PacketByteBufs.create()
            // The drop packet carries the single boolean from class_437.method_25441().
            data.writeBoolean(class_437.method_25441())
            ClientPlayNetworking.send(Possession.HOST_DROP_PACKET, data)
        }
    }

    /** Leaves the body, after a confirmation screen unless that is turned
     *  off in the config. */
    private fun askToLeave(client: class_310) {
        // The lambda keeps the send in one place for the direct path and the confirmation path.
        val leave = {
            ClientPlayNetworking.send(Possession.LEAVE_PACKET, PacketByteBufs.create())
        }
        // With the confirmation turned off, the leave packet goes out at once.
        if (!TvdConfig.POSSESS_LEAVE_CONFIRM.value) {
            leave()
            return
        }
        // The screen names the host entity, or "?" when the entity is not loaded.
        val name = client.field_1687?.method_8469(hostId)?.method_5476()
            ?: class_2561.method_43470("?")
        client.method_1507(LeaveBodyScreen(name) {
            // hostId is checked again on confirm, because the host may have ended while the screen
            // was open.
            if (hostId >= 0) leave()
        })
    }

    /** The nearest seen ghost along the view within 24 blocks. */
    fun ghostAhead(client: class_310): class_1297? =
        ghostAlong(client, 24.0)

    /**
     * The reach comes from field_1761.method_2904(), or 4.5 without field_1761.
     */
    fun ghostInReach(client: class_310): class_1297? =
        ghostAlong(client, client.field_1761?.method_2904()?.toDouble() ?: 4.5)

    /** The nearest spectating ghost hit by the view ray before any block. */
    private fun ghostAlong(
        client: class_310,
        reach: Double
    ): class_1297? {
        // No seen ghosts means no ray cast is needed.
        if (seen.isEmpty()) return null
        val player = client.field_1724 ?: return null
        // The ray starts at the camera entity when there is one, so the view decides what is hit.
        val viewer = client.field_1719 ?: player
        val eye = viewer.method_5836(1f)
        // look is the end point of the ray: the eye plus the view direction times reach.
        val look = eye.method_1019(viewer.method_5828(1f).method_1021(reach))
        val hit = player.method_37908().method_17742(
            class_3959(
                eye, look,
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348,
                viewer
            )
        )
        // A miss (field_1333) leaves the whole reach. Otherwise the distance to the block hit caps
        // how far a ghost may be.
        val blocked = if (hit.method_17783() == class_239.class_240.field_1333) reach
            else hit.method_17784().method_1022(eye)
        var best: class_1297? = null
        // Starting from the block distance excludes ghosts behind blocks, and each nearer hit
        // lowers the limit.
        var bestAt = blocked
        for ((id, kind) in seen) {
            // Kind 3 ghosts walk among the living and are not picked here.
            if (kind == 3) continue
            val ghost = client.field_1687?.method_8469(id) ?: continue
            // Only spectating entities count, and never the own player.
            if (!ghost.method_7325() || ghost === player) continue
            // Boxes are grown by 0.2 on each side, so a near miss still counts.
            val struck = ghost.method_5829().method_1014(0.2).method_992(eye, look).orElse(null) ?: continue
            val at = struck.method_1022(eye)
            if (at < bestAt) {
                best = ghost
                bestAt = at
            }
        }
        return best
    }

    /** While dead: pale hearts when spectating, and a compass bar toward
     *  the own body. */
    fun renderDead(graphics: class_332) {
        val mc = class_310.method_1551()
        val player = mc.field_1724 ?: return
        // Nothing is drawn while field_1842 is set, while not dead, or while OtherSideScreen is
        // open.
        if (mc.field_1690.field_1842 || !dead() || mc.field_1755 is OtherSideScreen) return
        // While steering, renderHost() draws the host's bars instead.
        if (showsCrosshair()) return
        val spectating = player.method_7325()
        if (spectating) {
            // Hearts sit in rows of ten, 8 pixels apart, with each further row 10 pixels higher.
            val x0 = graphics.method_51421() / 2 - 91
            val y = graphics.method_51443() - 39
            // Max health 20 gives 10 hearts. The count is clamped to 1..20, so at least one frame
            // always shows.
            val hearts = class_3532.method_15386(player.method_6063() / 2f).coerceIn(1, 20)
            val health = class_3532.method_15386(player.method_6032())
            RenderSystem.enableBlend()
            for (i in 0 until hearts) {
                val x = x0 + (i % 10) * 8
                val y2 = y - (i / 10) * 10
                RenderSystem.setShaderColor(1f, 1f, 1f, 0.45f)
                graphics.method_25302(ICONS, x, y2, HEART_EMPTY, 0, 9, 9)
                // Each heart covers two health points. Health 7 leaves 1 for the fourth heart (i =
                // 3), which is drawn half.
                val left = health - i * 2
                if (left > 0) {
                    RenderSystem.setShaderColor(1f, 1f, 1f, 0.7f)
                    graphics.method_25302(
                        ICONS, x, y2,
                        if (left >= 2) HEART_PALE else HEART_PALE_HALF, 0, 9, 9
                    )
                }
            }
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f)
            RenderSystem.disableBlend()
        }
        // The compass needs the body position from the state packet; without it only the hearts
        // remain.
        val home = bodyAt ?: return
        val dx = home.field_1352 - player.method_23317()
        val dz = home.field_1350 - player.method_23321()
        // The label uses the full 3D distance, while the bearing below uses only x and z.
        val dist = sqrt(
            dx * dx + dz * dz +
                (home.field_1351 - player.method_23318()) * (home.field_1351 - player.method_23318())
        )
        // Bearing to the body, relative to where the player is looking.
        val toward = Math.toDegrees(atan2(-dx, dz)).toFloat()
        // The bearing minus the player's yaw, wrapped by class_3532.method_15393, gives the turn
        // needed to face the body.
        val off = class_3532.method_15393(toward - player.method_36454())
        val w = 160
        val cx = graphics.method_51421() / 2
        val lift = if (spectating) 12 else 64
        val y = graphics.method_51443() - lift
        graphics.method_25294(cx - w / 2, y, cx + w / 2, y + 5, 1611667496)
        graphics.method_25294(cx - w / 2, y, cx + w / 2, y + 1, 1355340031)
        graphics.method_25294(cx, y - 2, cx + 1, y + 7, 1892210943)
        // Bearings within 90 degrees either way show a marker on the bar; the rest show an arrow.
        val ahead = Math.abs(off) <= 90f
        // The offset maps onto the bar's half width minus 3. An offset of 45 degrees lands at cx +
        // (0.5 × 77).toInt() = cx + 38.
        val at = cx + (off.coerceIn(-90f, 90f) / 90f * (w / 2 - 3)).toInt()
        // glow swings between 0.3 and 1.0 over time and blends the marker color between its two
        // ends.
        val glow = 0.65f + 0.35f * sin(class_156.method_658() / 300f)
        val glyph = VampireArt.lerp(-7692088, -985345, glow)
        if (ahead) {
            graphics.method_25294(at - 2, y - 1, at + 3, y + 6, glyph)
        } else {
            // An arrow at the end of the bar points the way to turn.
            val down = if (off < 0) -1 else 1
            // The arrow sits at the end of the side to turn toward.
            val x = if (off < 0) cx - w / 2 + 2 else cx - w / 2 + w - 3
            for (step in 0..2)
                // Three columns step outward and shrink from 6 to 4 to 2 pixels high, forming a
                // point in the turn direction.
                graphics.method_25294(
                    x + down * step, y + step - 1 + 1, x + down * step + 1, y + 6 - step - 1, glyph
                )
        }
        val text = class_2561.method_43469(
            "hud.tvd-vampires.other_side.body", dist.roundToInt()
        )
        // The distance follows the marker, clamped to the bar.
        val margin = 20
        // The label follows the marker but stays 20 pixels inside the bar ends; with no marker it
        // is centred.
        val caption = if (ahead) at.coerceIn(cx - w / 2 + margin, cx - w / 2 + w - margin) else cx
        // The label keeps the glyph color with its alpha replaced by 0xD0.
        graphics.method_27534(
            mc.field_1772, text, caption, y - 10, glyph and 0xFFFFFF or 0xD0000000.toInt()
        )
    }

    /** The status box for the other side, astral travel and the veil. */
    fun render(graphics: class_332) {
        val mc = class_310.method_1551()
        if (mc.field_1690.field_1842 || mc.field_1724 == null || mc.field_1755 is OtherSideScreen) return
        val font = mc.field_1772
        val cx = graphics.method_51421() / 2
        // The feed key's name is filled into the hints that tell which key to press.
        val feed = TvdVampiresClient.feedKey.method_16007()
        val lines = ArrayList<Pair<class_2561, Int>>()
        val time = class_156.method_658() / 1000f
        // Dead while in a host shows only the leave key.
        val view = if (state == 1 && hostId >= 0) 3 else state
        when (view) {
            1 -> {
                lines += class_2561.method_43471("hud.tvd-vampires.other_side.title") to -1774337
                // The veil countdown is in whole seconds, by integer division of the ticks left.
                if (veilDown()) lines += class_2561.method_43469(
                    "hud.tvd-vampires.other_side.veil", ((veilUntil - now()) / 20).toInt()
                ) to -3628801
                if (canReturn()) {
                    // The return line's color pulses with pulse between 0.2 and 1.0.
                    val pulse = 0.6f + 0.4f * sin(time * 5f)
                    lines += class_2561.method_43469(
                        "hud.tvd-vampires.other_side.return", returnSeconds(), feed
                    ) to VampireArt.lerp(-4681664, -5984, pulse)
                } else if (!walking()) lines += class_2561.method_43469(
                    "hud.tvd-vampires.other_side.hint", feed
                ) to -6642504
            }
            2 -> {
                lines += class_2561.method_43469(
                    "hud.tvd-vampires.astral.title", ((astralUntil - now()) / 20).toInt().coerceAtLeast(0)
                ) to -3614465
                lines += class_2561.method_43469("hud.tvd-vampires.astral.hint", feed) to -6642504
            }
            3 -> {
                if (!showsCrosshair()) renderLeaveKey(graphics)
                return
            }
            else -> {
                // While alive, the box appears only during the veil, with that line alone.
                if (!veilDown()) return
                lines += class_2561.method_43469(
                    "hud.tvd-vampires.other_side.veil", ((veilUntil - now()) / 20).toInt()
                ) to -3628801
            }
        }
        // The box is the widest line plus 16 wide and 11 pixels per line plus 7 high, so two lines
        // give a height of 29.
        val width = lines.maxOf { font.method_27525(it.first) } + 16
        val height = lines.size * 11 + 7
        val x0 = cx - width / 2
        val top = 6
        graphics.method_25294(x0, top, x0 + width, top + height, 1879575572)
        graphics.method_25294(x0, top, x0 + width, top + 1, 1623775487)
        graphics.method_25294(x0, top + height - 1, x0 + width, top + height, 818469119)
        lines.forEachIndexed { i, (text, rgb) ->
            // Every line but the title pulses its alpha.
            val light = if (i == 0) 255
                else (200 + 30 * sin(time * 1.3f + i)).roundToInt()
            // The line's alpha byte is combined with its color's low 24 bits. The title stays at
            // 255 while the other lines swing between 170 and 230.
            graphics.method_27534(
                font, text, cx, top + 4 + i * 11, (light shl 24) or (rgb and 0xFFFFFF)
            )
        }
    }

    /** The leave key hint in the bottom-right corner. */
    private fun renderLeaveKey(graphics: class_332) {
        val mc = class_310.method_1551()
        val key = TvdVampiresClient.possessLeaveKey.method_16007()
        // A negative hostUntil means possession has no limit, so no countdown is shown.
        val text = if (hostUntil < 0)
            class_2561.method_43471("hud.tvd-vampires.possess.leave_side")
        else class_2561.method_43469(
            "hud.tvd-vampires.possess.leave_timed", ((hostUntil - now()) / 20).toInt().coerceAtLeast(0)
        )
        // Width is the key box, at least 16 and otherwise key width plus 8, then 4 pixels of gap,
        // the text width and 8 of padding.
        val w = Math.max(mc.field_1772.method_27525(key) + 8, 16) + 4 + mc.field_1772.method_27525(text) + 8
        // The box is anchored 4 pixels from the right edge and 22 from the bottom.
        val x = graphics.method_51421() - w - 4
        val y = graphics.method_51443() - 22
        graphics.method_25294(x, y, x + w, y + 18, -1609562088)
        graphics.method_49601(x, y, w, 18, -7705920)
        val lw = Math.max(mc.field_1772.method_27525(key) + 8, 16)
        graphics.method_25294(x + 2, y + 2, x + 2 + lw, y + 16, -14017984)
        graphics.method_27534(mc.field_1772, key, x + 2 + lw / 2, y + 5, -1517313)
        graphics.method_51439(mc.field_1772, text, x + lw + 6, y + 5, -2570000, false)
    }

    /** The steered body's hotbar, experience, hearts, armor, food or blood
     *  and air. */
    fun renderHost(graphics: class_332) {
        val mc = class_310.method_1551()
        // The host HUD shows only while steering and while the own player is spectating.
        if (mc.field_1690.field_1842 || !showsCrosshair() || mc.field_1724?.method_7325() != true) return
        val w = graphics.method_51421()
        val h = graphics.method_51443()
        val cx = w / 2
        RenderSystem.enableBlend()
        // The selection frame moves 20 pixels per slot from hostSlot.
        graphics.method_25302(WIDGETS, cx - 91, h - 22, 0, 0, 182, 22)
        graphics.method_25302(WIDGETS, cx - 92 + hostSlot * 20, h - 23, 0, 22, 24, 22)
        // The extra frame and item for index 9 appear only when that stack is not empty.
        if (!hostItems[9].method_7960()) graphics.method_25302(WIDGETS, cx - 91 - 29, h - 23, 24, 22, 29, 24)
        for (i in 0..8) {
            val stack = hostItems[i]
            if (stack.method_7960()) continue
            val x = cx - 90 + i * 20 + 2
            graphics.method_51427(stack, x, h - 19)
            graphics.method_51431(mc.field_1772, stack, x, h - 19)
        }
        if (!hostItems[9].method_7960()) {
            graphics.method_51427(hostItems[9], cx - 91 - 26, h - 19)
            graphics.method_51431(mc.field_1772, hostItems[9], cx - 91 - 26, h - 19)
        }
        renderLeaveKey(graphics)
        // A creative body shows no bars.
        if (hostCreative) {
            RenderSystem.disableBlend()
            return
        }
        if (hostXp >= 0f) {
            graphics.method_25302(ICONS, cx - 91, h - 29, 0, 64, 182, 5)
            // Progress is a fraction times 183 pixels, so 0.5 fills 91.
            val filled = (hostXp * 183f).toInt()
            if (filled > 0) graphics.method_25302(ICONS, cx - 91, h - 29, 0, 69, filled, 5)
            if (hostXpLevel > 0) {
                val s = hostXpLevel.toString()
                val x = cx - mc.field_1772.method_1727(s) / 2
                val y = h - 35
                // Outlined, like the vanilla level number.
                graphics.method_51433(mc.field_1772, s, x + 1, y, 0, false)
                graphics.method_51433(mc.field_1772, s, x - 1, y, 0, false)
                graphics.method_51433(mc.field_1772, s, x, y + 1, 0, false)
                graphics.method_51433(mc.field_1772, s, x, y - 1, 0, false)
                graphics.method_51433(mc.field_1772, s, x, y, 8453920, false)
            }
        }
        val left = cx - 91
        val top = h - 39
        // The heart count follows the same halving and 1..20 clamp as renderDead().
        val hearts = class_3532.method_15386(hostMaxHealth / 2f).coerceIn(1, 20)
        val current = class_3532.method_15386(hostHealth)
        // For 20 ticks after damage, the empty frames switch sprite in 3-tick phases. With 16
        // ticks left, 16 / 3 = 5 is odd, so they flash.
        val flash = hurtBlinkUntil > clientTicks && (hurtBlinkUntil - clientTicks) / 3 % 2 == 1
        val looker = mc.field_1687?.method_8469(hostId) as? class_1309
        // Heart sprite by effect: poison, wither, frozen, normal.
        val heart = if (looker?.method_6059(class_1294.field_5899) == true) 88
            else if (looker?.method_6059(class_1294.field_5920) == true) 124
            else if (looker?.method_32314() == true) 178 else 52
        // The sprite row switches to v 45 when method_28104().method_152() is true for the world.
        val row = if (mc.field_1687?.method_28104()?.method_152() == true) 45 else 0
        // The regenerating heart leaps, as the player's own do.
        val high = if (looker?.method_6059(class_1294.field_5924) == true)
            clientTicks % class_3532.method_15386(hostMaxHealth + 5f) else -1
        // Absorption hearts use the same halving and are capped at 10.
        val absorb = class_3532.method_15386(hostAbsorption / 2f).coerceIn(0, 10)
        // Rows round up over hearts plus absorption. 10 hearts and 3 absorption give (13 + 9) / 10
        // = 2.
        val rows = (hearts + absorb + 9) / 10
        // Rows squeeze together as they grow, like the vanilla hearts.
        val spacing = (10 - (rows - 2)).coerceIn(3, 10)
        val total = hearts + absorb
        // Absorption hearts follow the normal hearts in the same grid but never bounce.
        for (i in 0 until total) {
            val x = left + (i % 10) * 8
            val y = top - (i / 10) * spacing
            val bounce = if (i == high && i < hearts) -2 else 0
            graphics.method_25302(ICONS, x, y + bounce, if (flash) 25 else 16, row, 9, 9)
            if (i < hearts) {
                // Each heart takes two health points: full at two or more, half at one, frame only
                // below.
                val hp = current - i * 2
                if (hp >= 2) graphics.method_25302(ICONS, x, y + bounce, heart, row, 9, 9)
                else if (hp == 1) graphics.method_25302(ICONS, x, y + bounce, heart + 9, row, 9, 9)
            } else {
                val gold = class_3532.method_15386(hostAbsorption) - (i - hearts) * 2
                if (gold >= 2) graphics.method_25302(ICONS, x, y, 160, 0, 9, 9)
                else if (gold == 1) graphics.method_25302(ICONS, x, y, 169, 0, 9, 9)
            }
        }
        // The armor rides over the hearts.
        if (hostArmor > 0) {
            // The armor row sits 10 pixels above the highest heart row.
            val armorY = top - (rows - 1) * spacing - 10
            for (i in 0..9) {
                val x = left + i * 8
                when {
                    // Each icon covers two armor points. Armor 5 gives two full icons, a half at i
                    // = 2 and empty icons after.
                    i * 2 + 1 < hostArmor -> graphics.method_25302(ICONS, x, armorY, 34, 9, 9, 9)
                    i * 2 + 1 == hostArmor -> graphics.method_25302(ICONS, x, armorY, 25, 9, 9, 9)
                    else -> graphics.method_25302(ICONS, x, armorY, 16, 9, 9, 9)
                }
            }
        }
        // Hunger, or blood drops for a vampire body.
        val right = cx + 91
        // Food or blood is drawn right to left from the hotbar's right edge, two points per icon.
        if (hostFood >= 0) {
            for (i in 0..9) {
                val x = right - i * 8 - 9
                val food = hostFood - i * 2
                if (hostVampire) {
                    graphics.method_25290(DROPS, x, top, 0f, 0f, 9, 9, 27, 9)
                    if (food >= 2) graphics.method_25290(DROPS, x, top, 9f, 0f, 9, 9, 27, 9)
                    else if (food == 1) graphics.method_25290(DROPS, x, top, 18f, 0f, 9, 9, 27, 9)
                    continue
                }
                // With field_5903 active, both the frame and the fill sprites shift to their
                // alternate columns.
                val hunger = if (looker?.method_6059(class_1294.field_5903) == true) 36 else 0
                graphics.method_25302(ICONS, x, top, 16 + (if (hunger > 0) 117 else 0), 27, 9, 9)
                if (food >= 2) graphics.method_25302(ICONS, x, top, 52 + hunger, 27, 9, 9)
                else if (food == 1) graphics.method_25302(ICONS, x, top, 61 + hunger, 27, 9, 9)
            }
        }
        // Blood above 20 gets extra rows of drops.
        val extra = if (hostVampire && hostFood >= 0 && hostMaxBlood > 20)
            (hostMaxBlood - 20 + 1) / 2 else 0
        for (i in 0 until extra) {
            val x = right - (i % 10) * 8 - 9
            val y = top - 10 - (i / 10) * 10
            // Extra drops start counting at blood 20, so food 23 fills the first extra drop and
            // half fills the second.
            val food = hostFood - (20 + 2 * i)
            graphics.method_25290(DROPS, x, y, 0f, 0f, 9, 9, 27, 9)
            if (food >= 2) graphics.method_25290(DROPS, x, y, 9f, 0f, 9, 9, 27, 9)
            else if (food == 1) graphics.method_25290(DROPS, x, y, 18f, 0f, 9, 9, 27, 9)
        }
        // Air bubbles above the food rows, underwater or while recovering.
        val bubbled = top - 10 - ((extra + 9) / 10) * 10
        val submerged = mc.field_1687?.method_8469(hostId) as? class_1309
        if (submerged != null) {
            // max is at least 1, so the divisions below never divide by zero.
            val max = submerged.method_5748().coerceAtLeast(1)
            val air = Math.min(submerged.method_5669(), max)
            // Bubbles show under field_15517 or while air is still below max.
            if (submerged.method_5777(class_3486.field_15517) || air < max) {
                // whole counts bubbles for air minus 2, and drawn adds the extra bubble when the
                // two roundings differ; that bubble uses the second sprite.
                val whole = class_3532.method_15384((air - 2) * 10.0 / max)
                val drawn = class_3532.method_15384(air * 10.0 / max) - whole
                val bubbles = whole + drawn
                for (i in 0 until bubbles) {
                    val x = right - i * 8 - 9
                    graphics.method_25302(ICONS, x, bubbled, if (i < whole) 16 else 25, 18, 9, 9)
                }
            }
        }
        RenderSystem.disableBlend()
    }

    /**
     * Resets spirit, host and ghost state. hostPlayer, hostWitchKeys, the bars, the cached host
     * stats, ownInventory and the key sets keep their values.
     */
    fun clear() {
        controlled.clear()
        useClick = false
        hostItems.fill(class_1799.field_8037)
        bodyAt = null
        state = 0
        seen.clear()
        hostId = -1
        steering = false
        seesDead = false
        hearsDead = false
        astralUntil = 0
        returnUntil = 0
        veilUntil = 0
        blow = false
    }

    /**
     * Every payload is read before client.execute, which applies the values on the client thread
     * in the order received.
     */
    fun register() {
        // Payload: state, astral ticks, return ticks, veil ticks, two sight flags, and an optional
        // body position behind a boolean.
        ClientPlayNetworking.registerGlobalReceiver(OtherSide.STATE_PACKET) { client, _, buf, _ ->
            val newState = buf.method_10816()
            val astral = buf.method_10816()
            val back = buf.method_10816()
            val day = buf.method_10816()
            val eye = buf.readBoolean()
            val ear = buf.readBoolean()
            val home = if (buf.readBoolean())
                class_243(buf.readDouble(), buf.readDouble(), buf.readDouble()) else null
            client.execute {
                bodyAt = home
                val now = now()
                val previous = state
                state = newState
                // The astral deadline is set even for a zero count, while return and veil become 0
                // unless their counts are positive.
                astralUntil = now + astral
                returnUntil = if (back > 0) now + back else 0L
                veilUntil = if (day > 0) now + day else 0L
                seesDead = eye
                hearsDead = ear
                client.field_1724?.let { Vampirism.data(it).otherSide = dead() }
                // Only a change into the dead state clears spells and opens the choice screen;
                // repeated dead packets do neither.
                if (newState == 1 && previous != 1) {
                    SpellScreen.clearAll()
                }
                // Dying opens the choice screen.
                if (newState == 1 && previous != 1 && client.field_1755 == null)
                    client.method_1507(OtherSideScreen())
                // Any state other than dead closes an open OtherSideScreen.
                if (newState != 1 && client.field_1755 is OtherSideScreen) {
                    client.method_1507(null)
                }
                OtherSideView.onState(newState)
            }
        }
        // Each packet replaces the whole seen map, so ghosts missing from it stop being visible.
        ClientPlayNetworking.registerGlobalReceiver(OtherSide.SEEN_PACKET) { client, _, buf, _ ->
            val list = ArrayList<Pair<Int, Int>>()
            // A count, then id and kind pairs; the left operand of to is read first, so the id
            // comes before the kind.
            for (i in 0 until buf.method_10816()) list += buf.method_10816() to buf.method_10816()
            client.execute {
                seen.clear()
                for ((id, kind) in list) seen[id] = kind
            }
        }
        // Payload: slot, ten stacks, food, health, max health, absorption, armor, vampire flag, xp
        // progress, xp level, creative flag and max blood.
        ClientPlayNetworking.registerGlobalReceiver(Possession.HOST_ITEMS_PACKET) { client, _, buf, _ ->
            val slot = buf.method_10816()
            val items = Array(10) { buf.method_10819() }
            val food = buf.method_10816()
            val readHealth = buf.readFloat()
            val maxHealth = buf.readFloat()
            val readAbsorption = buf.readFloat()
            val armor = buf.method_10816()
            val vampire = buf.readBoolean()
            val xp = buf.readFloat()
            val xpLevel = buf.method_10816()
            val creative = buf.readBoolean()
            val maxBlood = buf.method_10816()
            client.execute {
                hostMaxBlood = maxBlood
                hostVampire = vampire
                hostXp = xp
                hostXpLevel = xpLevel
                hostCreative = creative
                hostSlot = slot
                items.copyInto(hostItems)
                hostFood = food
                // Lost health makes the hearts blink.
                if (readHealth < hostHealth && hostId >= 0) {
                    hurtBlinkUntil = clientTicks + 20
                }
                hostHealth = readHealth
                hostMaxHealth = maxHealth
                hostAbsorption = readAbsorption
                hostArmor = armor
            }
        }
        // The entity is moved to the sent position with its own angles and zero velocity; unknown
        // ids are ignored.
        ClientPlayNetworking.registerGlobalReceiver(Possession.HOST_MOVED_PACKET) { client, _, buf, _ ->
            val id = buf.method_10816()
            val x = buf.readDouble()
            val y = buf.readDouble()
            val z = buf.readDouble()
            client.execute {
                val entity = client.field_1687?.method_8469(id) ?: return@execute
                entity.method_5808(x, y, z, entity.method_36454(), entity.method_36455())
                entity.method_18799(class_243.field_1353)
            }
        }
        // 41 stacks replace the own inventory, and the creative screen opens on them.
        ClientPlayNetworking.registerGlobalReceiver(Possession.HOST_CREATIVE_PACKET) { client, _, buf, _ ->
            val items = List(41) { buf.method_10819() }
            client.execute {
                val player = client.field_1724 ?: return@execute
                // The own inventory is kept until the creative screen closes.
                if (ownInventory == null)
                    // Only the first packet takes the stash, so a second packet cannot overwrite
                    // it with host items.
                    ownInventory = List(41) { player.method_31548().method_5438(it).method_7972() }
                items.forEachIndexed { slot, stack -> player.method_31548().method_5447(slot, stack) }
                val connection = player.field_3944
                val led = client.field_1690.method_47395().method_41753()
                client.method_1507(
                    class_481(player, connection.method_45735(), led)
                )
            }
        }
        // Kinds 1 to 5 pick a menu screen; any other value means the host has no menu.
        ClientPlayNetworking.registerGlobalReceiver(Possession.SHOW_MENU_PACKET) { client, _, buf, _ ->
            val kind = buf.method_10816()
            client.execute {
                val screen: VampireMenuScreen? = when (kind) {
                    1 -> VampireScreen()
                    2 -> WerewolfScreen()
                    3 -> WitchScreen()
                    4 -> HybridScreen()
                    5 -> GrimoireScreen()
                    else -> null
                }
                // Without a menu, the player gets a message and the server is told to return to
                // the own menu.
                if (screen == null) {
                    client.field_1705.method_1758(
                        class_2561.method_43471("message.tvd-vampires.possess_no_menu_human"), false
                    )
                    ClientPlayNetworking.send(
                        Possession.OWN_MENU_PACKET,
                        PacketByteBufs.create()
                    )
                    return@execute
                }
                viewingHostMenu = true
                client.method_1507(screen)
            }
        }
        // The list is read into an array, then replaces the controlled set as a whole.
        ClientPlayNetworking.registerGlobalReceiver(Possession.CONTROLLED_PACKET) { client, _, buf, _ ->
            val count = buf.method_10816()
            val ids = IntArray(count) { buf.method_10816() }
            client.execute {
                controlled.clear()
                ids.forEach { controlled.add(it) }
            }
        }
        // Payload: host id, steer flag, time limit, witch-key flag, player flag and two bar bytes.
        ClientPlayNetworking.registerGlobalReceiver(Possession.HOST_PACKET) { client, _, buf, _ ->
            val id = buf.method_10816()
            val steer = buf.readBoolean()
            val limit = buf.method_10816()
            val witchKeys = buf.readBoolean()
            val player = buf.readBoolean()
            val owned = buf.readByte().toInt()
            val borrowed = buf.readByte().toInt()
            client.execute {
                // Both bars are only kept while a host is steered; otherwise they reset to -1.
                ownBar = if (id >= 0 && steer) owned else -1
                hostBar = if (id >= 0 && steer) borrowed else -1
                hostWitchKeys = witchKeys
                hostPlayer = player
                // TransitionHud is cleared only when a held host is given up.
                if (id < 0 && hostId >= 0) TransitionHud.clear()
                // The body left behind is synced to its current position.
                if (hostId >= 0 && hostId != id) {
                    client.field_1687?.method_8469(hostId)?.let {
                        it.method_43391(it.method_23317(), it.method_23318(), it.method_23321())
                    }
                }
                hostId = id
                steering = id >= 0 && steer
                // A negative limit becomes -1 (no limit); otherwise the deadline is now() plus the
                // limit in ticks.
                hostUntil = if (limit < 0) -1L else now() + limit
                // Leaving a host drops any pending blow and use click, so nothing reaches a later
                // host.
                if (id < 0) {
                    blow = false
                    useClick = false
                }
            }
        }
        // An attack first shoves a ghost in reach; out of the body it is
        // swallowed, and while steering it becomes the body's blow.
        ClientPreAttackCallback.EVENT.register { client, player, clicks ->
            if (client.field_1755 == null && (!player.method_7325() || (steering && hostId >= 0)) && clicks > 0) {
                // A ghost in reach takes the attack first. The server gets a shove and the attack
                // is cancelled, with the steered camera entity or the player swinging.
                val ghost = ghostInReach(client)
                if (ghost != null) {
                    val data = PacketByteBufs.create()
                    data.method_10804(ghost.method_5628())
                    ClientPlayNetworking.send(OtherSide.SHOVE_PACKET, data)
                    ((client.field_1719 as? class_1309)?.takeIf { steering } ?: player)
                        .method_6104(class_1268.field_5808)
                    return@register true
                }
            }
            // Past this point only out-of-body spectators with no screen open are handled;
            // everyone else attacks normally.
            if (client.field_1755 != null || !outOfBody() ||
                !player.method_7325()
            ) return@register false
            // A steered attack becomes the blow flag for the next input packet, restarts the
            // cooldown and swings the host.
            if (steering && hostId >= 0 && clicks > 0) {
                blow = true
                // A charged hit on an entity stops a sprinting player body.
                (client.field_1687?.method_8469(hostId) as? class_1657)
                    ?.let {
                        // A sprinting player host stops sprinting when field_1692 is set and the
                        // blow is over 0.9 charged.
                        if (it.method_5624() && client.field_1692 != null &&
                            hostBlowReady(0f) > 0.9f
                        ) it.method_5728(false)
                    }
                lastBlowAt = clientTicks
                val host = client.field_1687?.method_8469(hostId) as? class_1309
                host?.method_6104(class_1268.field_5808)
            }
            // Out of the body the attack is always swallowed, even without a host, so the
            // spectator never attacks directly.
            true
        }
    }
}
