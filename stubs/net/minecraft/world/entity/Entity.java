// Stand-in for Minecraft 1.20.1.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class Entity {
    /**
     * Starts null here; Minecraft gives each entity a random UUID on construction.
     */
    protected UUID uuid;
    private final CompoundTag persistentData = new CompoundTag();
    protected ServerLevel level;
    protected double x;
    protected double y;
    protected double z;
    protected float yRot;
    protected float xRot;

    public UUID m_20148_() {
        return uuid;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public Level m_9236_() {
        return level;
    }

    public MinecraftServer m_20194_() {
        return level.server;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }
}
