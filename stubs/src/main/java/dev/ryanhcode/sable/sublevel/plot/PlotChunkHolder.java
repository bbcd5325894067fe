// Stand-in for Sable's PlotChunkHolder: one chunk position of a plot.
package dev.ryanhcode.sable.sublevel.plot;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

public record PlotChunkHolder(Level level, ChunkPos pos) {

    /** The level's chunk here, or null where it is not loaded. */
    public LevelChunk getChunk() {
        return level.getChunk(pos);
    }
}
