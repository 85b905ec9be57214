/*
 * Shows an EcgParamsPanel at the top of a border layout and fills its labels from the painter of
 * the LeadChartsPanel it was given; onFinish and refresh both do that filling.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import pl.rentazo.netraad.diagraad.ecg.EcgPainter;

/**
 * The "table" tab: global measurements of the open record.
 */
final class TablePanel extends JPanel {

    private final LeadChartsPanel canvas;
    private final EcgParamsPanel params;

    TablePanel(LeadChartsPanel canvas) {
        super(new BorderLayout());
        this.canvas = canvas;
        params = new EcgParamsPanel(this);
        add(params, BorderLayout.NORTH);
    }

    /**
     * The first four labels get the painter's values as they are, and the last three get "P: ",
     * "QRS: " and "T: " in front. With no painter or no waveform it returns early, so the labels
     * keep whatever text they had.
     */
    public final void refresh() {
        EcgPainter r = canvas.getRenderer();
        if (r == null || !r.hasWaveform()) {
            return;
        }
        params.getVentRateValueLabel().setText(r.getModel());
        params.getPrValueLabel().setText(r.getSerial());
        params.getPqrstValueLabel().setText(r.getVersion());
        params.getQtValueLabel().setText(r.getRecordingStart());
        params.getPValueLabel().setText("P: " + r.getLabel());
        params.getQrsValueLabel().setText("QRS: " + r.getMontage());
        params.getTValueLabel().setText("T: " + r.getNotesText());
    }

    public final void onFinish() {
        refresh();
    }
}
