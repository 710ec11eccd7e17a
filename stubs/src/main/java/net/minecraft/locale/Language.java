// Stand-in for Minecraft's net.minecraft.locale.Language (written from the mod's callers; not Mojang code).
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * English translations. On first use it reads {@code assets/<modid>/lang/en_us.json} for every mod whose
 * {@code META-INF/neoforge.mods.toml} is on the class path; unknown keys translate to themselves.
 */
public class Language {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static volatile Language instance;
    private final Map<String, String> entries = new HashMap<>();

    public static Language getInstance() {
        if (instance == null) {
            synchronized (Language.class) {
                if (instance == null) instance = loadDefault();
            }
        }
        return instance;
    }

    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }

    /** Adds the entries of a lang json file (flat object of key to text). */
    public void load(InputStream json) {
        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(new InputStreamReader(json, StandardCharsets.UTF_8))
                .getAsJsonObject().entrySet()) {
            entries.put(e.getKey(), e.getValue().getAsString());
        }
    }

    /**
     * Reads only en_us files found on the class path, while Minecraft loads the chosen language
     * from resource packs.
     */
    private static Language loadDefault() {
        Language language = new Language();
        ClassLoader loader = Language.class.getClassLoader();
        try {
            Enumeration<URL> tomls = loader.getResources("META-INF/neoforge.mods.toml");
            while (tomls.hasMoreElements()) {
                String toml;
                try (InputStream in = tomls.nextElement().openStream()) {
                    toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                Matcher m = MOD_ID.matcher(toml);
                while (m.find()) {
                    try (InputStream lang = loader.getResourceAsStream("assets/" + m.group(1) + "/lang/en_us.json")) {
                        if (lang != null) language.load(lang);
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("Language: could not load translations: " + e);
        }
        return language;
    }
}
