// Stand-in for the AVI writer of ch.randelshofer.media (not served by any registry): writes MJPEG AVI files.
package ch.randelshofer.media.avi;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteOrder;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Writes one video stream of JPEG frames: RIFF 'AVI ' with hdrl (avih, strl with strh and strf),
 * movi with one '00dc' chunk per frame, and idx1. The headers are written again on close, when
 * the frame count and sizes are known.
 */
public class AVIOutputStream {

	/**
	 * Only JPG exists in this stub, so every frame is stored as MJPEG; the library's enum also
	 * offers other formats, such as RAW and PNG.
	 */
	public enum VideoFormat {
		JPG
	}

	/** Offset of the 'movi' list: RIFF header (12) + hdrl list (200). */
	private static final int MOVI_OFFSET = 212;

	private final ImageOutputStream out;
	private final ByteArrayOutputStream index = new ByteArrayOutputStream();
	private int timeScale = 1;
	private int frameRate = 30;
	private float quality = 0.9f;
	private int width = -1;
	private int height = -1;
	private int frameCount;
	private int maxFrameSize;
	private boolean closed;

	public AVIOutputStream(File file, VideoFormat format) throws IOException {
		if (file.exists()) {
			file.delete();
		}
		out = new FileImageOutputStream(file);
		out.setByteOrder(ByteOrder.LITTLE_ENDIAN);
		writeHeaders();
	}

	public void setTimeScale(int timeScale) {
		this.timeScale = timeScale;
	}

	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	public void setVideoCompressionQuality(float quality) {
		this.quality = quality;
	}

	public void setVideoDimension(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void writeFrame(BufferedImage image) throws IOException {
		if (width < 0) {
			width = image.getWidth();
			height = image.getHeight();
		}
		byte[] data = encode(image);
		long pos = out.getStreamPosition();
		writeFourCC("00dc");
		out.writeInt(data.length);
		out.write(data);
		if (data.length % 2 != 0) {
			out.write(0);
		}
		// idx1 entry: id, AVIIF_KEYFRAME, offset from the 'movi' fourcc, size
		index.write("00dc".getBytes("US-ASCII"));
		writeLE(index, 0x10);
		writeLE(index, (int) (pos - (MOVI_OFFSET + 8)));
		writeLE(index, data.length);
		frameCount++;
		maxFrameSize = Math.max(maxFrameSize, data.length);
	}

	public void close() throws IOException {
		if (closed) {
			return;
		}
		closed = true;
		try {
			long moviEnd = out.getStreamPosition();
			writeFourCC("idx1");
			out.writeInt(index.size());
			out.write(index.toByteArray());
			long end = out.getStreamPosition();
			out.seek(0);
			writeHeaders();
			// sizes of the RIFF and movi lists
			out.seek(4);
			out.writeInt((int) (end - 8));
			out.seek(MOVI_OFFSET + 4);
			out.writeInt((int) (moviEnd - MOVI_OFFSET - 8));
		} finally {
			out.close();
		}
	}

	private byte[] encode(BufferedImage image) throws IOException {
		Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg");
		if (!writers.hasNext()) {
			throw new IllegalStateException("No JPEG encoder");
		}
		ImageWriter writer = writers.next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(quality);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		ImageOutputStream ios = new MemoryCacheImageOutputStream(buf);
		try {
			writer.setOutput(ios);
			writer.write(null, new IIOImage(image, null, null), param);
		} finally {
			writer.dispose();
			ios.close();
		}
		return buf.toByteArray();
	}

	private void writeHeaders() throws IOException {
		int w = Math.max(width, 0);
		int h = Math.max(height, 0);
		writeFourCC("RIFF");
		out.writeInt(0);
		writeFourCC("AVI ");
		writeFourCC("LIST");
		out.writeInt(192);
		writeFourCC("hdrl");

		writeFourCC("avih");
		out.writeInt(56);
		out.writeInt((int) (1000000L * timeScale / frameRate)); // dwMicroSecPerFrame
		out.writeInt((int) ((long) maxFrameSize * frameRate / timeScale)); // dwMaxBytesPerSec
		out.writeInt(0); // dwPaddingGranularity
		out.writeInt(0x10); // AVIF_HASINDEX
		out.writeInt(frameCount);
		out.writeInt(0); // dwInitialFrames
		out.writeInt(1); // dwStreams
		out.writeInt(maxFrameSize + 8); // dwSuggestedBufferSize
		out.writeInt(w);
		out.writeInt(h);
		for (int i = 0; i < 4; i++) {
			out.writeInt(0);
		}

		writeFourCC("LIST");
		out.writeInt(116);
		writeFourCC("strl");
		writeFourCC("strh");
		out.writeInt(56);
		writeFourCC("vids");
		writeFourCC("MJPG");
		out.writeInt(0); // dwFlags
		out.writeShort(0); // wPriority
		out.writeShort(0); // wLanguage
		out.writeInt(0); // dwInitialFrames
		out.writeInt(timeScale);
		out.writeInt(frameRate);
		out.writeInt(0); // dwStart
		out.writeInt(frameCount); // dwLength
		out.writeInt(maxFrameSize + 8);
		out.writeInt(-1); // dwQuality
		out.writeInt(0); // dwSampleSize
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(w);
		out.writeShort(h);

		writeFourCC("strf"); // BITMAPINFOHEADER
		out.writeInt(40);
		out.writeInt(40);
		out.writeInt(w);
		out.writeInt(h);
		out.writeShort(1); // biPlanes
		out.writeShort(24); // biBitCount
		writeFourCC("MJPG");
		out.writeInt(w * h * 3);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(0);

		writeFourCC("LIST");
		out.writeInt(4);
		writeFourCC("movi");
	}

	private void writeFourCC(String id) throws IOException {
		out.write(id.getBytes("US-ASCII"));
	}

	private static void writeLE(ByteArrayOutputStream buf, int v) {
		buf.write(v);
		buf.write(v >>> 8);
		buf.write(v >>> 16);
		buf.write(v >>> 24);
	}
}
