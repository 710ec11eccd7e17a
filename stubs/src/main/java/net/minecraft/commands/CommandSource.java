// Stand-in for Minecraft's net.minecraft.commands.CommandSource (written from the mod's callers; not Mojang code).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Where the messages sent to a command source go (console, player chat, ...). */
public interface CommandSource {
    void sendSystemMessage(Component message);
}
