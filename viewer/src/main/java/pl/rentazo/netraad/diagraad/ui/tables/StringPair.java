/*
 * Mutable pair of strings whose equality and hash depend on both values. hashCode is the sum of
 * the two string hashes, so ("a","b") and ("b","a") hash alike while equals still tells them
 * apart. Both fields must be non-null before equals or hashCode is called, and the no-argument
 * constructor leaves them null until they are set.
 */
package pl.rentazo.netraad.diagraad.ui.tables;

public final class StringPair {

    private String first;
    private String second;

    public StringPair() {
    }

    public StringPair(String first, String second) {
        super();
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object other) {

        if (other == this) {
            return true;
        }

        if (!(other instanceof StringPair)) {
            return false;
        }

        StringPair pair = (StringPair)other;

        return this.first.equals(pair.first) &&
                this.second.equals(pair.second);
    }

    @Override
    public final int hashCode() {
        int hash = first.hashCode();

        hash += second.hashCode();
        return hash;
    }

    public final String getFirst() {
        return first;
    }

    public final void setFirst(String first) {
        this.first = first;
    }

    public final String getSecond() {
        return second;
    }

    public final void setSecond(String second) {
        this.second = second;
    }
}
