/*
 * Produces a text listing of a DICOM file, one line per element, by acting as the input handler of
 * a DicomInputStream. dump installs this object as the handler and starts the read, and the stream
 * then calls readValue for each element. readValue builds the line in lineText through startLine,
 * appendLength and appendName, and endLine copies it into dumpText. Values are formatted into the
 * text rather than kept, except a few the stream still needs to decode what follows. dumpText is
 * never reset, so a second dump on the same instance appends to the first listing.
 */
package pl.rentazo.netraad.diagraad.dicom;

import java.io.File;
import java.io.IOException;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.VR;
import org.dcm4che2.io.DicomInputHandler;
import org.dcm4che2.io.DicomInputStream;
import org.dcm4che2.util.TagUtils;

public final class DicomDumper implements DicomInputHandler {

    /**
     * The listing that dump returns; it keeps growing across calls.
     */
    private StringBuffer dumpText = new StringBuffer();
    /**
     * The line being built; startLine empties it.
     */
    private StringBuffer lineText = new StringBuffer();
    /**
     * Scratch buffer and length cap handed to promptValue when a value is formatted.
     */
    private char[] valueBuffer = new char[64];
    private int valueMaxLength = 64;
    /**
     * appendName cuts a line down to this many characters.
     */
    private int lineMaxLength = 120;

    public final StringBuffer dump(File file) throws IOException {
        DicomInputStream in = new DicomInputStream(file);

        try {
            in.setHandler(this);
            DicomObject dicomObject = new BasicDicomObject();
            // A length of -1 reads until the stream ends or readValue returns false.
            in.readDicomObject(dicomObject, -1);
        } finally {
            in.close();
        }

        return this.dumpText;
    }

    /**
     * Called for each element; returning false ends the read. Defined-length values are consumed
     * here as bytes, so they do not accumulate in the parsed object.
     */
    public final boolean readValue(DicomInputStream in) throws IOException {
        int tag = in.tag();
        switch(tag) {
            // item (0xFFFEE000)
            case -73728:
                // An item inside an element that is not SQ and has a defined length is a fragment
                // of encapsulated data. Items inside real sequences go to dumpSkippedElement and
                // are parsed recursively.
                if(in.sq().vr() != VR.SQ && in.valueLength() != -1) {
                    // fragment of encapsulated data
                    this.startLine(in);
                    this.appendLength(in);
                    // readValue appends the fragment to the enclosing element. Removing index 0
                    // right away both fetches its bytes and keeps that element holding at most one
                    // fragment.
                    in.readValue(in);
                    DicomElement fragments = in.sq();
                    byte[] fragment = fragments.removeFragment(0);
                    boolean bigEndian = in.getTransferSyntax().bigEndian();
                    this.lineText.append(" [");
                    // No character set is passed, because fragment bytes are formatted by the
                    // enclosing element's VR, not as text.
                    fragments.vr().promptValue(fragment, bigEndian, null, this.valueBuffer, this.valueMaxLength, this.lineText);
                    this.lineText.append("]");
                    this.appendName(in);
                    this.endLine();
                    break;
                }
                this.dumpSkippedElement(in);
                break;
            // item delimitation (0xFFFEE00D) and sequence delimitation (0xFFFEE0DD)
            case -73715:
            case -73507:
                // Delimiters at the top level print nothing; inside a sequence they get a line of
                // their own.
                if(in.level() > 0) {
                    this.dumpSkippedElement(in);
                }
                break;
            default:
                this.startLine(in);
                this.lineText.append(" ").append(in.vr());

                // Sequences and undefined-length elements print only a header line. The stream
                // then parses their contents, calling back here for each nested element, and the
                // finished element is removed from the object so its nested data is not retained.
                if(in.valueLength() == -1 || in.vr() == VR.SQ) {
                    this.appendName(in);
                    this.endLine();
                    in.readValue(in);
                    in.getDicomObject().remove(in.tag());
                } else {
                    VR vr = in.vr();
                    byte[] value = in.readBytes(in.valueLength());
                    DicomObject dicomObject = in.getDicomObject();
                    boolean bigEndian = in.getTransferSyntax().bigEndian();
                    StringBuffer valueText = new StringBuffer();
                    vr.promptValue(value, bigEndian, dicomObject.getSpecificCharacterSet(), this.valueBuffer, this.valueMaxLength, valueText);
                    // The bracketed value is left-aligned in a 40-character column, e.g. "[CT]"
                    // followed by 36 spaces.
                    this.lineText.append(String.format(" %-40s", new Object[]{"[" + valueText + "]"}));
                    // keep values needed to decode the rest of the stream
                    if(tag == 524293 || tag == 131088 || TagUtils.isPrivateCreatorDataElement(tag)) {
                        // Only these tags and private creator elements are put back into the
                        // object; every other value is dropped after formatting.
                        dicomObject.putBytes(tag, vr, value, bigEndian);
                    }

                    // file meta information group length
                    if(tag == 131072) {
                        // The group length counts the bytes that follow this element, so the meta
                        // information ends at the current position plus that value, e.g. 200 read
                        // at position 132 ends it at 332.
                        in.setEndOfFileMetaInfoPosition(in.getStreamPosition() + vr.toInt(value, bigEndian));
                    }

                    this.appendLength(in);
                    this.appendName(in);
                    this.endLine();
                }
        }

        // At this tag the element has already been dumped, and returning false stops the read
        // after it.
        return tag != 2145386512;
    }

    /**
     * Prints a line without a value, then lets the stream parse the value, which recurses into
     * items through readValue.
     */
    private void dumpSkippedElement(DicomInputStream in) throws IOException {
        this.startLine(in);
        this.appendLength(in);
        this.appendName(in);
        this.endLine();
        in.readValue(in);
    }

    /**
     * lineText is left as it is; the next startLine clears it.
     */
    private void endLine() {
        this.dumpText.append(this.lineText);
        this.dumpText.append("\n");
    }

    private void appendName(DicomInputStream in) {
        this.lineText.append(" ");
        this.lineText.append(in.getDicomObject().nameOf(in.tag()));
        // Truncation comes after the name is added, so a long value or name cuts the line at 120
        // characters.
        if(this.lineText.length() > this.lineMaxLength) {
            this.lineText.setLength(this.lineMaxLength);
        }

    }

    private void appendLength(DicomInputStream in) {
        // Length right-aligned in four columns after '#', e.g. " #   12"; an undefined length
        // prints as -1.
        this.lineText.append(String.format(" # %4d", new Object[]{Integer.valueOf(in.valueLength())}));
    }

    private void startLine(DicomInputStream in) {
        this.lineText.setLength(0);

        // Four characters of indent per nesting level, e.g. level 2 puts ">>  >>  " before the
        // tag.
        for(int level = in.level(); level > 0; --level) {
            this.lineText.append(">>  ");
        }

        TagUtils.toStringBuffer(in.tag(), this.lineText);
    }
}
