// Stand-in for Minecraft's FluidState: a fluid and its amount, 1 to 8 (8 is a full block).
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.state.BlockState;

public class FluidState {

    private final Fluid type;
    private final int amount;

    public FluidState(Fluid type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Fluid getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isEmpty() {
        return type == Fluids.EMPTY;
    }

    /** The liquid block state holding this fluid: not air, replaceable. */
    public BlockState createLegacyBlock() {
        return new BlockState(type.block, false, true, this);
    }
}
