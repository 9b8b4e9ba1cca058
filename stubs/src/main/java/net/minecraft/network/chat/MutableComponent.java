// Stand-in for the game client's MutableComponent; translations come from the
// assets/*/lang/en_us.json files found on the classpath.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?s");
    private static Map<String, String> lang;

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private ChatFormatting style;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent append(Component component) {
        siblings.add(component);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        style = format;
        return this;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, key, args);
        c.siblings.addAll(siblings);
        c.style = style;
        return c;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(key == null ? text : translate());
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override
    public String toString() {
        return getString();
    }

    private String translate() {
        String pattern = lang().get(key);
        if (pattern == null) return key;
        Matcher m = ARG.matcher(pattern);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        while (m.find()) {
            // This pattern leaves a literal %% untouched, whereas the game prints a single % for
            // it.
            int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            Object a = i < args.length ? args[i] : "";
            m.appendReplacement(sb, Matcher.quoteReplacement(a instanceof Component c ? c.getString() : String.valueOf(a)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Loads once per run, only en_us and only from classpath folders, skipping jars; the game
     * loads the chosen language from its resource packs.
     */
    private static synchronized Map<String, String> lang() {
        if (lang != null) return lang;
        lang = new HashMap<>();
        try {
            for (URL root : Collections.list(MutableComponent.class.getClassLoader().getResources("assets"))) {
                if (root.getProtocol().equals("file")) {
                    try (Stream<Path> dirs = Files.list(Path.of(root.toURI()))) {
                        for (Path d : dirs.toList()) {
                            Path f = d.resolve("lang/en_us.json");
                            if (Files.exists(f)) read(f.toUri().toURL());
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("[host] language files: " + e);
        }
        return lang;
    }

    private static void read(URL url) throws Exception {
        try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            Map<String, String> m = new Gson().fromJson(in, new TypeToken<Map<String, String>>() {}.getType());
            if (m != null) lang.putAll(m);
        }
    }
}
