// Stand-in for Minecraft's LevelChunk: 24 sections, blocks y -64 to 319; the level's only store.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {

    private final ChunkPos pos;
    private final LevelChunkSection[] sections = new LevelChunkSection[24];

    public LevelChunk(ChunkPos pos) {
        this.pos = pos;
        for (int i = 0; i < sections.length; i++) {
            sections[i] = new LevelChunkSection();
        }
    }

    public ChunkPos getPos() {
        return pos;
    }

    public LevelChunkSection[] getSections() {
        return sections;
    }

    public int getSectionYFromSectionIndex(int sectionIndex) {
        // Fixed offset here; Minecraft uses the level's minimum section.
        return sectionIndex - 4;
    }

    public BlockState getBlockState(BlockPos pos) {
        return sectionOf(pos).getBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15);
    }

    public void setBlockState(BlockPos pos, BlockState state) {
        sectionOf(pos).setBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15, state);
    }

    private LevelChunkSection sectionOf(BlockPos pos) {
        // Out-of-range y throws here; Minecraft returns air when reading.
        return sections[(pos.getY() >> 4) + 4];
    }
}
