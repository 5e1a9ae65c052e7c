// Stand-in for Minecraft 1.20.1.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> tags = new HashMap<>();

    private Number number(String key) {
        return tags.get(key) instanceof Number number ? number : 0;
    }

    public void m_128347_(String key, double value) {
        tags.put(key, value);
    }

    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    public void m_128356_(String key, long value) {
        tags.put(key, value);
    }

    public long m_128454_(String key) {
        return number(key).longValue();
    }

    public void m_128405_(String key, int value) {
        tags.put(key, value);
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public void m_128379_(String key, boolean value) {
        tags.put(key, (byte) (value ? 1 : 0));
    }

    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    public void m_128359_(String key, String value) {
        tags.put(key, value);
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof String text ? text : "";
    }

    public void m_128365_(String key, CompoundTag value) {
        tags.put(key, value);
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.tags.put(key, value instanceof CompoundTag compound ? compound.m_6426_() : value));
        return copy;
    }
}
