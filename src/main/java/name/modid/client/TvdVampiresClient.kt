/*
 * Sets up the client side of the mod when Fabric starts the client. The key bindings are created
 * with the object, all in the mod's own category, and the witch keys start out on the same keys
 * as the vampire and werewolf powers they stand in for. onInitializeClient then loads the client
 * preferences, calls every client register(), adds the receivers of the server's vampire packets,
 * hooks the client tick, the HUD, world rendering and disconnecting, puts the menu buttons on the
 * player's inventory, registers the renderers, feature layers, item and trinket renderers and
 * particles, and fills the hooks that common code leaves for the client. The tick also turns the
 * power keys into packets: vampire abilities, werewolf powers, feeding, the upgraded bite and the
 * caught arrow. Mixins call onScroll,
 * sharedOnPurpose and gazeLocked statically.
 */
package name.modid.client

import java.util.UUID

import ladysnake.satin.api.event.PostWorldRenderCallbackV2

import dev.emi.trinkets.api.client.TrinketRendererRegistry

import name.modid.TvdVampires
import name.modid.block.ModBlocks
import name.modid.config.TvdConfig
import name.modid.item.GuidebookItem
import name.modid.item.ModItems
import name.modid.vampire.ArrowCatching
import name.modid.vampire.Blood
import name.modid.vampire.BloodFeeding
import name.modid.vampire.EyeSpots
import name.modid.vampire.ModEntities
import name.modid.vampire.UpgradedBite
import name.modid.vampire.VampireAbilities
import name.modid.vampire.VampireBloodlines
import name.modid.vampire.VampireCompulsion
import name.modid.vampire.VampireConditions
import name.modid.vampire.VampireDecapitation
import name.modid.vampire.VampireDoors
import name.modid.vampire.VampireLockOn
import name.modid.vampire.VampireNpcs
import name.modid.vampire.VampireOriginals
import name.modid.vampire.VampireRip
import name.modid.vampire.VampireSettings
import name.modid.vampire.VampireSires
import name.modid.vampire.VampireTurning
import name.modid.vampire.Vampirism
import name.modid.vampire.Vervain
import name.modid.werewolf.WerewolfPowers
import name.modid.werewolf.Werewolfism
import name.modid.werewolf.Werewolves
import name.modid.witch.DarkGhost
import name.modid.witch.GrimoireItem
import name.modid.witch.Witches
import name.modid.world.Homes

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents
import net.fabricmc.fabric.api.client.screen.v1.Screens
import net.fabricmc.fabric.api.event.client.player.ClientPreAttackCallback
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_1007
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_2400
import net.minecraft.class_2561
import net.minecraft.class_2586
import net.minecraft.class_304
import net.minecraft.class_310
import net.minecraft.class_339
import net.minecraft.class_3966
import net.minecraft.class_490
import net.minecraft.class_5614
import net.minecraft.class_583
import net.minecraft.class_742
import net.minecraft.class_7919
import net.minecraft.class_922

import org.lwjgl.glfw.GLFW

/**
 * The client entry point, a Kotlin object so its key bindings and hooks exist once.
 */
@Environment(EnvType.CLIENT)
object TvdVampiresClient : ClientModInitializer {

    /** The key binding category every mod key belongs to; KeyMappingMixin recognises it. */
    private const val CATEGORY = "key.categories.tvd-vampires"

    /** Registers a key binding named key.tvd-vampires.<id>, on [code] by default. */
    private fun key(id: String, code: Int): class_304 =
        KeyBindingHelper.registerKeyBinding(class_304("key.${TvdVampires.MOD_ID}.$id", code, CATEGORY))

    // ── Vampire powers ─────────
    val feedKey = key("feed", GLFW.GLFW_KEY_V)
    val hereticFeedKey = key("heretic_feed", GLFW.GLFW_KEY_B)
    val heartRipKey = key("heart_rip", GLFW.GLFW_KEY_R)
    val neckSnapKey = key("neck_snap", GLFW.GLFW_KEY_G)
    val shareBloodKey = key("share_blood", GLFW.GLFW_KEY_H)
    val compelKey = key("compel", GLFW.GLFW_KEY_Z)
    val lockOnKey = key("lock_on", GLFW.GLFW_KEY_Y)
    val superJumpKey = key("super_jump", GLFW.GLFW_KEY_J)
    val decapitateKey = key("decapitate", GLFW.GLFW_KEY_U)
    val hearingKey = key("hearing", GLFW.GLFW_KEY_N)
    val speedKey = key("speed", GLFW.GLFW_KEY_LEFT_ALT)
    val upgradedBiteKey = key("upgraded_bite", GLFW.GLFW_KEY_I)

    // ── Werewolf powers (the others share the vampire keys) ─────────
    val transformKey = key("transform", GLFW.GLFW_KEY_M)
    val leapKey = key("leap", GLFW.GLFW_KEY_K)
    val howlKey = key("howl", GLFW.GLFW_KEY_O)
    val clawsKey = key("claws", GLFW.GLFW_KEY_SEMICOLON)

    // ── Shared ─────────
    val pageKey = key("ability_page", GLFW.GLFW_KEY_GRAVE_ACCENT)
    val possessLeaveKey = key("possess_leave", GLFW.GLFW_KEY_BACKSPACE)
    val powerWheelKey = key("power_wheel", GLFW.GLFW_KEY_CAPS_LOCK)

    // ── Witch abilities: most start on the key of the power they take the place of ─────────
    val witchPainKey = key("witch_pain", GLFW.GLFW_KEY_R)
    val witchPushKey = key("witch_push", GLFW.GLFW_KEY_U)
    val witchSnapKey = key("witch_snap", GLFW.GLFW_KEY_G)
    val witchHealKey = key("witch_heal", GLFW.GLFW_KEY_H)
    val witchTeleportKey = key("witch_teleport", GLFW.GLFW_KEY_COMMA)
    val witchTelekinesisKey = key("witch_telekinesis", GLFW.GLFW_KEY_Y)
    val witchKenningKey = key("witch_kenning", GLFW.GLFW_KEY_Z)
    val witchBindingKey = key("witch_binding", GLFW.GLFW_KEY_N)
    val witchTempestKey = key("witch_tempest", GLFW.GLFW_KEY_M)
    val witchWaveKey = key("witch_wave", GLFW.GLFW_KEY_O)
    val witchRuptureKey = key("witch_rupture", GLFW.GLFW_KEY_PERIOD)
    val witchCollapseKey = key("witch_collapse", GLFW.GLFW_KEY_K)
    val witchDimensionKey = key("witch_dimension", GLFW.GLFW_KEY_LEFT_BRACKET)

    /**
     * The pairs of keys that start on the same key on purpose: each witch slot and the vampire or
     * werewolf power it stands in for. The controls list marks no conflict between them.
     */
    private val SHARED: List<Pair<class_304, class_304>> = listOf(
        witchPainKey to heartRipKey, witchPushKey to decapitateKey, witchSnapKey to neckSnapKey,
        witchHealKey to shareBloodKey, witchTelekinesisKey to lockOnKey, witchKenningKey to compelKey,
        witchBindingKey to hearingKey, witchTempestKey to transformKey, witchWaveKey to howlKey,
        witchCollapseKey to leapKey,
    )

    /** Whether the local player holds the feed grip, so its release is sent once. */
    private var feeding = false

    override fun onInitializeClient() {
        ClientPrefs.load()
        registerAll()
        hooks()
        receivers()
        events()
        renderers()
    }

    // ────────────────────────────────────────────────────────────────────────────────────────
    // Registration
    // ────────────────────────────────────────────────────────────────────────────────────────

    /** Every client part's own register(), which adds its receivers and hooks. */
    private fun registerAll() {
        AdminScreen.register()
        AshSmoke.register()
        BrainDamageEffects.register()
        CastPoses.register()
        ChatUnderEffects.register()
        ClientBloodMoon.register()
        ClientGashes.register()
        ClientGlamour.register()
        ClientKenning.register()
        ClientPacks.register()
        ClientPsychic.register()
        ClientSpirit.register()
        ClientTitles.register()
        ClientWerewolf.register()
        ClientWhiteOaks.register()
        ClientWitch.register()
        EssenceDust.register()
        EyeGlare.register()
        FloatingItems.register()
        FrenzyEffects.register()
        GeoItems.register()
        GhostRender.register()
        HeartDrips.register()
        HollowEyes.register()
        HollowFireRender.register()
        HollowIllusions.register()
        HollowOrbs.register()
        HostInventoryScreen.register()
        OptionsButton.register()
        OtherSideView.register()
        PaleRender.register()
        PetrifiedEffects.register()
        PhoenixRepel.register()
        PhoenixScarsScreen.register()
        PlayerAnims.register()
        PowerfulItems.register()
        RiftRender.register()
        SlashEffects.register()
        SpellScreen.register()
        SpellVisuals.register()
        SpiritAidScreen.register()
        StoneRender.register()
        SuckerPunchEffects.register()
        SunGlare.register()
        TempestEffects.register()
        ThornsPale.register()
        TraitSpinScreen.register()
        TurningAnimation.register()
        VampireSenses.register()
        WhiteOakAuraEffect.register()
        WolfTurnEffects.register()
    }

    /** The hooks common code leaves for the client. */
    private fun hooks() {
        GuidebookItem.openScreen = { class_310.method_1551().method_1507(GuideScreen()) }
        // Only a witch's client opens the book; anyone else gets the server's refusal.
        GrimoireItem.openScreen = {
            if (ClientWitch.isWitch) {
                class_310.method_1551().method_1507(GrimoireScreen())
                true
            } else false
        }
        // The local player's witch level as the client knows it; other players are left to their
        // data.
        ModBlocks.clientWitchLevel = { player ->
            if (player === class_310.method_1551().field_1724) (if (ClientWitch.isWitch) ClientWitch.level else 0) else null
        }
        VampireDoors.ClientSend.sender = { id, buf -> ClientPlayNetworking.send(id, buf) }
        VampireDoors.ClientSend.bashed = { player -> (player as? class_742)?.let { PlayerAnims.barge(it) } }
        // The super jump waits out its cooldown on the local player only.
        Vampirism.clientSuperJumpCooling = { player ->
            player === class_310.method_1551().field_1724 && ClientVampire.cooldownLeft(4) > 0f
        }
    }

    // ────────────────────────────────────────────────────────────────────────────────────────
    // Receivers of the server's packets
    // ────────────────────────────────────────────────────────────────────────────────────────

    private fun receivers() {
        ClientPlayNetworking.registerGlobalReceiver(Vampirism.SYNC_PACKET) { client, _, buf, _ ->
            // Read in the order Vampirism.sync writes.
            val vampire = buf.readBoolean()
            val level = buf.method_10816()
            val xp = buf.readFloat()
            val glowing = buf.readBoolean()
            val mask = buf.readLong()
            val style = buf.method_10816()
            val speedStage = buf.method_10816()
            val ageDays = buf.method_10816()
            val sire = buf.method_19772()
            val cured = buf.readBoolean()
            val ringForbidden = buf.readBoolean()
            val quality = buf.readFloat()
            val secretRanks = buf.method_10816()
            val original = buf.readBoolean()
            val superJump = buf.readBoolean()
            val siredByOriginal = buf.readBoolean()
            val villages = buf.method_10816()
            val worstVillage = buf.method_10816()
            val bell = if (buf.readBoolean()) buf.method_10816() to buf.method_10816() else null
            val fear = buf.method_10816()
            val originalsKilled = buf.method_10816()
            val title = buf.method_10816()
            val nightmare = buf.readBoolean()
            val settings = VampireSettings().also { it.read(buf) }
            val upgraded = buf.readBoolean()
            val venomKills = buf.method_10816()
            client.execute {
                // Set before onSync, whose push to the player copies them too.
                ClientVampire.upgraded = upgraded
                ClientVampire.venomKills = venomKills
                ClientVampire.onSync(
                    vampire, level, xp, glowing, mask, style, speedStage, ageDays, sire, cured,
                    ringForbidden, quality, secretRanks, original, superJump, siredByOriginal,
                    ClientVampire.Standing(villages, fear, originalsKilled, title, nightmare, worstVillage, bell),
                    settings,
                )
            }
        }
        ClientPlayNetworking.registerGlobalReceiver(Vampirism.EYES_PACKET) { client, _, buf, _ ->
            val id = buf.method_10816()
            val glowing = buf.readBoolean()
            val mask = buf.readLong()
            val style = buf.method_10816()
            val glow = buf.method_10816()
            val spots = buf.readLong()
            val shade = buf.method_10816()
            client.execute {
                ClientVampire.onEyes(id, glowing, mask, style, glow, shade)
                ClientVampire.onSpots(id, spots)
            }
        }
        ClientPlayNetworking.registerGlobalReceiver(VampireAbilities.COOLDOWN_PACKET) { client, _, buf, _ ->
            val ability = buf.method_10816()
            val ticks = buf.method_10816()
            client.execute { ClientVampire.onCooldown(ability, ticks) }
        }
        ClientPlayNetworking.registerGlobalReceiver(VampireAbilities.ACTION_PACKET) { client, _, buf, _ ->
            val actor = buf.method_10816()
            val target = buf.method_10816()
            val action = buf.readUnsignedByte().toInt()
            val outcome = buf.readUnsignedByte().toInt()
            val flags = buf.readUnsignedByte().toInt()
            client.execute { VampireActions.handle(actor, target, action, outcome, flags) }
        }
        ClientPlayNetworking.registerGlobalReceiver(Blood.LEVEL_PACKET) { client, _, buf, _ ->
            val id = buf.method_10816()
            val percent = buf.readUnsignedByte().toInt()
            client.execute { ClientVampire.onBloodLevel(id, percent) }
        }
        ClientPlayNetworking.registerGlobalReceiver(ArrowCatching.HELD_PACKET) { client, _, buf, _ ->
            val id = buf.method_10816()
            val stack = buf.method_10819()
            client.execute { ClientVampire.onHeldArrow(id, stack) }
        }
        ClientPlayNetworking.registerGlobalReceiver(VampireConditions.STATE_PACKET) { client, _, buf, _ ->
            val id = buf.method_10816()
            val flags = buf.method_10816()
            val stake = buf.method_10819()
            client.execute {
                // The flags go onto that player's own data, where Vampirism.hasState reads them.
                val player = client.field_1687?.method_8469(id) as? class_1657 ?: return@execute
                val data = Vampirism.data(player)
                data.stateFlags = flags
                data.stakeItem = stake
            }
        }
        ClientPlayNetworking.registerGlobalReceiver(EyeSpots.ASK_PACKET) { client, _, _, _ ->
            client.execute { ClientVampire.mustChooseEyes = true }
        }
        ClientPlayNetworking.registerGlobalReceiver(BloodFeeding.ANIM_PACKET) { client, _, buf, _ ->
            val vampire = buf.method_10816()
            val victim = buf.method_10816()
            val state = buf.readUnsignedByte().toInt()
            val flags = buf.readUnsignedByte().toInt()
            client.execute { FeedAnimations.handle(vampire, victim, state, flags) }
        }
        ClientPlayNetworking.registerGlobalReceiver(VampireDecapitation.PACKET) { client, _, buf, _ ->
            val id = buf.method_10816()
            client.execute { VampireActions.decapitated(id) }
        }
        ClientPlayNetworking.registerGlobalReceiver(VampireRip.RIBLESS_PACKET) { client, _, buf, _ ->
            val id = buf.method_10816()
            client.execute { VampireActions.ribless.add(id) }
        }
        ClientPlayNetworking.registerGlobalReceiver(VampireDoors.BARGE_PACKET) { client, _, buf, _ ->
            val id = buf.method_10816()
            client.execute { (client.field_1687?.method_8469(id) as? class_742)?.let { PlayerAnims.barge(it) } }
        }
        ClientPlayNetworking.registerGlobalReceiver(VampireLockOn.CHASE_PACKET) { client, _, buf, _ ->
            val id = buf.method_10816()
            // The speed comes scaled by 1000.
            val speed = buf.method_10816() / 1000.0
            val ticks = buf.method_10816()
            client.execute { LockOnClient.start(id, speed, ticks) }
        }
        ClientPlayNetworking.registerGlobalReceiver(VampireLockOn.READY_PACKET) { client, _, buf, _ ->
            val id = buf.method_10816()
            client.execute { LockOnClient.ready = id }
        }
        ClientPlayNetworking.registerGlobalReceiver(VampireTurning.TIMER_PACKET) { client, _, buf, _ ->
            val phase = buf.method_10816()
            val left = buf.method_10816()
            val total = buf.method_10816()
            val infusion = buf.method_10816()
            val originalBlood = buf.readBoolean()
            client.execute { TransitionHud.onPacket(phase, left, total, infusion, originalBlood) }
        }
        ClientPlayNetworking.registerGlobalReceiver(VampireBloodlines.LIST_PACKET) { client, _, buf, _ ->
            val founder = buf.readBoolean()
            val ownName = buf.method_19772()
            val ownOriginal = buf.readBoolean()
            val lines = LinkedHashMap<UUID, ClientBloodlines.Line>()
            repeat(buf.method_10816()) {
                val id = buf.method_10790()
                val name = buf.method_19772()
                lines[id] = ClientBloodlines.Line(name, buf.readBoolean())
            }
            val titles = LinkedHashMap<UUID, Int>()
            repeat(buf.method_10816()) {
                val id = buf.method_10790()
                titles[id] = buf.method_10816()
            }
            client.execute { ClientBloodlines.onPacket(founder, ownName, ownOriginal, lines, titles) }
        }
        ClientPlayNetworking.registerGlobalReceiver(VampireSires.LIST_PACKET) { client, _, buf, _ ->
            val rows = ArrayList<ClientVampire.Sired>()
            repeat(buf.method_10816()) {
                val name = buf.method_19772()
                val generation = buf.method_10816()
                val sire = buf.method_19772()
                // Only online entries carry where they are, their level and age.
                if (buf.readBoolean()) {
                    val dimension = buf.method_19772()
                    val x = buf.method_10816(); val y = buf.method_10816(); val z = buf.method_10816()
                    val level = buf.method_10816()
                    val days = buf.method_10816()
                    rows += ClientVampire.Sired(name, generation, sire, true, dimension, x, y, z, level, days)
                } else {
                    rows += ClientVampire.Sired(name, generation, sire, false, "", 0, 0, 0, 0, 0)
                }
            }
            client.execute { ClientVampire.sired = rows }
        }
        ClientPlayNetworking.registerGlobalReceiver(VampireSires.NPC_LIST_PACKET) { client, _, buf, _ ->
            val rows = ArrayList<ClientVampire.Sired>()
            repeat(buf.method_10816()) {
                val name = buf.method_19772()
                val kind = buf.method_19772()
                val level = buf.method_10816()
                val dimension = buf.method_19772()
                val x = buf.method_10816(); val y = buf.method_10816(); val z = buf.method_10816()
                val following = buf.readBoolean()
                // An NPC row keeps its kind's translation key in the sire name and the follow flag
                // in the days, as SiredScreen reads them.
                rows += ClientVampire.Sired(name, 1, kind, true, dimension, x, y, z, level, if (following) 1 else 0)
            }
            client.execute { ClientVampire.siredNpcs = rows }
        }
        ClientPlayNetworking.registerGlobalReceiver(VampireOriginals.LIST_PACKET) { client, _, buf, _ ->
            val limit = buf.method_10816()
            val unreplaceable = buf.readBoolean()
            val list = ArrayList<ClientVampire.OriginalEntry>()
            repeat(buf.method_10816()) {
                val name = buf.method_19772()
                val status = buf.method_10816()
                list += ClientVampire.OriginalEntry(name, status, buf.method_10792())
            }
            val today = buf.method_10792()
            client.execute { ClientVampire.originals = ClientVampire.Originals(limit, unreplaceable, list, today) }
        }
        ClientPlayNetworking.registerGlobalReceiver(VampireCompulsion.MENU_PACKET) { client, _, buf, _ ->
            val target = buf.method_10816()
            val name = buf.method_10808()
            val state = buf.method_10816()
            client.execute { CompelMenu.open(target, name, state) }
        }
        ClientPlayNetworking.registerGlobalReceiver(VampireCompulsion.MENU_CLOSE_PACKET) { client, _, _, _ ->
            client.execute { CompelMenu.close() }
        }
        ClientPlayNetworking.registerGlobalReceiver(VampireCompulsion.KILL_OPTIONS_PACKET) { client, _, buf, _ ->
            val target = buf.method_10816()
            val options = ArrayList<CompelMenu.KillOption>()
            repeat(buf.method_10816()) {
                val kind = buf.method_10816()
                val id = buf.method_19772()
                val name = buf.method_10808()
                options += CompelMenu.KillOption(kind, id, name, buf.method_10816())
            }
            client.execute { CompelMenu.killOptions(target, options) }
        }
        ClientPlayNetworking.registerGlobalReceiver(VampireCompulsion.GAZER_PACKET) { client, _, buf, _ ->
            // -1 when the gaze ends.
            val id = buf.method_10816()
            client.execute { ClientVampire.gazerId = id }
        }
        ClientPlayNetworking.registerGlobalReceiver(Homes.DOORS_PACKET) { client, _, buf, _ ->
            // A long array: its length, then each packed door position.
            val doors = LongArray(buf.method_10816()) { buf.readLong() }
            client.execute { VampireDoors.guarded = doors.toSet() }
        }
        ClientPlayNetworking.registerGlobalReceiver(TvdConfig.SYNC_PACKET) { client, _, buf, _ ->
            // The values are copied off the wire and read on the client thread, where the config is
            // read from.
            val payload = PacketByteBufs.copy(buf)
            client.execute { TvdConfig.read(payload) }
        }
        ClientPlayNetworking.registerGlobalReceiver(TvdConfig.OPEN_PACKET) { client, _, buf, _ ->
            val payload = PacketByteBufs.copy(buf)
            client.execute {
                // Only players who may edit the config are sent this, so it opens for editing.
                if (TvdConfig.read(payload)) client.method_1507(TvdConfigScreen(client.field_1755, TvdConfigScreen.Mode.SERVER))
            }
        }
    }

    // ────────────────────────────────────────────────────────────────────────────────────────
    // Tick, HUD, world render and disconnect
    // ────────────────────────────────────────────────────────────────────────────────────────

    private fun events() {
        // The drop key is read before the game's own input, so a held arrow is dropped instead of
        // the hand's item; so are the struggle bar's attack clicks, which the game's input uses up.
        ClientTickEvents.START_CLIENT_TICK.register { client -> arrowDrop(client); ClientSpirit.hostInventory(client); StruggleBar.tick(client) }
        ClientTickEvents.END_CLIENT_TICK.register { client -> tick(client) }
        ClientTickEvents.END_WORLD_TICK.register { _ -> ClientVampire.onWorldTick() }
        // A held arrow is thrown with the attack key.
        ClientPreAttackCallback.EVENT.register { client, _, clicks ->
            if (clicks > 0 && client.field_1755 == null && ClientVampire.localHoldsArrow()) {
                arrowAction(ArrowCatching.ACTION_THROW)
                true
            } else false
        }

        HudRenderCallback.EVENT.register { graphics, tickDelta ->
            EyeGlare.render(graphics)
            ClientPacks.render(graphics)
            VampireHearing.render(graphics)
            LockOnClient.render(graphics)
            VampireOverlays.render(graphics)
            ClientSpirit.renderDead(graphics)
            ClientSpirit.render(graphics)
            ClientSpirit.renderHost(graphics)
            TransitionHud.render(graphics, tickDelta)
            VampireActionBar.render(graphics)
            StruggleBar.render(graphics, tickDelta)
            AbilityHud.render(graphics)
            WerewolfHud.render(graphics, tickDelta)
            WitchAbilityHud.render(graphics)
            WitchHud.render(graphics)
            PowerWheel.render(graphics)
        }

        // The markers on screen are placed with the frame's camera.
        WorldRenderEvents.LAST.register { context ->
            ClientPacks.captureCamera(context)
            EyeGlare.captureCamera(context)
            LockOnClient.captureCamera(context)
            VampireHearing.captureCamera(context)
        }
        WorldRenderEvents.AFTER_TRANSLUCENT.register { context ->
            BloodPools.render(context)
            WerewolfSenses.render(context)
        }
        PostWorldRenderCallbackV2.EVENT.register { _, _, tickDelta, _ ->
            VervainEffects.render(tickDelta)
            SwimEffects.render(tickDelta)
        }

        ClientPlayConnectionEvents.DISCONNECT.register { _, _ -> clear() }

        // The player's own inventory gets the buttons of its menus in a row right of the recipe
        // book button, placed as HostInventoryScreen places a host's: the species menu (hybrid,
        // vampire or werewolf), then the witch menu, then the phoenix scars while a phoenix sword is held.
        ScreenEvents.AFTER_INIT.register { client, screen, width, height ->
            if (screen !is class_490) return@register
            val buttons = Screens.getButtons(screen)
            val y = height / 2 - 22
            var x = (width - 176) / 2 + 126
            fun add(button: class_339, tooltip: String) {
                button.method_47400(class_7919.method_47407(class_2561.method_43471(tooltip)))
                button.method_46421(x)
                buttons.add(button)
                x += 22
            }
            when {
                ClientWerewolf.localHybrid() ->
                    add(HybridMenuButton(0, y) { client.method_1507(HybridScreen()) }, "gui.tvd-vampires.open_hybrid_menu")
                ClientVampire.localIsVampire() ->
                    add(VampireMenuButton(0, y, ClientVampire.original) { client.method_1507(VampireScreen()) }, "gui.tvd-vampires.open_menu")
                ClientWerewolf.isWerewolf ->
                    add(WerewolfMenuButton(0, y) { client.method_1507(WerewolfScreen()) }, "gui.tvd-vampires.open_werewolf_menu")
            }
            if (ClientWitch.isWitch) add(WitchMenuButton(0, y) { client.method_1507(WitchScreen()) }, "gui.tvd-vampires.open_witch_menu")
            val player = client.field_1724
            if (player != null && PhoenixScarsScreen.holding(player))
                add(PhoenixScarsScreen.Badge(0, y) { client.method_1507(PhoenixScarsScreen()) }, "screen.tvd-vampires.phoenix_scars")
        }
    }

    /** Once per client tick: the player's keys, then every part that runs per tick. */
    private fun tick(client: class_310) {
        CameraShake.tick()
        ClientSpirit.tick(client)
        // A steered body takes the power keys; the own witch keys stay quiet meanwhile.
        val hosted = ClientSpirit.hostKeys(client)
        if (hosted) {
            WitchKeys.drain()
        } else {
            powerKeys(client)
            WitchKeys.quickSlots(client)
            WitchKeys.tick(client)
        }
        ClientWitch.telekinesisButtons(client)
        ClientPages.tick(client)
        PowerWheel.tick(client)
        ClientVampire.askEyes(client)

        AshSmoke.tick(client)
        BodyGlow.tick(client)
        BrainDamageEffects.tick(client)
        CastPoses.tick(client)
        ClientBloodMoon.tick(client)
        ClientGashes.tick(client)
        ClientGlamour.tick(client)
        ClientPacks.tick(client)
        ClientTitles.tick(client)
        ClientWerewolf.tick()
        ClientWhiteOaks.tick(client)
        FeedAnimations.tick()
        FloatingItems.tick(client)
        FrenzyEffects.tick(client)
        GhostRender.tick(client)
        HollowIllusions.tick(client)
        LockOnClient.tick(client)
        OtherSideView.tick(client)
        PhoenixRepel.tick(client)
        PlayerAnims.tick(client)
        PossessedHands.tick()
        SiphonGlow.tick(client)
        SlashEffects.tick(client)
        SpellHaze.tick(client)
        SpellScreen.tick(client)
        SpellVisuals.tick(client)
        SuckerPunchEffects.tick(client)
        SunGlare.tick(client)
        SwimEffects.tick(client)
        TempestEffects.tick(client)
        ThornsPale.tick(client)
        TransitionHud.tick()
        TurningAnimation.tick(client)
        VampireActions.tick(client)
        VampireHearing.tick(client)
        VampireSenses.tick(client)
        VampireVision.tick(client)
        VenomDisguises.tick(client)
        VenomHallucinations.tick(client)
        VervainEffects.tick(client)
        WerewolfFrenzy.tick(client)
        WerewolfSenses.tick(client)
        WhiteOakAuraEffect.tick(client)
        WolfFormRenderer.tick(client)
        WolfStrikeView.tick(client)
        WolfTurnEffects.tick(client)
    }

    /** Forgets everything a server sent, when leaving it. */
    private fun clear() {
        feeding = false
        BloodPools.clear()
        BodyGlow.clear()
        CameraShake.clear()
        ClientBloodlines.clear()
        ClientGashes.clear()
        ClientGlamour.clear()
        ClientKenning.clear()
        ClientPacks.clear()
        ClientSpirit.clear()
        ClientTitles.clear()
        ClientVampire.clear()
        ClientWerewolf.clear()
        ClientWitch.clear()
        CompelMenu.clear()
        EyeGlare.reset()
        FeedAnimations.clear()
        HandPositions.clear()
        HollowEyes.clear()
        HollowFireRender.clear()
        OtherSideView.clear()
        PlayerAnims.clear()
        SiphonGlow.clear()
        SpellHaze.clear()
        TempestEffects.clear()
        TransitionHud.clear()
        VampireActionBar.clear()
        VampireActions.clear()
        VampireHearing.clear()
        VampireOverlays.clear()
        VampireSenses.clear()
        VampireVision.reset()
        VenomHallucinations.clear()
        VervainEffects.clear()
        WerewolfSenses.clear()
        WitchKeys.clear()
        VampireDoors.guarded = emptySet()
        LockOnClient.ready = -1
    }

    // ────────────────────────────────────────────────────────────────────────────────────────
    // Renderers
    // ────────────────────────────────────────────────────────────────────────────────────────

    private fun renderers() {
        EntityRendererRegistry.register(ModEntities.BODY) { BodyRenderer(it) }
        EntityRendererRegistry.register(ModEntities.DAGGERED_BODY) { DaggeredBodyRenderer(it) }
        EntityRendererRegistry.register(ModEntities.SEVERED_HEAD) { SeveredHeadRenderer(it) }
        EntityRendererRegistry.register(DarkGhost.TYPE) { DarkGhostRenderer(it) }
        EntityRendererRegistry.register(VampireNpcs.VAMPIRE) { VampireNpcRenderer(it) }
        EntityRendererRegistry.register(Witches.WITCH) { WitchNpcRenderer(it) }
        EntityRendererRegistry.register(Witches.PHOENIX_SHRINE) { PhoenixShrineRenderer(it) }
        EntityRendererRegistry.register(Werewolves.WEREWOLF) { WerewolfRenderer(it) }

        BlockEntityRendererRegistry.register(ModBlocks.ALTAR_ENTITY, class_5614<class_2586> { AltarRenderer() })
        BlockEntityRendererRegistry.register(ModBlocks.COFFIN_ENTITY) { CoffinRenderer(it) }
        BlockEntityRendererRegistry.register(ModBlocks.CURE_BOX_ENTITY, class_5614<class_2586> { CureBoxRenderer() })
        BlockEntityRendererRegistry.register(ModBlocks.PEDESTAL_ENTITY, class_5614<class_2586> { PedestalRenderer() })

        val items = BuiltinItemRendererRegistry.INSTANCE
        items.register(ModItems.COFFIN, CoffinRenderer.Item)
        items.register(ModItems.MAGIC_BEEF, MagicBeefRenderer)
        items.register(Werewolves.LUNAR_RING, LunarRingItemRenderer)
        items.register(ModItems.DAYLIGHT_RING, DaylightRingItemRenderer)
        items.register(ModItems.ORIGINAL_BLOOD, OriginalBloodRenderer(OriginalBloodRenderer.ORIGINAL))
        items.register(ModItems.UPGRADED_ORIGINAL_BLOOD, OriginalBloodRenderer(OriginalBloodRenderer.UPGRADED))
        items.register(ModItems.RITUAL_BOWL, OriginalBloodRenderer(OriginalBloodRenderer.RITUAL))
        items.register(ModItems.BLOOD_BLADE, BloodBladeModel)
        items.register(ModItems.WHITE_OAK_ASH_DAGGER, DaggerModel)
        items.register(ModItems.SILVER_DAGGER, DaggerModel)
        items.register(ModItems.PHOENIX_STONE, PhoenixStoneModel)
        items.register(ModItems.PHOENIX_SWORD, PhoenixSwordModel)

        TrinketRendererRegistry.registerRenderer(ModItems.DAYLIGHT_RING, DaylightRingRenderer)
        TrinketRendererRegistry.registerRenderer(Werewolves.LUNAR_RING, DaylightRingRenderer)
        TrinketRendererRegistry.registerRenderer(ModItems.VERVAIN_LOCKET, LocketRenderer)

        ParticleFactoryRegistry.getInstance().register(Vervain.STEAM,
            ParticleFactoryRegistry.PendingParticleFactory<class_2400> { SteamParticle.Provider(it) })

        LivingEntityFeatureRendererRegistrationCallback.EVENT.register { type, renderer, helper, context ->
            if (renderer is class_1007) {
                helper.register(ClawsLayer(renderer))
                helper.register(ControlledEyesLayer(renderer))
                helper.register(FloatingGrimoireLayer(renderer))
                helper.register(WerewolfEyesLayer(renderer))
                helper.register(WerewolfBiteLayer(renderer) { it.method_3121() == "slim" })
                helper.register(VampireStateLayer(renderer))
                helper.register(HandPositions.Layer(renderer))
            }
            // The renderers that stand in for other entities are built with the player renderer's
            // context.
            if (type == class_1299.field_6097) {
                ClientGlamour.renderer = ClientGlamour.Renderer(context)
                HollowIllusions.renderer = HollowIllusions.Renderer(context)
                HollowOrbs.hidden = HollowOrbs.Hidden(context)
                VenomDisguises.renderer = VenomDisguises.Renderer(context)
                WolfFormRenderer.instance = WolfFormRenderer(context)
            }
            // Wounds, gashes and glows show on every living thing.
            @Suppress("UNCHECKED_CAST")
            val living = renderer as class_922<class_1309, class_583<class_1309>>
            helper.register(ChestWoundLayer(living))
            helper.register(ClientGashes.Layer(living))
            helper.register(BodyGlow.Layer(living))
            helper.register(SiphonGlow.Layer(living))
            helper.register(ThornsPale.Layer(living))
        }
    }

    // ────────────────────────────────────────────────────────────────────────────────────────
    // Keys
    // ────────────────────────────────────────────────────────────────────────────────────────

    /** The entity under the crosshair, or -1. */
    private fun aimed(client: class_310): Int =
        ((client.field_1765 as? class_3966)?.method_17782())?.method_5628() ?: -1

    /** Whether the werewolf side answers the keys: in wolf form, or a werewolf that is no vampire. */
    private fun wolfSide(): Boolean =
        ClientWerewolf.isWerewolf && (ClientWerewolf.localInWolfForm() || !ClientVampire.localIsVampire())

    /**
     * Whether a witch ability takes [key]: the key is bound like one of the witch's slots, and
     * not shared on purpose with the speed key held (then the other power gets it).
     */
    private fun witchTakes(key: class_304): Boolean {
        if (!ClientWitch.isWitch) return false
        val bound = KeyBindingHelper.getBoundKeyOf(key)
        if (WitchKeys.bound().none { KeyBindingHelper.getBoundKeyOf(it.key) == bound }) return false
        return !(WitchKeys.shared(key) && speedKey.method_1434())
    }

    /** Drains the clicks of [key]; true when there were any. */
    private fun clicked(key: class_304): Boolean {
        var pressed = false
        while (key.method_1436()) pressed = true
        return pressed
    }

    /** The vampire and werewolf power keys of the player's own body. */
    private fun powerKeys(client: class_310) {
        val free = client.field_1724 != null && client.field_1755 == null
        // Feeding: the feed key out of the body first, then a wolf's bite, a witch's cast, and
        // the vampire's grip, held until the key comes up.
        if (clicked(feedKey) && free && !ClientSpirit.key(client)) {
            when {
                ClientWerewolf.localInWolfForm() -> wolfPower(1, client)
                ClientWitch.isWitch -> ClientWitch.cast()
                ClientWerewolf.isWerewolf && !ClientVampire.localIsVampire() -> wolfPower(1, client)
                else -> feed(client)
            }
        }
        // A heretic, whose feed key casts, feeds with this one.
        if (clicked(hereticFeedKey) && free && ClientWitch.isWitch && !ClientWerewolf.localInWolfForm()) feed(client)
        if (feeding && !feedKey.method_1434() && !hereticFeedKey.method_1434()) {
            feeding = false
            val buf = PacketByteBufs.create()
            buf.writeBoolean(false)
            buf.method_10804(-1)
            ClientPlayNetworking.send(BloodFeeding.FEED_PACKET, buf)
        }

        power(client, heartRipKey, free, vampire = 0, wolf = 5, wolfFormOnly = true)
        power(client, decapitateKey, free, vampire = 5, wolf = 6, wolfFormOnly = true)
        // On the second page the neck snap key breaks the spine instead.
        power(client, neckSnapKey, free, vampire = if (ClientPages.second() && ClientPages.spineBreak()) 7 else 1)
        power(client, shareBloodKey, free, vampire = 2)
        power(client, superJumpKey, free, vampire = 4, wolf = 4, wolfFormOnly = true)
        power(client, lockOnKey, free, vampire = 6)
        power(client, compelKey, free, vampire = 3)
        power(client, transformKey, free, wolf = 0)
        power(client, howlKey, free, wolf = 3)
        power(client, clawsKey, free, wolf = 8)
        power(client, leapKey, free, wolf = 7, wolfFormOnly = true)
        // Hearing is the vampire's own and stays on this client; the wolf sniffs instead.
        if (clicked(hearingKey) && free && !witchTakes(hearingKey)) {
            if (wolfSide()) wolfPower(2, client)
            else if (ClientVampire.localIsVampire()) VampireHearing.toggle(client)
        }
        if (clicked(upgradedBiteKey) && free && ClientVampire.upgraded && !ClientWerewolf.localInWolfForm()) {
            val buf = PacketByteBufs.create()
            buf.method_10804(aimed(client))
            ClientPlayNetworking.send(UpgradedBite.BITE_PACKET, buf)
        }
    }

    /**
     * A press of [key] uses the werewolf power [wolf] on the werewolf side (only in wolf form
     * with [wolfFormOnly]) and otherwise the vampire ability [vampire]; -1 means none.
     */
    private fun power(client: class_310, key: class_304, free: Boolean, vampire: Int = -1, wolf: Int = -1, wolfFormOnly: Boolean = false) {
        if (!clicked(key) || !free || witchTakes(key)) return
        if (wolfSide()) {
            if (wolf >= 0 && (!wolfFormOnly || ClientWerewolf.localInWolfForm())) wolfPower(wolf, client)
            return
        }
        if (vampire >= 0 && ClientVampire.localIsVampire()) {
            val buf = PacketByteBufs.create()
            buf.method_10804(vampire)
            buf.method_10804(aimed(client))
            ClientPlayNetworking.send(VampireAbilities.ABILITY_PACKET, buf)
        }
    }

    private fun wolfPower(power: Int, client: class_310) {
        val buf = PacketByteBufs.create()
        buf.method_10804(power)
        buf.method_10804(aimed(client))
        ClientPlayNetworking.send(WerewolfPowers.ABILITY_PACKET, buf)
    }

    /** Takes hold of the aimed creature, or whoever the server finds ahead. */
    private fun feed(client: class_310) {
        feeding = true
        val buf = PacketByteBufs.create()
        buf.writeBoolean(true)
        buf.method_10804(aimed(client))
        ClientPlayNetworking.send(BloodFeeding.FEED_PACKET, buf)
    }

    /** The drop key lets go of a held arrow. */
    private fun arrowDrop(client: class_310) {
        if (client.field_1755 != null || !ClientVampire.localHoldsArrow()) return
        if (clicked(client.field_1690.field_1869)) arrowAction(ArrowCatching.ACTION_DROP)
    }

    private fun arrowAction(action: Int) {
        val buf = PacketByteBufs.create()
        buf.writeByte(action)
        ClientPlayNetworking.send(ArrowCatching.ACTION_PACKET, buf)
    }

    // ────────────────────────────────────────────────────────────────────────────────────────
    // Called by mixins
    // ────────────────────────────────────────────────────────────────────────────────────────

    /**
     * A scroll of the mouse wheel: the steered body's hotbar takes it first; otherwise, with the
     * speed key held, it moves the speed stage up or down, the werewolf's on the werewolf side
     * and the vampire's otherwise. Returns true when the scroll was used.
     */
    @JvmStatic
    fun onScroll(yOffset: Double): Boolean {
        if (ClientSpirit.hostScroll(yOffset)) return true
        val client = class_310.method_1551()
        if (yOffset == 0.0 || client.field_1755 != null || client.field_1724 == null || !speedKey.method_1434()) return false
        val step = if (yOffset > 0) 1 else -1
        if (wolfSide()) {
            val stage = (ClientWerewolf.speedStage + step).coerceIn(0, 4)
            if (stage != ClientWerewolf.speedStage) {
                ClientWerewolf.speedStage = stage
                val buf = PacketByteBufs.create()
                buf.method_10804(stage)
                ClientPlayNetworking.send(Werewolfism.SPEED_STAGE_PACKET, buf)
            }
            return true
        }
        if (ClientVampire.localIsVampire()) {
            val stage = (ClientVampire.speedStage + step).coerceIn(0, 4)
            if (stage != ClientVampire.speedStage) {
                ClientVampire.speedStage = stage
                val buf = PacketByteBufs.create()
                buf.method_10804(stage)
                ClientPlayNetworking.send(Vampirism.SPEED_STAGE_PACKET, buf)
            }
            return true
        }
        return false
    }

    /** Whether [a] and [b] are mod keys that start on the same key on purpose. */
    @JvmStatic
    fun sharedOnPurpose(a: class_304, b: class_304): Boolean =
        SHARED.any { (x, y) -> (x === a && y === b) || (x === b && y === a) }

    /** Whether a vampire's gaze holds the local player's view. */
    @JvmStatic
    fun gazeLocked(): Boolean = ClientVampire.gazerId >= 0
}
