// Stand-in for Minecraft 1.20.1.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;

public class Level {
    private final ResourceKey<Level> dimension;
    public long gameTime;

    public Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public long m_46467_() {
        return gameTime;
    }
}
