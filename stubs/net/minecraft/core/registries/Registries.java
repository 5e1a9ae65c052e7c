// Stand-in for Minecraft 1.20.1.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class Registries {
    public static final ResourceKey<Registry<Level>> f_256858_ =
        new ResourceKey<>(ResourceLocation.m_135820_("root"), ResourceLocation.m_135820_("dimension"));
}
