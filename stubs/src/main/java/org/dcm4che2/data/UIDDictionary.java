// Stand-in for dcm4che2 UIDDictionary: names of the UIDs known to UID, for log and error texts.
package org.dcm4che2.data;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class UIDDictionary {

    private static final UIDDictionary dictionary = new UIDDictionary();

    private final Map<String, String> names = new HashMap<>();

    private UIDDictionary() {
        for (Field f : UID.class.getFields()) {
            try {
                names.put((String) f.get(null), f.getName());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static UIDDictionary getDictionary() {
        return dictionary;
    }

    /** The name of uid, or uid itself when it is not known. */
    public String nameOf(String uid) {
        String name = uid == null ? null : names.get(uid.trim());
        return name == null ? uid : name;
    }
}
