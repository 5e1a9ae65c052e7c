// Stand-in for Brigadier.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        List<ArgumentBuilder<S, ?>> options = roots;
        ArgumentBuilder<S, ?> node = null;
        for (String word : input.trim().split(" +")) {
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> child : options) {
                // The first matching child wins, and a rejected argument throws at once; Brigadier
                // tries every child before failing.
                if (child.requirement.test(source) && child.parse(word, context)) {
                    next = child;
                    break;
                }
            }
            if (next == null) throw new CommandSyntaxException((node == null ? "Unknown command: " : "Incorrect argument: ") + word);
            node = next;
            options = next.children;
        }
        if (node.command == null) throw new CommandSyntaxException("Incomplete command: " + input);
        return node.command.run(context);
    }
}
