// Stand-in for dcm4che2 ElementDictionary: tag -> VR and keyword, from the generated dict.txt (PS3.6 data dictionary).
package org.dcm4che2.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElementDictionary {

    private static ElementDictionary dictionary;

    private final Map<Integer, String[]> entries = new HashMap<>();
    /** Repeating-group entries: {mask, value} pairs with their VR and name. */
    private final List<int[]> masks = new ArrayList<>();
    private final List<String[]> maskEntries = new ArrayList<>();

    private ElementDictionary() {
        InputStream in = ElementDictionary.class.getResourceAsStream("dict.txt");
        if (in == null) {
            return;
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.US_ASCII))) {
            String line;
            while ((line = r.readLine()) != null) {
                String[] f = line.split(" ");
                if (f.length < 3) {
                    continue;
                }
                String[] vrName = { f[1], f[2] };
                if (f[0].indexOf('x') >= 0) {
                    masks.add(new int[] { (int) Long.parseLong(f[0].replaceAll("[0-9A-F]", "0").replace('x', 'F'), 16) ^ -1,
                            (int) Long.parseLong(f[0].replace('x', '0'), 16) });
                    maskEntries.add(vrName);
                } else {
                    entries.put((int) Long.parseLong(f[0], 16), vrName);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read data dictionary", e);
        }
    }

    public static synchronized ElementDictionary getDictionary() {
        if (dictionary == null) {
            dictionary = new ElementDictionary();
        }
        return dictionary;
    }

    private String[] lookup(int tag) {
        String[] e = entries.get(tag);
        for (int i = 0; e == null && i < masks.size(); i++) {
            if ((tag & masks.get(i)[0]) == masks.get(i)[1]) {
                e = maskEntries.get(i);
            }
        }
        if (e == null && (tag & 0xFFFF) == 0) {
            // Names here are single words, such as GroupLength and PrivateCreator; dcm4che2 gives
            // spaced names, such as Group Length and Private Creator.
            e = new String[] { "UL", "GroupLength" };
        } else if (e == null && (tag & 0x10000) != 0 && (tag & 0xFFFF) >= 0x10 && (tag & 0xFFFF) <= 0xFF) {
            e = new String[] { "LO", "PrivateCreator" };
        }
        return e;
    }

    public String nameOf(int tag) {
        String[] e = lookup(tag);
        return e == null ? "?" : e[1];
    }

    /** The VR of tag from the dictionary; UN when unknown. */
    public VR vrOf(int tag) {
        String[] e = lookup(tag);
        return e == null || e[0].equals("--") ? VR.UN : VR.valueOf(e[0]);
    }
}
