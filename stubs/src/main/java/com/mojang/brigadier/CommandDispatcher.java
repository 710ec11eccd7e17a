// Stand-in for Brigadier's com.mojang.brigadier.CommandDispatcher (written from the mod's callers; not Mojang code).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Holds the command tree; parses a command line against it (literals, typed arguments, requirements,
 * redirects) and runs the command it reaches.
 */
public class CommandDispatcher<S> {
    public static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
    public static final String UNKNOWN_ARGUMENT = "Incorrect argument for command";
    public static final String TRAILING_DATA = "Expected whitespace to end one argument, but found trailing data";

    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses {@code input} (no leading slash) as {@code source} and runs the command; syntax problems throw. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = parseNodes(root, new StringReader(input), source, arguments);
        // Brigadier's execute also handles forks, redirect modifiers and result consumers; this
        // stub runs the reached command once with a single context and returns its result as is.
        return command.run(new CommandContext<>(source, arguments));
    }

    /** Parses the rest of the input below {@code node} (already consumed); returns the command to run. */
    private Command<S> parseNodes(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (node.getCommand() != null) return node.getCommand();
            throw new CommandSyntaxException(UNKNOWN_COMMAND, reader.getString(), reader.getCursor());
        }
        if (node != root) {
            if (reader.peek() != ' ') throw new CommandSyntaxException(TRAILING_DATA, reader.getString(), reader.getCursor());
            reader.skip();
        }
        CommandNode<S> from = node.getRedirect() != null ? node.getRedirect() : node;
        int start = reader.getCursor();
        CommandSyntaxException firstError = null;
        for (CommandNode<S> child : from.getRelevantNodes(reader)) {
            if (!child.canUse(source)) continue;
            Map<String, Object> parsed = new HashMap<>(arguments);
            try {
                child.parse(reader, parsed);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException(TRAILING_DATA, reader.getString(), reader.getCursor());
                }
                Command<S> command = parseNodes(child, reader, source, parsed);
                arguments.putAll(parsed);
                return command;
            } catch (CommandSyntaxException e) {
                if (firstError == null) firstError = e;
                reader.setCursor(start);
            }
        }
        if (firstError != null) throw firstError;
        throw new CommandSyntaxException(node == root ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT, reader.getString(), start);
    }

    /** Completions for the last (partial) word of {@code input}, as seen by {@code source}. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        // Brigadier's getCompletionSuggestions takes the ParseResults from parse() instead of a
        // string and a source; this stub parses the input itself while collecting.
        List<Suggestions> found = new ArrayList<>();
        collectSuggestions(root, new StringReader(input), source, new HashMap<>(), found);
        return CompletableFuture.completedFuture(Suggestions.merge(found));
    }

    private void collectSuggestions(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments,
                                    List<Suggestions> out) {
        CommandNode<S> from = node.getRedirect() != null ? node.getRedirect() : node;
        int start = reader.getCursor();
        boolean lastWord = reader.getRemaining().indexOf(' ') < 0;
        for (CommandNode<S> child : from.getChildren()) {
            if (!child.canUse(source)) continue;
            try {
                if (lastWord) {
                    CommandContext<S> context = new CommandContext<>(source, arguments);
                    // Each child's suggestions are joined at once here, so the returned future is
                    // already complete; Brigadier instead combines all children's futures and
                    // completes when they all have.
                    out.add(child.listSuggestions(context, new SuggestionsBuilder(reader.getString(), start)).join());
                } else {
                    Map<String, Object> parsed = new HashMap<>(arguments);
                    child.parse(reader, parsed);
                    if (reader.canRead() && reader.peek() == ' ') {
                        reader.skip();
                        collectSuggestions(child, reader, source, parsed, out);
                    }
                }
            } catch (CommandSyntaxException ignored) {
                // this branch does not match the input
            }
            reader.setCursor(start);
        }
    }
}
