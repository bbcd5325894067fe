package net.renvozo.sableflow;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;

import java.util.ArrayList;
import java.util.List;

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
 * <b>Detach side:</b> moves interior fluid of a sub-level that has nothing solid to
 * rest on out into the world, where FlowingFluids simulates it.
 *
 * <p>"Down" is the object's local direction closest to world down (see
 * {@link OrientationUtil}). From every fluid surface (no managed fluid on its local-up
 * side) the handler walks down through consecutive managed fluid blocks. If that walk
 * ends at a solid, non-replaceable block the column is supported and left alone;
 * otherwise (air, a replaceable block, or the scan depth reached) the whole run is
 * moved to the matching world positions.
 */
final class FluidDetachHandler {

    private FluidDetachHandler() {}

    static void tick(ServerLevel level) {
        if (!SableFlowCompatConfig.DETACH_ENABLED.get()) return;

        FlowingFluidsAPI api = SableFlowCompat.api();
        if (!api.isModEnabled()) return;

        int interval = Math.max(1, SableFlowCompatConfig.DETACH_SCAN_INTERVAL_TICKS.get());
        // Runs only when game time is a multiple of interval; 20 runs at times 0, 20, 40 and so
        // on.
        if (level.getGameTime() % interval != 0) return;

        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) return;

        // The scan depth is never below 4, whatever the config says.
        int maxDepth = Math.max(4, SableFlowCompatConfig.MAX_SCAN_DEPTH.get());

        for (ServerSubLevel subLevel : container.getAllSubLevels()) {
            if (subLevel.isRemoved()) continue;
            scanSubLevel(level, api, subLevel, maxDepth);
        }
    }

    private static void scanSubLevel(
        ServerLevel level,
        FlowingFluidsAPI api,
        ServerSubLevel subLevel,
        int maxDepth
    ) {
        LevelPlot plot = subLevel.getPlot();
        // Local-down follows the object's current orientation, so an overturned object
        // uses whichever local axis now points toward world down.
        Direction localDown = OrientationUtil.localDownEquivalent(subLevel.logicalPose());
        Direction localUp = localDown.getOpposite();

        for (PlotChunkHolder holder : plot.getLoadedChunks()) {
            LevelChunk chunk = holder.getChunk();
            if (chunk == null) continue;

            scanChunk(level, api, subLevel, chunk, maxDepth, localDown, localUp);
        }
    }

    private static void scanChunk(
        ServerLevel level,
        FlowingFluidsAPI api,
        ServerSubLevel subLevel,
        LevelChunk chunk,
        int maxDepth,
        Direction localDown,
        Direction localUp
    ) {
        LevelChunkSection[] sections = chunk.getSections();
        ChunkPos chunkPos = chunk.getPos();
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();

        for (int sectionIndex = 0; sectionIndex < sections.length; sectionIndex++) {
            LevelChunkSection section = sections[sectionIndex];
            if (section == null || section.hasOnlyAir()) continue;

            int sectionMinY = chunk.getSectionYFromSectionIndex(sectionIndex) << 4;

            for (int lx = 0; lx < 16; lx++) {
                for (int ly = 0; ly < 16; ly++) {
                    for (int lz = 0; lz < 16; lz++) {
                        BlockState state = section.getBlockState(lx, ly, lz);
                        FluidState fluidState = state.getFluidState();
                        // Only fluids FlowingFluids manages start a column.
                        if (fluidState.isEmpty() || !api.doesModifyThisFluid(fluidState)) {
                            continue;
                        }

                        mutable.set(chunkPos.getMinBlockX() + lx, sectionMinY + ly, chunkPos.getMinBlockZ() + lz);

                        // A fluid block with managed fluid on its local-up side is not a
                        // surface; columns are only walked from their top.
                        FluidState aboveState = level.getFluidState(mutable.relative(localUp));
                        if (!aboveState.isEmpty() && api.doesModifyThisFluid(aboveState)) {
                            continue;
                        }

                        // Copied because mutable is reused for every block in the chunk.
                        tryDetachColumn(level, api, subLevel, mutable.immutable(), maxDepth, localDown);
                    }
                }
            }
        }
    }

    /**
     * {@code top} is a fluid surface. Walks in local-down through consecutive blocks of the
     * top block's managed fluid, up to {@code maxDepth}; if the block ending the walk is not solid
     * (air or replaceable), or the depth limit is reached, detaches the whole run.
     */
    private static void tryDetachColumn(
        ServerLevel level,
        FlowingFluidsAPI api,
        ServerSubLevel subLevel,
        BlockPos top,
        int maxDepth,
        Direction localDown
    ) {
        List<BlockPos> run = new ArrayList<>();
        BlockPos.MutableBlockPos cursor = top.mutable();
        Fluid fluidType = null;
        boolean supported = false;

        // If every step finds fluid, supported stays false and the run is detached. A column
        // deeper than maxDepth therefore moves even when a floor lies further down.
        for (int depth = 0; depth < maxDepth; depth++) {
            FluidState fluidState = level.getFluidState(cursor);
            if (fluidState.isEmpty() || !api.doesModifyThisFluid(fluidState)
                || (fluidType != null && !fluidState.getType().isSame(fluidType))) {
                BlockState blockState = level.getBlockState(cursor);
                // Support means a non-air, non-replaceable block ends the fluid run.
                supported = !blockState.isAir() && !blockState.canBeReplaced();
                break;
            }

            if (fluidType == null) {
                // The fluid type comes from the top block; another fluid below ends the run.
                fluidType = fluidState.getType();
            }

            run.add(cursor.immutable());
            cursor.move(localDown);
        }

        // A column resting on something solid stays inside the object.
        if (supported || run.isEmpty() || fluidType == null) {
            return;
        }

        detach(level, api, subLevel, run, fluidType);
    }

    private static void detach(
        ServerLevel level,
        FlowingFluidsAPI api,
        ServerSubLevel subLevel,
        List<BlockPos> run,
        Fluid fluidType
    ) {
        Pose3dc pose = subLevel.logicalPose();
        for (BlockPos local : run) {
            // Each block's fluid is read again at move time; anything emptied since the walk is
            // skipped.
            FluidState fluidState = level.getFluidState(local);
            if (fluidState.isEmpty()) continue;

            int amount = fluidState.getAmount();

            Vec3 worldPos = pose.transformPosition(Vec3.atCenterOf(local));
            BlockPos targetPos = BlockPos.containing(worldPos);

            // The plot block is kept and is found again on a later scan once the target loads.
            if (!level.isLoaded(targetPos)) {
                SableFlowCompat.LOGGER.debug(
                    "[sable_flowing_fluids_compat] skipping detach at {} -> {}: target chunk not loaded",
                    local, targetPos
                );
                continue;
            }

            if (FluidPlacement.place(level, api, fluidType, targetPos, amount)) {
                SableFlowCompat.LOGGER.debug(
                    "[sable_flowing_fluids_compat] detached {} -> {} (amount={})",
                    local, targetPos, amount
                );
                // Each plot block is cleared only after its own placement succeeds. Some blocks of
                // a run can move while others stay.
                api.modifyFluidAmountAtPos(level, local, fluidType, 0);
            }
        }
    }
}
