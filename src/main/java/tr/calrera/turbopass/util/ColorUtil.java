/*
 * Converts text to Adventure components, using ampersand legacy codes or MiniMessage tags per
 * string, and converts components back to section-sign legacy strings.
 */
package tr.calrera.turbopass.util;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class ColorUtil {
    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();
    private static final LegacyComponentSerializer LEGACY_SERIALIZER = LegacyComponentSerializer.legacyAmpersand();

    public static Component parse(String text) {
        if (text == null || text.isEmpty()) return Component.empty();
        
        // If text contains legacy codes (&), use legacy serializer
        if (text.contains("&")) {
            // Any ampersand sends the whole string to the legacy parser, so MiniMessage tags in it
            // stay plain text.
            return LEGACY_SERIALIZER.deserialize(text);
        }
        
        // Otherwise use MiniMessage
        return MINI_MESSAGE.deserialize(text);
    }

    public static String toLegacy(Component component) {
        // Output uses section signs, not the ampersands that parse reads.
        return LegacyComponentSerializer.legacySection().serialize(component);
    }
}
