// Stand-in for Flowing Fluids' API: reads and writes fluid amounts on the level; no flow simulation.
package traben.flowing_fluids.api;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class FlowingFluidsAPI {

    private static final FlowingFluidsAPI INSTANCE = new FlowingFluidsAPI();

    private boolean modEnabled = true;

    public static FlowingFluidsAPI getInstance(String modId) {
        return INSTANCE;
    }

    public boolean isModEnabled() {
        return modEnabled;
    }

    /** The host's switch for Flowing Fluids. */
    public void setModEnabled(boolean modEnabled) {
        this.modEnabled = modEnabled;
    }

    public boolean doesModifyThisFluid(FluidState fluidState) {
        return fluidState.getType() == Fluids.WATER || fluidState.getType() == Fluids.LAVA;
    }

    /** Sets pos to amount (1 to 8) of fluid, or to air for 0; false where it is unloaded or a solid block. */
    public boolean modifyFluidAmountAtPos(Level level, BlockPos pos, Fluid fluid, int amount) {
        BlockState state = level.getBlockState(pos);
        if (!state.isAir() && state.getFluidState().isEmpty()) return false;
        return level.setBlock(pos, amount <= 0
            ? Blocks.AIR.defaultBlockState()
            : new FluidState(fluid, Math.min(amount, 8)).createLegacyBlock());
    }

    /** Adds amount to the same fluid at pos, up to a full block; returns what did not fit. */
    public int placeFluidAmountFromPos(Level level, BlockPos pos, Fluid fluid, int amount, boolean flagA, boolean flagB) {
        // The two flags are taken and not modelled.
        FluidState here = level.getFluidState(pos);
        int current = here.getType().isSame(fluid) ? here.getAmount() : 0;
        int total = Math.min(8, current + amount);
        if (!modifyFluidAmountAtPos(level, pos, fluid, total)) return amount;
        return current + amount - total;
    }
}
