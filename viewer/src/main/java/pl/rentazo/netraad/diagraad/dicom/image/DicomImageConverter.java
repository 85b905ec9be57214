/*
 * Re-encodes a DICOM file into another file under a chosen transfer syntax, using the dcm4che2
 * Image I/O reader and writer. setTransferSyntax must be called before convert, because the
 * lookup-table step reads the stored syntax without a null check. convert copies the source
 * header, lets createLookupTable rewrite the pixel-depth tags in that copy, and stamps the syntax
 * and media-storage UIDs. It then applies any attributes gathered by setAttribute or
 * setAttributeWithVr. Each frame is then read, remapped through the table when there is one, and
 * written in sequence.
 */
package pl.rentazo.netraad.diagraad.dicom.image;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.data.TransferSyntax;
import org.dcm4che2.data.VR;
import org.dcm4che2.image.ColorModelFactory;
import org.dcm4che2.image.LookupTable;
import org.dcm4che2.image.ShortLookupTable;
import org.dcm4che2.image.VOIUtils;
import org.dcm4che2.imageio.plugins.dcm.DicomStreamMetaData;
import org.dcm4che2.imageioimpl.plugins.dcm.DicomImageReaderSpi;
import org.dcm4che2.imageioimpl.plugins.dcm.DicomImageWriterSpi;

public final class DicomImageConverter {

	private TransferSyntax transferSyntax;
	/**
	 * Extra header elements, created on the first set call and copied over the output header last,
	 * so they override the generated values.
	 */
	private DicomObject attributes;

	public final void setTransferSyntax(String aUid) {
		this.transferSyntax = TransferSyntax.valueOf(aUid);
	}

	/**
	 * Work is done only for the one target syntax UID checked below and a stored depth of 13 bits
	 * or more. In that case it rewrites BitsStored, HighBit and possibly PixelRepresentation in
	 * meta's object, and returns a table only when values must be squeezed into 12 bits.
	 */
	private LookupTable createLookupTable(DicomStreamMetaData meta, ImageReader reader) throws IOException {
		if (!transferSyntax.uid().equals("1.2.840.10008.1.2.4.51")) {
			return null;
		} 
		DicomObject obj = meta.getDicomObject();
		int bits = obj.getInt(Tag.BitsStored);
		if (bits < 13) {
			return null;
		} 
		int frames = obj.getInt(Tag.NumberOfFrames, 1);
		// The pixel range is estimated from at most three frames (the first, the last and the
		// middle one), so values found only in other frames are not counted.
		int[] minMax = VOIUtils.calcMinMax(obj, (WritableRaster) reader.readRaster(0, null));
		if (frames > 1) {
			int[] minMax1 = VOIUtils.calcMinMax(obj, (WritableRaster) reader.readRaster(frames - 1, null));
			minMax[0] = Math.min(minMax[0], minMax1[0]);
			minMax[1] = Math.max(minMax[1], minMax1[1]);
		}
		if (frames > 2) {
			int[] minMax1 = VOIUtils.calcMinMax(obj, (WritableRaster) reader.readRaster((frames - 1) / 2, null));
			minMax[0] = Math.min(minMax[0], minMax1[0]);
			minMax[1] = Math.max(minMax[1], minMax1[1]);
		}
		obj.putInt(Tag.SmallestImagePixelValue, VR.IS, minMax[0]);
		obj.putInt(Tag.LargestImagePixelValue, VR.IS, minMax[1]);
		// For signed data the magnitude of the minimum is considered and one bit is added for the
		// sign; e.g. min -100 and max 3000 give max 6000, which needs 13 bits in the loop below.
		int max = minMax[1];
		if (minMax[0] < 0) {
			max = Math.max(max, 1 - minMax[0]);
			max <<= 1;
		} 
		int bits1 = 0;
		while (max > 0) {
			++bits1;
			max >>= 1;
		}
		boolean inv = obj.getInt(Tag.PixelRepresentation) == 1;
		// A range of 13 or more bits, or any negative value, takes the table path; e.g. min -100
		// and max 3000 give 3101 entries with divisor 3100, so index 0 maps to 0 and the last
		// index maps to 4095, with -min passed as the offset.
		if (bits1 >= 13 || minMax[0] < 0) {
			// rescale the full pixel range to 12 bits
			obj.putInt(Tag.BitsStored, VR.IS, 12);
			obj.putInt(Tag.HighBit, VR.IS, 11);
			short[] lut = new short[minMax[1] - minMax[0] + 1];
			int d = Math.max(lut.length - 1, 1);
			for (int i = 0; i < lut.length; ++i)
				lut[i] = (short) (4095 * i / d);

			if (inv)
				obj.putInt(Tag.PixelRepresentation, VR.IS, 0);

			return new ShortLookupTable(bits, inv, -minMax[0], 12, lut);
		} 
		// Otherwise the depth shrinks to the bits actually used; e.g. min 0 and max 2000 give 11
		// bits, HighBit 10, and no table.
		obj.putInt(Tag.BitsStored, VR.IS, bits1);
		obj.putInt(Tag.HighBit, VR.IS, bits1 - 1);
		obj.putInt(Tag.PixelRepresentation, VR.IS, 0);

		return null;
	}

	public final void convert(File srcFile, File destFile) {
		ImageReader r = null;
		ImageWriter w = null;
		FileImageInputStream src = null;
		FileImageOutputStream dest2 = null;
		try {
			r = new DicomImageReaderSpi().createReaderInstance();
			w = new DicomImageWriterSpi().createWriterInstance();
			src = new FileImageInputStream(srcFile);
			r.setInput(src);
			// An existing destination is removed first, so the output stream starts from an empty
			// file.
			if (destFile.exists()) {
				destFile.delete();
			} 
			dest2 = new FileImageOutputStream(destFile);
			w.setOutput(dest2);
			DicomStreamMetaData srcMeta = (DicomStreamMetaData) r.getStreamMetadata();
			DicomObject sourceObj = srcMeta.getDicomObject();
			DicomStreamMetaData outMeta = (DicomStreamMetaData) w.getDefaultStreamMetadata(null);
			DicomObject outObj = new BasicDicomObject();
			sourceObj.copyTo(outObj);
			outMeta.setDicomObject(outObj);
			int frames = sourceObj.getInt(Tag.NumberOfFrames, 1);
			// This is called after outObj is attached to outMeta, so the depth tags it rewrites
			// end up in the written header.
			LookupTable lookupTable = createLookupTable(outMeta, r);
			outObj.putString(Tag.TransferSyntaxUID, VR.UI, this.transferSyntax.uid());
			outObj.putString(Tag.MediaStorageSOPInstanceUID, VR.UI, sourceObj.getString(Tag.SOPInstanceUID));
			outObj.putString(Tag.MediaStorageSOPClassUID, VR.UI, sourceObj.getString(Tag.SOPClassUID));
			// Copied after the generated UIDs, so a caller-set value for the same tag wins.
			if (this.attributes != null) {
				attributes.copyTo(outObj);
			} 
			w.prepareWriteSequence(outMeta);
			for (int j = 0; j < frames; j++) {
				WritableRaster raster = (WritableRaster) r.readRaster(j, null);
				// Built from the unmodified source header, so the raster is read at its original
				// depth before the table remaps it in place.
				ColorModel cm = ColorModelFactory.createColorModel(sourceObj);
				BufferedImage bi = new BufferedImage(cm, raster, false, null);
				if (lookupTable != null)
					lookupTable.lookup(bi.getRaster(), bi.getRaster());
				
				w.writeToSequence(new IIOImage(bi, null, null), null);
			} 
			w.endWriteSequence();
			// The finally block closes them again quietly, which also covers an exception.
			dest2.close();
			src.close();
		} catch (Exception e) {
			// Any failure, checked or not, is rethrown through sneakyThrow without a throws
			// clause. The finally block still closes both streams, ignoring close errors, and
			// disposes the reader and writer.
			throw sneakyThrow(e);
		} finally {
			try { if (dest2 != null) dest2.close(); } catch (IOException e) { }
			try { if (src != null) src.close(); } catch (IOException e) { }
			if (w != null) w.dispose();
			if (r != null) r.dispose();
		}
	}

	public final void setAttribute(int tag, String value) {
		if (this.attributes == null) {
			this.attributes = new BasicDicomObject();
		}
		// A null VR is handed to putString as is; setAttributeWithVr below supplies one
		// explicitly.
		this.attributes.putString(tag, null, value);
	}
	
	public final void setAttributeWithVr(int tag, VR vr ,String value){
		if (this.attributes == null) {
			this.attributes = new BasicDicomObject();
		}
		this.attributes.putString(tag, vr, value);
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original exception is thrown unchanged; the
		// RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}
}
