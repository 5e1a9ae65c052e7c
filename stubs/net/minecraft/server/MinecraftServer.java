// Stand-in for Minecraft 1.20.1.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer {
    public final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    public final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Consumer<String> chat;

    public MinecraftServer(Map<String, CompoundTag> worldData, Consumer<String> chat) {
        this.chat = chat;
        for (String name : new String[] { "overworld", "the_nether", "the_end" }) {
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation.m_135820_(name));
            // Only the overworld uses the given world data; the other levels get fresh maps, so
            // their saved data is lost on restart.
            levels.put(key, new ServerLevel(this, key, new DimensionDataStorage(levels.isEmpty() ? worldData : new HashMap<>())));
        }
    }

    public ServerLevel m_129783_() {
        return levels.values().iterator().next();
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public void tell(String name, Component message) {
        chat.accept(name + ": " + message.getString());
    }
}
