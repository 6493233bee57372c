// Stand-in for the host (Minecraft): English texts from assets/<namespace>/lang/en_us.json.
package net.minecraft.client.resources.language;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class I18n {
    private static final Pattern ENTRY = Pattern.compile("\"((?:\\\\.|[^\"\\\\])*)\"\\s*:\\s*\"((?:\\\\.|[^\"\\\\])*)\"");
    private static final Map<String, String> ENTRIES = new HashMap<>();

    static {
        load("minecraft");
    }

    /** Adds the entries of one namespace's en_us.json; a namespace without one adds nothing. */
    public static void load(String namespace) {
        // Only en_us is read, whichever language is chosen, unlike Minecraft, which layers the
        // selected language over en_us.
        try (InputStream in = I18n.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (in == null)
                return;
            Matcher m = ENTRY.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            while (m.find())
                ENTRIES.put(unescape(m.group(1)), unescape(m.group(2)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            char e = s.charAt(++i);
            switch (e) {
                case 'n' -> sb.append('\n');
                case 't' -> sb.append('\t');
                case 'u' -> {
                    sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                    i += 4;
                }
                default -> sb.append(e);
            }
        }
        return sb.toString();
    }

    /** A missing key shows as itself. */
    public static String get(String key) {
        // No format arguments are taken here, whereas Minecraft fills placeholders from them.
        return ENTRIES.getOrDefault(key, key);
    }
}
