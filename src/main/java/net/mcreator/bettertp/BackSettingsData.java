/*
 * Holds the server-wide /back warmup and cooldown in seconds as saved data under DATA_NAME. get
 * loads the data through load or creates it with the defaults. Setters clamp values to at least
 * zero and call m_77762_ so that m_7176_ writes the new values.
 */
package net.mcreator.bettertp;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public class BackSettingsData extends SavedData {
    private static final String DATA_NAME = "better_tp_back_settings";
    /**
     * These defaults (a 10-second warmup and a 300-second cooldown) apply when get has to create
     * fresh data.
     */
    private int warmupSeconds = 10;
    private int cooldownSeconds = 300;

    public static BackSettingsData load(CompoundTag tag) {
        BackSettingsData data = new BackSettingsData();
        // Negative stored values are clamped to 0, which matches the setters.
        data.warmupSeconds = Math.max(0, tag.m_128451_("warmupSeconds"));
        data.cooldownSeconds = Math.max(0, tag.m_128451_("cooldownSeconds"));
        return data;
    }

    public static BackSettingsData get(MinecraftServer server) {
        // Callers fetch the settings through this on every use rather than caching an instance.
        return server.m_129783_().m_8895_().m_164861_(BackSettingsData::load, BackSettingsData::new, DATA_NAME);
    }

    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("warmupSeconds", this.warmupSeconds);
        tag.m_128405_("cooldownSeconds", this.cooldownSeconds);
        return tag;
    }

    public int getWarmupSeconds() {
        return this.warmupSeconds;
    }

    public long getWarmupTicks() {
        // The 20L literal makes the multiplication long, so 10 seconds becomes 200 ticks.
        return this.warmupSeconds * 20L;
    }

    public void setWarmupSeconds(int warmupSeconds) {
        this.warmupSeconds = Math.max(0, warmupSeconds);
        this.m_77762_();
    }

    public int getCooldownSeconds() {
        return this.cooldownSeconds;
    }

    public long getCooldownTicks() {
        return this.cooldownSeconds * 20L;
    }

    public void setCooldownSeconds(int cooldownSeconds) {
        this.cooldownSeconds = Math.max(0, cooldownSeconds);
        this.m_77762_();
    }
}
