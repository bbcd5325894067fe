// Stand-in for Minecraft's Fluid: one kind of fluid and the liquid block that holds it.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Block;

public class Fluid {

    final Block block;

    public Fluid(Block block) {
        this.block = block;
    }

    public boolean isSame(Fluid other) {
        return this == other;
    }
}
