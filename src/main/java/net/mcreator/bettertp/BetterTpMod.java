/*
 * Marks the mod's entry class for id better_tp; the class body is empty.
 */
package net.mcreator.bettertp;

import net.minecraftforge.fml.common.Mod;

@Mod("better_tp")
public class BetterTpMod {
}
