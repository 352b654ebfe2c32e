// Stand-in for the host (Minecraft 1.20.1): the English texts of the loaded mods' lang files.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Map<String, String> TEXTS = new HashMap<>();

    private Language() {}

    /** Reads assets/namespace/lang/en_us.json from the class path, if there is one. */
    public static void load(String namespace) {
        try (InputStream in = Language.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return;
            Map<String, String> texts = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() {}.getType());
            TEXTS.putAll(texts);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static boolean has(String key) { return TEXTS.containsKey(key); }

    public static String getOrDefault(String key) { return TEXTS.getOrDefault(key, key); }
}
