// Stand-in for Minecraft 1.20.1.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    private final String name;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, Entity entity, String name, int permissionLevel) {
        this.server = server;
        this.entity = entity;
        this.name = name;
        this.permissionLevel = permissionLevel;
    }

    public Entity m_81373_() {
        return entity;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /**
     * Plain text, without Minecraft's red failure styling.
     */
    public void m_81352_(Component message) {
        server.tell(name, message);
    }

    /** A success message to the source; the stand-in tells no other operator. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        server.tell(name, message.get());
    }
}
