// Stand-in for Minecraft's net.minecraft.network.chat.Style (written from the mod's callers; not Mojang code).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Immutable text style: colour, bold/italic/underlined, click and hover events. */
public final class Style {
    public static final Style EMPTY = new Style(null, false, false, false, null, null);

    private final ChatFormatting color;
    private final boolean bold, italic, underlined;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;

    private Style(ChatFormatting color, boolean bold, boolean italic, boolean underlined, ClickEvent click, HoverEvent hover) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.clickEvent = click;
        this.hoverEvent = hover;
    }

    public ClickEvent getClickEvent() { return clickEvent; }

    public Style withColor(ChatFormatting color) {
        return new Style(color != null && color.isColor() ? color : null, bold, italic, underlined, clickEvent, hoverEvent);
    }

    /**
     * In this stub a null argument gives false, while Minecraft keeps null, leaving the flag unset
     * so it is inherited.
     */
    public Style withBold(Boolean value) { return new Style(color, Boolean.TRUE.equals(value), italic, underlined, clickEvent, hoverEvent); }
    public Style withItalic(Boolean value) { return new Style(color, bold, Boolean.TRUE.equals(value), underlined, clickEvent, hoverEvent); }
    public Style withUnderlined(Boolean value) { return new Style(color, bold, italic, Boolean.TRUE.equals(value), clickEvent, hoverEvent); }
    public Style withClickEvent(ClickEvent event) { return new Style(color, bold, italic, underlined, event, hoverEvent); }
    public Style withHoverEvent(HoverEvent event) { return new Style(color, bold, italic, underlined, clickEvent, event); }

    /** Applies a colour or a format code; RESET gives the empty style. */
    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case RESET -> EMPTY;
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case UNDERLINE -> withUnderlined(true);
            case OBFUSCATED, STRIKETHROUGH -> this;
            default -> withColor(format);
        };
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", underlined=" + underlined
            + ", click=" + clickEvent + ", hover=" + hoverEvent + "}";
    }
}
