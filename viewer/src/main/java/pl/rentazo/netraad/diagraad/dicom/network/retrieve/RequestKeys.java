/*
 * Holds an ordered list of request keys, each built from a single tag, and prints them one per
 * line.
 */
package pl.rentazo.netraad.diagraad.dicom.network.retrieve;

import java.util.ArrayList;
import java.util.List;

import org.dcm4che2.util.StringUtils;

public final class RequestKeys {

    private List<RequestKey> keys;

    public RequestKeys() {
        keys = new ArrayList<RequestKey>();
    }

    public final void addKey(int tag) {
        keys.add(new RequestKey(new int[] {tag}));
    }

    /**
     * Returns the internal list, not a copy.
     */
    public final List<RequestKey> getKeys() {
        return keys;
    }

    @Override
    public final String toString() {
        String[] keysStr = new String[keys.size()];

        for (int i = 0; i < keys.size(); i++) {
            keysStr[i] = ((RequestKey) keys.get(i)).toString();
        }

        // join puts the newline only between keys, so the text has no trailing newline and is
        // empty when there are no keys.
        return StringUtils.join(keysStr, '\n');
    }
}
