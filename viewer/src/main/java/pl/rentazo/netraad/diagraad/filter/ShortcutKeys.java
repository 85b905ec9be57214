/*
 * Turns keyboard shortcut codes written as plus-joined key names, such as "Ctrl+Shift+A", into
 * Swing KeyStroke objects, and turns KeyStroke objects back into readable text. Two static lookup
 * tables, filled once in the static initializer, translate between punctuation characters and the
 * key names that KeyStroke.getKeyStroke understands. buildKeyStrokeMap walks the shortcuts of the
 * user configuration reached through DicomViewer and converts each code, while toKeyStroke
 * converts a single Shortcut by the same steps. formatKeyStroke goes the other way, writing
 * modifiers as "Ctrl+", "Meta+", "Alt+" and "Shift+" followed by a key label. All fields and
 * methods are static and no call keeps state between calls.
 */
package pl.rentazo.netraad.diagraad.filter;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.config.xml.Shortcut;

/**
 * Klasa agregująca statyczne metody służące do obsługi skrótów klawiaturowych.
 *
 */
public final class ShortcutKeys {

    /**
     * Maps a key name to its punctuation character. Only symbolOf reads it, and it is filled once
     * in the static block, so a name outside its eleven entries yields null.
     */
    private static Map<String, String> symbolsByName = new HashMap<>();

    /**
     * Reverse table from a punctuation character to the key name that KeyStroke.getKeyStroke
     * accepts. buildKeyStrokeMap and toKeyStroke consult it only for the last segment of a code,
     * so "Ctrl+," becomes "ctrl pressed COMMA".
     */
    private static Map<String, String> namesBySymbol = new HashMap<>();

    static {
        // Both tables are filled here before any static method can run, because the class
        // initializer completes before first use. When adding a key, update both tables: symbolOf
        // reads one and the code conversion reads the other.
        symbolsByName.put("BACK_QUOTE", "~");
        symbolsByName.put("MINUS", "-");
        symbolsByName.put("EQUALS", "=");
        symbolsByName.put("OPEN_BRACKET", "[");
        symbolsByName.put("CLOSE_BRACKET", "]");
        symbolsByName.put("BACK_SLASH", "\\\\");
        symbolsByName.put("SEMICOLON", ";");
        symbolsByName.put("QUOTE", "'");
        symbolsByName.put("COMMA", ",");
        symbolsByName.put("PERIOD", ".");
        symbolsByName.put("SLASH", "/");

        namesBySymbol.put("~", "BACK_QUOTE");
        namesBySymbol.put("-", "MINUS");
        namesBySymbol.put("=", "EQUALS");
        namesBySymbol.put("[", "OPEN_BRACKET");
        namesBySymbol.put("]", "CLOSE_BRACKET");
        // The Java literal "\\" here is a single backslash character, so a code such as "Ctrl+\"
        // ends in the key name BACK_SLASH.
        namesBySymbol.put("\\", "BACK_SLASH");
        namesBySymbol.put(";", "SEMICOLON");
        namesBySymbol.put("'", "QUOTE");
        namesBySymbol.put(",", "COMMA");
        namesBySymbol.put(".", "PERIOD");
        namesBySymbol.put("/", "SLASH");
    }

    /**
     *
     * @param name nazwa klawisza
     * @return symbolu klawisza lub null gdy klawisz nie ma nazwy symbolicznej
     */
    public static String symbolOf(String name) {
        // HashMap.get returns null both for an unknown name and for a null argument, so callers
        // must handle a null result. The lookup is case-sensitive, so "minus" finds nothing while
        // "MINUS" gives "-".
        return symbolsByName.get(name);
    }

    /**
     * Tests only the suffix, and case-sensitively: "SHIFT" and "CAPS_LOCK" are true, "Shift" is
     * false, and "ALT_GRAPH" is false because it ends in GRAPH. A null name throws
     * NullPointerException from endsWith.
     */
    public static boolean isModifierName(String name) {
        if (name.endsWith("ALT")
            || name.endsWith("SHIFT")
            || name.endsWith("CONTROL")
            || name.endsWith("CAPS_LOCK")) {
            return true;
        } else {
            return false;
        }
    }

    // Zamienia kod w postaci "Ctrl+Shift+A" na opis "ctrl shift pressed A" rozumiany przez KeyStroke.getKeyStroke
    public static Map<String, KeyStroke> buildKeyStrokeMap(List<String> ignoredNames) {
        // The user's shortcuts are read from the loaded shortcuts configuration; names in
        // ignoredNames are left out. A shortcut whose code is null ends in NullPointerException.
        // The result holds one entry per distinct action name.
        final Map<String, KeyStroke> result = new HashMap<String, KeyStroke>();
        // The configuration is read anew on every call and the result is a new HashMap, so a map
        // built earlier does not follow later changes to the shortcuts.
        for (final Shortcut shortcut : DicomViewer.getUserConfig().getConfig().getShortcuts().getShortcuts()) {
            // contains compares action names with equals. If ignoredNames is null, a
            // NullPointerException is thrown here on the first shortcut; with no shortcuts at all
            // the loop never reaches this line.
            if (ignoredNames.contains(shortcut.getActionName())) {
                continue;
            }
            String code = shortcut.getCode();
            // split takes a regular expression, hence the escaped plus. It drops trailing empty
            // strings, so "Ctrl++" yields only ["Ctrl"], "+" yields an empty array, and "" yields
            // [""].
            final String[] keys = code.split("\\+");
            String shortcutDef = "";
            // Reached only by codes made of nothing but plus signs; the shortcut is then stored
            // with a null KeyStroke.
            if (keys.length == 0) {
                shortcutDef = "";
            } else {
                final String lastKey = keys[keys.length - 1];
                // Only the final segment is translated to a key name; modifier segments such as
                // "Ctrl" pass on unchanged. The emptiness test covers a code "" split into [""],
                // which then ends with an empty definition and a null stroke.
                if (lastKey != null && !lastKey.isEmpty()) {
                    final String lastKeyName = namesBySymbol.get(lastKey);
                    if (lastKeyName != null) {
                        keys[keys.length - 1] = lastKeyName;
                    }
                }
                // A single segment is used as is, with no lowercasing and no "pressed" word: "F5"
                // stays "F5", which getKeyStroke reads as a press of that key, and "," has already
                // become "COMMA". A lone key therefore has to be spelled as a KeyEvent VK_ name
                // without its prefix.
                if (keys.length == 1) {
                    shortcutDef = keys[0];
                } else if (keys.length > 1) {
                    // Every segment except the last is treated as a modifier and joined with
                    // trailing spaces; for "Ctrl+Shift+A" this builds "Ctrl Shift ".
                    for (int i = 0; i < keys.length - 1; i++) {
                        shortcutDef += keys[i] + " ";
                    }
                    // Only the modifier part is lowercased, because getKeyStroke expects modifier
                    // words such as "ctrl" and "shift" in lowercase and the key name in uppercase.
                    // The example therefore becomes "ctrl shift pressed A".
                    shortcutDef = shortcutDef.toLowerCase() + "pressed " + keys[keys.length - 1];
                }
            }
            KeyStroke keyStroke = null;
            // An empty definition skips parsing and leaves null. Otherwise getKeyStroke returns
            // null for text it cannot parse, so a badly written code also ends as a null value
            // rather than an exception.
            if (!shortcutDef.isEmpty()) {
                keyStroke = KeyStroke.getKeyStroke(shortcutDef);
            }
            // A later shortcut with the same action name replaces the earlier entry. Null strokes
            // are kept as values, so containsKey being true does not mean the action has a usable
            // stroke.
            result.put(shortcut.getActionName(), keyStroke);
        }

        return result;
    }

    /**
     * Applies the same conversion as the loop body of buildKeyStrokeMap to one shortcut, without
     * the ignore list or the configuration lookup. Change the two copies together, or the same
     * code will map differently depending on the path. The result is null for empty, plus-only or
     * unparsable codes, and a null shortcut or null code throws NullPointerException.
     */
    public static KeyStroke toKeyStroke(Shortcut shortcut) {
        String code = shortcut.getCode();
        // As in buildKeyStrokeMap, "Alt+[" splits into ["Alt", "["], and the last segment becomes
        // OPEN_BRACKET below.
        final String[] keys = code.split("\\+");
        String shortcutDef = "";
        if (keys.length == 0) {
            shortcutDef = "";
        } else {
            final String lastKey = keys[keys.length - 1];
            if (lastKey != null && !lastKey.isEmpty()) {
                final String lastKeyName = namesBySymbol.get(lastKey);
                if (lastKeyName != null) {
                    keys[keys.length - 1] = lastKeyName;
                }
            }
            // A bare key such as "DELETE" passes straight to getKeyStroke, which treats it as a
            // press with no modifiers.
            if (keys.length == 1) {
                shortcutDef = keys[0];
            } else if (keys.length > 1) {
                for (int i = 0; i < keys.length - 1; i++) {
                    shortcutDef += keys[i] + " ";
                }
                // "Alt+[" therefore ends as "alt pressed OPEN_BRACKET".
                shortcutDef = shortcutDef.toLowerCase() + "pressed " + keys[keys.length - 1];
            }
        }
        KeyStroke keyStroke = null;
        if (!shortcutDef.isEmpty()) {
            keyStroke = KeyStroke.getKeyStroke(shortcutDef);
        }

        // Null means the code gave no usable stroke; callers cannot tell an empty code from an
        // unparsable one.
        return keyStroke;
    }

    /**
     * Builds display text: modifier prefixes in the fixed order Ctrl, Meta, Alt, Shift, each
     * followed by "+", then a label for the key or character. A null stroke gives the empty
     * string.
     */
    public static String formatKeyStroke(KeyStroke keyStroke) {
        if (keyStroke == null) {
            return "";
        }

        // The capacity of 50 is only a sizing hint; longer text simply grows the builder.
        StringBuilder sb = new StringBuilder(50);

        int modifiers = keyStroke.getModifiers();
        // Each test accepts both the older mask and its DOWN_MASK counterpart, so strokes built
        // with either style of modifier flag are shown the same. A stroke for VK_A with
        // CTRL_DOWN_MASK and SHIFT_DOWN_MASK gives "Ctrl+Shift+A ".
        if ((modifiers & (InputEvent.CTRL_MASK | InputEvent.CTRL_DOWN_MASK)) != 0) {
            sb.append("Ctrl+");
        }
        if ((modifiers & (InputEvent.META_MASK | InputEvent.META_DOWN_MASK)) != 0) {
            sb.append("Meta+");
        }
        if ((modifiers & (InputEvent.ALT_MASK | InputEvent.ALT_DOWN_MASK)) != 0) {
            sb.append("Alt+");
        }
        if ((modifiers & (InputEvent.SHIFT_MASK | InputEvent.SHIFT_DOWN_MASK)) != 0) {
            sb.append("Shift+");
        }

        // The default branch is written first, but Java still matches the explicit cases, so it
        // runs only for an event type that is neither typed, pressed nor released.
        switch (keyStroke.getKeyEventType()) {
        default:
            sb.append("unknown-event-type ");
            break;

        // A typed stroke shows its character: typed 'a' with no modifiers gives "a ".
        case KeyEvent.KEY_TYPED:
            sb.append(keyStroke.getKeyChar());
            sb.append(' ');
            break;

        // Pressed and released strokes share one labelling path, so the text does not tell the two
        // apart.
        case KeyEvent.KEY_PRESSED:
        case KeyEvent.KEY_RELEASED:
            int keyCode = keyStroke.getKeyCode();
            String keyCodeString;
            // VK_0 to VK_9 and VK_A to VK_Z equal the character codes of '0' to '9' and 'A' to
            // 'Z', so casting the key code to char gives the label directly, e.g. VK_Q gives "Q".
            if ((keyCode >= KeyEvent.VK_0 && keyCode <= KeyEvent.VK_9)
                || (keyCode >= KeyEvent.VK_A && keyCode <= KeyEvent.VK_Z)) {
                keyCodeString = String.valueOf((char)keyCode);
            } else {
                switch (keyCode) {
                default:
                    // The numpad digit codes are consecutive, so the offset from VK_NUMPAD0 added
                    // to '0' gives the digit: VK_NUMPAD7 yields "NUMPAD7".
                    if (keyCode >= KeyEvent.VK_NUMPAD0 && keyCode <= KeyEvent.VK_NUMPAD9) {
                        keyCodeString = "NUMPAD" + (char)(keyCode - KeyEvent.VK_NUMPAD0 + '0');
                    } else {
                        // Any code not listed below is shown in lowercase hexadecimal, e.g. code
                        // 255 gives "unknown(0xff)".
                        keyCodeString = "unknown(0x" + Integer.toString(keyCode, 16) + ")";
                    }
                    break;
                // Named keys are labelled with the KeyEvent constant name minus its VK_ prefix,
                // the same spelling KeyStroke.getKeyStroke reads.
                case KeyEvent.VK_ENTER:
                    keyCodeString = "ENTER";
                    break;
                case KeyEvent.VK_BACK_SPACE:
                    keyCodeString = "BACK_SPACE";
                    break;
                case KeyEvent.VK_TAB:
                    keyCodeString = "TAB";
                    break;
                case KeyEvent.VK_CANCEL:
                    keyCodeString = "CANCEL";
                    break;
                case KeyEvent.VK_CLEAR:
                    keyCodeString = "CLEAR";
                    break;
                case KeyEvent.VK_SHIFT:
                    keyCodeString = "SHIFT";
                    break;
                case KeyEvent.VK_CONTROL:
                    keyCodeString = "CONTROL";
                    break;
                case KeyEvent.VK_ALT:
                    keyCodeString = "ALT";
                    break;
                case KeyEvent.VK_PAUSE:
                    keyCodeString = "PAUSE";
                    break;
                case KeyEvent.VK_CAPS_LOCK:
                    keyCodeString = "CAPS_LOCK";
                    break;
                case KeyEvent.VK_ESCAPE:
                    keyCodeString = "ESCAPE";
                    break;
                case KeyEvent.VK_SPACE:
                    keyCodeString = "SPACE";
                    break;
                case KeyEvent.VK_PAGE_UP:
                    keyCodeString = "PAGE_UP";
                    break;
                case KeyEvent.VK_PAGE_DOWN:
                    keyCodeString = "PAGE_DOWN";
                    break;
                case KeyEvent.VK_END:
                    keyCodeString = "END";
                    break;
                case KeyEvent.VK_HOME:
                    keyCodeString = "HOME";
                    break;
                case KeyEvent.VK_LEFT:
                    keyCodeString = "LEFT";
                    break;
                case KeyEvent.VK_UP:
                    keyCodeString = "UP";
                    break;
                case KeyEvent.VK_RIGHT:
                    keyCodeString = "RIGHT";
                    break;
                case KeyEvent.VK_DOWN:
                    keyCodeString = "DOWN";
                    break;
                // For comma, period, slash, semicolon, equals, the brackets, back slash, back
                // quote and quote the label is the character itself, while MINUS and the other
                // keys are shown by name.
                case KeyEvent.VK_COMMA:
                    keyCodeString = ",";
                    break;
                case KeyEvent.VK_MINUS:
                    keyCodeString = "MINUS";
                    break;
                case KeyEvent.VK_PERIOD:
                    keyCodeString = ".";
                    break;
                case KeyEvent.VK_SLASH:
                    keyCodeString = "/";
                    break;
                case KeyEvent.VK_SEMICOLON:
                    keyCodeString = ";";
                    break;
                case KeyEvent.VK_EQUALS:
                    keyCodeString = "=";
                    break;
                case KeyEvent.VK_OPEN_BRACKET:
                    keyCodeString = "[";
                    break;
                case KeyEvent.VK_BACK_SLASH:
                    keyCodeString = "\\\\";
                    break;
                case KeyEvent.VK_CLOSE_BRACKET:
                    keyCodeString = "]";
                    break;
                case KeyEvent.VK_MULTIPLY:
                    keyCodeString = "MULTIPLY";
                    break;
                case KeyEvent.VK_ADD:
                    keyCodeString = "ADD";
                    break;
                case KeyEvent.VK_SEPARATOR:
                    keyCodeString = "SEPARATOR";
                    break;
                case KeyEvent.VK_SUBTRACT:
                    keyCodeString = "SUBTRACT";
                    break;
                case KeyEvent.VK_DECIMAL:
                    keyCodeString = "DECIMAL";
                    break;
                case KeyEvent.VK_DIVIDE:
                    keyCodeString = "DIVIDE";
                    break;
                case KeyEvent.VK_DELETE:
                    keyCodeString = "DELETE";
                    break;
                case KeyEvent.VK_NUM_LOCK:
                    keyCodeString = "NUM_LOCK";
                    break;
                case KeyEvent.VK_SCROLL_LOCK:
                    keyCodeString = "SCROLL_LOCK";
                    break;
                case KeyEvent.VK_F1:
                    keyCodeString = "F1";
                    break;
                case KeyEvent.VK_F2:
                    keyCodeString = "F2";
                    break;
                case KeyEvent.VK_F3:
                    keyCodeString = "F3";
                    break;
                case KeyEvent.VK_F4:
                    keyCodeString = "F4";
                    break;
                case KeyEvent.VK_F5:
                    keyCodeString = "F5";
                    break;
                case KeyEvent.VK_F6:
                    keyCodeString = "F6";
                    break;
                case KeyEvent.VK_F7:
                    keyCodeString = "F7";
                    break;
                case KeyEvent.VK_F8:
                    keyCodeString = "F8";
                    break;
                case KeyEvent.VK_F9:
                    keyCodeString = "F9";
                    break;
                case KeyEvent.VK_F10:
                    keyCodeString = "F10";
                    break;
                case KeyEvent.VK_F11:
                    keyCodeString = "F11";
                    break;
                case KeyEvent.VK_F12:
                    keyCodeString = "F12";
                    break;
                case KeyEvent.VK_F13:
                    keyCodeString = "F13";
                    break;
                case KeyEvent.VK_F14:
                    keyCodeString = "F14";
                    break;
                case KeyEvent.VK_F15:
                    keyCodeString = "F15";
                    break;
                case KeyEvent.VK_F16:
                    keyCodeString = "F16";
                    break;
                case KeyEvent.VK_F17:
                    keyCodeString = "F17";
                    break;
                case KeyEvent.VK_F18:
                    keyCodeString = "F18";
                    break;
                case KeyEvent.VK_F19:
                    keyCodeString = "F19";
                    break;
                case KeyEvent.VK_F20:
                    keyCodeString = "F20";
                    break;
                case KeyEvent.VK_F21:
                    keyCodeString = "F21";
                    break;
                case KeyEvent.VK_F22:
                    keyCodeString = "F22";
                    break;
                case KeyEvent.VK_F23:
                    keyCodeString = "F23";
                    break;
                case KeyEvent.VK_F24:
                    keyCodeString = "F24";
                    break;
                case KeyEvent.VK_PRINTSCREEN:
                    keyCodeString = "PRINTSCREEN";
                    break;
                case KeyEvent.VK_INSERT:
                    keyCodeString = "INSERT";
                    break;
                case KeyEvent.VK_HELP:
                    keyCodeString = "HELP";
                    break;
                case KeyEvent.VK_META:
                    keyCodeString = "META";
                    break;
                case KeyEvent.VK_BACK_QUOTE:
                    keyCodeString = "`";
                    break;
                case KeyEvent.VK_QUOTE:
                    keyCodeString = "'";
                    break;
                case KeyEvent.VK_KP_UP:
                    keyCodeString = "KP_UP";
                    break;
                case KeyEvent.VK_KP_DOWN:
                    keyCodeString = "KP_DOWN";
                    break;
                case KeyEvent.VK_KP_LEFT:
                    keyCodeString = "KP_LEFT";
                    break;
                case KeyEvent.VK_KP_RIGHT:
                    keyCodeString = "KP_RIGHT";
                    break;
                case KeyEvent.VK_DEAD_GRAVE:
                    keyCodeString = "DEAD_GRAVE";
                    break;
                case KeyEvent.VK_DEAD_ACUTE:
                    keyCodeString = "DEAD_ACUTE";
                    break;
                case KeyEvent.VK_DEAD_CIRCUMFLEX:
                    keyCodeString = "DEAD_CIRCUMFLEX";
                    break;
                case KeyEvent.VK_DEAD_TILDE:
                    keyCodeString = "DEAD_TILDE";
                    break;
                case KeyEvent.VK_DEAD_MACRON:
                    keyCodeString = "DEAD_MACRON";
                    break;
                case KeyEvent.VK_DEAD_BREVE:
                    keyCodeString = "DEAD_BREVE";
                    break;
                case KeyEvent.VK_DEAD_ABOVEDOT:
                    keyCodeString = "DEAD_ABOVEDOT";
                    break;
                case KeyEvent.VK_DEAD_DIAERESIS:
                    keyCodeString = "DEAD_DIAERESIS";
                    break;
                case KeyEvent.VK_DEAD_ABOVERING:
                    keyCodeString = "DEAD_ABOVERING";
                    break;
                case KeyEvent.VK_DEAD_DOUBLEACUTE:
                    keyCodeString = "DEAD_DOUBLEACUTE";
                    break;
                case KeyEvent.VK_DEAD_CARON:
                    keyCodeString = "DEAD_CARON";
                    break;
                case KeyEvent.VK_DEAD_CEDILLA:
                    keyCodeString = "DEAD_CEDILLA";
                    break;
                case KeyEvent.VK_DEAD_OGONEK:
                    keyCodeString = "DEAD_OGONEK";
                    break;
                case KeyEvent.VK_DEAD_IOTA:
                    keyCodeString = "DEAD_IOTA";
                    break;
                case KeyEvent.VK_DEAD_VOICED_SOUND:
                    keyCodeString = "DEAD_VOICED_SOUND";
                    break;
                case KeyEvent.VK_DEAD_SEMIVOICED_SOUND:
                    keyCodeString = "DEAD_SEMIVOICED_SOUND";
                    break;
                case KeyEvent.VK_AMPERSAND:
                    keyCodeString = "AMPERSAND";
                    break;
                case KeyEvent.VK_ASTERISK:
                    keyCodeString = "ASTERISK";
                    break;
                case KeyEvent.VK_QUOTEDBL:
                    keyCodeString = "QUOTEDBL";
                    break;
                case KeyEvent.VK_LESS:
                    keyCodeString = "LESS";
                    break;
                case KeyEvent.VK_GREATER:
                    keyCodeString = "GREATER";
                    break;
                case KeyEvent.VK_BRACELEFT:
                    keyCodeString = "BRACELEFT";
                    break;
                case KeyEvent.VK_BRACERIGHT:
                    keyCodeString = "BRACERIGHT";
                    break;
                case KeyEvent.VK_AT:
                    keyCodeString = "AT";
                    break;
                case KeyEvent.VK_COLON:
                    keyCodeString = "COLON";
                    break;
                case KeyEvent.VK_CIRCUMFLEX:
                    keyCodeString = "CIRCUMFLEX";
                    break;
                case KeyEvent.VK_DOLLAR:
                    keyCodeString = "DOLLAR";
                    break;
                case KeyEvent.VK_EURO_SIGN:
                    keyCodeString = "EURO_SIGN";
                    break;
                case KeyEvent.VK_EXCLAMATION_MARK:
                    keyCodeString = "EXCLAMATION_MARK";
                    break;
                case KeyEvent.VK_INVERTED_EXCLAMATION_MARK:
                    keyCodeString = "INVERTED_EXCLAMATION_MARK";
                    break;
                case KeyEvent.VK_LEFT_PARENTHESIS:
                    keyCodeString = "LEFT_PARENTHESIS";
                    break;
                case KeyEvent.VK_NUMBER_SIGN:
                    keyCodeString = "NUMBER_SIGN";
                    break;
                case KeyEvent.VK_PLUS:
                    keyCodeString = "PLUS";
                    break;
                case KeyEvent.VK_RIGHT_PARENTHESIS:
                    keyCodeString = "RIGHT_PARENTHESIS";
                    break;
                case KeyEvent.VK_UNDERSCORE:
                    keyCodeString = "UNDERSCORE";
                    break;
                case KeyEvent.VK_FINAL:
                    keyCodeString = "FINAL";
                    break;
                case KeyEvent.VK_CONVERT:
                    keyCodeString = "CONVERT";
                    break;
                case KeyEvent.VK_NONCONVERT:
                    keyCodeString = "NONCONVERT";
                    break;
                case KeyEvent.VK_ACCEPT:
                    keyCodeString = "ACCEPT";
                    break;
                case KeyEvent.VK_MODECHANGE:
                    keyCodeString = "MODECHANGE";
                    break;
                case KeyEvent.VK_KANA:
                    keyCodeString = "KANA";
                    break;
                case KeyEvent.VK_KANJI:
                    keyCodeString = "KANJI";
                    break;
                case KeyEvent.VK_ALPHANUMERIC:
                    keyCodeString = "ALPHANUMERIC";
                    break;
                case KeyEvent.VK_KATAKANA:
                    keyCodeString = "KATAKANA";
                    break;
                case KeyEvent.VK_HIRAGANA:
                    keyCodeString = "HIRAGANA";
                    break;
                case KeyEvent.VK_FULL_WIDTH:
                    keyCodeString = "FULL_WIDTH";
                    break;
                case KeyEvent.VK_HALF_WIDTH:
                    keyCodeString = "HALF_WIDTH";
                    break;
                case KeyEvent.VK_ROMAN_CHARACTERS:
                    keyCodeString = "ROMAN_CHARACTERS";
                    break;
                case KeyEvent.VK_ALL_CANDIDATES:
                    keyCodeString = "ALL_CANDIDATES";
                    break;
                case KeyEvent.VK_PREVIOUS_CANDIDATE:
                    keyCodeString = "PREVIOUS_CANDIDATE";
                    break;
                case KeyEvent.VK_CODE_INPUT:
                    keyCodeString = "CODE_INPUT";
                    break;
                case KeyEvent.VK_JAPANESE_KATAKANA:
                    keyCodeString = "JAPANESE_KATAKANA";
                    break;
                case KeyEvent.VK_JAPANESE_HIRAGANA:
                    keyCodeString = "JAPANESE_HIRAGANA";
                    break;
                case KeyEvent.VK_JAPANESE_ROMAN:
                    keyCodeString = "JAPANESE_ROMAN";
                    break;
                case KeyEvent.VK_KANA_LOCK:
                    keyCodeString = "KANA_LOCK";
                    break;
                case KeyEvent.VK_INPUT_METHOD_ON_OFF:
                    keyCodeString = "INPUT_METHOD_ON_OFF";
                    break;
                case KeyEvent.VK_AGAIN:
                    keyCodeString = "AGAIN";
                    break;
                case KeyEvent.VK_UNDO:
                    keyCodeString = "UNDO";
                    break;
                case KeyEvent.VK_COPY:
                    keyCodeString = "COPY";
                    break;
                case KeyEvent.VK_PASTE:
                    keyCodeString = "PASTE";
                    break;
                case KeyEvent.VK_CUT:
                    keyCodeString = "CUT";
                    break;
                case KeyEvent.VK_FIND:
                    keyCodeString = "FIND";
                    break;
                case KeyEvent.VK_PROPS:
                    keyCodeString = "PROPS";
                    break;
                case KeyEvent.VK_STOP:
                    keyCodeString = "STOP";
                    break;
                case KeyEvent.VK_COMPOSE:
                    keyCodeString = "COMPOSE";
                    break;
                case KeyEvent.VK_ALT_GRAPH:
                    keyCodeString = "ALT_GRAPH";
                    break;
                }
            }
            // Every label here is followed by a space, as are typed characters and the unknown
            // event type, so any result for a non-null stroke ends in a space; trim it before
            // comparing or joining.
            sb.append(keyCodeString);
            sb.append(' ');
        }

        return sb.toString();
    }
}
