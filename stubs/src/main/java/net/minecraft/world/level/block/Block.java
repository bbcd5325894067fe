// Stand-in for Minecraft's Block: a kind of block, whether it is air and whether fluid may replace it.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class Block {

    private final String name;
    private final boolean air;
    private final boolean replaceable;
    private BlockState defaultState;

    public Block(String name, boolean air, boolean replaceable) {
        this.name = name;
        this.air = air;
        this.replaceable = replaceable;
    }

    // Built on first use, since Fluids refers back to Blocks.AIR.
    public BlockState defaultBlockState() {
        if (defaultState == null) {
            defaultState = new BlockState(this, air, replaceable, new FluidState(Fluids.EMPTY, 0));
        }
        return defaultState;
    }

    @Override
    public String toString() {
        return "Block{" + name + "}";
    }
}
