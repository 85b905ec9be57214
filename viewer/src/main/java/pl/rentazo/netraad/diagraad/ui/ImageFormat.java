/*
 * Builds a registry from lower-case file suffix to the first ImageIO writer that handles it, once
 * at class load, and offers lookups by suffix or by file name. The static block walks the first
 * seven entries of ImageFileManager.IMAGE_SUFFIXES. A suffix with no installed writer is left out,
 * so getSuffixes lists only formats that have a writer.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;

final class ImageFormat {

    private String suffix;
    private String label;
    private ImageWriter writer;

    private static HashMap<String, ImageFormat> formats;

    static {
        if (ImageFormat.formats == null) {
            ImageFormat.formats = new HashMap<String, ImageFormat>();
            for (int i = 0; i < 7; i++) {
                String suffix = ImageFileManager.IMAGE_SUFFIXES[i].toLowerCase();
                String label = null;
                // Only the first entry gets a label, taken from ImageFileManager.NO_SUFFIX; every
                // other format keeps a null label.
                if (i <= 0) {
                    label = ImageFileManager.NO_SUFFIX[i];
                }
                ImageWriter writer = null;
                // When several writers are registered for a suffix, the first one the iterator
                // returns is kept.
                Iterator<?> iter = ImageIO.getImageWritersBySuffix(suffix);
                if (iter.hasNext()) {
                    writer = (ImageWriter)iter.next();
                }
                if (writer != null) {
                    ImageFormat.formats.put(suffix, new ImageFormat(suffix, label, writer));
                }
            }
        }
    }

    private ImageFormat(String suffix, String label, ImageWriter writer) {
        this.suffix = suffix;
        this.label = label;
        this.writer = writer;
    }

    public final String getLabel() {
        return this.label;
    }

    public final ImageWriter getWriter() {
        return this.writer;
    }

    public final boolean isDicom() {
        // The suffix was lower-cased when the map was built, so these lower-case literals match
        // any original case.
        if ("dicom".equals(this.suffix) || "dcm".equals(this.suffix)) {
            return true;
        }
        return false;
    }

    /**
     * Map lookup on lower-case keys, so "PNG" and "png" both hit; null for a null suffix.
     */
    public static ImageFormat forSuffix(String suffix) {
        return suffix == null ? null : ImageFormat.formats.get(suffix.toLowerCase());
    }

    public static Set<String> getSuffixes() {
        return ImageFormat.formats.keySet();
    }

    public static String getFileSuffix(File file) {
        if (file == null) {
            return null;
        }
        String ext = null;
        String s = file.getName();
        // Example: "scan.PNG" gives "PNG" with its case kept, while ".hidden" (dot at index 0),
        // "name." (dot last) and a name with no dot all give null.
        int i = s.lastIndexOf('.');
        if (i > 0 && i < s.length() - 1) {
            ext = s.substring(i + 1);
        }
        return ext;
    }
}
