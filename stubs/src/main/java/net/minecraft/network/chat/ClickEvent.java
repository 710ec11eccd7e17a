// Stand-in for Minecraft's net.minecraft.network.chat.ClickEvent (written from the mod's callers; not Mojang code).
package net.minecraft.network.chat;

/** What clicking a piece of chat text does. */
public class ClickEvent {
    public enum Action { OPEN_URL, RUN_COMMAND, SUGGEST_COMMAND }

    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public String getValue() { return value; }

    @Override
    public String toString() {
        return "ClickEvent{" + action + ", " + value + "}";
    }
}
