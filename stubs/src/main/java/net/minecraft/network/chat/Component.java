// Stand-in for Minecraft's net.minecraft.network.chat.Component (written from the mod's callers; not Mojang code).
package net.minecraft.network.chat;

import java.util.List;

/** A piece of chat text: its own content, a style and appended siblings. */
public interface Component {
    Style getStyle();

    List<Component> getSiblings();

    /** This component's own text, without the siblings (translation keys resolved). */
    String getContentString();

    /** The plain text of this component and all its siblings. */
    default String getString() {
        StringBuilder sb = new StringBuilder(getContentString());
        for (Component sibling : getSiblings()) sb.append(sibling.getString());
        return sb.toString();
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
