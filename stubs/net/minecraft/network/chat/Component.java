// Stand-in for the host (Minecraft 1.20.1): a text, literal or translated through the lang files.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private ChatFormatting style;

    private Component(String literal, String key, Object[] args) { this.literal = literal; this.key = key; this.args = args; }

    public static Component m_237113_(String text) { return new Component(text, null, new Object[0]); }
    public static Component m_237115_(String key) { return new Component(null, key, new Object[0]); }
    public static Component m_237110_(String key, Object... args) { return new Component(null, key, args); }

    /**
     * Keeps only the last formatting given; the game's withStyle adds it to the style already set.
     */
    public Component m_130940_(ChatFormatting formatting) { style = formatting; return this; }

    public String getKey() { return key; }
    public Object[] getArgs() { return args.clone(); }

    /** The text as shown: a literal as is, a key through the lang file with its arguments filled in. */
    public String getString() {
        if (literal != null) return literal;
        String template = Language.getOrDefault(key);
        Object[] shown = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray();
        try {
            return String.format(template, shown);
        } catch (IllegalFormatException e) {
            return template;
        }
    }

    /**
     * Style is left out of equality here; the game's components compare style too.
     */
    @Override public boolean equals(Object o) {
        return o instanceof Component c && Objects.equals(c.literal, literal) && Objects.equals(c.key, key) && Arrays.equals(c.args, args);
    }
    @Override public int hashCode() { return Objects.hash(literal, key) * 31 + Arrays.hashCode(args); }
    @Override public String toString() { return getString(); }
}
