// Stand-in for Minecraft's ServerLevel: the level the mod works on; a plain Level is a client one.
package net.minecraft.server.level;

import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
}
