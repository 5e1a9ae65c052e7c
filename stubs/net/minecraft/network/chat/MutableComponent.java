// Stand-in for Minecraft 1.20.1: plain text, no formatting.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) {
        this.text = text;
    }

    /**
     * Formatting is ignored here; Minecraft applies it as style.
     */
    public MutableComponent m_130940_(ChatFormatting format) {
        return this;
    }

    public MutableComponent m_130944_(ChatFormatting... formats) {
        return this;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public String getString() {
        StringBuilder plain = new StringBuilder(text);
        siblings.forEach(sibling -> plain.append(sibling.getString()));
        return plain.toString();
    }
}
