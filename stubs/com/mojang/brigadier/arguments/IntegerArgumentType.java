// Stand-in for Brigadier.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType {
    public static ArgumentType<Integer> integer(int min, int max) {
        return word -> {
            int value;
            try {
                value = Integer.parseInt(word);
            } catch (NumberFormatException e) {
                throw new CommandSyntaxException("Invalid integer: " + word);
            }
            // One message covers both bounds; Brigadier has separate too-low and too-high errors.
            if (value < min || value > max) throw new CommandSyntaxException("Integer must be from " + min + " to " + max + ", found " + value);
            return value;
        };
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }
}
