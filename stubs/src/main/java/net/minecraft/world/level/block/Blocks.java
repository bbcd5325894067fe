// Stand-in for Minecraft's Blocks: the three blocks the example and tests build with.
package net.minecraft.world.level.block;

public final class Blocks {

    public static final Block AIR = new Block("air", true, true);
    public static final Block STONE = new Block("stone", false, false);
    public static final Block SHORT_GRASS = new Block("short_grass", false, true);

    private Blocks() {}
}
