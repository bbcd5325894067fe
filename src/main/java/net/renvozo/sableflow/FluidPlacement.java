package net.renvozo.sableflow;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

import traben.flowing_fluids.api.FlowingFluidsAPI;

/**
 * Shared placement/merge for fluid crossing the plot <-> world boundary, used by both
 * {@link FluidAttachHandler} (catching liquid onto a deck from outside) and
 * {@link FluidDetachHandler} (moving interior liquid out from inside).
 */
final class FluidPlacement {

    private FluidPlacement() {}

    /**
     * Places {@code amount} of {@code fluidType} at {@code targetPos}, merging with
     * same-fluid fluid already there rather than clobbering it.
     */
    static boolean place(
        ServerLevel level,
        FlowingFluidsAPI api,
        Fluid fluidType,
        BlockPos targetPos,
        int amount
    ) {
        BlockState targetBlockState = level.getBlockState(targetPos);
        FluidState targetFluidState = targetBlockState.getFluidState();

        // Same-fluid target: merge. Leftover is the amount that found no room. Any leftover is
        // still reported as success, so callers clear their source.
        if (!targetFluidState.isEmpty() && targetFluidState.getType().isSame(fluidType)) {
            int leftover = api.placeFluidAmountFromPos(
                level,
                targetPos,
                fluidType,
                amount,
                true,
                true
            );
            // Throttled per target position, so repeated merges at one spot log at most once per
            // window.
            if (leftover > 0 && LogThrottle.shouldLog("merge-partial:" + targetPos)) {
                SableFlowCompat.LOGGER.debug(
                    "[sable_flowing_fluids_compat] merge at {} found no room for {} of {} amount - "
                        + "treating as success anyway, the destination already represents this fluid",
                    targetPos, leftover, amount
                );
            }
            return true;
        }

        // Air: the fluid is set directly, and the API's result decides success.
        if (targetBlockState.isAir()) {
            boolean placed = api.modifyFluidAmountAtPos(level, targetPos, fluidType, amount);
            if (!placed && LogThrottle.shouldLog("air:" + targetPos)) {
                SableFlowCompat.LOGGER.warn(
                    "[sable_flowing_fluids_compat] failed to place fluid into empty air at {} "
                        + "(amount={})",
                    targetPos, amount
                );
            }
            return placed;
        }

        // Any other block, including a different fluid, is left alone. Returning false makes
        // callers keep their source.
        if (LogThrottle.shouldLog("occupied:" + targetPos)) {
            SableFlowCompat.LOGGER.warn(
                "[sable_flowing_fluids_compat] skipped placing fluid at {}: occupied by {}",
                targetPos, targetBlockState.getBlock()
            );
        }
        return false;
    }
}
