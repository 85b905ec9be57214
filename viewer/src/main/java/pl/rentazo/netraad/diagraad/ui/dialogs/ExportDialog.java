/*
 * Non-modal read-only text window: setData shows any character sequence scrolled to the top, and
 * setRecord turns an ECG record into labelled lines and passes them through setData.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import pl.rentazo.netraad.diagraad.ecg.EcgRecord;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Read-only text window showing a DICOM header dump or the header of an ECG record.
 */
public final class ExportDialog extends JDialog {
	/**
	 * Shared by both setters; each call replaces the whole text.
	 */
	private JTextArea textArea = new JTextArea();

	public ExportDialog(Frame owner) {
		// The false flag makes the window non-modal, so the owner frame stays usable while it is
		// open.
		super(owner, Messages.dicom_header, false);
		textArea.setEditable(false);
		textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);
		setPreferredSize(new Dimension(700, 600));
		pack();
	}

	public void setData(CharSequence header) {
		// A null header clears the area instead of throwing.
		textArea.setText(header == null ? "" : header.toString());
		// Puts the caret on the first character so the view starts at the top of the new text.
		textArea.setCaretPosition(0);
	}

	public void setRecord(EcgRecord record) {
		StringBuilder sb = new StringBuilder();
		// Each row is a label and its value; the array order is the display order.
		String[][] rows = { { "Patient", record.getPatientName() }, { "Start", record.getStartTime() },
				{ "End", record.getEndTime() }, { "Examiner", record.getExaminer() },
				{ "Diagnosis", record.getDiagnosis() }, { "Notes", record.getNotes() },
				{ "Institution", record.getInstitution() }, { "Operator", record.getOperator() },
				{ "Device", record.getDeviceModel() }, { "Serial", record.getDeviceSerial() },
				{ "Software", record.getSoftwareVersion() }, { "Sampling rate", String.valueOf(record.getSamplingRate()) } };
		for (String[] row : rows) {
			// A null value prints as an empty value, e.g. a record without notes gives the line
			// "Notes: ".
			sb.append(row[0]).append(": ").append(row[1] == null ? "" : row[1]).append('\n');
		}
		setData(sb);
	}
}
