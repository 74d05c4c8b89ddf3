/*
 * Draws a coffin two blocks long, with its body, satin lining, pillow, sheet, iron fittings and
 * hinged lid, entirely from quads it builds itself on one 64-pixel texture sheet. It does this
 * both for the block entity and for the item. method_3569 and Item.render each set up the pose and
 * colours, then call draw, which works in a model space 16 pixels wide and 32 long. Mesh converts
 * pixels to blocks and sheet pixels to UVs when it writes each vertex, so every geometry constant
 * stays in pixels. Every shape follows the six-point plan from outline(), whose half-width comes
 * from half(). The lid goes through a second Mesh built after a pushed hinge rotation, and hides
 * answers whether a sleeper is shut in.
 */
package name.modid.client

import kotlin.math.sqrt
import name.modid.TvdVampires
import name.modid.block.CoffinBlockEntity
import name.modid.block.CoffinWoods
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry
import net.minecraft.class_1309
import net.minecraft.class_1767
import net.minecraft.class_1799
import net.minecraft.class_1921
import net.minecraft.class_2244
import net.minecraft.class_2742
import net.minecraft.class_310
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import net.minecraft.class_5614
import net.minecraft.class_7833
import net.minecraft.class_811
import net.minecraft.class_827
import org.joml.Matrix3f
import org.joml.Matrix4f
import org.joml.Vector3f

/**
 * Renders each CoffinBlockEntity; all geometry comes from the companion's draw, which the item
 * renderer shares.
 */
@Environment(EnvType.CLIENT)
class CoffinRenderer(context: class_5614.class_5615) : class_827<CoffinBlockEntity> {

    /**
     * Reads the bed-style block state, works out how dark the viewer sees the inside, turns the
     * model to the block's facing and passes everything to draw.
     */
    override fun method_3569(
        coffin: CoffinBlockEntity,
        partialTick: Float,
        pose: class_4587,
        buffers: class_4597,
        light: Int,
        overlay: Int,
    ) {
        val state = coffin.method_11010()
        // Only the block whose class_2244.field_9967 value equals class_2742.field_12560 draws, so
        // the two-block coffin is drawn once and not once per block.
        if (state.method_11654(class_2244.field_9967) != class_2742.field_12560) return
        val facing = state.method_11654(class_2244.field_11177)
        // This flag later sets the sheet's height and whether its sides hang down.
        val occupied = state.method_11654(class_2244.field_9968)

        // The local player sleeping in this coffin in first person sees it
        // darkened, lightening as the lid opens.
        val local = class_310.method_1551().field_1724
        // All four must hold: a local player exists, is sleeping, sleeps at this coffin's
        // position, and the camera is in first person. An empty sleeping position counts as not
        // inside.
        val inside = local != null
                && local.method_6113()
                && local.method_18398().map { it == coffin.method_11016() }.orElse(false)
                && class_310.method_1551().field_1690.method_31044().method_31034()
        // Raw lid progress for this frame. draw smooths it for the rotation, but the gloom below
        // uses it unsmoothed.
        val lid = coffin.lidAmount(partialTick)
        // Inside, gloom rises linearly from 0.22 with the lid shut to 1 when fully open; for
        // example, lid 0.5 gives 0.22 + 0.39 = 0.61. Everyone else sees full brightness.
        val gloom = if (inside) 0.22f + 0.78f * lid else 1f

        // Pushed here and popped after draw, so the facing rotation does not carry over to later
        // rendering.
        pose.method_22903()
        // Rotate to the bed's facing about the block centre
        pose.method_22904(0.5, 0.0, 0.5)
        // The facing's horizontal angle, negated, turns model space so that the coffin lines up
        // with the bed.
        pose.method_22907(class_7833.field_40716.rotationDegrees(-facing.method_10144()))
        // The model is 16 by 32 pixels, or 1 by 2 blocks. These shifts place model z 16 to 32, the
        // end that narrows to HEAD_HALF, in this block, and z 0 to 16 in the neighbouring cell on
        // the −z side before rotation.
        pose.method_22904(-0.5, 0.0, -1.5)   // into the model's space

        // The block entity supplies the wood, cushion and sheet choices; occupied and gloom come
        // from the state and the viewer check above.
        draw(pose, buffers, light, overlay, coffin.wood, coffin.cushions, coffin.sheet,
            lid, occupied, gloom)
        pose.method_22909()
    }

    // The model spans two blocks.
    override fun method_3563(coffin: CoffinBlockEntity): Boolean = true

    /**
     * Draws the coffin as an item from its stack's BlockEntityTag, with the lid shut, nobody
     * inside and full brightness.
     */
    @Environment(EnvType.CLIENT)
    object Item : BuiltinItemRendererRegistry.DynamicItemRenderer {
        override fun render(stack: class_1799, mode: class_811, pose: class_4587,
                            buffers: class_4597, light: Int, overlay: Int) {
            val tag = stack.method_7941("BlockEntityTag")
            // The wood name is null when the tag or its Wood entry is absent. draw still falls
            // back to dark_oak for any name without a texture.
            val wood = CoffinWoods.valid(tag?.method_10558("Wood"))
            // Each colour is read as an id only when its key exists; otherwise a fixed default is
            // used, and a missing tag gives both defaults.
            val cushions = if (tag != null && tag.method_10545("Cushions"))
                class_1767.method_7791(tag.method_10550("Cushions")) else class_1767.field_7964
            val sheet = if (tag != null && tag.method_10545("Sheet"))
                class_1767.method_7791(tag.method_10550("Sheet")) else class_1767.field_7952

            // The model spans two cells; shift it back half a block.
            pose.method_22903()
            // The model runs from z 0 to 2 blocks; shifting it by −0.5 centres it on the item's
            // single block, so its middle at z 1 moves to 0.5.
            pose.method_22904(0.0, 0.0, -0.5)
            draw(pose, buffers, light, overlay, wood, cushions, sheet, 0f, false, 1f)
            pose.method_22909()
        }
    }

    /**
     * Holds one vertex buffer together with the pose matrix, normal matrix, light and overlay, so
     * that each shape helper passes only positions in model pixels, UVs in sheet pixels, a tint
     * and a normal.
     */
    @Environment(EnvType.CLIENT)
    private class Mesh(
        val c: class_4588,
        val m: Matrix4f,
        val n: Matrix3f,
        val light: Int,
        val overlay: Int,
    ) {
        fun vertex(p: Vector3f, u: Float, v: Float, tint: FloatArray,
                   nx: Float, ny: Float, nz: Float) {
            // Positions are divided by 16 to turn pixels into blocks, and UVs by 64 to cover the
            // sheet. Each tint channel is clamped to 0..1, so products with gloom or shading never
            // overflow, and alpha is always 1. Calls run in the element order that the entity
            // vertex format expects: position, colour, texture, overlay, light, normal, then end.
            c.method_22918(m, p.x / 16f, p.y / 16f, p.z / 16f)
                .method_22915(tint[0].coerceIn(0f, 1f), tint[1].coerceIn(0f, 1f), tint[2].coerceIn(0f, 1f), 1f)
                .method_22913(u / 64f, v / 64f)
                .method_22922(overlay).method_22916(light)
                .method_23763(n, nx, ny, nz)
                .method_1344()
        }

        /** A flat quad with the patch's UVs, corners as-is. */
        fun quad(a: Vector3f, b: Vector3f, cc: Vector3f, d: Vector3f, patch: FloatArray,
                 tint: FloatArray, nx: Float, ny: Float, nz: Float,
                 uFrom: Float = 0f, uTo: Float = 1f, vFrom: Float = 0f, vTo: Float = 1f) {
            // A patch is x, y, width, height, and the from/to fractions pick part of it. For
            // example, WOOD with uTo 0.5 spans sheet pixels 0 to 16, which is UV 0 to 0.25.
            val u0 = patch[0] + patch[2] * uFrom
            val u1 = patch[0] + patch[2] * uTo
            val v0 = patch[1] + patch[3] * vFrom
            val v1 = patch[1] + patch[3] * vTo
            // Corners take (u0,v0), (u1,v0), (u1,v1) and (u0,v1) in turn, so the order in which
            // callers pass the corners decides the face's winding.
            vertex(a, u0, v0, tint, nx, ny, nz)
            vertex(b, u1, v0, tint, nx, ny, nz)
            vertex(cc, u1, v1, tint, nx, ny, nz)
            vertex(d, u0, v1, tint, nx, ny, nz)
        }

        /** A wall ring along the outline between [y0] and [y1]; U runs along
         *  the outline and restarts when it would pass the patch's width. */
        fun walls(points: List<Vector3f>, y0: Float, y1: Float, patch: FloatArray,
                  tint: FloatArray, outward: Boolean) {
            // along carries the U position from one segment to the next around the closed loop;
            // the last segment joins the last point back to the first.
            var along = 0f
            for (i in points.indices) {
                val a = points[i]
                val b = points[(i + 1) % points.size]
                // With outline()'s point order, (dz, −dx) points inward. On the left side, the
                // segment from (3.5, 0) to (0.5, 22) gives (22, 3), towards x 8. The quad receives
                // the negated vector, so outward true gives outward normals.
                var nx = b.z - a.z
                var nz = -(b.x - a.x)
                // The 1e-4 floor keeps a zero-length segment from dividing by zero.
                val len = sqrt(nx * nx + nz * nz).coerceAtLeast(1e-4f)
                nx /= len; nz /= len
                if (!outward) { nx = -nx; nz = -nz }
                val segment = sqrt((b.x - a.x) * (b.x - a.x) + (b.z - a.z) * (b.z - a.z))
                // A segment's U span is capped at the patch's width
                val segmentU = segment.coerceAtMost(patch[2])
                // On the 32-wide WOOD patch, the outer left segments measure about 22.2 and 10.3.
                // Together they would reach 32.5, so the second segment restarts at U 0.
                if (along + segmentU > patch[2]) along = 0f
                // V covers the wall height over the patch height, clamped to 0.02..1. A 10-pixel
                // wall on the 16-pixel WOOD patch uses V 0 to 0.625.
                quad(Vector3f(a.x, y1, a.z), Vector3f(b.x, y1, b.z),
                    Vector3f(b.x, y0, b.z), Vector3f(a.x, y0, a.z), patch, tint,
                    -nx, 0f, -nz,
                    along / patch[2], (along + segmentU) / patch[2],
                    0f, ((y1 - y0) / patch[3]).coerceIn(0.02f, 1f))
                along += segmentU
            }
        }

        /** A horizontal fan over an outline; [up] sets winding and normal side. */
        fun polygon(points: List<Vector3f>, y: Float, patch: FloatArray, tint: FloatArray, up: Boolean) {
            // UVs map the outline's bounding box onto the patch, centred and
            // scaled down to fit.
            val ny = if (up) 1f else -1f
            // The outline's bounding box sets the UV mapping. ny is +1 for up and −1 otherwise.
            val minX = points.minOf { it.x }
            val maxX = points.maxOf { it.x }
            val minZ = points.minOf { it.z }
            val maxZ = points.maxOf { it.z }
            // The scale only ever shrinks, never enlarges. The outer outline is 15 wide against
            // LID's 32, which gives 2.13, capped to 1.
            val sx = (patch[2] / (maxX - minX).coerceAtLeast(0.001f)).coerceAtMost(1f)
            val sz = (patch[3] / (maxZ - minZ).coerceAtLeast(0.001f)).coerceAtMost(1f)
            // This offset centres the box in the patch. With width 15 on 32, ox = (32 − 15) / 2 /
            // 32 ≈ 0.266.
            val ox = (patch[2] - (maxX - minX) * sx) / 2f / patch[2]
            val oz = (patch[3] - (maxZ - minZ) * sz) / 2f / patch[3]

            // Each corner's UV is the patch origin plus the offset plus its scaled position in the
            // box, so the outline appears cut out of the patch.
            fun corner(p: Vector3f) = vertex(Vector3f(p.x, y, p.z),
                patch[0] + patch[2] * (ox + (p.x - minX) * sx / patch[2]),
                patch[1] + patch[3] * (oz + (p.z - minZ) * sz / patch[3]),
                tint, 0f, ny, 0f)

            // Emits quads as a fan from the first point, two points per step. For six points it
            // draws (0,1,2,3) and (0,3,4,5), covering the plan in two quads.
            val a = points[0]
            for (i in 1 until points.size - 1 step 2) {
                val b = points[i]
                val c = points[i + 1]
                // With an odd leftover, the fourth corner repeats the third, which makes a
                // triangle.
                val d = if (i + 2 < points.size) points[i + 2] else c
                for (m in listOf(a, b, c, d)) corner(m)
            }
        }

        /** The flat rim between two outlines at height [y]. */
        fun ring(outer: List<Vector3f>, inner: List<Vector3f>, y: Float,
                 patch: FloatArray, tint: FloatArray) {
            // Pairs outer and inner points by index, so both lists must come from outline() and
            // have the same length.
            for (i in outer.indices) {
                val j = (i + 1) % outer.size
                val dx = outer[j].x - outer[i].x
                val dz = outer[j].z - outer[i].z
                val length = sqrt(dx * dx + dz * dz)
                // U covers only a thin strip, from 0.1 to 0.1 + 1.25/width, which is 0.1 to about
                // 0.139 on LID. V follows the edge length over the patch height, capped at 1.
                quad(Vector3f(outer[i].x, y, outer[i].z),
                    Vector3f(outer[j].x, y, outer[j].z),
                    Vector3f(inner[j].x, y, inner[j].z),
                    Vector3f(inner[i].x, y, inner[i].z),
                    patch, tint, 0f, 1f, 0f,
                    0.1f, 0.1f + 1.25f / patch[2], 0f,
                    (length / patch[3]).coerceAtMost(1f))
            }
        }

        /** Walls plus optional caps. */
        fun prism(points: List<Vector3f>, y0: Float, y1: Float, patch: FloatArray,
                  tint: FloatArray, sideShade: Float, top: Boolean, bottom: Boolean) {
            // Only the walls are shaded by sideShade; the top and bottom caps keep the plain tint.
            walls(points, y0, y1, patch, tint.map { it * sideShade }.toFloatArray(), true)
            if (top) polygon(points, y1, patch, tint, true)
            if (bottom) polygon(points, y0, patch, tint, false)
        }

        /**
         * An axis-aligned box from six quads, each with an outward normal. For the pillow, the UV
         * spans are 6.8/16 = 0.425 across, 2.5/16 ≈ 0.156 in height and 5.8/16 ≈ 0.363 in depth.
         */
        fun box(x0: Float, y0: Float, z0: Float, x1: Float, y1: Float, z1: Float,
                patch: FloatArray, tint: FloatArray) {
            // UVs scale with the face's size, capped at the whole patch
            val dx = ((x1 - x0) / patch[2]).coerceIn(0.05f, 1f)
            val dy = ((y1 - y0) / patch[3]).coerceIn(0.05f, 1f)
            // Depth is measured against the patch height, like the height itself. All spans are
            // clamped to 0.05..1, so a tiny face still shows some texture.
            val dz = ((z1 - z0) / patch[3]).coerceIn(0.05f, 1f)
            // Top and bottom use the x and z spans, the x-facing sides use z and y, and the
            // z-facing sides use x and y, all starting from the patch's corner.
            quad(Vector3f(x0, y1, z0), Vector3f(x1, y1, z0), Vector3f(x1, y1, z1), Vector3f(x0, y1, z1),
                patch, tint, 0f, 1f, 0f, uTo = dx, vTo = dz)
            quad(Vector3f(x0, y0, z1), Vector3f(x1, y0, z1), Vector3f(x1, y0, z0), Vector3f(x0, y0, z0),
                patch, tint, 0f, -1f, 0f, uTo = dx, vTo = dz)
            quad(Vector3f(x0, y1, z0), Vector3f(x0, y1, z1), Vector3f(x0, y0, z1), Vector3f(x0, y0, z0),
                patch, tint, -1f, 0f, 0f, uTo = dz, vTo = dy)
            quad(Vector3f(x1, y1, z1), Vector3f(x1, y1, z0), Vector3f(x1, y0, z0), Vector3f(x1, y0, z1),
                patch, tint, 1f, 0f, 0f, uTo = dz, vTo = dy)
            quad(Vector3f(x1, y1, z0), Vector3f(x0, y1, z0), Vector3f(x0, y0, z0), Vector3f(x1, y0, z0),
                patch, tint, 0f, 0f, -1f, uTo = dx, vTo = dy)
            quad(Vector3f(x0, y1, z1), Vector3f(x1, y1, z1), Vector3f(x1, y0, z1), Vector3f(x0, y0, z1),
                patch, tint, 0f, 0f, 1f, uTo = dx, vTo = dy)
        }
    }

    /**
     * Geometry constants in model pixels, texture patches and drawing helpers. draw and hides need
     * no instance, which is how Item reaches draw.
     */
    @Environment(EnvType.CLIENT)
    companion object {
        /**
         * Every wood name in CoffinWoods.ALL gets one texture path under textures/entity/coffin,
         * built through TvdVampires.id.
         */
        private val TEXTURES = CoffinWoods.ALL.associateWith {
            TvdVampires.id("textures/entity/coffin/$it.png")
        }

        // Texture patches on the 64px sheet: x, y, width, height.
        private val WOOD = floatArrayOf(0f, 0f, 32f, 16f)
        private val LID = floatArrayOf(32f, 0f, 32f, 32f)
        private val IRON = floatArrayOf(0f, 16f, 8f, 8f)
        private val GRAIN = floatArrayOf(8f, 16f, 24f, 16f)
        private val SATIN = floatArrayOf(0f, 32f, 32f, 32f)
        private val PILLOW = floatArrayOf(32f, 32f, 16f, 16f)
        private val SHEET = floatArrayOf(32f, 48f, 32f, 16f)

        // Half width of the outline at z: widening from the foot to the
        // shoulders, then narrowing towards the head.
        private fun half(z: Float): Float = when {
            // Piecewise linear half-width: 4.5 at z 0, 7.5 at the shoulder z 22, and 5 at z 32.
            // For example, half(11) = 4.5 + 1.5 = 6.
            z <= 22f -> 4.5f + 3f * (z / 22f)
            else -> 7.5f + (-2.5f) * ((z - 22f) / 10f)
        }
        private const val FOOT_HALF = 4.5f
        private const val SHOULDER_HALF = 7.5f
        private const val HEAD_HALF = 5f
        private const val SHOULDER_Z = 22f
        private const val LENGTH = 32f
        private val WHITE = floatArrayOf(1f, 1f, 1f)
        /**
         * Wall thickness in pixels: outline(WALL) gives the inner face, ring spans the gap, and
         * the sheet stays inside it.
         */
        private const val WALL = 1.25f
        // The plinth lifts the walls off the floor line.
        private const val PLINTH = 1f
        private const val PLINTH_OUT = 0.35f
        /**
         * Height where the body walls end and the lid's hinge and walls begin.
         */
        private const val TOP = 11f
        private const val LID_THICK = 2f
        /**
         * Height of the satin floor; the sheet's hanging sides stop 0.2 above it.
         */
        private const val FLOOR = 2.5f

        /**
         * Always six points: three z values on the left, then the same three reversed on the
         * right, centred on x 8.
         */
        private fun outline(inset: Float): List<Vector3f> {
            // inset 0 is the outer face, WALL the inner one; negative insets grow the outline
            val zs = floatArrayOf(inset, SHOULDER_Z, LENGTH - inset)
            // The inset moves both ends in z and each side in x. For outline(WALL), the first
            // point is at z 1.25, with x = 8 − (4.67 − 1.25) ≈ 4.58.
            val left = zs.map { z -> Vector3f(8f - (half(z) - inset), 0f, z) }
            // Reversing the right side makes the points run foot to head on the left and head to
            // foot on the right, one closed loop. walls, polygon, ring and cornerStraps all depend
            // on this order.
            val right = zs.reversed().map { z -> Vector3f(8f + (half(z) - inset), 0f, z) }
            return left + right
        }

        /**
         * Compresses each dye channel into 0.06..0.98 (0 becomes 0.06, 1 becomes 0.98), so dyes
         * never render fully black or fully white.
         */
        private fun dyed(colour: class_1767): FloatArray {
            val c = colour.method_7787()
            return floatArrayOf(c[0] * 0.92f + 0.06f, c[1] * 0.92f + 0.06f, c[2] * 0.92f + 0.06f)
        }

        /**
         * Smoothstep on a clamped input, so the lid eases at both ends: 0.25 maps to about 0.156
         * and 0.5 stays 0.5.
         */
        private fun smooth(x: Float): Float {
            val k = x.coerceIn(0f, 1f)
            return k * k * (3 - 2 * k)
        }

        private const val HINGE_X = 1f
        private const val LID_OPEN_DEGREES = 112f
        private const val STRAP = 0.75f
        /**
         * Distance in pixels that straps stand off the wall, so that the two surfaces do not share
         * a plane.
         */
        private const val PROUD = 0.04f

        /** Camera lift in blocks and pitch in degrees for the view from inside. */
        const val CAMERA_LIFT = 0.11
        const val CAMERA_PITCH = 14f

        /** True while the entity sleeps in a coffin whose lid is nearly shut. */
        @JvmStatic
        fun hides(entity: class_1309): Boolean {
            // False unless the entity is sleeping, has a sleeping position, and that position
            // holds a CoffinBlockEntity.
            if (!entity.method_6113()) return false
            val pos = entity.method_18398().orElse(null) ?: return false
            val coffin = entity.method_37908().method_8321(pos) as? CoffinBlockEntity ?: return false
            // The lid is sampled at class_310's method_1488 value. Below 0.12 counts as shut;
            // after smoothing, that is a rotation of under about 5 degrees.
            return coffin.lidAmount(class_310.method_1551().method_1488()) < 0.12f
        }

        /**
         * Draws the coffin in model space, with [lid] the lid's progress
         * (0 shut, 1 open) and [gloom] the light level inside.
         */
        fun draw(
            pose: class_4587, buffers: class_4597, light: Int, overlay: Int,
            wood: String, cushions: class_1767, sheet: class_1767,
            lid: Float, occupied: Boolean, gloom: Float,
        ) {
            // Unknown wood names use dark_oak. getValue throws if dark_oak itself is not in
            // CoffinWoods.ALL.
            val texture = TEXTURES[wood] ?: TEXTURES.getValue("dark_oak")
            val c = buffers.getBuffer(class_1921.method_23578(texture))

            // This mesh keeps the unrotated matrices. Everything drawn through it stays put while
            // the lid swings.
            val poseMatrix = pose.method_23760().method_23761()
            val normalMatrix = pose.method_23760().method_23762()
            val mesh = Mesh(c, poseMatrix, normalMatrix, light, overlay)
            val outer = outline(0f)
            val inner = outline(WALL)

            // Wood tone, dimmed by the gloom
            val tone = floatArrayOf(gloom, gloom, gloom)

            // Plinth, walls and rim
            val plinth = outline(-PLINTH_OUT)
            // The plinth, grown 0.35 outward by the negative inset, has walls at 75% tone and
            // LID-textured caps above and below.
            mesh.walls(plinth, 0f, PLINTH, WOOD, tone.map { it * 0.75f }.toFloatArray(), true)
            mesh.polygon(plinth, PLINTH, LID, tone, true)
            mesh.polygon(plinth, 0f, LID, tone, false)
            // Outer walls rise from the plinth to TOP. ring covers the rim between the outer and
            // inner outlines at that height.
            mesh.walls(outer, PLINTH, TOP, WOOD, tone, true)
            mesh.ring(outer, inner, TOP, LID, tone)

            // Satin lining, a pillow and the sheet, all in the chosen colours
            val satin = dyed(cushions).map { it * gloom }.toFloatArray()
            // outward false turns the lining's normals inward, towards the coffin's interior.
            mesh.walls(inner, FLOOR, TOP, SATIN, satin, false)
            mesh.polygon(inner, FLOOR, SATIN, satin, true)
            // The pillow sits at the narrow end, z 23.35 to 29.15, just above FLOOR.
            mesh.box(4.6f, 2.2f, 23.35f, 11.4f, 4.7f, 29.15f, PILLOW, satin)
            val sheetColour = dyed(sheet).map { it * gloom }.toFloatArray()
            // The sheet lies 7.8 pixels up when occupied, or near the floor at 3.1 otherwise. It
            // covers z from WALL to 13.
            val sheetY = if (occupied) 7.8f else 3.1f
            val sheetEnd = 13f
            // Half-width just inside the inner wall. At z 13, half is about 6.27, so the sheet's
            // half-width is about 4.97.
            fun sheetHalf(z: Float) = half(z) - WALL - 0.05f
            // The sheet, raised when the coffin is occupied
            mesh.quad(Vector3f(8f - sheetHalf(WALL), sheetY, WALL),
                Vector3f(8f - sheetHalf(sheetEnd), sheetY, sheetEnd),
                Vector3f(8f + sheetHalf(sheetEnd), sheetY, sheetEnd),
                Vector3f(8f + sheetHalf(WALL), sheetY, WALL),
                SHEET, sheetColour, 0f, 1f, 0f, vFrom = 0.2f, vTo = 1f)
            // The turned-down hem, and the sides falling free
            mesh.quad(Vector3f(8f - sheetHalf(sheetEnd), sheetY + 0.25f, sheetEnd - 2.2f),
                Vector3f(8f - sheetHalf(sheetEnd), sheetY + 0.25f, sheetEnd),
                Vector3f(8f + sheetHalf(sheetEnd), sheetY + 0.25f, sheetEnd),
                Vector3f(8f + sheetHalf(sheetEnd), sheetY + 0.25f, sheetEnd - 2.2f),
                SHEET, sheetColour, 0f, 1f, 0f, vFrom = 0f, vTo = 0.18f)
            // Only an occupied coffin shows the two sloping sides, which fall from sheetY to 0.2
            // above FLOOR and sit 0.2 inside the sheet's edge. Above this, the hem lies 0.25 over
            // the sheet across its last 2.2 pixels and uses the patch's V 0 to 0.18, while the
            // sheet uses V 0.2 to 1.
            if (occupied) {
                for (side in intArrayOf(-1, 1)) {
                    val x0 = 8f + side * (sheetHalf(WALL) - 0.2f)
                    val x1 = 8f + side * (sheetHalf(sheetEnd) - 0.2f)
                    mesh.quad(Vector3f(x0, sheetY, WALL), Vector3f(x1, sheetY, sheetEnd),
                        Vector3f(x1, FLOOR + 0.2f, sheetEnd), Vector3f(x0, FLOOR + 0.2f, WALL),
                        SHEET, sheetColour, side.toFloat(), 0f, 0f, vFrom = 0.3f, vTo = 0.9f)
                }
            }

            // Iron straps on the corners, two handles on each flank
            val iron = floatArrayOf(gloom, gloom, gloom)
            // Straps on the body run from the plinth top to TOP, two at each of the six corners.
            cornerStraps(mesh, outer, PLINTH, TOP, iron)
            // Handles span z 7.5 to 10.5 and 16 to 19 on both flanks, all before the shoulder.
            for (z in floatArrayOf(7.5f, 16f)) {
                for (side in intArrayOf(-1, 1)) {
                    handle(mesh, side, z, z + 3f, iron)
                }
            }

            // The lid, rotated about its hinge by the smoothed open amount
            pose.method_22903()
            // Pixels are divided by 16 so that the rotation pivots on the hinge line at x 1, y 11.
            pose.method_22904(HINGE_X / 16.0, TOP / 16.0, 0.0)
            // The angle is 112 times the smoothed lid value: fully open gives 112 degrees, and lid
            // 0.5 gives 56.
            pose.method_22907(class_7833.field_40718.rotationDegrees(LID_OPEN_DEGREES * smooth(lid)))
            pose.method_22904(-HINGE_X / 16.0, -TOP / 16.0, 0.0)

            // Read after the push and rotation, so every quad drawn through lidMesh swings with
            // the lid.
            val lidPoseMatrix = pose.method_23760().method_23761()
            val lidNormalMatrix = pose.method_23760().method_23762()
            val lidMesh = Mesh(c, lidPoseMatrix, lidNormalMatrix, light, overlay)
            val lidTop = TOP + LID_THICK
            // The lid is LID_THICK tall above TOP. Its straps fold over its top, and its underside
            // below is satin facing down.
            lidMesh.walls(outer, TOP, lidTop, WOOD, tone, true)
            lidMesh.polygon(outer, lidTop, LID, tone, true)
            cornerStraps(lidMesh, outer, TOP, lidTop, iron, true)
            lidMesh.polygon(outer, TOP, SATIN, satin, false)

            // Raised panel with a cross of iron bands
            val panel = outline(1.6f)
            // A slightly warmer tone than the wood, so the raised panel stands apart from the rest
            // of the lid.
            val inside = floatArrayOf(gloom, gloom * 0.96f, gloom * 0.9f)
            // The panel is inset 1.6 and raised 0.7 with no bottom cap, because it sits on the
            // lid's top face.
            lidMesh.prism(panel, lidTop, lidTop + 0.7f, LID, inside, 1f, true, false)
            // 0.72 sets the bands 0.02 above the panel's top at lidTop + 0.7.
            val crossTop = lidTop + 0.72f
            // A 1.3-wide band runs along the centre at x 8. The two short bars meet its edges at z
            // 21.2 to 22.5, which together form the cross.
            lidMesh.box(7.35f, crossTop, 8.5f, 8.65f, crossTop + 0.45f, 28f, IRON, iron)
            lidMesh.box(4.6f, crossTop, 21.2f, 7.35f, crossTop + 0.45f, 22.5f, IRON, iron)
            lidMesh.box(8.65f, crossTop, 21.2f, 11.4f, crossTop + 0.45f, 22.5f, IRON, iron)
            // The pop restores the pose pushed by the caller.
            pose.method_22909()
        }

        /** Iron straps at each corner of the outline, one along each of its
         *  two edges; [overTop] also folds them over the top. */
        private fun cornerStraps(m: Mesh, outline: List<Vector3f>, y0: Float, y1: Float,
                                 tint: FloatArray, overTop: Boolean = false) {
            // For each corner, one strap runs towards the next point and one towards the previous
            // point, each STRAP long.
            for (i in outline.indices) {
                val c = outline[i]
                val prev = outline[(i + outline.size - 1) % outline.size]
                val next = outline[(i + 1) % outline.size]
                for ((other, towards) in listOf(next to true, prev to false)) {
                    val dx = other.x - c.x; val dz = other.z - c.z
                    val len = sqrt(dx * dx + dz * dz).coerceAtLeast(1e-4f)
                    val ux = dx / len; val uz = dz / len
                    // Outward normal of this edge
                    var nx = uz; var nz = -ux
                    // The normal is flipped to point away from the model centre (8, 16). This does
                    // not depend on which way the edge runs.
                    if (nx * (c.x - 8f) + nz * (c.z - 16f) < 0f) { nx = -nx; nz = -nz }
                    // Strap from the corner, set proud, along this edge only
                    val ax = c.x + nx * PROUD; val az = c.z + nz * PROUD
                    val bx = ax + ux * STRAP; val bz = az + uz * STRAP
                    val a = Vector3f(ax, 0f, az); val b = Vector3f(bx, 0f, bz)
                    // Swapping the endpoints for the previous edge keeps p to q running in the
                    // outline's order, as it does for the next edge.
                    val (p, q) = if (towards) a to b else b to a
                    m.quad(Vector3f(p.x, y1, p.z), Vector3f(q.x, y1, q.z),
                        Vector3f(q.x, y0, q.z), Vector3f(p.x, y0, p.z),
                        IRON, tint, nx, 0f, nz,
                        uTo = STRAP / IRON[2], vTo = ((y1 - y0) / IRON[3]).coerceAtMost(1f))
                    // Folds the strap inward by STRAP over the top face, PROUD above it. With y1 −
                    // y0 = 2, the side quad uses V up to 0.25.
                    if (overTop) {
                        val ix = -nx * STRAP; val iz = -nz * STRAP; val y = y1 + PROUD
                        m.quad(Vector3f(p.x, y, p.z), Vector3f(p.x + ix, y, p.z + iz),
                            Vector3f(q.x + ix, y, q.z + iz), Vector3f(q.x, y, q.z),
                            IRON, tint, 0f, 1f, 0f,
                            uTo = STRAP / IRON[2], vTo = STRAP / IRON[3])
                    }
                }
            }
        }

        /** A handle on one flank: two stand-off bars and a grip between them. */
        private fun handle(m: Mesh, side: Int, z0: Float, z1: Float, tint: FloatArray) {
            // Both endpoints on the outer face of the wall at that z
            val a = handleWall(side, z0)
            // Both ends lie on the outer wall from half(z). For z 7.5 to 10.5, the handle length
            // is about 3.03.
            val b = handleWall(side, z1)
            val dx = b.x - a.x; val dz = b.z - a.z
            val len = sqrt(dx * dx + dz * dz)
            val ux = dx / len; val uz = dz / len
            // Rotating the along-wall direction a quarter turn towards the side gives the outward
            // direction, +x on side 1 and −x on side −1.
            val outX = if (side > 0) uz else -uz
            val outZ = if (side > 0) -ux else ux
            // Stand-off bars, 0.35 in from each end
            for ((px, pz) in listOf(a.x + ux * 0.35f to a.z + uz * 0.35f,
                b.x - ux * 0.35f to b.z - uz * 0.35f)) {
                // Bars centred 0.3 out with half-depth 0.3 reach from the wall to 0.6 out, and
                // rise from 5.15 to 5.55.
                orientedBox(m, px + outX * 0.3f, pz + outZ * 0.3f, ux, uz, outX, outZ,
                    0.18f, 0.3f, 5.15f, 5.55f, tint)
            }
            // The grip, held off the wood
            val cx = (a.x + b.x) / 2f + outX * 0.62f
            // The grip, centred 0.62 out with half-depth 0.16, spans 0.46 to 0.78 and so overlaps
            // the bars' outer ends. It is 0.3 shorter than the handle.
            val cz = (a.z + b.z) / 2f + outZ * 0.62f
            orientedBox(m, cx, cz, ux, uz, outX, outZ, len / 2f - 0.15f, 0.16f, 5f, 5.45f, tint)
        }

        /** A box oriented along (ux, uz) and (nx, nz): u/n half-extents along
         *  those directions, y span as given. */
        private fun orientedBox(m: Mesh, cx: Float, cz: Float, ux: Float, uz: Float,
                                nx: Float, nz: Float, halfU: Float, halfN: Float,
                                y0: Float, y1: Float, tint: FloatArray) {
            // Corners are chosen by signs along u and n. The ±n faces take UVs scaled by length,
            // while the other faces use a fixed 0.2 strip on one axis.
            fun p(su: Float, sn: Float, y: Float) = orientedBoxPoint(cx, ux, halfU, nx, halfN, cz, uz, nz, su, sn, y)
            // UVs scale with the face's size, within the patch
            val uTo = (2f * halfU / IRON[2]).coerceIn(0.05f, 1f)
            val vTo = ((y1 - y0) / IRON[3]).coerceIn(0.05f, 1f)
            // Face towards +n
            m.quad(p(-1f, 1f, y1), p(1f, 1f, y1), p(1f, 1f, y0), p(-1f, 1f, y0),
                IRON, tint, nx, 0f, nz, uTo = uTo, vTo = vTo)
            // Face towards -n
            m.quad(p(1f, -1f, y1), p(-1f, -1f, y1), p(-1f, -1f, y0), p(1f, -1f, y0),
                IRON, tint, -nx, 0f, -nz, uTo = uTo, vTo = vTo)
            // The two ends, then top and bottom
            m.quad(p(1f, 1f, y1), p(1f, -1f, y1), p(1f, -1f, y0), p(1f, 1f, y0),
                IRON, tint, ux, 0f, uz, uTo = 0.2f, vTo = vTo)
            // Ends use a fixed U of 0.2 because they are only 2·halfN wide.
            m.quad(p(-1f, -1f, y1), p(-1f, 1f, y1), p(-1f, 1f, y0), p(-1f, -1f, y0),
                IRON, tint, -ux, 0f, -uz, uTo = 0.2f, vTo = vTo)
            // Top and bottom have vertical normals, whatever the box's orientation.
            m.quad(p(-1f, -1f, y1), p(1f, -1f, y1), p(1f, 1f, y1), p(-1f, 1f, y1),
                IRON, tint, 0f, 1f, 0f, uTo = uTo, vTo = 0.2f)
            m.quad(p(-1f, 1f, y0), p(1f, 1f, y0), p(1f, -1f, y0), p(-1f, -1f, y0),
                IRON, tint, 0f, -1f, 0f, uTo = uTo, vTo = 0.2f)
        }

        /**
         * The point is the centre plus su·halfU along u plus sn·halfN along n, so su and sn of ±1
         * select the corners.
         */
        private fun orientedBoxPoint(cx: Float, ux: Float, halfU: Float, nx: Float, halfN: Float,
                                     cz: Float, uz: Float, nz: Float,
                                     su: Float, sn: Float, y: Float) = Vector3f(
            cx + ux * su * halfU + nx * sn * halfN,
            y,
            cz + uz * su * halfU + nz * sn * halfN)

        /** A point on the outer face of the wall at z, on the given side. */
        private fun handleWall(side: Int, z: Float) = Vector3f(8f + side * half(z), 0f, z)
    }
}
