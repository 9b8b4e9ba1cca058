// Stand-in for Brigadier: a node of the command tree with its children by name.
package com.mojang.brigadier.tree;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public abstract String getName();

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    public void addChild(CommandNode<S> node) {
        // A same-named child replaces the old one here; Brigadier merges them instead.
        children.put(node.getName(), node);
    }
}
