// Stand-in for Brigadier.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.CommandContext;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    /**
     * Public here; Brigadier's constructor is protected.
     */
    public LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public boolean parse(String word, CommandContext<S> context) {
        return literal.equals(word);
    }
}
