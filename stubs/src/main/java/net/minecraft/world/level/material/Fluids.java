// Stand-in for Minecraft's Fluids.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Fluids {

    public static final Fluid EMPTY = new Fluid(Blocks.AIR);
    /**
     * Plain Fluids here, not Minecraft's flowing fluids.
     */
    public static final Fluid WATER = new Fluid(new Block("water", false, true));
    public static final Fluid LAVA = new Fluid(new Block("lava", false, true));

    private Fluids() {}
}
