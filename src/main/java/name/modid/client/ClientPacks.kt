/*
 * Keeps the client's copy of the local player's werewolf pack and draws markers for distant pack
 * mates. Pack state and member tags arrive in separate packets. Both are parsed off the client
 * thread and then swapped in through client.execute, so code on the client thread sees each update
 * whole. tick asks the server for fresh state every 40 ticks while in a pack, and act sends every
 * player request. render projects each member's position with the matrices that captureCamera
 * saved for the current frame.
 */
package name.modid.client

import java.util.UUID
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt
import kotlin.ranges.coerceIn

import name.modid.werewolf.WolfPacks

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_156
import net.minecraft.class_243
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_7833
import org.joml.Matrix4f
import org.joml.Vector4f

@Environment(EnvType.CLIENT)
object ClientPacks {

    var enabled = true
        private set
    var max = 8
        private set
    var bonus = 2.5f
        private set
    var shown = 1

    var name: String? = null
        private set
    var colour = 0xC8A050
    var leader: UUID? = null
        private set
    var members: List<Member> = emptyList()
        private set
    var invitePack: String? = null
        private set
    var inviteFrom = ""
        private set
    var askable: List<Pair<UUID, String>> = emptyList()
        private set
    var vampiresKilled = 0
        private set
    var version = 0
        private set

    /**
     * Per-player tags, replaced wholesale by each tag packet and emptied by clear.
     */
    private val tags = HashMap<UUID, Tag>()

    @JvmStatic
    fun tagOf(id: UUID): Tag? = tags[id]

    /**
     * True only when a leader is set and matches the local player's id; with no leader or no
     * player it is false.
     */
    fun leads(): Boolean = leader?.let { it == class_310.method_1551().field_1724?.method_5667() } ?: false

    fun request() = act(0)
    /**
     * Every request uses the same layout of action, id, text and number, in that order. Unused
     * fields keep their defaults, and request is simply action 0.
     */
    fun act(action: Int, id: UUID? = class_156.field_25140, text: String? = "", number: Int = 0) {
        val buf = PacketByteBufs.create()
        buf.method_10804(action)
        buf.method_10797(id ?: class_156.field_25140)
        buf.method_10814(text ?: "")
        buf.writeInt(number)
        ClientPlayNetworking.send(WolfPacks.ACT_PACKET, buf)
    }

    private val projection = Matrix4f()
    private val view = Matrix4f()
    private var camera = class_243.field_1353
    /**
     * render does nothing until captureCamera has run again after the last clear, because the
     * saved matrices would not match the current view.
     */
    private var haveCamera = false

    fun captureCamera(context: WorldRenderContext) {
        val cam = context.camera()
        projection.set(context.projectionMatrix())
        // The view matrix holds only rotation, since positions are made camera-relative by
        // subtracting camera before they are transformed.
        view.identity()
            .rotate(class_7833.field_40714.rotationDegrees(cam.method_19329()))
            .rotate(class_7833.field_40716.rotationDegrees(cam.method_19330() + 180f))
        camera = cam.method_19326()
        haveCamera = true
    }

    fun tick(client: class_310) {
        if (name == null || client.field_1724 == null) return
        // While in a pack, state is re-requested every 40 ticks; outside a pack the counter stops.
        if (++ticks % 40 == 0) request()
    }

    private var ticks = 0

    fun render(graphics: class_332) {
        val mc = class_310.method_1551()
        val player = mc.field_1724 ?: return
        if (name == null || !haveCamera) return
        if (!ClientPrefs.packMarkers || mc.field_1690.field_1842) return
        if (!ClientWerewolf.isWerewolf || player.method_7325()) return

        val font = mc.field_1772
        for (other in members) {
            // Offline members, members in another dimension and the local player get no marker.
            if (!other.online || !other.sameLevel || other.id == player.method_5667()) continue

            // When the member's entity is loaded, the marker sits 0.45 above its top. Otherwise it
            // uses the server's block coordinates, centred on the block and 2.3 up.
            val anchor = mc.field_1687?.method_8469(other.entityId)
                ?.let { e -> e.method_30950(mc.method_1488())?.method_1031(0.0, (e.method_17682() + 0.45).toDouble(), 0.0) }
                ?: class_243(other.x + 0.5, other.y + 2.3, other.z + 0.5)

            val dx = anchor.field_1352 - camera.field_1352
            val dy = anchor.field_1351 - camera.field_1351
            val dz = anchor.field_1350 - camera.field_1350
            val distance = Math.sqrt(dx * dx + dy * dy + dz * dz)
            if (distance < 10.0) continue

            val clip = Vector4f(dx.toFloat(), dy.toFloat(), dz.toFloat(), 1f)
            view.transform(clip)
            projection.transform(clip)
            // A w this small means the point is behind the camera or nearly on its plane, and
            // dividing by it would flip the screen position or blow it up.
            if (clip.w <= 0.05f) continue

            // Clip space becomes pixels: x/w from -1 to 1 maps to 0 to width, and y is flipped.
            // For example, x/w = 0 gives the horizontal centre.
            val sx = ((clip.x / clip.w * 0.5f + 0.5f) * graphics.method_51421()).roundToInt()
            val sy = ((0.5f - clip.y / clip.w * 0.5f) * graphics.method_51443()).roundToInt()
            // A margin of 40 px sideways and 20 px vertically lets markers just off screen still
            // draw partly.
            if (sx < -40 || sx > graphics.method_51421() + 40) continue
            if (sy < -20 || sy > graphics.method_51443() + 20) continue

            // Alpha ramps from 0 at 10 blocks to 200 at 16. At 13 blocks, fade is 0.5 and alpha is
            // 100. At 10.3 blocks, alpha is 10, which is below 12, so nothing is drawn.
            val fade = ((distance - 10.0) / 6.0).coerceIn(0.0, 1.0).toFloat()
            val alpha = (200 * fade).roundToInt()
            if (alpha < 12) continue

            val lead = other.id == leader
            val tint = if (lead) colour else 0xD8C8A8
            VampireArt.gem(graphics, sx, sy, 2, VampireArt.argb(alpha, tint))
            graphics.method_25294(sx - 3, sy + 4, sx + 4, sy + 5, VampireArt.argb(alpha / 2, 0))

            val label = other.name + "  " + distance.roundToInt() + "m"
            val matrices = graphics.method_51448()
            matrices.method_22903()
            // The label is placed below the gem, scaled to three quarters and centred on sx. Push
            // and pop keep this transform out of later draws.
            matrices.method_46416(sx.toFloat(), (sy + 7).toFloat(), 0f)
            matrices.method_22905(0.75f, 0.75f, 1f)
            graphics.method_51433(font, label, -font.method_1727(label) / 2, 0, VampireArt.argb(alpha, tint), true)
            matrices.method_22909()
        }
    }

    /**
     * Resets pack state and tags but keeps the server settings, inviteFrom and vampiresKilled.
     * version still rises, so anything comparing it sees a change.
     */
    fun clear() {
        name = null
        leader = null
        members = emptyList()
        invitePack = null
        askable = emptyList()
        tags.clear()
        haveCamera = false
        version++
    }

    fun register() {
        // Reads must follow the sender's write order exactly: settings, an optional pack block, an
        // optional invite, the askable list, then the vampire count.
        ClientPlayNetworking.registerGlobalReceiver(WolfPacks.PACK_PACKET) { client, _, buf, _ ->
            val nextEnabled = buf.readBoolean()
            val nextShown = buf.method_10816()
            val nextMax = buf.method_10816()
            val nextBonus = buf.readFloat()

            var nextName: String? = null
            var nextColour = 0xC8A050
            var nextLeader: UUID? = null
            val nextMembers = ArrayList<Member>()
            if (buf.readBoolean()) {
                nextName = buf.method_19772()
                nextColour = buf.readInt()
                nextLeader = buf.method_10790()
                val population = buf.method_10816()
                for (i in 0 until population) {
                    val id = buf.method_10790()
                    val memberName = buf.method_19772()
                    val online = buf.readBoolean()
                    // Offline entries carry no further data, so they get -1 as the entity id and
                    // zero coordinates.
                    nextMembers.add(
                        if (online) Member(
                            id, memberName, true, buf.method_10816(), buf.readBoolean(), buf.method_19772(),
                            buf.method_10816(), buf.method_10816(), buf.method_10816()
                        ) else Member(id, memberName, false, -1, false, "", 0, 0, 0)
                    )
                }
            }
            var nextInviteFrom: String? = null
            var nextInviter = ""
            if (buf.readBoolean()) {
                nextInviteFrom = buf.method_19772()
                nextInviter = buf.method_19772()
            }
            val nextAskable = ArrayList<Pair<UUID, String>>()
            val asked = buf.method_10816()
            for (i in 0 until asked) {
                nextAskable.add(buf.method_10790() to buf.method_19772())
            }
            val nextVampires = buf.method_10816()

            // Everything is applied in one block on the client thread, and changed is judged
            // against the old values before they are overwritten.
            client.execute {
                // Only structural changes bump the version; positions and counters alone do not
                val changed = !(nextName == name && nextLeader == leader && nextInviteFrom == invitePack &&
                        nextMembers.map { it.id to it.online } == members.map { it.id to it.online } &&
                        nextAskable.map { it.first } == askable.map { it.first } && nextEnabled == enabled)
                enabled = nextEnabled
                shown = nextShown
                max = nextMax
                bonus = nextBonus
                name = nextName
                colour = nextColour
                leader = nextLeader
                members = nextMembers
                invitePack = nextInviteFrom
                inviteFrom = nextInviter
                askable = nextAskable
                vampiresKilled = nextVampires
                if (changed) version++
            }
        }

        ClientPlayNetworking.registerGlobalReceiver(WolfPacks.TAGS_PACKET) { client, _, buf, _ ->
            val nextTags = HashMap<UUID, Tag>()
            val total = buf.method_10816()
            for (i in 0 until total) nextTags[buf.method_10790()] = Tag(buf.method_19772(), buf.readInt(), buf.readBoolean())
            // The map is built first and then swapped in on the client thread, so tagOf never sees
            // a partial set.
            client.execute {
                tags.clear()
                tags.putAll(nextTags)
            }
        }
    }

    /**
     * One pack mate as last reported; entityId, dimension and position only carry data when online
     * is true.
     */
    @Environment(EnvType.CLIENT)
    class Member(
        val id: UUID, val name: String, val online: Boolean, val entityId: Int, val sameLevel: Boolean,
        val dimension: String, val x: Int, val y: Int, val z: Int
    )

    @Environment(EnvType.CLIENT)
    class Tag(val name: String, val colour: Int, val leader: Boolean)
}
