// Stand-in for Minecraft 1.20.1.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, CompoundTag> saved;
    private final Map<String, SavedData> loaded = new HashMap<>();

    public DimensionDataStorage(Map<String, CompoundTag> saved) {
        this.saved = saved;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) loaded.computeIfAbsent(name, key -> saved.containsKey(key) ? load.apply(saved.get(key)) : create.get());
    }

    public void save() {
        loaded.forEach((name, data) -> {
            // Writes to the map, not files, and leaves the dirty flag set, unlike Minecraft.
            if (data.isDirty()) saved.put(name, data.m_7176_(new CompoundTag()));
        });
    }
}
