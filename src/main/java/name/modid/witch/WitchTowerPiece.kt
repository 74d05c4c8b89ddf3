/*
 * Builds a seven-sided stone tower. rho turns plan coordinates into a heptagon distance, and shell
 * uses it to class each block as outside, wall or interior against a radius that depends on
 * height. build fills the piece from these tests in a fixed order: first the drum, skirt,
 * buttresses, floors and growth, then the turret and its cap, the cone roof and spire, the ladder,
 * door and windows, and last the furnishings of each storey. Later steps overwrite earlier ones,
 * so the openings are cut after the walls they pass through. All positions are local plan offsets,
 * and local and stairsAround turn them into world directions through facing and right.
 */
package name.modid.witch

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2399
import net.minecraft.class_2465
import net.minecraft.class_2484
import net.minecraft.class_2487
import net.minecraft.class_2510
import net.minecraft.class_2541
import net.minecraft.class_2680
import net.minecraft.class_2760
import net.minecraft.class_3749
import net.minecraft.class_5556
import net.minecraft.class_5819

/** The witch's tower: a seven-sided stone tower with a side turret and a conical roof. */
class WitchTowerPiece : WitchPlacePiece {
    /**
     * Places a new tower at origin, turned to facing, and passes these fixed offsets to box for
     * the piece bounds.
     */
    constructor(origin: class_2338, facing: class_2350, seed: Long) : super(
        WitchPlaces.TOWER_PIECE, origin, facing, seed, box(origin, facing, -13, 16, -14, 13, 14, 52)
    )
    /**
     * Recreates the piece from tag under the same piece type.
     */
    constructor(tag: class_2487) : super(WitchPlaces.TOWER_PIECE, tag)

    companion object {
        // Base plan radius, used below y 14; radius steps in and out above that.
        const val RADIUS = 8
        // Storey height: every multiple of 7 (0, 7, 14, 21) is a floor or band level.
        const val FLOOR = 7
        const val SIDES = 7
        // Equals FLOOR - 2, the z the ladder loop uses; the furnishing loops leave this cell free.
        const val LADDER_Z = 5

    }

    // distance measured against the flats of a regular heptagon, so the plan is seven-sided
    private fun rho(x: Int, z: Int): Double {
        val d = sqrt((x * x + z * z).toDouble())
        // The origin returns early because atan2(0, 0) gives no usable angle.
        if (d < 1e-6) return 0.0
        // one side's angle (2π/7) and the angle the first side starts at
        val seg = 0.8975979010256552
        val a0 = -2.019595277307724
        // gap is the angle past the start of the current side, quantised to thousandths by
        // scaling, truncating and a non-negative mod of 897, so it lies in 0 to 0.896.
        val gap = ((atan2(z.toDouble(), x.toDouble()) - a0) * 1000).toLong()
            .mod((seg * 1000).toLong()) / 1000.0
        // 0.4487989505128276 is half a side angle, so rho equals d toward a corner (gap 0) and d /
        // cos(π/7) at the middle of a side; rho = r is thus a heptagon with corners at distance r.
        // Example: (8, 0) gives gap 0.225 and rho ≈ 8 × 0.9751 / 0.9010 ≈ 8.66, outside radius 8.
        return d * cos(gap - 0.4487989505128276) / cos(0.4487989505128276)
    }

    // true near the outside of one of the seven corners of the heptagon of radius r
    private fun corner(x: Int, z: Int, r: Double, width: Double): Boolean {
        val seg = 0.8975979010256552
        val a0 = -2.019595277307724
        // For each corner direction, along is the projection onto it and across the sideways
        // offset, so a hit lies within width of the corner ray and from r - 1 to r + 3 out along
        // it.
        for (k in 0 until SIDES) {
            val a = a0 + k * seg
            val cx = cos(a) * r
            val cz = sin(a) * r
            val along = x * cos(a) + z * sin(a)
            val across = abs(-x * sin(a) + z * cos(a))
            if (across <= width && along >= r - 1.0 && along <= r + 3.0 && cx * cx + cz * cz > 0.0) return true
        }
        return false
    }

    // radius: the middle storey steps in, the top storey flares out
    private fun radius(y: Int): Double = when {
        // The middle storey (y 14 to 20) narrows to 7.4 and the top (y 21 up) flares to 8.6, which
        // is why build adds a stair ring at y 20.
        y < 14 -> RADIUS.toDouble()
        y < 21 -> 7.4
        else -> 8.6
    }

    // 0 outside, 1 wall, 2 interior
    private fun shell(x: Int, y: Int, z: Int): Int {
        val r = radius(y)
        if (rho(x, z) > r) return 0
        // A block inside the outline is wall when any side neighbour lies outside it, so the wall
        // is one block thick at every height.
        return if (listOf(1 to 0, -1 to 0, 0 to 1, 0 to -1).any { (dx, dz) -> rho(x + dx, z + dz) > r }) 1 else 2
    }

    // the turret: a small round tower on the side of the drum
    private val turretX = 9
    /**
     * The centre (9, 2) lies outside the radius-8 drum, since rho is never less than plain
     * distance.
     */
    private val turretZ = 2
    private val turretR = 2.6
    private fun turretDistance(x: Int, z: Int): Double =
        sqrt(((x - turretX) * (x - turretX) + (z - turretZ) * (z - turretZ)).toDouble())
    private fun turret(x: Int, z: Int): Int {
        // Same four-neighbour rule as shell but against a circle: 0 outside, 1 rim, 2 inside.
        if (turretDistance(x, z) > turretR) return 0
        return if (listOf(1 to 0, -1 to 0, 0 to 1, 0 to -1)
                .any { (dx, dz) -> turretDistance(x + dx, z + dz) > turretR }) 1 else 2
    }

    override fun build(random: class_5819) {
        // top is 28, the roof deck above four seven-block storeys.
        val top = FLOOR * 4
        // the drum, battered skirt and corner buttresses
        for (x in -12 until 16) for (z in -13 until 13) {
            val rh = rho(x, z)
            if (rh > RADIUS + 3.5) continue
            // battered marks the skirt, out to rho 9.
            val battered = rh <= RADIUS + 1.0
            val buttress = corner(x, z, RADIUS - 0.5, 0.7)
            if (battered || buttress) footing(x, z) { buildStone(x, it, z) }
            for (y in 0 until top) {
                val s = shell(x, y, z)
                // Branch order matters: wall and interior win, so the skirt, stair ring,
                // buttresses and flare supports only fill blocks outside the shell at that height.
                when {
                    s == 1 -> set(
                        x, y, z, when {
                            // buildDecayed excludes floor levels, so band courses are never
                            // decayed.
                            y % FLOOR == 0 -> buildBand(x, y, z)
                            buildDecayed(x, y, z) -> class_2246.field_10124.method_9564()
                            else -> buildStone(x, y, z)
                        }
                    )
                    // Interior floor levels get planks, except y 0 which is stone; other interior
                    // blocks are cleared.
                    s == 2 -> if (y % FLOOR == 0) set(x, y, z, if (y == 0) buildStone(x, y, z) else buildPlanks(x, y, z)) else air(x, y, z)
                    y < 2 && battered -> set(x, y, z, buildStone(x, y, z))
                    y == 2 && battered && rh <= RADIUS + 0.5 -> set(x, y, z, stairsAround(class_2246.field_10173, x, z))
                    // Buttresses taper: allowed rho is 10.5 at y 0 and 10.5 - 0.18 × 11 ≈ 8.52 at
                    // y 11.
                    buttress && y < 12 && rh <= RADIUS + 2.5 - y * 0.18 -> set(x, y, z, buildStone(x, y, z))
                    // Upside-down stairs fill the band between radius 7.4 and 8.6, carrying the
                    // flared top storey.
                    y == 20 &&
                    rho(x, z) <= radius(21) && rho(x, z) > radius(20) ->
                        set(x, y, z, stairsAround(class_2246.field_10392, x, z, true))
                }
            }
            // roof deck over the interior, rim stones on the wall
            if (shell(x, top - 1, z) == 2) set(x, top, z, class_2246.field_10075.method_9564())
            // Deck and rim follow the top storey's outline at top - 1.
            if (shell(x, top - 1, z) == 1) {
                set(x, top, z, buildStone(x, top, z))
                // Only even x + z cells with a high roll get a second stone, giving a broken
                // parapet.
                if ((x + z) and 1 == 0 && roll(x, top + 1, z, 5) > 25) set(x, top + 1, z, buildStone(x, top + 1, z))
            }
            // growth climbing the outer wall
            if (shell(x, 3, z) == 0 && rh <= RADIUS + 1.6 && !buttress) {
                // The first neighbouring wall cell sets the growth's facing; local converts that
                // offset to a world direction.
                val wall = listOf(1 to 0, -1 to 0, 0 to 1, 0 to -1).firstOrNull { (dx, dz) -> shell(x + dx, 3, z + dz) == 1 }
                if (wall != null && roll(x, 0, z, 6) < 30) {
                    val height = 6 + roll(x, 1, z, 6) % 16
                    val face = local(wall.first, wall.second)
                    // The cap below y 20 keeps growth under the stair ring, and cells the shell
                    // occupies are skipped.
                    for (y in 3 until (3 + height).coerceAtMost(20)) if (shell(x, y, z) == 0 && shell(x + wall.first, y, z + wall.second) == 1)
                        set(x, y, z, class_2246.field_10597.method_9564().method_11657(class_2541.method_10828(face), true))
                }
            }
            // scattered ground cover around the skirt, only on open ground
            if (rh > RADIUS + 1.5 && rh <= RADIUS + 3.5 && !buttress && roll(x, 0, z, 7) < 12
                && box.method_14662(at(x, -1, z)) && box.method_14662(at(x, 0, z))
            ) {
                val ground = level.method_8320(at(x, -1, z))
                // Both positions first pass box.method_14662; cover then goes only where the block
                // below and the block at y 0 differ on method_45474.
                if (!ground.method_45474() && level.method_8320(at(x, 0, z)).method_45474()) {
                    val pick = roll(x, 0, z, 8)
                    set(
                        x, 0, z, when {
                            pick < 35 -> class_2246.field_9989
                            pick < 60 -> class_2246.field_10445
                            pick < 80 -> class_2246.field_10416
                            else -> class_2246.field_10024
                        }.method_9564()
                    )
                }
            }
        }

        // turret: rises from a corbel of upside-down stairs above the roof line
        val turretFoot = 12
        // tT is 35, one storey above the deck, where the turret wall ends and the cap begins.
        val tT = top + FLOOR
        for (x in turretX - RADIUS / 2..turretX + RADIUS / 2) for (z in turretZ - RADIUS / 2..turretZ + RADIUS / 2) {
            val t = turret(x, z)
            if (t == 0) continue
            // Columns run from the corbel course at y 12 up to tT.
            for (y in turretFoot..tT) {
                // inside the drum the turret only starts above the roof
                if (shell(x, y, z) != 0 && y < top) continue
                when {
                    // Offsets are taken from the turret centre so the corbel stairs turn toward
                    // it.
                    y == turretFoot -> set(x, y, z, stairsAround(class_2246.field_10596, x - turretX, z - turretZ, true))
                    t == 1 -> set(x, y, z, if (y % FLOOR == 0) buildBand(x, y, z) else buildStone(x, y, z))
                    // Inside the turret only y 13 and y 21 keep planks; the rest is cleared.
                    y != turretFoot + 1 && y != 21 -> air(x, y, z)
                    else -> set(x, y, z, buildPlanks(x, y, z))
                }
            }
        }
        // opening from the top storey into the turret
        for (y in 22 until 24) for (x in 0..turretX)
            // Clears drum wall on z 2 at y 22 and 23, a two-high passage from the top storey into
            // the turret.
            if (abs(turretZ) <= RADIUS / 2 - 1 && shell(x, y, turretZ) == 1) air(x, y, turretZ)
        set(turretX + 2, 24, turretZ, class_2246.field_10576.method_9564())
        // the turret's conical cap
        for (k in 0 until 5) {
            // Five rings step in by 0.75, from radius 3.2 to 0.2, one per level from y 36 to 40;
            // each keeps blocks from r - 0.7 to r + 0.5 out.
            val r = turretR + 0.6 - k * 0.75
            for (x in turretX - RADIUS / 2..turretX + RADIUS / 2) for (z in turretZ - RADIUS / 2..turretZ + RADIUS / 2) {
                val d = sqrt(((x - turretX) * (x - turretX) + (z - turretZ) * (z - turretZ)).toDouble())
                if (d <= r + 0.5 && d >= r - 0.7) set(x, tT + 1 + k, z, class_2246.field_28896.method_9564())
            }
        }
        set(turretX, tT + RADIUS / 2 + 2, turretZ, class_2246.field_27171.method_9564())

        // main cone roof with a few holes, hollow above the interior
        val roofR = radius(top - 1) - 1.6
        // roofR is 8.6 - 1.6 = 7.0.
        val rise = 9
        for (k in 0..rise) {
            // k 0 gives r 7.0 at y 28; k 9 gives 7 × 0.5 / 9.5 ≈ 0.37 at y 37.
            val r = roofR * (1 - k / (rise + 0.5))
            val y = top + k
            for (x in -RADIUS - 1..RADIUS + 1) for (z in -RADIUS - 1..RADIUS + 1) {
                val rh = rho(x, z)
                // Courses are bands in rho, so the cone keeps the heptagonal plan.
                if (rh <= r + 0.5 && rh >= r - 0.8) {
                    // Holes are only cut in courses 2 to 7, so the eaves and tip stay whole.
                    if ((roll(x, y, z, 9) < 7 && k in 2..rise - 2))
                        air(x, y, z)
                    else
                        set(x, y, z, (if (roll(x, y, z, 10) < 25) class_2246.field_9975 else class_2246.field_10075).method_9564())
                } else {
                    // Inside each course, columns over top-storey interior are cleared, hollowing
                    // the cone.
                    if (rh < r - 0.8 && shell(x, top - 1, z) == 2)
                        air(x, y, z)
                }
            }
        }
        // The spire fills y 38 to 40 on the centre column, just above the last course at y 37.
        for (y in top + rise + 1..top + rise + 3) set(0, y, 0, class_2246.field_10132.method_9564())
        set(0, top + rise + 4, 0, class_2246.field_27171.method_9564())

        // back wall for the ladder, and the ladder up through the floors
        for (y in 1 until top) set(0, y, FLOOR - 1, buildStone(0, y, FLOOR - 1))
        // The ladder runs at z 5 from y 1 to 22, backed by the stone column at z 6; on y 7, 14 and
        // 21 the plank floor is cleared first so the ladder passes through.
        for (y in 1 until FLOOR * 3 + 2) {
            if (y % FLOOR == 0) air(0, y, FLOOR - 2)
            set(0, y, FLOOR - 2, class_2246.field_9983.method_9564().method_11657(class_2399.field_11253, facing.method_10153()))
        }

        // entry: the first wall block on the front axis
        val doorZ = (-11..0).first { shell(0, 1, it) != 0 }
        // The front axis crosses a side's middle, where rho(0, z) ≈ 1.11 × |z|: z -7 gives 7.77
        // (inside) and z -8 gives 8.88, so doorZ is -7. The doorway clears y 1 to 3 from z -8 to
        // -5, all wall or within rho 9, and the step goes at z -9.
        for (y in 1..3) for (z in doorZ - 1..doorZ + 2) if (shell(0, 1, z) == 1 || rho(0, z) <= RADIUS + 1.0) air(0, y, z)
        set(0, 0, doorZ - 2, stairs(class_2246.field_10173, facing))
        set(0, 4, doorZ, class_2246.field_10552.method_9564())

        // windows on alternating sides of each storey; the top storey gets lights instead
        val seg = 0.8975979010256552
        // a0 plus half a side angle is -π/2, so each window direction points at the middle of a
        // side.
        for (floor in 0 until 4) {
            // Windows sit at y 3, 10, 17 and 24.
            val y = floor * FLOOR + 3
            for (k in 0 until SIDES) {
                val a = -PI / 2 + k * seg
                // Sides alternate by storey, and side 0, the door's side, is skipped on the ground
                // floor.
                if ((floor == 0 && k == 0) || (k + floor) % 2 == 1) continue
                val r = radius(y)
                val x = (cos(a) * r).roundToInt()
                val z = (sin(a) * r).roundToInt()
                // The rounded point may miss the thin wall, so the surrounding 3 × 3 is searched
                // for a wall cell outside the turret; with none found, the side gets no window.
                val spot = (-1..1).flatMap { dx -> (-1..1).map { dz -> (x + dx) to (z + dz) } }
                    .firstOrNull { (wx, wz) -> shell(wx, y, wz) == 1 && turret(wx, wz) == 0 } ?: continue
                val (wx, wz) = spot
                val window = when {
                    floor == 3 -> class_2246.field_10576.method_9564()
                    roll(wx, y, wz, 11) < 45 -> class_2246.field_10124.method_9564()
                    else -> class_2246.field_10285.method_9564()
                }
                set(wx, y, wz, window)
                if (floor < 3) set(wx, y + 1, wz, if (window.method_26215()) class_2246.field_10124.method_9564() else window)
            }
            // Each of the lower three storeys gets this block just under its ceiling at plan (3,
            // -3).
            if (floor < 3)
                set(3, floor * FLOOR + FLOOR - 1, -3, class_2246.field_16541.method_9564().method_11657(class_3749.field_16545, true))
        }

        // blocks along the walls just under each ceiling, some extra on the ground floor
        for (x in -8..8) for (z in -8..8) for (floor in 0 until 3) {
            // y is 6, 13 or 20, the top air level of each lower storey.
            val y = floor * FLOOR + FLOOR - 1
            if (shell(x, y, z) != 2 || (x == 0 && (z == LADDER_Z || z == LADDER_Z + 1))) continue
            // byWall means the cell touches the wall; the ground floor's second pick can fall
            // anywhere on that level.
            val byWall = listOf(1 to 0, -1 to 0, 0 to 1, 0 to -1).any { (dx, dz) -> shell(x + dx, y, z + dz) == 1 }
            if (byWall && roll(x, y, z, 12) < 9) set(x, y, z, class_2246.field_10343.method_9564())
            else if (floor == 0 && roll(x, y, z, 13) < 3) set(x, y, z, class_2246.field_28686.method_9564())
        }

        // ground floor (y 1-6)
        for ((x, z) in listOf(-6 to -1, -6 to 0, -6 to 1, 6 to -1, 6 to 0, 6 to 1))
            // Placed only where the cell is interior at that height.
            for (y in 1 until 3) if (shell(x, y, z) == 2) set(x, y, z, class_2246.field_10504.method_9564())
        set(-4, 1, 4, class_2246.field_16328.method_9564())
        set(4, 1, 4, class_2246.field_16328.method_9564())
        set(4, 2, 4, candles(2))
        set(-3, 1, -3, class_2246.field_9990.method_9564())
        set(-3, 2, -3, class_2246.field_10625.method_9564())
        set(-2, 1, -3, class_2246.field_10024.method_9564())
        set(3, 1, 0, class_2246.field_10481.method_9564().method_11657(class_2484.field_11505, 3))

        // library (y 8-13): shelves along the walls, kept off the ladder and the middle
        val library = FLOOR
        for (x in -8..8) for (z in -8..8) {
            if (shell(x, library + 1, z) != 2) continue
            // Keeps the ladder column and back wall (x 0, z 4 and up) and the cells at x -1 to 1,
            // z -1 and -2 free.
            if ((x == 0 && z >= 4) || (abs(x) <= 1 && z < 0 && abs(z) <= 2)) continue
            val wall = listOf(1 to 0, -1 to 0, 0 to 1, 0 to -1).any { (dx, dz) -> shell(x + dx, library + 1, z + dz) == 1 }
            if (!wall) continue
            // Each wall-side column gets up to three blocks at y 8 to 10, each kept on a roll
            // above 8.
            for (y in 1..3) if (roll(x, library + y, z, 14) > 8) set(x, library + y, z, class_2246.field_10504.method_9564())
        }
        set(0, library + 1, 0, class_2246.field_10485.method_9564())
        set(1, library + 1, -2, class_2246.field_16330.method_9564())

        // brewing storey (y 15-20)
        val brewing = FLOOR * 2
        set(-2, brewing + 1, -2, class_2246.field_10333.method_9564())
        set(2, brewing + 1, -2, class_2246.field_10333.method_9564())
        set(-3, brewing + 1, 1, class_2246.field_27097.method_9564().method_11657(class_5556.field_27206, 3))
        set(3, brewing + 1, 1, class_2246.field_10593.method_9564())
        for (x in -1..1) set(x, brewing + 1, -4, class_2246.field_16328.method_9564())
        set(0, brewing + 2, -4, candles(3))
        // The chest faces right and is filled through TOWER_LOOT with the random build received.
        chest(-3, brewing + 1, 3, right, WitchPlaces.TOWER_LOOT, random)

        // ritual storey (y 22-27): a round floor pattern ringed with candles
        val ritual = FLOOR * 3
        // The disc at y 22 has radius 4.3; the outer ring (d > 3.4) and centre (d < 0.6) use one
        // block, the rest another.
        for (x in -5..5) for (z in -5..5) {
            val d = sqrt((x * x + z * z).toDouble())
            if (d > 4.3) continue
            set(x, ritual + 1, z,
                when { d > 3.4 || d < 0.6 -> class_2246.field_10106; else -> class_2246.field_10510 }.method_9564())
        }
        for (i in 0 until 10) {
            // Ten candle groups sit 36° apart at radius 5, sized 1 to 4; i 2 gives (1.55, 4.76),
            // rounded to (2, 5).
            val a = i * PI / 5
            val x = (cos(a) * 5).roundToInt(); val z = (sin(a) * 5).roundToInt()
            // Only interior cells are used; the blocks set at (±2, 22, 5) next overwrite the
            // candles of i 2 and i 3.
            if ((x != 0 || z < 4) && shell(x, ritual + 1, z) == 2) set(x, ritual + 1, z, candles(1 + i % 4))
        }
        set(-2, ritual + 1, 5, class_2246.field_28904.method_9564())
        set(2, ritual + 1, 5, class_2246.field_28904.method_9564())
        set(-2, ritual + 2, 5, class_2246.field_22110.method_9564())
        set(2, ritual + 2, 5, class_2246.field_22110.method_9564())
        chest(0, ritual + 1, -5, facing, WitchPlaces.TOWER_LOOT, random)

        // hanging block under the roof, on a post up to the peak
        set(0, top + 3, 0, class_2246.field_22110.method_9564().method_11657(class_3749.field_16545, true))
        // The post fills y 32 to 36, between the hanging block at y 31 and the peak course.
        for (y in top + 4..top + rise - 1)
            set(0, y, 0, class_2246.field_23985.method_9564().method_11657(class_2465.field_11459, class_2350.class_2351.field_11052))

        // Placed at the centre of the ritual floor after the whole storey is built.
        witch(0, ritual + 1, 0)

    }

    /**
     * x is tested first, so diagonal offsets follow x; (0, 0) falls to the opposite of facing.
     */
    private fun local(dx: Int, dz: Int): class_2350 = when {
        dx > 0 -> right; dx < 0 -> right.method_10153()
        dz > 0 -> facing; else -> facing.method_10153()
    }

    /** a stair facing back toward the centre of the plan; upsideDown puts it on the top half */
    private fun stairsAround(block: class_2248, x: Int, z: Int, upsideDown: Boolean = false): class_2680 {
        // Turns toward the centre along the larger axis, ties going to x: (3, -1) faces local(-1,
        // 0), the opposite of right.
        val towards = if (abs(x) >= abs(z)) local(if (x > 0) -1 else 1, 0) else local(0, if (z > 0) -1 else 1)
        return block.method_9564()
            .method_11657(class_2510.field_11571, towards)
            .method_11657(class_2510.field_11572, if (upsideDown) class_2760.field_12619 else class_2760.field_12617)
    }

    private fun buildStone(x: Int, y: Int, z: Int): class_2680 {
        // Thresholds 18, 33, 43, 53, 58 and 62 split the roll into seven stone kinds, the last
        // taking every roll from 62 up.
        val r = roll(x, y, z, 1)
        return when {
            r < 18 -> class_2246.field_10065
            r < 33 -> class_2246.field_10416
            r < 43 -> class_2246.field_10445
            r < 53 -> class_2246.field_9989
            r < 58 -> class_2246.field_27165
            r < 62 -> class_2246.field_10115
            else -> class_2246.field_10056
        }.method_9564()
    }

    private fun buildBand(x: Int, y: Int, z: Int): class_2680 =
        if (roll(x, y, z, 2) < 35) class_2246.field_29222.method_9564() else class_2246.field_28900.method_9564()

    private fun buildPlanks(x: Int, y: Int, z: Int): class_2680 =
        if (roll(x, y, z, 3) < 20) class_2246.field_10558.method_9564() else class_2246.field_9975.method_9564()

    /**
     * Only wall blocks from y 9 to 19 off floor levels can decay, on a roll under 3.
     */
    private fun buildDecayed(x: Int, y: Int, z: Int): Boolean =
        y in 9 until 20 && y % FLOOR != 0 && roll(x, y, z, 4) < 3
}
