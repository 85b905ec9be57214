/*
 * Draws text annotations over a rendered DICOM image onto a Graphics2D: patient and study data,
 * acquisition parameters and window width/level. Non-mammography images that have orientation data
 * also get direction labels at the four edges. drawOverlay first sizes a font to the image width
 * and stores its line height in a static field. It then places each string on a row measured in
 * line heights from the top or bottom edge. All drawing goes through drawShadowedText, with
 * drawRightAlignedText measuring a string to anchor it to the right edge, and rotateQuarterTurns
 * reorders the four orientation labels before they are placed.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryUtils;
import pl.rentazo.netraad.diagraad.orientation.Orientation;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

public final class DicomOverlayRenderer {
	private static int spareCounter = 0;
	/**
	 * Line height of the font chosen by the latest drawOverlay call; every row position is a
	 * multiple of it, so each call resets it before drawing any text.
	 */
	private static int lineHeight = 0;
	/**
	 * Gap in pixels between the text and the left edge, or the right edge for right-aligned text.
	 */
	private static int margin = 10;

	/**
	 * ww and wl are printed as given; frameNum is zero-based and is only shown for multi-frame
	 * images. Modality MG gets a mammography layout whose side depends on image laterality; every
	 * other modality uses a two-column layout with orientation markers.
	 */
	public static void drawOverlay(Graphics2D g, DicomImage dicomImage, int frameNum, int width, int height, int ww, int wl, int cols, boolean rvm, boolean mvm) {

		// FONT
		boolean isMammo = dicomImage.getModality().equals("MG");
		int size = 1;
		Font f = new Font("Dialog", Font.PLAIN, size);
		FontMetrics fontMetrics = g.getFontMetrics(f);
		// The font grows one point at a time from size 1 until its line height reaches 16 pixels
		// per 512 pixels of image width. A 1024-wide image targets 32 and a 256-wide one targets
		// 8; below 32 pixels of width the target truncates to 0, so the loop stops after size 1.
		double factor = ((double) width) / 512.0;
		int requiredFontHeight = (int) (factor * 16);
		do {
			f = new Font("Dialog", Font.PLAIN, size++);
			fontMetrics = g.getFontMetrics(f);
		}
		while (fontMetrics.getHeight() < requiredFontHeight);
		g.setFont(f);
		// Row n of the top block has its baseline at n * lineHeight, and the bottom block counts
		// back from height: with lineHeight 20 and height 1000 the KVP row sits at 1000 - 260 =
		// 740.
		lineHeight = fontMetrics.getHeight();
		if (isMammo) {
			String laterality = dicomImage.getImageLaterality();
			// Any laterality other than "R", including null, puts the whole block against the
			// right edge, while "R" puts it at the left margin. Both branches draw the same
			// strings on the same rows.
			if (!"R".equals(laterality)) {
				// DICOM person names separate their components with '^', which are replaced by
				// spaces for display.
				drawRightAlignedText(g, dicomImage.getPatientName().replace('^', ' '), margin, lineHeight, width);
				String formatDateTime = QueryUtils.formatDicomDateDashed(dicomImage.getPatientBirthDate());
				drawRightAlignedText(g, String.format("%s  %s  %s", formatDateTime, dicomImage.getPatientSex(), dicomImage.getPatientAge()), margin,
						lineHeight * 2, width);
				drawRightAlignedText(g, QueryUtils.formatDicomDateDashed(dicomImage.getStudyDate()), margin,
						lineHeight * 3, width);
				String acqT = dicomImage.getAcquisitionTime();
				// Acquisition time and accession number are optional rows; leaving one out does
				// not shift the rows below, because each row has a fixed index.
				if (acqT != null) {
					drawRightAlignedText(g, QueryUtils.formatDicomTime(acqT, true), margin,
							lineHeight * 4, width);
				}
				String acc = dicomImage.getAccessionNumber();
				if (acc != null) {
					drawRightAlignedText(g, "Acc#: " + acc, margin,
							lineHeight * 5, width);
				}
				drawRightAlignedText(g, String.format("Im/Se: %s/%s", dicomImage.getInstanceNumber(), dicomImage.getSeriesNumber()),
						margin, lineHeight * 6, width);
				// window data
				drawRightAlignedText(g, String.format("W: %d", ww), margin, lineHeight * 8, width);
				drawRightAlignedText(g, String.format("L: %d", wl), margin, lineHeight * 9, width);

				// laterality-view
				String view = dicomImage.getPositionerType();
				drawRightAlignedText(g, String.format("%s-%s", laterality, view), margin, lineHeight * 11, width);

				// Each acquisition-parameter row is skipped when its value is empty, and the
				// others keep their place because positions are fixed offsets from the bottom.
				if (!dicomImage.getKvp().isEmpty())
					drawRightAlignedText(g, String.format("KVP: %s", dicomImage.getKvp()),
							margin, height - lineHeight * 13, width);
				if (!dicomImage.getExposureTime().isEmpty())
					drawRightAlignedText(g, String.format("mAs: %s", dicomImage.getExposureTime()),
							margin, height - lineHeight * 12, width);
				if (!dicomImage.getDetectorInfo().isEmpty())
					drawRightAlignedText(g, String.format("Angle: %s", dicomImage.getDetectorInfo()),
							margin, height - lineHeight * 11, width);
				// The EL value goes through Float.parseFloat, so "2.50" prints as 2.5, and a
				// non-numeric string throws NumberFormatException out of drawOverlay.
				if (!dicomImage.getExposureControl().isEmpty())
					drawRightAlignedText(g, String.format("EL: %s", Float.parseFloat(dicomImage.getExposureControl())),
							margin, height - lineHeight * 10, width);
				if (!dicomImage.getDeviceName().isEmpty()) {
					String compressionForce = dicomImage.getDeviceName();
					// Only the part before the first '.' is shown, so "120.5" yields "120 N";
					// without a dot the whole string is kept.
					int separatorPos = compressionForce.indexOf(".");
					if (separatorPos < 0)
						separatorPos = compressionForce.length();
					drawRightAlignedText(g, String.format("Comp. Force: %s N", compressionForce.substring(0, separatorPos)),
							margin, height - lineHeight * 9, width);
				}
				if (!dicomImage.getDeviceInfo().isEmpty())
					drawRightAlignedText(g, String.format("Thickness: %s mm", dicomImage.getDeviceInfo()),
							margin, height - lineHeight * 8, width);
				drawRightAlignedText(g, String.format("Anode/Filter: %s/%s", dicomImage.getDeviceDescription(), dicomImage.getRecordTag()),
						margin, height - lineHeight * 7, width);
				if (!dicomImage.getReportName().isEmpty())
					drawRightAlignedText(g, String.format("Entrance Dose: %s mGy", dicomImage.getReportName()),
							margin, height - lineHeight * 6, width);
				if (!dicomImage.getContentLabel().isEmpty()) {
					// The stored value is scaled by 100 and printed with two decimals, so "0.0123"
					// becomes 1.23 mGy; non-numeric text throws NumberFormatException.
					double avgGlandularDose = 100.0 * Double.parseDouble(dicomImage.getContentLabel());
					drawRightAlignedText(g, String.format("Glandular Dose: %.02f mGy", avgGlandularDose), margin,
							height - lineHeight * 5, width);
				}
				drawRightAlignedText(g, String.format("Detector ID: %s", dicomImage.getFrameDescription()),
						margin, height - lineHeight * 4, width);

				if (dicomImage.isLossy())
					drawRightAlignedText(g, Messages.lossy_image_compression, margin,
							lineHeight * 3, width);

				drawRightAlignedText(g, "Institution: " + dicomImage.getCodeValue(), margin, height - lineHeight * 2,
						width);
				// The station name fills the bottom row when present; the manufacturer model is
				// used only when the station name is empty.
				if (!dicomImage.getStationName().isEmpty())
					drawRightAlignedText(g, "Station: " + dicomImage.getStationName(), margin,
							height - lineHeight, width);
				else if (!dicomImage.getManufacturerModel().isEmpty())
					drawRightAlignedText(g, "Manufacturer: " + dicomImage.getManufacturerModel(), margin,
							height - lineHeight, width);
				// Image comments sit 2 pixels above the bottom edge, below the station row at
				// height - lineHeight.
				drawRightAlignedText(g, dicomImage.getImageComments(), margin, height - 2, width);
			}
			else {
				drawShadowedText(g, dicomImage.getPatientName().replace('^', ' '), margin, lineHeight);
				String formatDateTime = QueryUtils.formatDicomDateDashed(dicomImage.getPatientBirthDate());
				drawShadowedText(g, String.format("%s  %s  %s", formatDateTime, dicomImage.getPatientSex(), dicomImage.getPatientAge()), margin,
						lineHeight * 2);
				drawShadowedText(g, QueryUtils.formatDicomDateDashed(dicomImage.getStudyDate()), margin,
						lineHeight * 3);
				String acqT = dicomImage.getAcquisitionTime();
				if (acqT != null) {
					drawShadowedText(g, QueryUtils.formatDicomTime(acqT, true), margin,
							lineHeight * 4);
				}
				String acc = dicomImage.getAccessionNumber();
				if (acc != null) {
					drawShadowedText(g, "Acc#: " + acc, margin,
							lineHeight * 5);
				}
				drawShadowedText(g, String.format("Im/Se: %s/%s", dicomImage.getInstanceNumber(), dicomImage.getSeriesNumber()),
						margin, lineHeight * 6);
				// window data
				drawShadowedText(g, String.format("W: %d", ww), margin, lineHeight * 8);
				drawShadowedText(g, String.format("L: %d", wl), margin, lineHeight * 9);

				// laterality-view
				String view = dicomImage.getPositionerType();
				drawShadowedText(g, String.format("%s-%s", laterality, view), margin, lineHeight * 11);

				if (!dicomImage.getKvp().isEmpty())
					drawShadowedText(g, String.format("KVP: %s", dicomImage.getKvp()),
							margin, height - lineHeight * 13);
				if (!dicomImage.getExposureTime().isEmpty())
					drawShadowedText(g, String.format("mAs: %s", dicomImage.getExposureTime()),
							margin, height - lineHeight * 12);
				if (!dicomImage.getDetectorInfo().isEmpty())
					drawShadowedText(g, String.format("Angle: %s", dicomImage.getDetectorInfo()),
							margin, height - lineHeight * 11);
				if (!dicomImage.getExposureControl().isEmpty())
					drawShadowedText(g, String.format("EL: %s", Float.parseFloat(dicomImage.getExposureControl())),
							margin, height - lineHeight * 10);
				if (!dicomImage.getDeviceName().isEmpty())
				{
					String compressionForce = dicomImage.getDeviceName();
					int separatorPos = compressionForce.indexOf(".");
					if (separatorPos < 0)
						separatorPos = compressionForce.length();
					drawShadowedText(g, String.format("Comp. Force: %s N", compressionForce.substring(0, separatorPos)),
							margin, height - lineHeight * 9);
				}
				if (!dicomImage.getDeviceInfo().isEmpty())
					drawShadowedText(g, String.format("Thickness: %s mm", dicomImage.getDeviceInfo()),
							margin, height - lineHeight * 8);
				drawShadowedText(g, String.format("Anode/Filter: %s/%s", dicomImage.getDeviceDescription(), dicomImage.getRecordTag()),
						margin, height - lineHeight * 7);
				if (!dicomImage.getReportName().isEmpty())
					drawShadowedText(g, String.format("Entrance Dose: %s mGy", dicomImage.getReportName()),
							margin, height - lineHeight * 6);
				if (!dicomImage.getContentLabel().isEmpty()) {
					double avgGlandularDose = 100.0 * Double.parseDouble(dicomImage.getContentLabel());
					drawShadowedText(g, String.format("Glandular Dose: %.02f mGy", avgGlandularDose), margin,
							height - lineHeight * 5);
				}
				drawShadowedText(g, String.format("Detector ID: %s", dicomImage.getFrameDescription()),
						margin, height - lineHeight * 4);

				if (dicomImage.isLossy())
					drawShadowedText(g, Messages.lossy_image_compression, margin,
							lineHeight * 3);

				drawShadowedText(g, "Institution: " + dicomImage.getCodeValue(), margin, height - lineHeight * 2);
				if (!dicomImage.getStationName().isEmpty())
					drawShadowedText(g, "Station: " + dicomImage.getStationName(), margin,
							height - lineHeight);
				else if (!dicomImage.getManufacturerModel().isEmpty())
					drawShadowedText(g, "Manufacturer: " + dicomImage.getManufacturerModel(), margin,
							height - lineHeight);
				drawShadowedText(g, dicomImage.getImageComments(), margin, height - 2);
			}
		}
		else {
			// With both flags false, the markers below follow the image as stored and no mirroring
			// is applied.
			boolean flipVertical = false;
			boolean flipHorizontal = false;
			if (!dicomImage.getStationName().isEmpty())
				drawShadowedText(g, dicomImage.getStationName(), margin, lineHeight);
			else if (!dicomImage.getManufacturerModel().isEmpty())
				drawShadowedText(g, dicomImage.getManufacturerModel(), margin, lineHeight);
			drawShadowedText(g, "StuID: " + dicomImage.getInstitution(), margin, lineHeight * 2);
			drawShadowedText(g, dicomImage.getStudyDescription(), margin, lineHeight * 3);
			drawShadowedText(g, "Se: " + dicomImage.getSeriesNumber(), margin, lineHeight * 4);
			String frameInfo = "";
			// frameNum is zero-based, so frame 0 of a 10-frame image shows as (Fr: 1/10);
			// single-frame images leave this part empty.
			if (dicomImage.isMultiFrameClass())
				frameInfo = String.format("(Fr: %d/%d)", frameNum + 1, dicomImage.getFrameCount());
			drawShadowedText(g, String.format("Im: %s %s", dicomImage.getInstanceNumber(), frameInfo), margin, lineHeight * 5);
			drawShadowedText(g, dicomImage.getSeriesDescription(), margin, lineHeight * 6);

			// The right column holds the patient and study data, each string anchored to the right
			// edge.
			drawRightAlignedText(g, dicomImage.getCodeValue(), margin, lineHeight, width);
			drawRightAlignedText(g, dicomImage.getPatientName().replace('^', ' '), margin, lineHeight * 2, width);
			String formatDateTime = QueryUtils.formatDicomDateDashed(dicomImage.getPatientBirthDate());
			drawRightAlignedText(g, String.format("%s  %s  %s", formatDateTime, dicomImage.getPatientSex(), dicomImage.getPatientAge()),
					margin, lineHeight * 3, width);
			String acc = dicomImage.getAccessionNumber();
			if (acc != null) {
				drawRightAlignedText(g, "Acc: " + acc, margin, lineHeight * 4, width);
			}
			drawRightAlignedText(g, QueryUtils.formatDicomDateDashed(dicomImage.getStudyDate()), margin, lineHeight * 5,
					width);
			String acqT = dicomImage.getAcquisitionTime();
			if (acqT != null)
				drawRightAlignedText(g, "Acq Tm: " + QueryUtils.formatDicomTime(acqT, true), margin, lineHeight * 6, width);
			if (!dicomImage.getOperatorName().isEmpty())
				drawRightAlignedText(g, String.format("Oper: %s", dicomImage.getOperatorName()), margin, lineHeight * 7, width);
			if (!dicomImage.getKvp().isEmpty())
				drawShadowedText(g, String.format("KVP: %s", dicomImage.getKvp()), margin,
						height - lineHeight * 6);
			if (!dicomImage.getExposureTime().isEmpty())
				drawShadowedText(g, String.format("mAs: %s", dicomImage.getExposureTime()), margin,
						height - lineHeight * 5);
			if (!dicomImage.getDetectorInfo().isEmpty())
				drawShadowedText(g, String.format("Angle: %s", dicomImage.getDetectorInfo()), margin,
						height - lineHeight * 4);
			// Unlike the mammography layout, EL is printed here as the raw string without parsing.
			if (!dicomImage.getExposureControl().isEmpty())
				drawShadowedText(g, String.format("EL: %s", dicomImage.getExposureControl()), margin,
						height - lineHeight * 3);
			if (dicomImage.hasImageOrientation()) {
				// The first three values give the row direction and the next three the column
				// direction. Orientation.orientationLabel turns each triple into a label, and
				// flipOrientation gives the opposite label.
				double[] doubleArray = dicomImage.getImageOrientationValues();
				List<String> dirs = new ArrayList<String>(4);
				String dirH = Orientation.orientationLabel(doubleArray[0], doubleArray[1], doubleArray[2]);
				String dirV = Orientation.orientationLabel(doubleArray[3], doubleArray[4], doubleArray[5]);
				String dirH2 = Orientation.flipOrientation(dirH);
				String dirV2 = Orientation.flipOrientation(dirV);
				dirs.add(dirH2);
				dirs.add(dirV2);
				dirs.add(dirH);
				dirs.add(dirV);
				// With angle 0 no rotation happens, so the list stays [opposite row, opposite
				// column, row, column].
				rotateQuarterTurns(dirs, 0);

				// Traced with both flags false: the right edge gets the row label (dirs[2]) and
				// the left edge its opposite (dirs[0]). The top gets the opposite column label
				// (dirs[1]) and the bottom the column label (dirs[3]).
				String dirH_0 = flipHorizontal ? dirs.get(0) : dirs.get(2);
				String dirH_1 = flipHorizontal ? dirs.get(2) : dirs.get(0);
				String dirV_0 = flipVertical ? dirs.get(3) : dirs.get(1);
				String dirV_1 = flipVertical ? dirs.get(1) : dirs.get(3);

				drawRightAlignedText(g, dirH_0, margin, height / 2, width);
				drawShadowedText(g, dirV_0, width / 2, lineHeight);
				drawShadowedText(g, dirV_1, width / 2, height);
				drawShadowedText(g, dirH_1, margin, height / 2);
			}

			if (dicomImage.isLossy())
				drawRightAlignedText(g, Messages.lossy_image_compression, margin, height - 10, width);

			drawShadowedText(g, String.format("W:%d L:%d", ww, wl), margin, height - 10);
		}
	}

	/**
	 * Draws a dark gray copy one pixel right and down, then the white text over it, so the text
	 * stays legible on both bright and dark pixels. Null text draws nothing, and the graphics
	 * color is left at white.
	 */
	private static void drawShadowedText(Graphics2D g, String text, int x, int y) {
		if (text == null)
			return;

		g.setColor(Color.DARK_GRAY);
		g.drawString(text, x + 1, y + 1);
		g.setColor(Color.WHITE);
		g.drawString(text, x, y);
	}

	/**
	 * x is the gap from the right edge: the text width, rounded up, is measured with the current
	 * font and subtracted from width - x. Example: width 512, margin 10 and text 80.3 pixels wide
	 * start at 512 - 10 - 81 = 421.
	 */
	private static void drawRightAlignedText(Graphics2D g, String text, int x, int y, int width) {
		if (text == null)
			return;

		// Measures with an identity transform and no antialiasing or fractional metrics,
		// independent of the rendering settings on g.
		FontRenderContext frc = new FontRenderContext(null, false, false);
		Rectangle2D fontSize = g.getFont().getStringBounds(text, frc);
		drawShadowedText(g, text, width - x - (int) Math.ceil(fontSize.getWidth()), y);
	}

	// rotates the orientation labels by the angle rounded to the nearest quarter turn
	private static void rotateQuarterTurns(List<String> data, int angle) {
		// A negative angle is shifted by one full turn, so -90 becomes 270, which gives three
		// turns.
		if (angle < 0)
			angle += 360;
		int rotCount = angle / 90;
		// Rounds to the nearest quarter turn: 100 gives one turn, while 140 gives 1 + 1 = 2
		// because its remainder of 50 exceeds 45.
		if (angle % 90 > 45)
			rotCount++;
		// Each turn swaps positions 0, 1 and 2 with position 3 in that order, which moves the last
		// label to the front: [a, b, c, d] becomes [d, a, b, c].
		for (; rotCount > 0; rotCount--) {
			for (int x = 0; x < 3; x++)
				Collections.swap(data, x, 3);
		}
	}

}
