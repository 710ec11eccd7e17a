// Stand-in for Minecraft's net.minecraft.commands.Commands (written from the mod's callers; not Mojang code).
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Owns a command dispatcher and runs command lines on it, reporting errors to the source. */
public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs a command line (an optional leading '/' is dropped); returns its result, or 0 after an error message. */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        return performCommand(source, command.startsWith("/") ? command.substring(1) : command);
    }

    public int performCommand(CommandSourceStack source, String command) {
        try {
            return dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getRawMessage()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                // up to ten characters before the error, the rest of the input, then the marker
                String input = e.getInput();
                int at = Math.min(input.length(), e.getCursor());
                MutableComponent context = Component.literal((at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10), at))
                    .withStyle(ChatFormatting.GRAY);
                if (at < input.length()) context.append(Component.literal(input.substring(at)).withStyle(s -> s.withColor(ChatFormatting.RED).withUnderlined(true)));
                source.sendFailure(context.append(Component.literal("<--[HERE]").withStyle(s -> s.withColor(ChatFormatting.RED).withItalic(true))));
            }
            return 0;
        } catch (RuntimeException e) {
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: " + e));
            System.err.println("Command '" + command + "' failed:");
            e.printStackTrace();
            return 0;
        }
    }
}
