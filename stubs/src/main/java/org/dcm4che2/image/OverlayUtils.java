// Stand-in for dcm4che2 OverlayUtils: renders an overlay plane (PS3.3 C.9.2) held in Overlay Data.
package org.dcm4che2.image;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;

import javax.imageio.ImageReader;

import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.data.VR;

public class OverlayUtils {

    /**
     * Image of the image's size, transparent except for the set overlay bits of the first overlay
     * frame, painted in rgb ("rrggbb"); null when the group has no Overlay Data.
     */
    public static BufferedImage extractOverlay(DicomObject ds, int group, ImageReader reader, String rgb) {
        int rows = ds.getInt(group | 0x0010);
        int cols = ds.getInt(group | 0x0011);
        DicomElement e = ds.get(group | 0x3000);
        byte[] data = e != null ? e.getBytes() : null;
        int swap = e != null && e.bigEndian() && e.vr() == VR.OW ? 1 : 0;
        if (data == null || rows == 0 || cols == 0) {
            return null;
        }
        int[] origin = ds.getInts(group | 0x0050);
        int oy = origin != null && origin.length > 1 ? origin[0] - 1 : 0;
        int ox = origin != null && origin.length > 1 ? origin[1] - 1 : 0;
        int w = ds.getInt(Tag.Columns, cols);
        int h = ds.getInt(Tag.Rows, rows);
        int c = Integer.parseInt(rgb, 16);
        IndexColorModel cm = new IndexColorModel(1, 2, new byte[] { 0, (byte) (c >> 16) },
                new byte[] { 0, (byte) (c >> 8) }, new byte[] { 0, (byte) c }, 0);
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY, cm);
        WritableRaster r = bi.getRaster();
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                int i = y * cols + x;
                int px = ox + x;
                int py = oy + y;
                if (i >> 3 < data.length && (data[i >> 3 ^ swap] >> (i & 7) & 1) != 0 && px >= 0 && py >= 0 && px < w
                        && py < h) {
                    r.setSample(px, py, 0, 1);
                }
            }
        }
        return bi;
    }
}
