/*
 * Builds a titled panel of global ECG parameters on a three-row GridBagLayout, where each caption
 * sits next to a value label that starts as "-". The getters expose those value labels so other
 * code can fill them in; the panel itself computes nothing and holds no state beyond its labels.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import pl.rentazo.netraad.diagraad.ui.messages.Messages;

final class EcgParamsPanel extends JPanel {

	private final JLabel prValueLabel;
	private final JLabel ventRateLabel;
	private final JLabel pqrstAxesLabel;
	private final JLabel qtLabel;
	private final JLabel qrsDurationLabel;
	private JLabel prValueLabelField;
	private JLabel ventRateValueLabel;
	private JLabel pqrstValueLabel;
	private JLabel qtValueLabel;
	private JLabel pValueLabel;
	private JLabel qrsValueLabel;
	private JLabel tValueLabel;

	public EcgParamsPanel(TablePanel tablePanel) {
		setBorder(BorderFactory.createTitledBorder(Messages.ecg_global_params));
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Seven column entries: column 2 receives no component and so acts as a 100 px gap between
		// the left caption/value pairs and the right-hand group. The last column and row get
		// Double.MIN_VALUE weight, so any extra space goes to them and the grid stays packed
		// toward the top-left instead of being spread around it.
		gridBagLayout.columnWidths = new int[] { 90, 0, 100, 60, 60, 60, 0 };
		gridBagLayout.rowHeights = new int[] { 14, 14, 14, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);

		prValueLabel = new JLabel(Messages.ecg_pr_interval);
		GridBagConstraints gbc_prValueLabel = new GridBagConstraints();
		gbc_prValueLabel.anchor = GridBagConstraints.NORTHWEST;
		// Right and bottom insets of 5 give gutters between cells; cells in the last column or
		// last row drop the matching inset, so no extra margin appears at the outer edge.
		gbc_prValueLabel.insets = new Insets(0, 0, 5, 5);
		gbc_prValueLabel.gridx = 0;
		gbc_prValueLabel.gridy = 0;
		add(prValueLabel, gbc_prValueLabel);

		prValueLabelField = new JLabel("-");
		prValueLabelField.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagConstraints gbc_txtPrValue = new GridBagConstraints();
		// Column 1 is as wide as its widest value, so anchoring values EAST lines numbers of
		// different widths up on their right edge.
		gbc_txtPrValue.anchor = GridBagConstraints.EAST;
		gbc_txtPrValue.insets = new Insets(0, 0, 5, 5);
		gbc_txtPrValue.gridx = 1;
		gbc_txtPrValue.gridy = 0;
		add(prValueLabelField, gbc_txtPrValue);

		ventRateLabel = new JLabel(Messages.ecg_vent_rate);
		GridBagConstraints gbc_ventRateLabel = new GridBagConstraints();
		gbc_ventRateLabel.anchor = GridBagConstraints.NORTHWEST;
		gbc_ventRateLabel.insets = new Insets(0, 0, 5, 5);
		// The vent-rate caption spans columns 3 and 4 so its value lands in column 5, above the T
		// label.
		gbc_ventRateLabel.gridwidth = 2;
		gbc_ventRateLabel.gridx = 3;
		gbc_ventRateLabel.gridy = 0;
		add(ventRateLabel, gbc_ventRateLabel);

		ventRateValueLabel = new JLabel("-");
		GridBagConstraints gbc_ventRateValueLabel = new GridBagConstraints();
		gbc_ventRateValueLabel.anchor = GridBagConstraints.WEST;
		gbc_ventRateValueLabel.insets = new Insets(0, 0, 5, 0);
		gbc_ventRateValueLabel.gridx = 5;
		gbc_ventRateValueLabel.gridy = 0;
		add(ventRateValueLabel, gbc_ventRateValueLabel);

		qrsDurationLabel = new JLabel(Messages.ecg_qrs_duration);
		GridBagConstraints gbc_qrsDurationLabel = new GridBagConstraints();
		gbc_qrsDurationLabel.anchor = GridBagConstraints.NORTHWEST;
		gbc_qrsDurationLabel.insets = new Insets(0, 0, 5, 5);
		gbc_qrsDurationLabel.gridx = 0;
		gbc_qrsDurationLabel.gridy = 1;
		add(qrsDurationLabel, gbc_qrsDurationLabel);

		// This field, returned by getPqrstValueLabel, is the value shown beside the QRS-duration
		// caption in row 1; the axes values are the P, QRS and T labels in row 2, under the axes
		// caption.
		pqrstValueLabel = new JLabel("-");
		GridBagConstraints gbc_txtQrsValue = new GridBagConstraints();
		gbc_txtQrsValue.anchor = GridBagConstraints.EAST;
		gbc_txtQrsValue.insets = new Insets(0, 0, 5, 5);
		gbc_txtQrsValue.gridx = 1;
		gbc_txtQrsValue.gridy = 1;
		add(pqrstValueLabel, gbc_txtQrsValue);

		pqrstAxesLabel = new JLabel(Messages.ecg_pqrst_axes);
		GridBagConstraints gbc_pqrstAxesLabel = new GridBagConstraints();
		gbc_pqrstAxesLabel.anchor = GridBagConstraints.NORTHWEST;
		gbc_pqrstAxesLabel.insets = new Insets(0, 0, 5, 5);
		gbc_pqrstAxesLabel.gridwidth = 2;
		gbc_pqrstAxesLabel.gridx = 3;
		gbc_pqrstAxesLabel.gridy = 1;
		add(pqrstAxesLabel, gbc_pqrstAxesLabel);

		qtLabel = new JLabel("QT/QTc: ");
		GridBagConstraints gbc_qtLabel = new GridBagConstraints();
		gbc_qtLabel.anchor = GridBagConstraints.NORTHWEST;
		gbc_qtLabel.insets = new Insets(0, 0, 0, 5);
		gbc_qtLabel.gridx = 0;
		gbc_qtLabel.gridy = 2;
		add(qtLabel, gbc_qtLabel);

		qtValueLabel = new JLabel("-");
		GridBagConstraints gbc_txtQtValue = new GridBagConstraints();
		gbc_txtQtValue.anchor = GridBagConstraints.EAST;
		gbc_txtQtValue.insets = new Insets(0, 0, 0, 5);
		gbc_txtQtValue.gridx = 1;
		gbc_txtQtValue.gridy = 2;
		add(qtValueLabel, gbc_txtQtValue);

		// The P, QRS and T labels carry their prefix in the initial text, so a caller using
		// setText replaces the prefix along with the dash.
		pValueLabel = new JLabel("P: -");
		GridBagConstraints gbc_labelP = new GridBagConstraints();
		gbc_labelP.anchor = GridBagConstraints.NORTHWEST;
		gbc_labelP.insets = new Insets(0, 0, 0, 5);
		gbc_labelP.gridx = 3;
		gbc_labelP.gridy = 2;
		add(pValueLabel, gbc_labelP);

		qrsValueLabel = new JLabel("QRS: -");
		GridBagConstraints gbc_labelQrs = new GridBagConstraints();
		gbc_labelQrs.anchor = GridBagConstraints.NORTHWEST;
		gbc_labelQrs.insets = new Insets(0, 0, 0, 5);
		gbc_labelQrs.gridx = 4;
		gbc_labelQrs.gridy = 2;
		add(qrsValueLabel, gbc_labelQrs);

		tValueLabel = new JLabel("T: -");
		GridBagConstraints gbc_labelT = new GridBagConstraints();
		gbc_labelT.anchor = GridBagConstraints.NORTHWEST;
		gbc_labelT.gridx = 5;
		gbc_labelT.gridy = 2;
		add(tValueLabel, gbc_labelT);

	}

	/**
	 * Getters return the live labels, so setText on a returned label updates the panel directly;
	 * as with any Swing component, that belongs on the event dispatch thread.
	 */
	public final JLabel getPrValueLabel() {
		return prValueLabelField;
	}

	public final JLabel getVentRateValueLabel() {
		return ventRateValueLabel;
	}

	public final JLabel getPqrstValueLabel() {
		return pqrstValueLabel;
	}

	public final JLabel getQtValueLabel() {
		return qtValueLabel;
	}

	public final JLabel getPValueLabel() {
		return pValueLabel;
	}

	public final JLabel getQrsValueLabel() {
		return qrsValueLabel;
	}

	public final JLabel getTValueLabel() {
		return tValueLabel;
	}

}
