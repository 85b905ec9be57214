/*
 * Wraps a tag path naming an attribute to be returned by a query. It prints as slash-joined hex
 * tags followed by the dictionary name of the last tag.
 */
package pl.rentazo.netraad.diagraad.dicom.network.retrieve;

import org.dcm4che2.data.ElementDictionary;
import org.dcm4che2.util.StringUtils;
import org.dcm4che2.util.TagUtils;

public final class RequestKey {

    private int[] tagPath;

    public RequestKey(int[] tagPath) {
        this.tagPath = tagPath;
    }

    public final int[] getTagPath() {
        return tagPath;
    }

    @Override
    public final String toString() {
        // Needs a non-empty path, because the name lookup reads the last element.
        String name = ElementDictionary.getDictionary().nameOf(tagPath[tagPath.length - 1]);
        String[] tags = new String[tagPath.length];

        for (int i = 0; i < tagPath.length; i++) {
            tags[i] = TagUtils.toString(tagPath[i]);
        }

        return String.format("%s %s", StringUtils.join(tags, '/'), name);
    }
}
