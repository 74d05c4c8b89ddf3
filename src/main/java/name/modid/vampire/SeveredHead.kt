/*
 * Defines a loose head entity that falls, bounces, spins on the client and sheds blood on the
 * server, and is removed after a fixed lifetime or when a player picks it up. The static spawn
 * function copies the victim into synced data fields: type id, network id, player profile parts,
 * blood colour and a compound of appearance data. Getters read those fields back, so client and
 * server see the same values. Saving and loading mirror the fields to named NBT keys, and the
 * pickup turns the stored profile or type into a skull item.
 */
package name.modid.vampire

import com.mojang.authlib.GameProfile
import com.mojang.authlib.properties.Property
import java.util.Optional
import java.util.UUID
import kotlin.math.abs
import name.modid.item.ModItems
import name.modid.werewolf.WerewolfEntity
import name.modid.werewolf.Werewolfism
import name.modid.werewolf.Werewolves
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1282
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1313
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1937
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2512
import net.minecraft.class_2596
import net.minecraft.class_2602
import net.minecraft.class_2604
import net.minecraft.class_2940
import net.minecraft.class_2943
import net.minecraft.class_2945
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_7923

/**
 * A severed head that tumbles, bleeds and can be picked up as a skull item. It keeps the victim's
 * entity type, player profile, blood colour and appearance data.
 */
class SeveredHead(type: class_1299<out SeveredHead>, level: class_1937) :
    class_1297(type, level) {

    /**
     * Spin angle added to every client tick in proportion to speed; tumbleO holds its value from
     * the previous tick.
     */
    var tumble = 0f
    var tumbleO = 0f
    var roll = 0f
    /**
     * Ticks lived, counted only on the server and saved with the entity, so a reload keeps the
     * remaining time.
     */
    private var age = 0

    /**
     * Defaults before spawn fills them in: -1 for the id and colour means none, and an empty UUID
     * means not a player head.
     */
    override fun method_5693() {
        field_6011.method_12784(SOURCE_TYPE, "minecraft:zombie")
        field_6011.method_12784(SOURCE_ID, -1)
        field_6011.method_12784(PROFILE_ID, Optional.empty<UUID>())
        field_6011.method_12784(PROFILE_NAME, "")
        field_6011.method_12784(TEXTURES, "")
        field_6011.method_12784(COLOUR, -1)
        field_6011.method_12784(LOOKS, class_2487())
    }

    /** The entity type the head was taken from; falls back to zombie for an unreadable id. */
    val sourceType: class_1299<*>
        get() = class_7923.field_41177.method_10223(
            class_2960.method_12829(field_6011.method_12789(SOURCE_TYPE)) ?: class_2960("zombie")
        )

    /** Network id of the entity the head was taken from. */
    val sourceId: Int
        get() = field_6011.method_12789(SOURCE_ID)

    /**
     * Rebuilt on each read, and only when a UUID is stored; the textures property is attached only
     * if non-empty. Null for every non-player head, which sends headItem to its type lookup.
     */
    val profile: GameProfile?
        get() = field_6011.method_12789(PROFILE_ID).map { id ->
            GameProfile(id, field_6011.method_12789(PROFILE_NAME)).also { p ->
                field_6011.method_12789(TEXTURES).takeIf { it.isNotEmpty() }
                    ?.let { p.properties.put("textures", Property("textures", it)) }
            }
        }.orElse(null)

    /** The victim's skin "textures" property, if the head came from a player. */
    val textures: String
        get() = field_6011.method_12789(TEXTURES)

    /**
     * A value of -1, the default, turns off the blood trail in the tick.
     */
    val colour: Int
        get() = field_6011.method_12789(COLOUR)

    override fun method_5773() {
        super.method_5773()
        // Gravity is added before moving, so a freshly spawned head already drops on its first
        // tick.
        if (!method_5740()) method_18799(method_18798().method_1031(0.0, -GRAVITY, 0.0))
        val fall = method_18798().field_1351
        method_5784(class_1313.field_6308, method_18798())
        method_18799(method_18798().method_1021(0.98))
        // The vertical speed from before the move decides the bounce: falling at -0.5 gives 0.15
        // upward, while anything slower than -0.18 stops dead. Horizontal speed loses 40% on each
        // grounded tick.
        if (method_24828()) method_18799(class_243(
            method_18798().field_1352 * 0.6, if (fall < -0.18) -fall * 0.3 else 0.0, method_18798().field_1350 * 0.6
        ))
        // A wall hit reverses x and z at 40% strength and leaves the vertical speed alone.
        if (field_5976) method_18799(class_243(
            -method_18798().field_1352 * 0.4, method_18798().field_1351, -method_18798().field_1350 * 0.4
        ))
        // Horizontal length plus half the vertical speed; for example, 0.2 sideways and -0.1 down
        // gives 0.25, which adds 13.75 to tumble.
        val speed = method_18798().method_37267() + abs(method_18798().field_1351) * 0.5
        if (method_37908().field_9236) {
            tumbleO = tumble
            tumble += (speed * 55.0).toFloat()
            // Once it comes to rest, ease the roll toward lying on its side.
            if (method_24828() && speed < 0.02) {
                // Maps roll into [0, 180) and measures its distance from 90, so any roll that
                // differs from 90 by a multiple of 180 counts as at rest. At roll 30 the distance
                // is 60, clamped to 4, and roll gains 1 each tick.
                val upright = 90f - (((roll % 180f) + 180f) % 180f)
                roll += upright.coerceIn(-4f, 4f) * 0.25f
            }
            return
        }
        // Blood falls only on even ticks while the head is still moving faster than 0.05 and has a
        // known colour.
        if (colour >= 0 && speed > 0.05 && field_6012 % 2 == 0) BloodParticles.burst(
            method_37908() as class_3218, colour, 0, method_23317(), method_23318() + 0.15, method_23321(), 1, 0.05, 0.0, 1.1f
        )
        // Pre-increment, so removal happens on the tick that age reaches LIFETIME.
        if (++age >= LIFETIME) {
            // A puff of particles, then the head is gone
            (method_37908() as class_3218).method_14199(
                class_2398.field_11203, method_23317(), method_23318() + 0.2, method_23321(), 6, 0.12, 0.08, 0.12, 0.01
            )
            method_31472()
        }
    }

    /** The skull item a player gets when picking the head up. */
    private fun headItem(): class_1799 {
        // A stored profile always wins, giving a player skull whose SkullOwner tag is written from
        // that profile.
        val profile = profile
        if (profile != null) {
            val stack = class_1799(class_1802.field_8575)
            stack.method_7948().method_10566("SkullOwner", class_2512.method_10684(class_2487(), profile))
            return stack
        }
        // Several entity types share one skull item; any type not listed gives the empty stack, so
        // picking up the head removes it without giving anything.
        return when (sourceType) {
            class_1299.field_6051, class_1299.field_6071,
            class_1299.field_6123, class_1299.field_6054 -> class_1799(class_1802.field_8470)
            class_1299.field_6137, class_1299.field_6098 -> class_1799(class_1802.field_8398)
            class_1299.field_6076 -> class_1799(ModItems.CRACKED_WITHER_SKULL)
            class_1299.field_6046 -> class_1799(class_1802.field_8681)
            class_1299.field_22281, class_1299.field_25751,
            class_1299.field_6050 -> class_1799(class_1802.field_41304)
            else -> class_1799.field_8037
        }
    }

    override fun method_5688(player: class_1657, hand: class_1268): class_1269 {
        // The off-hand call passes, so one click does not run the pickup twice.
        if (hand != class_1268.field_5808) return class_1269.field_5811
        if (!method_37908().field_9236) {
            val head = headItem()
            // If the inventory has no room, the item is dropped into the world instead.
            if (!head.method_7960() && !player.method_31548().method_7394(head)) {
                player.method_7328(head, false)
            }
            // The head is removed on the server even when it gave no item.
            method_31472()
        }
        return class_1269.method_29236(method_37908().field_9236)
    }

    /**
     * Hits deal no damage; a head struck by an entity is knocked horizontally away from the
     * attacker and bounced upward.
     */
    override fun method_5643(source: class_1282, amount: Float): Boolean {
        if (method_5679(source)) return false
        val attacker = source.method_5529() ?: return false
        // Only the horizontal direction from the attacker counts. If the attacker sits almost
        // exactly above or below (squared length 0.0001 or less), the push falls back to +z.
        val away = method_19538().method_1020(attacker.method_19538()).let {
            class_243(it.field_1352, 0.0, it.field_1350)
        }.let {
            if (it.method_1027() > 0.0001) it.method_1029()
            else class_243(0.0, 0.0, 1.0)
        }
        // The push replaces the current velocity rather than adding to it: 0.6 sideways plus 0.32
        // up.
        method_18799(away.method_1021(0.6).method_1031(0.0, 0.32, 0.0))
        // Flags the velocity change so it is sent to clients.
        field_6007 = true
        return true
    }

    // Can be targeted for as long as it has not been removed.
    override fun method_5863(): Boolean = !method_31481()

    override fun method_5732(): Boolean = true

    /** Every scrap of the taken entity that makes it *look* like itself, coat and all. */
    val looks: class_2487
        get() = field_6011.method_12789(LOOKS)

    /**
     * SOURCE_ID is not written, so a reloaded head reads it as -1.
     */
    override fun method_5652(tag: class_2487) {
        tag.method_10566("Looks", looks)
        tag.method_10582("SourceType", field_6011.method_12789(SOURCE_TYPE))
        field_6011.method_12789(PROFILE_ID).ifPresent { tag.method_25927("ProfileId", it) }
        tag.method_10582("ProfileName", field_6011.method_12789(PROFILE_NAME))
        tag.method_10582("Textures", field_6011.method_12789(TEXTURES))
        tag.method_10569("Colour", colour)
        tag.method_10569("Age", age)
    }

    /**
     * Missing string keys load as empty strings. The profile UUID stays empty unless it was saved.
     */
    override fun method_5749(tag: class_2487) {
        field_6011.method_12778(SOURCE_TYPE, tag.method_10558("SourceType"))
        if (tag.method_25928("ProfileId")) field_6011.method_12778(
            PROFILE_ID, Optional.of(tag.method_25926("ProfileId"))
        )
        field_6011.method_12778(PROFILE_NAME, tag.method_10558("ProfileName"))
        field_6011.method_12778(TEXTURES, tag.method_10558("Textures"))
        // Colour is checked for presence because a missing int reads as 0, which would be treated
        // as a real colour.
        field_6011.method_12778(COLOUR, if (tag.method_10545("Colour")) tag.method_10550("Colour") else -1)
        field_6011.method_12778(LOOKS, tag.method_10562("Looks"))
        age = tag.method_10550("Age")
    }

    /**
     * Only the standard spawn packet is sent; the copied victim data reaches clients through the
     * tracked fields.
     */
    override fun method_18002(): class_2596<class_2602> = class_2604(this)

    companion object {
        // Measured in ticks: 300 ticks is 15 seconds at the normal 20 ticks per second.
        const val LIFETIME = 300
        private const val GRAVITY = 0.045

        // Registered once per class in this order, with string, int, optional UUID and compound
        // handlers that must match each field's type.
        val SOURCE_TYPE: class_2940<String> =
            class_2945.method_12791(SeveredHead::class.java, class_2943.field_13326)
        val SOURCE_ID: class_2940<Int> =
            class_2945.method_12791(SeveredHead::class.java, class_2943.field_13327)
        val PROFILE_ID: class_2940<Optional<UUID>> =
            class_2945.method_12791(SeveredHead::class.java, class_2943.field_13313)
        val PROFILE_NAME: class_2940<String> =
            class_2945.method_12791(SeveredHead::class.java, class_2943.field_13326)
        val TEXTURES: class_2940<String> =
            class_2945.method_12791(SeveredHead::class.java, class_2943.field_13326)
        val COLOUR: class_2940<Int> =
            class_2945.method_12791(SeveredHead::class.java, class_2943.field_13327)
        val LOOKS: class_2940<class_2487> =
            class_2945.method_12791(SeveredHead::class.java, class_2943.field_13318)

        /** Entity NBT keys left out of the copied looks. */
        private val NOT_LOOKS = setOf(
            "Brain", "Offers", "Gossips", "Inventory", "Items", "ArmorItems", "HandItems",
            "ArmorDropChances", "HandDropChances", "Attributes", "ActiveEffects", "Passengers",
            "Leash", "Pos", "Motion", "Rotation", "UUID", "Tags", "SaddleItem", "DecorItem"
        )

        /** The first "textures" property value of a game profile, or an empty string. */
        fun texturesOf(profile: GameProfile): String =
            profile.properties.get("textures").firstOrNull()?.value ?: ""

        /** Spawns a head copied from the victim at the given position, moving with the given velocity. */
        fun spawn(level: class_3218, victim: class_1309, at: class_243, velocity: class_243) {
            // If the entity cannot be created, nothing is spawned and the call returns quietly.
            val head = ModEntities.SEVERED_HEAD.method_5883(level) ?: return
            // Faces the victim's head yaw with zero pitch.
            head.method_5808(at.field_1352, at.field_1351, at.field_1350, victim.field_6241, 0f)
            head.method_18799(velocity)
            // A player in wolf form leaves a werewolf head instead of their own.
            val wolf = victim is class_1657 && Werewolfism.inWolfForm(victim)
            // The werewolf type replaces the player type, so the pickup never yields that player's
            // skull.
            val source = if (wolf) Werewolves.WEREWOLF else victim.method_5864()
            head.field_6011.method_12778(SOURCE_TYPE, class_7923.field_41177.method_10221(source).toString())
            head.field_6011.method_12778(SOURCE_ID, victim.method_5628())
            // Profile fields are filled only for a player in normal form; a wolf-form head keeps
            // the empty UUID.
            if (victim is class_1657 && !wolf) {
                head.field_6011.method_12778(PROFILE_ID, Optional.of(victim.method_7334().id))
                head.field_6011.method_12778(PROFILE_NAME, victim.method_7334().name)
                head.field_6011.method_12778(TEXTURES, texturesOf(victim.method_7334()))
            }
            head.field_6011.method_12778(COLOUR, Blood.colour(victim) ?: -1)
            // A plain player gets no looks, so LOOKS keeps its empty default.
            when {
                wolf -> Werewolfism.data(victim as class_1657).let { data ->
                    head.field_6011.method_12778(LOOKS, class_2487().apply {
                        // The coat index is clamped into range: with four coats, an index of 7
                        // picks the last coat.
                        method_10582("Coat", WerewolfEntity.COATS[
                            data.coat.coerceIn(0, WerewolfEntity.COATS.size - 1)
                        ])
                        method_10569("WolfLevel", data.level)
                    })
                }
                // The victim's full saved data is copied, and then every NOT_LOOKS key is removed
                // from it.
                victim !is class_1657 -> head.field_6011.method_12778(
                    LOOKS, class_2487().also { looks ->
                        victim.method_5647(looks)
                        NOT_LOOKS.forEach(looks::method_10551)
                    }
                )
            }
            // Added to the world last, so every field is already set when clients first receive
            // the head.
            level.method_8649(head)
        }
    }
}
