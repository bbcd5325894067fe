// Stand-in for Minecraft's LevelChunkSection: 16 by 16 by 16 block states.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {

    private final BlockState[] states = new BlockState[4096];
    private int nonAirCount;

    public BlockState getBlockState(int x, int y, int z) {
        BlockState state = states[(y << 8) | (z << 4) | x];
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    /**
     * Returns nothing here; Minecraft's version returns the previous state.
     */
    public void setBlockState(int x, int y, int z, BlockState state) {
        nonAirCount += (state.isAir() ? 0 : 1) - (getBlockState(x, y, z).isAir() ? 0 : 1);
        states[(y << 8) | (z << 4) | x] = state;
    }

    public boolean hasOnlyAir() {
        return nonAirCount == 0;
    }
}
