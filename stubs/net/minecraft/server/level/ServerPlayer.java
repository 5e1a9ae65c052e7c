// Stand-in for Minecraft 1.20.1.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, GameProfile profile) {
        super(level, profile);
    }

    public void m_213846_(Component message) {
        m_20194_().tell(m_36316_().getName(), message);
    }

    /**
     * Only sets fields; Minecraft's teleport also updates the client.
     */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }
}
