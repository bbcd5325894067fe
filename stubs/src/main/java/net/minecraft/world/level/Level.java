// Stand-in for Minecraft's Level: a block store of loaded chunks, with a game clock.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.FluidState;

public class Level {

    private final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();
    private long gameTime;

    /** The host's way to load a chunk; a new one is empty. */
    public LevelChunk loadChunk(ChunkPos pos) {
        return chunks.computeIfAbsent(pos, LevelChunk::new);
    }

    /** The chunk at pos, or null where it is not loaded. */
    public LevelChunk getChunk(ChunkPos pos) {
        return chunks.get(pos);
    }

    // Null outside the build height (y -64 to 319) or where the chunk is not loaded.
    private LevelChunk chunkAt(BlockPos pos) {
        return pos.getY() < -64 || pos.getY() > 319 ? null : chunks.get(new ChunkPos(pos));
    }

    public boolean isLoaded(BlockPos pos) {
        return chunkAt(pos) != null;
    }

    public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = chunkAt(pos);
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    public boolean setBlock(BlockPos pos, BlockState state) {
        LevelChunk chunk = chunkAt(pos);
        if (chunk == null) return false;
        chunk.setBlockState(pos, state);
        return true;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }
}
