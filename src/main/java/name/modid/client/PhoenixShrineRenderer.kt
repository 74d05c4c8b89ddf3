/*
 * Draws a bobbing, turning phoenix stone over each shrine and, while the shrine is warded, a
 * textured glowing sphere around it. Both are driven by one time value, so every motion stays
 * smooth between ticks. Each part pushes its own transform on the pose stack and pops it again, so
 * neither offset leaks into the other or into the base call that ends the render method. The ward
 * reads its radius from config every frame and shades each vertex from the camera position.
 */
package name.modid.client

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.item.ModItems
import name.modid.witch.PhoenixShrine

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1059
import net.minecraft.class_1799
import net.minecraft.class_1921
import net.minecraft.class_2960
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4604
import net.minecraft.class_4608
import net.minecraft.class_5617
import net.minecraft.class_7833
import net.minecraft.class_811
import net.minecraft.class_897

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/** The phoenix stone floating over the shrine, and the ward sphere drawn around a warded shrine. */
@Environment(EnvType.CLIENT)
class PhoenixShrineRenderer(context: class_5617.class_5618) :
    class_897<PhoenixShrine>(context) {

    private val items = context.method_32168()
    private val stone = class_1799(ModItems.PHOENIX_STONE)

    override fun method_3931(entity: PhoenixShrine): class_2960 = class_1059.field_5275

    /** Always rendered, regardless of the frustum. */
    override fun method_3933(entity: PhoenixShrine, frustum: class_4604, x: Double, y: Double, z: Double) =
        true

    override fun method_3936(
        entity: PhoenixShrine,
        yaw: Float,
        partialTick: Float,
        poseStack: class_4587,
        buffer: class_4597,
        light: Int
    ) {
        // t is a tick count plus the partial tick, so the bob, spin, pulse and scroll below
        // advance smoothly between ticks instead of stepping.
        val t = entity.field_6012 + partialTick

        // The stone itself: bobs gently and slowly turns, drawn at full brightness.
        poseStack.method_22903()
        // Hovers 0.3 above the origin and swings 0.08 either way, one full bob about every 126
        // ticks (2π / 0.05).
        poseStack.method_22904(0.0, 0.3 + sin(t * 0.05) * 0.08, 0.0)
        // 1.6 degrees per tick gives one full turn every 225 ticks.
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(t * 1.6f))
        poseStack.method_22905(1.2f, 1.2f, 1.2f)
        items.method_23178(
            stone, class_811.field_4319, 15728880,
            class_4608.field_21444, poseStack, buffer, entity.method_37908(), entity.method_5628()
        )
        poseStack.method_22909()

        // The ward: a pulsing sphere around the shrine.
        if (entity.warded) ward(entity, t, poseStack, buffer)

        super.method_3936(entity, yaw, partialTick, poseStack, buffer, light)
    }

    private fun ward(entity: PhoenixShrine, t: Float, poseStack: class_4587, buffer: class_4597) {
        val r = TvdConfig.PHOENIX_WARD_RADIUS.value.toFloat()
        // Taking each offset modulo 1 keeps it in [0, 1) as t grows; at t = 300 the offsets are
        // 0.2 and 0.75.
        val consumer = buffer.getBuffer(
            class_1921.method_23018(
                WARD, t * 0.004f % 1f, t * 0.0025f % 1f // scrolls the texture across the ward
            )
        )
        val cam = field_4676.field_4686.method_19326()
        // Camera relative to the sphere's centre, used to fade the shell by how directly each point faces it.
        val cx = (cam.field_1352 - entity.method_23317()).toFloat()
        // The sphere's centre is half the entity's height up, matching the translation applied
        // before the vertices are emitted.
        val cy = (cam.field_1351 - (entity.method_23318() + entity.method_17682() / 2.0)).toFloat()
        val cz = (cam.field_1350 - entity.method_23321()).toFloat()
        // Swings between 0.7 and 1.0, about once every 48 ticks.
        val beat = 0.85f + 0.15f * sin(t * 0.13f) // a slow pulse

        poseStack.method_22903()
        poseStack.method_22904(0.0, entity.method_17682() / 2.0, 0.0)
        val pose = poseStack.method_23760()
        // Emits LAT × LON quads, 648 in all; the lon + 1 = LON edge lands back on angle 2π, which
        // equals 0, so the sphere closes without a seam.
        for (lat in 0 until LAT) for (lon in 0 until LON) {
            // la runs from the top pole (θ = 0) to the bottom (θ = π); the unit normal doubles as
            // the direction of the vertex, which is that normal scaled by r.
            fun v(la: Int, lo: Int) {
                val th = PI * la / LAT
                val ph = 2 * PI * lo / LON
                val nx = (sin(th) * cos(ph)).toFloat()
                val ny = cos(th).toFloat()
                val nz = (sin(th) * sin(ph)).toFloat()
                // Rim glow: faint where the shell faces the camera, brightest toward its rim.
                val dx = cx - nx * r; val dy = cy - ny * r; val dz = cz - nz * r
                // The floor stops a division by zero when the camera sits on the shell.
                val d = sqrt(dx * dx + dy * dy + dz * dz).coerceAtLeast(1e-3f)
                // facing is the absolute cosine between the normal and the line to the camera,
                // from 0 (edge-on) to 1 (head-on).
                val facing = abs((nx * dx + ny * dy + nz * dz) / d)
                // Ranges from 0.08 head-on to 0.93 edge-on, times the pulse; at facing 0.5 it is
                // 0.25 × 0.85 + 0.08 = 0.29. Green and blue are scaled down, tinting the ward
                // orange.
                val i = (1f - facing).let { it * it * 0.85f + 0.08f } * beat
                consumer.method_22918(pose.method_23761(), nx * r, ny * r, nz * r)
                    .method_22915(i, i * 0.55f, i * 0.25f, 1f)
                    .method_22913(lo * 4f / LON, la * 2f / LAT) // texture repeats four times around, twice down
                    .method_22922(class_4608.field_21444)
                    .method_22916(15728880)
                    .method_23763(pose.method_23762(), nx, ny, nz)
                    .method_1344()
            }
            // Four corners in this fixed order form one quad, so they must stay in sequence.
            v(lat, lon); v(lat + 1, lon); v(lat + 1, lon + 1); v(lat, lon + 1)
        }
        poseStack.method_22909()
    }

    companion object {
        private val WARD = TvdVampires.id("textures/entity/phoenix_ward.png")
        /**
         * Bands from pole to pole; LON is the number of segments around.
         */
        private const val LAT = 18
        private const val LON = 36
    }
}
