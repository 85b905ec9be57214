/*
 * Side panel for a file chooser that shows a short HTML summary of the selected file, taken from
 * either a DICOM header or an ECG record. It listens to the chooser's selection and directory
 * changes and to its own ShowPreview change, which fires when the preview check box is toggled.
 * Each event updates the selected file and the cached text, and loadSelectedFile reads the file
 * only while preview is on. Reading takes an ECG path, chosen by extension or header signature, or
 * else a DICOM path; any failure leaves the text null, which blanks the label.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.io.DicomInputStream;
import org.dcm4che2.io.StopTagInputHandler;
import org.dcm4che2.util.CloseUtils;
import org.dcm4che2.util.UIDUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.ecg.EcgRecord;
import pl.rentazo.netraad.diagraad.ecg.ScpRecord;
import pl.rentazo.netraad.diagraad.ui.layout.GridBagConstraintsBuilder;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

public class FilePreviewPanel extends JPanel implements PropertyChangeListener {

	private static final Logger logger = LoggerFactory.getLogger(FilePreviewPanel.class);

	/**
	 * Written by the check box listener; while false, no file is read and the label stays empty.
	 */
	boolean previewEnabled = true;

	private JFileChooser fileChooser;
	JCheckBox previewCheckBox;

	private JLabel infoLabel;
	private File selectedFile;
	private String infoText;
	private DicomObject dicomObject;
	/**
	 * Used only while ecgFile is true; dicomObject serves the other case, and buildInfoText
	 * chooses between them by that flag.
	 */
	private EcgRecord seriesInfo;

	private boolean ecgFile = false;

	public FilePreviewPanel(JFileChooser fc) {
		fileChooser = fc;

		setLayout(new GridBagLayout());
		// The panel listens to itself so that the ShowPreview change fired by the check box
		// listener reaches propertyChange and refreshes the label.
		addPropertyChangeListener(this);
		fileChooser.addPropertyChangeListener(this);

		previewCheckBox = new JCheckBox(Messages.show_preview, true);
		previewCheckBox.addActionListener(new PreviewToggleListener(this));
		GridBagConstraintsBuilder checkBoxConstraints = new GridBagConstraintsBuilder(1, 1);
		checkBoxConstraints.anchor = GridBagConstraints.NORTHWEST;
		add(previewCheckBox, checkBoxConstraints.withInsets(0, 10, 5, 10));

		infoLabel = new JLabel();
		// NORTH keeps short text at the top of the fixed-size label.
		infoLabel.setVerticalAlignment(SwingConstants.NORTH);
		infoLabel.setPreferredSize(new Dimension(200, 260));
		GridBagConstraintsBuilder labelConstraints = new GridBagConstraintsBuilder(1, 2);
		labelConstraints.anchor = GridBagConstraints.NORTHWEST;
		add(infoLabel, labelConstraints.withInsets(0, 10, 5, 10));
	}

	// Update the preview text when the selected file or directory changes
	public void propertyChange(PropertyChangeEvent event) {
		String changeName = event.getPropertyName();

		if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(changeName)) {
			selectedFile = (File) event.getNewValue();
			if (previewEnabled && (selectedFile != null)) {
				loadSelectedFile();
			} else {
				infoText = null;
			}
		} else if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(changeName)) {
			selectedFile = null;
			infoText = null;
		}

		// This pass also covers the ShowPreview event: a file selected while preview was off is
		// read once preview is on again. If the read above produced no text, the read is tried
		// once more here.
		if (previewEnabled) {
			// load selected file if not loaded yet
			if (infoText == null && selectedFile != null) {
				loadSelectedFile();
			}

			// show info string
			infoLabel.setText(infoText);
		} else {
			infoLabel.setText(null);
		}
	}

	// lets the preview toggle listener fire a property change on this panel
	void firePreviewPropertyChange(String propertyName) {
		firePropertyChange(propertyName, null, null);
	}

	private void loadSelectedFile() {
		if (selectedFile.isFile()) {
			DicomInputStream dis = null;
			BufferedInputStream in = null;
			File f = selectedFile;
			String s = "";
			// Only a dot after the first character starts an extension, so "x.scp" gives s =
			// "scp", while ".scp" leaves s empty.
			int i = f.getName().lastIndexOf('.');

			if (i > 0) {
				s = f.getName().substring(i + 1);
			}

			// The extension check ignores case, and when it matches, the header is not probed.
			ecgFile = "scp".equalsIgnoreCase(s) || isEcgFile(f);

			try {
				if(ecgFile) {
					seriesInfo = new ScpRecord(selectedFile);

					infoText = buildInfoText();
				} else {
					in = new BufferedInputStream(new FileInputStream(selectedFile));
					dis = new DicomInputStream(in);
					// Parsing stops at the pixel data tag, so only the header is read, however
					// large the image.
					dis.setHandler(new StopTagInputHandler(Tag.PixelData));

					dicomObject = dis.readDicomObject();

					if (dicomObject != null) {
						final String sopClassUid = dicomObject.getString(Tag.SOPClassUID);
						// A header without a SOP Class UID is treated as not DICOM and shows
						// nothing.
						if ((sopClassUid != null) && !sopClassUid.isEmpty()) {
							infoText = buildInfoText();
						} else {
							// probably not DICOM file
							infoText = null;
							logger.warn("Couldn't read SOP Class UID for file {}", selectedFile.getAbsolutePath());
						}
					} else {
						infoText = null;
					}
				}
			} catch (Throwable t) {
				infoText = null;
				logger.warn("Unable to read DICOM header: " + t.getMessage());
			} finally {
				// Both streams are closed on every path, including after a failure.
				CloseUtils.safeClose(dis);
				CloseUtils.safeClose(in);
			}
		} else {
			infoText = null;
		}
	}

	/**
	 * Builds HTML that the JLabel renders: eight label-value lines with bold values, patient ID
	 * first. The ECG branch takes its values from the EcgRecord getters as assigned below and uses
	 * a freshly created UID plus ".1" as the accession number, so that line changes on every call.
	 * In the DICOM branch, missing values default to empty text and a missing sex to "O". Carets
	 * in the name become spaces.
	 */
	private String buildInfoText() {
		final StringBuilder text = new StringBuilder();

		String patName, patID, patDOB, patSex, accNum, studyDate, studyDescr, modality;

		if (ecgFile) {
			final String studyUid = UIDUtils.createUID();

			patName = seriesInfo.getPatientName();
			patID =  seriesInfo.getStartTime(); // patient id
			patDOB = seriesInfo.getExaminer();
			patSex = seriesInfo.getDiagnosis();
			accNum = studyUid + ".1";
			studyDate = seriesInfo.getInfoOne();
			studyDescr = seriesInfo.getOperator();
			modality = "ECG";
		} else {
			patName = dicomObject.getString(Tag.PatientName, "");
			patID =  dicomObject.getString(Tag.PatientID, "");
			patDOB = dicomObject.getString(Tag.PatientBirthDate, "");
			patSex = dicomObject.getString(Tag.PatientSex, "O");
			accNum = dicomObject.getString(Tag.AccessionNumber, "");
			studyDate = dicomObject.getString(Tag.StudyDate);
			studyDescr = dicomObject.getString(Tag.StudyDescription, "");
			modality = dicomObject.contains(Tag.WaveformSequence) ? "ECG" : dicomObject.getString(Tag.Modality, "");
		}

		patName = String.format("%s: <b>%s</b>", Messages.patient, patName.replaceAll("\\^", " ")); 
		patID = String.format("%s: <b>%s</b>", Messages.pat_id, patID); 
		patDOB = String.format("%s: <b>%s</b>", Messages.pat_dob, formatDate(patDOB));
		patSex = String.format("%s: <b>%s</b>", Messages.pat_sex, patSex); 
		accNum = String.format("%s: <b>%s</b>", Messages.acc_num, accNum); 
		studyDate = String.format("%s: <b>%s</b>", Messages.study_date, formatDate(studyDate)); 
		studyDescr = String.format("%s: <b>%s</b>", Messages.study_descr, studyDescr); 
		modality = String.format("%s: <b>%s</b>", Messages.modality, modality);
	
	
		text.append("<html>").append("<body>");
		text.append(patID).append("<br>");
		text.append(patName).append("<br>");
		
		text.append(patDOB).append("<br>");
		text.append(patSex).append("<br>");
		text.append(accNum).append("<br>");
		text.append(studyDate).append("<br>");
		text.append(studyDescr).append("<br>");
		text.append(modality);
		text.append("</body>").append("</html>");

		return text.toString();
	}
	
	/**
	 * Turns an eight-character YYYYMMDD value into DD-MM-YYYY, so "12345678" becomes "78-56-1234".
	 * Null gives an empty string, and any other length is returned unchanged.
	 */
	private static String formatDate(String date){
		
		if (date == null){
			return "";
		}
		if (date.length() != 8){
			return date;
		}
		
		StringBuilder formattedDate =  new StringBuilder(10);
		
		try {
			formattedDate.append(date.substring(6, 8));
			formattedDate.append('-');
			formattedDate.append(date.substring(4, 6));
			formattedDate.append('-');
			formattedDate.append(date.substring(0, 4));
		} catch(Exception e){
			return date;
		}
		
		return formattedDate.toString();
	}

	private static boolean isEcgFile(File f) {
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(f);
			fis.skip(16L); // skip 16 header bytes

			// SCP-ECG: SCPECG
			// Esaote: ESAOTE
			String magic = "";

			for (int i = 0; i < 6; ++i) {
				magic += (char) (byte) fis.read();
			}

			if ("SCPECG".equals(magic)) {
				return true;
			}

			fis.skip(159L); // skip further 159 bytes

			magic = "";

			for (int i = 0; i < 6; ++i) {
				magic += (char) (byte) fis.read();
			}

			return "ESAOTE".equals(magic);
		} catch (Exception e) {
			return false;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

}
