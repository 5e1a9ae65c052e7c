// Stand-in for Minecraft 1.20.1.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class Player extends LivingEntity {
    private final GameProfile profile;

    public Player(ServerLevel level, GameProfile profile) {
        this.level = level;
        this.uuid = profile.id();
        // Players start at 0, 64, 0, not at world spawn.
        this.y = 64;
        this.profile = profile;
    }

    public GameProfile m_36316_() {
        return profile;
    }
}
