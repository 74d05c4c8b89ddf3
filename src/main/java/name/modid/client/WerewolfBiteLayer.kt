/*
 * Draws a werewolf bite over a player model as a vein texture and a set of small cube sores. Each
 * frame, method_4199 reads the bite and its progress from ClientWerewolf and eases that progress
 * into a spread value. The spread picks one of 17 vein stages and sets a radius that decides which
 * sores are visible. Sore positions come from a seeded generator for each bite part and are cached
 * in the companion, so each sore keeps its spot from frame to frame. An upgraded bite swaps in a
 * red vein tint and darker sore colours, and timeLeft formats a tick count as minutes and seconds.
 */
package name.modid.client

import name.modid.TvdVampires
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1309
import net.minecraft.class_1921
import net.minecraft.class_3883
import net.minecraft.class_3887
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_5819
import net.minecraft.class_591
import org.joml.Matrix3f
import org.joml.Matrix4f
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Draws the veins and sores that spread from a werewolf bite over the player model.
 * On an upgraded bite the veins are tinted red and the sores use darker colours.
 */
@Environment(EnvType.CLIENT)
class WerewolfBiteLayer<T : class_1309>(
    parent: class_3883<T, class_591<T>>,
    private val slim: (T) -> Boolean,
) : class_3887<T, class_591<T>>(parent) {

    override fun method_4199(
        poseStack: class_4587, buffer: class_4597, light: Int, player: T,
        limbSwing: Float, limbSwingAmount: Float, partialTick: Float,
        ageInTicks: Float, netHeadYaw: Float, headPitch: Float,
    ) {
        // Nothing is drawn when method_5767 is true or when ClientWerewolf has no bite for this
        // entity.
        if (player.method_5767()) return
        val bite = ClientWerewolf.bite(player) ?: return

        // How far the bite has spread.
        val progress = ClientWerewolf.biteProgress(player, partialTick)
        val model = method_17165()
        // Clamping the part to 0..4 keeps the VEINS lookup in range for any part value the bite
        // carries.
        val part = bite.part.coerceIn(0, VEINS.lastIndex)

        // Full spread is reached at FULL_SPREAD progress, eased in.
        val spread = (progress / FULL_SPREAD).coerceIn(0f, 1f).let { it.toDouble().pow(1.2).toFloat() }
        // The eased spread is scaled to 0..16 and truncated. For example, progress 0.425 gives a
        // ratio of 0.5, eased to 0.435, which is stage 6. Full spread gives stage 16, the last of
        // the 17 textures for each part.
        val stage = (spread * STAGES).toInt().coerceIn(0, STAGES)
        val veins = buffer.getBuffer(TvdRenderTypes.cutoutDecal(VEINS[part][stage]))

        // An upgraded bite tints the veins red.
        val vr = if (bite.upgraded) 0.62f else 1f
        val vg = if (bite.upgraded) 0.08f else 1f
        val vb = if (bite.upgraded) 0.12f else 1f

        // The head, then body and arms; the outer layer takes the veins when it is shown.
        if (model.field_3398.field_3665) {
            model.field_3398.method_22699(poseStack, veins, light, class_4608.field_21444, vr, vg, vb, 1f)
        }
        listOf(
            model.field_3391 to model.field_3483,
            model.field_3401 to model.field_3486,
            model.field_27433 to model.field_3484,
        ).forEach { (limb, sleeve) ->
            val bone = if (sleeve.field_3665) sleeve else limb
            if (bone.field_3665) bone.method_22699(poseStack, veins, light, class_4608.field_21444, vr, vg, vb, 1f)
        }

        // Sores appear once the spread has reached them.
        val soreConsumer = buffer.getBuffer(class_1921.method_23578(SORE))
        // The radius runs from 1.5 at no spread to 18 at full spread. 18 is the reach cutoff in
        // sores, so every generated sore is shown once the spread is full.
        val radius = 1.5f + 16.5f * spread   // the spread's front, in model pixels
        val isSlim = slim(player)

        for (s in sores(part)) {
            if (s.reach > radius) continue
            // Any value of on other than HEAD, BODY or RIGHT_ARM falls through to field_27433.
            val bone = when (s.on) {
                HEAD -> model.field_3398
                BODY -> model.field_3391
                RIGHT_ARM -> model.field_3401
                else -> model.field_27433
            }
            if (!bone.field_3665) continue

            // Grows to full size over 2.5 pixels behind the front.
            val grown = ((radius - s.reach) / 2.5f).coerceIn(0f, 1f)
            // Each sore pulses on its own phase.
            val throb = 1f + 0.16f * sin(ageInTicks * 0.09f + s.phase)
            // For example, size 1.2 at half grown with a throb of 1.16 gives 0.696. Sizes below
            // 0.05 are skipped so no vanishing cubes are emitted.
            val size = s.size * grown * throb
            if (size < 0.05f) continue

            // The push here and the pop after box keep each bone's method_22703 transform from
            // carrying over to the next sore.
            poseStack.method_22903()
            bone.method_22703(poseStack)
            var x = s.x
            if (isSlim && s.on == RIGHT_ARM) x = -2f + (x + 3f) * 0.75f
            if (isSlim && s.on == LEFT_ARM) x = -1f + (x + 1f) * 0.75f

            // A colour missing from UPGRADED_SORES is kept as it is. All three generated colours
            // have an entry in the map.
            val colour = if (bite.upgraded) UPGRADED_SORES[s.colour] ?: s.colour else s.colour
            val pose = poseStack.method_23760()
            val pos = pose.method_23761()
            val nrm = pose.method_23762()
            box(soreConsumer, pos, nrm, x, s.y, s.z, s.nx, s.ny, s.nz, size, colour, light)
            poseStack.method_22909()
        }
    }

    // A sore: sunk into the skin, standing a little proud.
    private fun box(c: class_4588, m: Matrix4f, n: Matrix3f, x: Float, y: Float, z: Float, nx: Float, ny: Float, nz: Float, size: Float, colour: Int, light: Int) {
        // The colour is unpacked from 0xRRGGBB into channels from 0 to 1.
        val r = (colour shr 16 and 0xFF) / 255f
        val g = (colour shr 8 and 0xFF) / 255f
        val b = (colour and 0xFF) / 255f
        val h = size / 2f
        // The centre moves outward along the normal by 0.4 of the half-size, so the cube stands
        // 1.4h above the surface and 0.6h below it. Dividing by 16 converts pixels to model units.
        val cx = (x + nx * h * 0.4f) / 16f   // set into the skin, not floating above it
        val cy = (y + ny * h * 0.4f) / 16f
        val cz = (z + nz * h * 0.4f) / 16f
        val e = h / 16f
        for (f in arrayOf(
            floatArrayOf(1f, 0f, 0f), floatArrayOf(-1f, 0f, 0f),
            floatArrayOf(0f, 1f, 0f), floatArrayOf(0f, -1f, 0f),
            floatArrayOf(0f, 0f, 1f), floatArrayOf(0f, 0f, -1f),
        )) {
            // a is any axis that is not parallel to the face normal f. b2 is the cross product f ×
            // a, so a and b2 span the face.
            val a = if (f[0] != 0f) floatArrayOf(0f, 1f, 0f) else floatArrayOf(1f, 0f, 0f)
            val b2 = floatArrayOf(f[1] * a[2] - f[2] * a[1], f[2] * a[0] - f[0] * a[2], f[0] * a[1] - f[1] * a[0])
            // Faces whose normal has y = -1 get full brightness, and every other face gets 0.8.
            val shade = 0.8f + 0.2f * (-f[1]).coerceAtLeast(0f)  // the top is lit, nothing is dark
            // Each entry holds a corner's signs along a and b2, followed by its texture
            // coordinates.
            for (v in arrayOf(floatArrayOf(-1f, -1f, 0f, 0f), floatArrayOf(1f, -1f, 1f, 0f), floatArrayOf(1f, 1f, 1f, 1f), floatArrayOf(-1f, 1f, 0f, 1f))) {
                // Every corner lies one half-extent e out along f, so the six faces close into a
                // cube of side 2e.
                val px = cx + (f[0] + a[0] * v[0] + b2[0] * v[1]) * e
                val py = cy + (f[1] + a[1] * v[0] + b2[1] * v[1]) * e
                val pz = cz + (f[2] + a[2] * v[0] + b2[2] * v[1]) * e
                c.method_22918(m, px, py, pz).method_22915(r * shade, g * shade, b * shade, 1f)
                    .method_22913(v[2], v[3]).method_22922(class_4608.field_21444)
                    .method_22916(light).method_23763(n, f[0], f[1], f[2]).method_1344()
            }
        }
    }

    /**
     * Positions are in model pixels on the sore's own bone. reach is the distance to the wound in
     * body space, and phase is a pulse offset in radians.
     */
    @Environment(EnvType.CLIENT)
    private class Sore(
        val on: Int, val x: Float, val y: Float, val z: Float,
        val nx: Float, val ny: Float, val nz: Float,
        val reach: Float, val size: Float, val colour: Int, val phase: Float,
    )

    @Environment(EnvType.CLIENT)
    companion object {
        /**
         * 16 stages give 17 textures for each part, numbered 0 to 16.
         */
        private const val STAGES = 16
        /**
         * Progress at or above this value counts as full spread.
         */
        private const val FULL_SPREAD = 0.85f

        /**
         * These indices match the first value of each SURFACES row and a Sore's on field.
         */
        private const val HEAD = 0
        private const val BODY = 1
        private const val RIGHT_ARM = 2
        private const val LEFT_ARM = 3

        // Upgraded bites map each sore colour to a darker, redder counterpart.
        private val UPGRADED_SORES = mapOf(
            0xE0BE2A to 0x9A1020,
            0x9C7410 to 0x5A0810,
            0x1E1A08 to 0x140406,
        )

        // One vein texture per part and stage, stages 0 to 16.
        private val VEINS = listOf("neck", "left_shoulder", "right_shoulder", "left_arm", "right_arm")
            .map { part -> (0..STAGES).map { TvdVampires.id("textures/entity/werewolf_bite/veins_${part}_${it}.png") } }

        private val SORE = TvdVampires.id("textures/entity/werewolf_bite/sore.png")

        // Where the spread starts from for each part, in model pixels.
        private val WOUNDS = arrayOf(
            floatArrayOf(1.5f, 0.2f, -2.0f),
            floatArrayOf(5.5f, 0.2f, -1.0f),
            floatArrayOf(-5.5f, 0.2f, -1.0f),
            floatArrayOf(8f, 5f, 0f),
            floatArrayOf(-8f, 5f, 0f),
        )

        // The part surfaces sores can land on. Face: 0=-x 1=+x 2=-z 3=+z 4=top (body only).
        // Data: part, ox, oy, oz, w, h, d, then the offset wx, wy, wz from part to body space.
        private val SURFACES = arrayOf(
            floatArrayOf(0f, -4f, -8f, -4f, 8f, 8f, 8f, 0f, 0f, 0f),
            floatArrayOf(1f, -4f, 0f, -2f, 8f, 12f, 4f, 0f, 0f, 0f),
            floatArrayOf(2f, -3f, -2f, -2f, 4f, 12f, 4f, -5f, 2f, 0f),
            floatArrayOf(3f, -1f, -2f, -2f, 4f, 12f, 4f, 5f, 2f, 0f),
        )

        /**
         * Sores are generated once for each part and reused for as long as the class lives.
         */
        private val cache = HashMap<Int, List<Sore>>()

        /** Seeded, so every sore holds one spot on the skin its whole life. */
        private fun sores(part: Int): List<Sore> = cache.getOrPut(part) {
            // The seed depends only on the part, so the same part always yields the same sores.
            // For example, part 2 uses seed 4533.
            val random = class_5819.method_43049(4471L + part * 31L)
            val wound = WOUNDS[part.coerceIn(0, WOUNDS.lastIndex)]
            val out = ArrayList<Sore>()
            var tries = 0
            // Generation stops at 46 sores or after 4000 draws. Many draws are rejected, so a part
            // can end up with fewer than 46 sores.
            while (out.size < 46 && tries++ < 4000) {
                val s = SURFACES[random.method_43048(SURFACES.size)]
                // Face 5 is always rejected, and face 4 is kept only on the body row. Either way
                // the draw still counts against the limit.
                val face = random.method_43048(6)
                var x = s[1] + random.method_43057() * s[4]
                var y = s[2] + random.method_43057() * s[5]
                var z = s[3] + random.method_43057() * s[6]
                var nx = 0f; var ny = 0f; var nz = 0f
                when (face) {
                    0 -> { x = s[1]; nx = -1f }
                    1 -> { x = s[1] + s[4]; nx = 1f }
                    2 -> { z = s[3]; nz = -1f }
                    3 -> { z = s[3] + s[6]; nz = 1f }
                    4 -> { if (s[0] != 1f) continue; y = s[2]; ny = -1f }
                    else -> continue
                }
                // On the head, only the lower part near the neck gets sores.
                if (s[0] == HEAD.toFloat() && y < -3.5f) continue

                // The point is moved into body space by the row's offset before its distance to
                // the wound is measured. For example, part 0 and the body point (0, 0, -2) give a
                // reach of about 1.51.
                val dx = x + s[7] - wound[0]
                val dy = y + s[8] - wound[1]
                val dz = z + s[9] - wound[2]
                val reach = sqrt(dx * dx + dy * dy + dz * dz)
                // A point is kept when a random draw is at most 1.15 - reach/18. Points within 2.7
                // pixels are always kept, a point at 9 pixels is kept 65% of the time, and points
                // beyond 18 pixels are never kept.
                if (reach > 18f
                    || random.method_43057() > 1.15f - reach / 18f
                ) continue

                val near = 1f - reach / 18f
                // The base size runs from 0.45 far from the wound to 1.8 at the wound, then a
                // random factor of 0.75 to 1.25 is applied. At reach 9 the base is about 0.79.
                val size = (0.45f + 1.35f * near * near) * (0.75f + random.method_43057() * 0.5f)
                val colour = when (random.method_43048(5)) {
                    0, 1 -> 0xE0BE2A     // yellow: two out of five
                    2 -> 0x9C7410
                    else -> 0x1E1A08
                }
                // The phase is spread evenly over [0, 6.28).
                out.add(Sore(s[0].toInt(), x, y, z, nx, ny, nz, reach, size, colour, random.method_43057() * 6.28f))
            }
            out
        }

        fun timeLeft(ticks: Long): String {
            // Adding 19 before dividing by 20 rounds up to whole seconds. For example, 21 ticks
            // gives 2 and shows "0:02", and 1200 ticks shows "1:00".
            val seconds = (ticks + 19) / 20
            return "%d:%02d".format(seconds / 60, seconds % 60)
        }
    }
}
