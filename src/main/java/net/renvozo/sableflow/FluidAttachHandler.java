package net.renvozo.sableflow;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

import traben.flowing_fluids.api.FlowingFluidsAPI;

/**
 * <b>Attach side:</b> when world liquid sits just above a sub-level's deck, place
 * that fluid onto the deck in object-local coordinates and clear the world source.
 *
 * <p>Two modes, keyed on whether the object is currently <em>submerged</em>:
 *
 * <ul>
 *   <li><b>Not submerged</b>: any deck point may catch liquid, but only a thin surface
 *       layer (no fluid above it, not part of a deep body of fluid).</li>
 *   <li><b>Submerged</b>: only <em>horizontally contained</em> deck points (walled on all
 *       four sides) are filled, and the fill column above them must stay contained.</li>
 * </ul>
 */
final class FluidAttachHandler {

    /**
     * The deck points of one sub-level, computed once and remembered.
     * The block scan walks everything the plot has loaded; doing it on a timer rather
     * than per tick keeps the per-tick cost proportional to the point list.
     */
    private record CatchPoint(BlockPos localDeck, boolean horizontallyContained) {}
    /**
     * One survey of a sub-level: deck points in scan order, capped at maxAttachCatchPoints, plus
     * the game time of the scan so tick() can tell when it has aged out.
     */
    private record CatchPoints(List<CatchPoint> points, long computedAtTick) {}

    /** WeakHashMap so a survey dies with its sub-level instead of leaking. */
    private static final Map<ServerSubLevel, CatchPoints> CACHE = new WeakHashMap<>();

    private FluidAttachHandler() {}

    /**
     * Config values are clamped to at least 1. A zero occlusion height would make hasOpenPathAbove
     * always true and findFillTarget always null.
     */
    static void tick(ServerLevel level) {
        if (!SableFlowCompatConfig.ATTACH_ENABLED.get()) return;

        FlowingFluidsAPI api = SableFlowCompat.api();
        if (!api.isModEnabled()) return;

        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) return;

        long now = level.getGameTime();
        int rescanInterval = Math.max(1, SableFlowCompatConfig.ATTACH_STRUCTURE_RESCAN_TICKS.get());
        int maxCatchPoints = Math.max(1, SableFlowCompatConfig.MAX_ATTACH_CATCH_POINTS.get());
        int maxOcclusionHeight = Math.max(1, SableFlowCompatConfig.ATTACH_MAX_OCCLUSION_HEIGHT.get());
        int maxContainmentSearchDistance =
            Math.max(1, SableFlowCompatConfig.ATTACH_MAX_CONTAINMENT_SEARCH_DISTANCE.get());
        // The tilt limit becomes a minimum dot product: 30 degrees gives about 0.866, and 90
        // degrees gives 0, which admits anything not tipped past sideways.
        double minUprightness = Math.cos(Math.toRadians(
            SableFlowCompatConfig.ATTACH_MAX_TILT_DEGREES.get()));

        for (ServerSubLevel subLevel : container.getAllSubLevels()) {
            if (subLevel.isRemoved()) continue;

            // Skip objects tilted beyond the configured maximum angle.
            if (OrientationUtil.uprightness(subLevel.logicalPose()) < minUprightness) continue;

            CatchPoints cached = CACHE.get(subLevel);
            // Rescans when there is no survey yet or it is at least rescanInterval game ticks old.
            // With an interval of 1, every tick rescans. Entries leave the cache only when their
            // sub-level is collected.
            if (cached == null || now - cached.computedAtTick() >= rescanInterval) {
                cached = new CatchPoints(
                    findCatchPoints(
                        level,
                        subLevel,
                        maxCatchPoints,
                        maxOcclusionHeight,
                        maxContainmentSearchDistance
                    ),
                    now
                );
                CACHE.put(subLevel, cached);
            }

            // An empty survey also skips the per-tick isSubmerged sampling.
            if (!cached.points().isEmpty()) {
                checkCatchPoints(level, api, subLevel, cached.points(),
                    maxOcclusionHeight, maxContainmentSearchDistance);
            }
        }
    }

    /**
     * True when no non-air, non-fluid block occludes the path upward from {@code start}
     * for {@code maxHeight} consecutive blocks.
     */
    private static boolean hasOpenPathAbove(ServerLevel level, BlockPos start, int maxHeight) {
        // Checks start itself and the next maxHeight - 1 blocks up; with maxHeight 3 that is
        // start, +1 and +2. Waterlogged blocks have a fluid state, so they count as open.
        BlockPos.MutableBlockPos cursor = start.mutable();
        for (int i = 0; i < maxHeight; i++) {
            BlockState state = level.getBlockState(cursor);
            // Liquid does not block access, so only genuine obstacles disqualify a deck point.
            if (!state.isAir() && state.getFluidState().isEmpty()) return false;
            cursor.move(Direction.UP);
        }
        return true;
    }

    /** True if a solid wall exists in all four horizontal cardinal directions within {@code maxSearchDistance}. */
    private static boolean isHorizontallyContained(
        ServerLevel level,
        BlockPos pos,
        int maxSearchDistance
    ) {
        for (Direction d : Direction.Plane.HORIZONTAL) {
            if (!hasWallWithinDistance(level, pos, d, maxSearchDistance)) return false;
        }
        return true;
    }

    /** True if a non-air, non-fluid block exists within {@code maxSearchDistance} steps in the given {@code direction}. */
    private static boolean hasWallWithinDistance(
        ServerLevel level,
        BlockPos start,
        Direction direction,
        int maxSearchDistance
    ) {
        BlockPos.MutableBlockPos cursor = start.mutable();
        // The walk moves before reading, so start itself never counts as a wall; distance 3
        // examines offsets 1 to 3.
        for (int i = 0; i < maxSearchDistance; i++) {
            cursor.move(direction);
            BlockState state = level.getBlockState(cursor);
            if (!state.isAir() && state.getFluidState().isEmpty()) return true;
        }
        return false;
    }

    /**
     * Scans every loaded section of the sub-level for deck points: non-air,
     * non-replaceable blocks with an open path upward. Stops once
     * {@code maxCatchPoints} points have been collected.
     */
    private static List<CatchPoint> findCatchPoints(
        ServerLevel level,
        ServerSubLevel subLevel,
        int maxCatchPoints,
        int maxOcclusionHeight,
        int maxContainmentSearchDistance
    ) {
        List<CatchPoint> points = new ArrayList<>();
        LevelPlot plot = subLevel.getPlot();

        for (PlotChunkHolder holder : plot.getLoadedChunks()) {
            LevelChunk chunk = holder.getChunk();
            if (chunk == null) continue;

            LevelChunkSection[] sections = chunk.getSections();
            ChunkPos chunkPos = chunk.getPos();
            BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();

            for (int sectionIndex = 0; sectionIndex < sections.length; sectionIndex++) {
                LevelChunkSection section = sections[sectionIndex];
                if (section == null || section.hasOnlyAir()) continue;

                // Section Y times 16 is the section's lowest block Y; section Y -4 gives -64.
                int sectionMinY = chunk.getSectionYFromSectionIndex(sectionIndex) << 4;

                for (int lx = 0; lx < 16; lx++) {
                    for (int ly = 0; ly < 16; ly++) {
                        for (int lz = 0; lz < 16; lz++) {
                            BlockState state = section.getBlockState(lx, ly, lz);
                            if (state.isAir()) continue;

                            mutable.set(
                                chunkPos.getMinBlockX() + lx,
                                sectionMinY + ly,
                                chunkPos.getMinBlockZ() + lz
                            );

                            // Replaceable blocks do not form a deck, since fluid would displace
                            // them rather than rest on them.
                            if (state.canBeReplaced()) continue;

                            BlockPos aboveDeck = mutable.above();
                            if (!hasOpenPathAbove(level, aboveDeck, maxOcclusionHeight)) {
                                continue;
                            }

                            // Containment is measured where the fill would go, the block above the
                            // deck. It is stored with the point, so it stays stale until the next
                            // rescan.
                            boolean horizontallyContained = isHorizontallyContained(
                                level,
                                aboveDeck,
                                maxContainmentSearchDistance
                            );

                            // Copied because mutable is reused for every block in the chunk.
                            points.add(new CatchPoint(mutable.immutable(), horizontallyContained));
                            // Stops at the cap, so which points survive depends on loaded-chunk
                            // and section order. The warning is throttled per sub-level.
                            if (points.size() >= maxCatchPoints) {
                                if (LogThrottle.shouldLog(
                                        "catchpoints:" + subLevel.getUniqueId())) {
                                    SableFlowCompat.LOGGER.warn(
                                        "[sable_flowing_fluids_compat] sub-level {} has more "
                                            + "open deck surfaces than maxAttachCatchPoints "
                                            + "({}); truncating - raise the config if this is "
                                            + "a legitimately huge object",
                                        subLevel.getUniqueId(), maxCatchPoints
                                    );
                                }
                                return points;
                            }
                        }
                    }
                }
            }
        }

        return points;
    }

    // Returns true if the object is submerged: world fluid found just below the top of its
    // bounding box at the center or any corner of its XZ footprint.
    private static boolean isSubmerged(ServerLevel level, FlowingFluidsAPI api, ServerSubLevel subLevel) {
        BoundingBox3dc bb = subLevel.boundingBox();
        // 0.1 below the top keeps a box edge that lies on a block boundary inside the object's top
        // block: maxY 65.0 gives topY 64.9, block y 64.
        double topY = bb.maxY() - 0.1;
        double cx = (bb.minX() + bb.maxX()) / 2.0;
        double cz = (bb.minZ() + bb.maxZ()) / 2.0;

        // Footprint center and corner samples.
        double[][] samples = {
            {cx, cz},
            {bb.minX(), bb.minZ()},
            {bb.minX(), bb.maxZ()},
            {bb.maxX(), bb.minZ()},
            {bb.maxX(), bb.maxZ()},
        };

        for (double[] s : samples) {
            BlockPos pos = BlockPos.containing(s[0], topY, s[1]);
            // Unloaded samples are skipped, so with all five unloaded the object counts as not
            // submerged.
            if (!level.isLoaded(pos)) continue;
            FluidState fs = level.getFluidState(pos);
            if (!fs.isEmpty() && api.doesModifyThisFluid(fs)) return true;
        }
        return false;
    }

    /** True if {@code minDepth} consecutive loaded, managed fluid blocks extend downward from {@code start}. */
    private static boolean isPartOfDeepBody(
        ServerLevel level,
        FlowingFluidsAPI api,
        BlockPos start,
        int minDepth
    ) {
        BlockPos.MutableBlockPos cursor = start.mutable();
        // Includes start: with minDepth 3, start and the two blocks below must all hold managed
        // fluid. An unloaded block ends the walk as not deep.
        for (int i = 0; i < minDepth; i++) {
            if (!level.isLoaded(cursor)) return false;
            FluidState fs = level.getFluidState(cursor);
            if (fs.isEmpty() || !api.doesModifyThisFluid(fs)) return false;
            cursor.move(Direction.DOWN);
        }
        return true;
    }

    /**
     * Walks up from the block above {@code localDeck} and returns the first air block or
     * non-full block of the same fluid, or {@code null} if the path is blocked, holds a
     * different fluid, loses containment (when required) or exceeds {@code maxHeight}.
     */
    private static BlockPos findFillTarget(
        ServerLevel level,
        FlowingFluidsAPI api,
        BlockPos localDeck,
        Fluid fluidType,
        int maxHeight,
        boolean requireContainment,
        int maxContainmentSearchDistance
    ) {
        // Starts at the slot above the deck and climbs past full blocks (amount 8) of the same
        // fluid. It stops at the first air block or partly filled block. Any other block, or a
        // different fluid, ends the search with no target.
        BlockPos.MutableBlockPos cursor = localDeck.above().mutable();
        for (int i = 0; i < maxHeight; i++) {
            // Checked at every height, including the first, so a submerged fill never rises out of
            // its walls.
            if (requireContainment && !isHorizontallyContained(level, cursor, maxContainmentSearchDistance)) {
                return null;
            }

            FluidState fs = level.getFluidState(cursor);
            if (fs.isEmpty()) {
                BlockState blockState = level.getBlockState(cursor);
                if (!blockState.isAir()) return null;
                return cursor.immutable();
            }

            if (!api.doesModifyThisFluid(fs) || !fs.getType().isSame(fluidType)) return null;

            if (fs.getAmount() < 8) return cursor.immutable();

            cursor.move(Direction.UP);
        }
        return null;
    }

    private static void checkCatchPoints(
        ServerLevel level,
        FlowingFluidsAPI api,
        ServerSubLevel subLevel,
        List<CatchPoint> catchPoints,
        int maxOcclusionHeight,
        int maxContainmentSearchDistance
    ) {
        Pose3dc pose = subLevel.logicalPose();
        // Decides whether a point needs containment and whether deep bodies are skipped.
        boolean objectSubmerged = isSubmerged(level, api, subLevel);
        // Depth from which world fluid counts as a deep body rather than a thin surface layer.
        int maxAmbientDepth = Math.max(1,
            SableFlowCompatConfig.ATTACH_MAX_AMBIENT_WATER_DEPTH.get());

        for (CatchPoint catchPoint : catchPoints) {
            // Submerged object: only walled-in deck points are filled.
            if (objectSubmerged && !catchPoint.horizontallyContained()) continue;

            BlockPos localDeck = catchPoint.localDeck();

            // The slot above the deck is taken at its block center in local space, moved to world
            // space, then rounded down to the world block it falls in.
            Vec3 worldVec = pose.transformPosition(Vec3.atCenterOf(localDeck.above()));
            BlockPos worldPos = BlockPos.containing(worldVec);

            // Unloaded world positions are skipped rather than loaded.
            if (!level.isLoaded(worldPos)) continue;

            FluidState fluidState = level.getFluidState(worldPos);
            if (fluidState.isEmpty() || !api.doesModifyThisFluid(fluidState)) continue;

            // Not submerged: only take a thin surface layer, never a deep body of fluid.
            if (!objectSubmerged) {
                FluidState aboveFluidState = level.getFluidState(worldPos.above());
                if (!aboveFluidState.isEmpty()
                    || isPartOfDeepBody(level, api, worldPos, maxAmbientDepth)) {
                    continue;
                }
            }

            Fluid fluidType = fluidState.getType();
            // The whole source amount moves; no partial transfer is attempted.
            int amount = fluidState.getAmount();
            BlockPos fillTarget = findFillTarget(
                level,
                api,
                localDeck,
                fluidType,
                maxOcclusionHeight,
                objectSubmerged,
                maxContainmentSearchDistance
            );

            // The world source is cleared only after placement reports success, so a failed
            // placement leaves it untouched.
            if (fillTarget == null || !FluidPlacement.place(level, api, fluidType, fillTarget, amount)) {
                continue;
            }

            SableFlowCompat.LOGGER.debug(
                "[sable_flowing_fluids_compat] attached {} -> {} (amount={})",
                worldPos, fillTarget, amount
            );

            api.modifyFluidAmountAtPos(level, worldPos, fluidType, 0);
        }
    }
}
