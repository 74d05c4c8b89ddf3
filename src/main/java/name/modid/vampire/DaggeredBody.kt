/*
 * A stationary, unharmable entity that stands in for a player's body while a dagger holds it down.
 * The owner id, name, skin textures and dagger flag live in the companion's tracked data entries,
 * so setOwner and the save and load pair write the same values that clients read. On the server,
 * every 20th tick it removes itself when it has no owner or when the player list finds that owner.
 * Using it with the main hand clears the dagger flag and hands off to
 * VampireDaggers.pulledFromBody.
 */
package name.modid.vampire

import java.util.Optional
import java.util.UUID

import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1282
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1313
import net.minecraft.class_1657
import net.minecraft.class_1937
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2596
import net.minecraft.class_2602
import net.minecraft.class_2604
import net.minecraft.class_2940
import net.minecraft.class_2943
import net.minecraft.class_2945
import net.minecraft.class_3222

/** A body held down by a dagger, tied to its owner's player. */
class DaggeredBody(type: class_1299<out DaggeredBody>, level: class_1937) : class_1297(type, level) {
    /** Register sync data. */
    override fun method_5693() {
        // Defaults are no owner, empty name and textures, and the dagger in place, so a fresh body
        // starts daggered.
        field_6011.method_12784(OWNER, Optional.empty())
        field_6011.method_12784(NAME, "")
        field_6011.method_12784(TEXTURES, "")
        field_6011.method_12784(DAGGER, true)
    }

    /** Return the owner UUID, when available. */
    val owner: UUID? get() = field_6011.method_12789(OWNER).orElse(null)
    /** Return the owner name, when available. */
    val ownerName: String get() = field_6011.method_12789(NAME)
    /** Whether the dagger is still in the body. */
    val hasDagger: Boolean get() = field_6011.method_12789(DAGGER)
    /** Return the skin, when known. */
    val textures: String get() = field_6011.method_12789(TEXTURES)

    /** Binds the body to [player]: id, name and skin. */
    fun setOwner(player: class_1657) {
        field_6011.method_12778(OWNER, Optional.of(player.method_5667()))
        field_6011.method_12778(NAME, player.method_7334().name)
        field_6011.method_12778(TEXTURES, SeveredHead.texturesOf(player.method_7334()))
    }

    /** Falls under gravity; once a second, goes away without an owner or once the owner is online. */
    override fun method_5773() {
        super.method_5773()
        if (!method_5740()) {
            // Adds 0.04 downward each tick and moves; motion is then zeroed on the ground or
            // damped by 0.98 in the air.
            method_18799(method_18798().method_1031(0.0, -0.04, 0.0))
            method_5784(class_1313.field_6308, method_18798())
            method_18799(if (method_24828()) class_243.field_1353 else method_18798().method_1021(0.98))
        }

        if (!method_37908().field_9236 && field_6012 % 20 == 0) {
            val id = owner
            val player = id?.let { method_37908().method_8503()?.method_3760()?.method_14602(it) }
            // A body with a null owner is removed at the first check; with an owner, it goes as
            // soon as the player list resolves that UUID.
            if (id == null || player != null) method_31472()
        }
    }

    /** Pulls the dagger out with the main hand. */
    override fun method_5688(player: class_1657, hand: class_1268): class_1269 {
        // An off-hand click, or a body with its dagger already pulled, passes the interaction on.
        if (hand != class_1268.field_5808 || !hasDagger) return class_1269.field_5811
        if (!method_37908().field_9236 && player is class_3222) {
            // Cleared on the server only; the flag reaches clients through tracked data, so a
            // second click finds hasDagger false.
            field_6011.method_12778(DAGGER, false)
            VampireDaggers.pulledFromBody(this, player)
        }
        // method_29236 receives the client flag, so each side reports its own result for the same
        // click.
        return class_1269.method_29236(method_37908().field_9236)
    }

    /** The body cannot be harmed. */
    override fun method_5643(source: class_1282, amount: Float) = false
    /** Can be clicked until removed. */
    override fun method_5863() = !method_31481()
    /** Cannot be pushed. */
    override fun method_5810() = false

    /** Add additional save data. */
    override fun method_5652(tag: class_2487) {
        // Owner is written only when set; name and textures are always written, even when empty.
        owner?.let { tag.method_25927("Owner", it) }
        tag.method_10582("OwnerName", ownerName)
        tag.method_10582("Textures", textures)
        tag.method_10556("Dagger", hasDagger)
    }

    /** Read additional save data. */
    override fun method_5749(tag: class_2487) {
        if (tag.method_25928("Owner")) field_6011.method_12778(OWNER, Optional.of(tag.method_25926("Owner")))
        field_6011.method_12778(NAME, tag.method_10558("OwnerName"))
        field_6011.method_12778(TEXTURES, tag.method_10558("Textures"))
        // A tag with no Dagger entry loads as true, matching a fresh body.
        field_6011.method_12778(DAGGER, !tag.method_10545("Dagger") || tag.method_10577("Dagger"))
    }

    /** Build the add packet for this entity. */
    override fun method_18002(): class_2596<class_2602> =
        class_2604(this)

    companion object {
        // TEXTURES uses the same string serializer as NAME; the order of these four registrations
        // fixes their ids, and method_5693 must define each one.
        val OWNER: class_2940<Optional<UUID>> =
            class_2945.method_12791(DaggeredBody::class.java, class_2943.field_13313)
        val NAME: class_2940<String> =
            class_2945.method_12791(DaggeredBody::class.java, class_2943.field_13326)
        val DAGGER: class_2940<Boolean> =
            class_2945.method_12791(DaggeredBody::class.java, class_2943.field_13323)
        val TEXTURES: class_2940<String> =
            class_2945.method_12791(DaggeredBody::class.java, class_2943.field_13326)
    }
}
