// Stand-in for Minecraft's net.minecraft.network.chat.HoverEvent (written from the mod's callers; not Mojang code).
package net.minecraft.network.chat;

/** What hovering over a piece of chat text shows. */
public class HoverEvent {
    public static final class Action<T> {
        public static final Action<Component> SHOW_TEXT = new Action<>("show_text");
        private final String name;

        private Action(String name) {
            this.name = name;
        }

        @Override
        public String toString() { return name; }
    }

    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    @Override
    public String toString() {
        return "HoverEvent{" + action + ", " + value + "}";
    }
}
