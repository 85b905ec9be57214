/*
 * Collects query attributes in insertion order. Each added tag becomes a single-element tag path,
 * and toString prints one attribute per line.
 */
package pl.rentazo.netraad.diagraad.dicom.network.retrieve;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class QueryAttributes {
    private List<QueryAttribute> attributes = new ArrayList<QueryAttribute>();

    public final void addAttribute(int tag, String value) {
        attributes.add(new QueryAttribute(new int[]{tag}, value));
    }

    @Override
    public final String toString() {
        StringBuffer s = new StringBuffer();

        for (Iterator iter = attributes.iterator(); iter.hasNext();) {
            QueryAttribute attribute = (QueryAttribute) iter.next();
            s.append(attribute.toString());
            s.append("\n");
        }

        return s.toString();
    }

    /**
     * Returns the internal list itself, so changes made by callers alter this query.
     */
    public final List<QueryAttribute> getAttributes() {
        return attributes;
    }
}
