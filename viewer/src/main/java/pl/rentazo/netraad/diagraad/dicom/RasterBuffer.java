/*
 * Presents an MprImage's pixels array as an opaque 8-bit grayscale BufferedImage of fixed width
 * and height. The first createImage builds the image around the array the owner holds at that
 * moment. Later calls copy the owner's current array into that same image with setData.
 */
package pl.rentazo.netraad.diagraad.dicom;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public final class RasterBuffer {

    private int width;
    private int height;
    private SampleModel sampleModel;
    private BufferedImage image;
    private MprImage owner;

    public RasterBuffer(final MprImage owner, final int width, final int height) {
        this.owner = owner;
        this.width = width;
        this.height = height;
        // Uses one band, pixel stride 1 and scanline stride width, so point (x, y) is byte x + y *
        // width, the same order MprImage.getPixel uses. The owner's array must hold at least width
        // * height bytes.
        this.sampleModel = new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, width, height, 1, width, new int[] {0});
    }

    public final BufferedImage createImage() {
        final DataBufferByte dataBufferByte = new DataBufferByte(owner.pixels, width * height);
        final WritableRaster raster = Raster.createWritableRaster(sampleModel, dataBufferByte, null);
        if (image == null) {
            ColorSpace grayColorSpace = ColorSpace.getInstance(ColorSpace.CS_GRAY);
            ComponentColorModel colorModel = new ComponentColorModel(grayColorSpace, null, false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
            image = new BufferedImage(colorModel, raster, false, null);
        } else {
            image.setData(raster);
        }
        return image;
    }
}
