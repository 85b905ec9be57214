/*
 * Pairs a DICOM tag path with a string value used as a query attribute, and gives a readable form
 * for logs or display.
 */
package pl.rentazo.netraad.diagraad.dicom.network.retrieve;

import org.dcm4che2.data.ElementDictionary;
import org.dcm4che2.util.StringUtils;
import org.dcm4che2.util.TagUtils;

public final class QueryAttribute {
    private int[] tagPath;
    private String value;

    public QueryAttribute(int[] tagPath, String value) {
        this.tagPath = tagPath;
        // A null value is stored as an empty string, so getValue never returns null.
        this.value = value != null ? value : "";
    }

    public final int[] getTagPath() {
        return tagPath;
    }

    public final String getValue() {
        return value;
    }

    @Override
    public final String toString() {
        // The printed name comes from the last tag in the path. An empty path throws
        // ArrayIndexOutOfBoundsException here. Output is the slash-joined hex tags, then the value
        // in brackets, then the name.
        String name = ElementDictionary.getDictionary().nameOf(tagPath[tagPath.length - 1]);
        String[] tags = new String[tagPath.length];
        for (int i = 0; i < tagPath.length; i++) {
            tags[i] = TagUtils.toString(tagPath[i]);
        }
        return String.format("%s [%s] %s", StringUtils.join(tags, '/'), value, name);
    }
}
