// Stand-in for part of Minecraft 1.20.1.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.server.level.ServerLevel;

public class LivingEntity extends Entity {
    public LivingEntity(ServerLevel level, UUID uuid) {
        super(level, uuid);
    }
}
