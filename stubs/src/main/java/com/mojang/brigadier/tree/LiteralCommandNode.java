// Stand-in for Brigadier: a command node named by a literal word.
package com.mojang.brigadier.tree;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal) {
        this.literal = literal;
    }

    @Override
    public String getName() {
        return literal;
    }
}
