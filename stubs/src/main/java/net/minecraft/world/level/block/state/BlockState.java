// Stand-in for Minecraft's BlockState: a block as placed, with the fluid it holds.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;

public class BlockState {

    private final Block block;
    private final boolean air;
    private final boolean replaceable;
    private final FluidState fluidState;

    /**
     * Air and replaceability are fixed flags here; Minecraft derives them from the block.
     */
    public BlockState(Block block, boolean air, boolean replaceable, FluidState fluidState) {
        this.block = block;
        this.air = air;
        this.replaceable = replaceable;
        this.fluidState = fluidState;
    }

    public boolean isAir() {
        return air;
    }

    public boolean canBeReplaced() {
        return replaceable;
    }

    public FluidState getFluidState() {
        return fluidState;
    }

    public Block getBlock() {
        return block;
    }
}
