/*
 * Builds a black control strip for slab rendering. It holds a 0–100 thickness slider between "0"
 * and "100" labels, a label showing the thickness in mm, and a combo box of three blend modes.
 * Slider changes go to ThicknessSliderListener and combo selections to BlendModeListener. Both
 * listeners read the package-visible owner field to find the series' projection, so setOwner must
 * run before the user touches either control. The inner panel gives every component default
 * GridBagConstraints, so they appear in one row in the order added.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

import pl.rentazo.netraad.diagraad.ui.SeriesViewPanel;
import pl.rentazo.netraad.diagraad.ui.layout.GridBagConstraintsBuilder;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

public final class SlabControlPanel extends JPanel {

    private JLabel thicknessLabel;

    /**
     * This field stays null until setOwner runs, and it is read directly by both listeners in this
     * package.
     */
    SeriesViewPanel owner;

    /**
     * Constructor.
     */
    public SlabControlPanel() {
        final GridBagLayout mainLayout = new GridBagLayout();
        this.setLayout(mainLayout);

        final JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(Color.BLACK);

        final JPanel labelPanel = new JPanel(new BorderLayout());
        labelPanel.setBackground(Color.BLACK);

        this.thicknessLabel = new JLabel(Messages.slice_thickness + ": ");
        this.thicknessLabel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        this.thicknessLabel.setForeground(Color.WHITE);

        labelPanel.add(this.thicknessLabel, BorderLayout.CENTER);

        final JSlider thicknessSlider = new JSlider(0, 100);
        thicknessSlider.setPreferredSize(new Dimension(150, 23));
        thicknessSlider.setMinimumSize(new Dimension(60, 23));
        thicknessSlider.setPaintTicks(true);
        thicknessSlider.setPaintLabels(false);
        // With snapping on and minor ticks every 4, a released slider lands on a multiple of 4;
        // 0–100 thus gives 26 positions, and a drag released near 10 ends on 8 or 12.
        thicknessSlider.setSnapToTicks(true);
        thicknessSlider.setMinorTickSpacing(4);
        thicknessSlider.setMajorTickSpacing(20);
        thicknessSlider.setBackground(Color.BLACK);
        thicknessSlider.setForeground(Color.WHITE);
        // The value is set before the listener is attached, so this change dispatches nothing,
        // which matters because owner is still null here.
        thicknessSlider.setValue(0);
        thicknessSlider.addChangeListener(new ThicknessSliderListener(this));

        // This replaces the constructor's placeholder text with the initial reading of 0 mm.
        this.updateThicknessLabel(thicknessSlider.getValue());

        // The array order is the combo order, and MAX is preselected to match the default slab
        // mode in SliceParams.
        final BlendMode[] blendModes = new BlendMode[3];
        blendModes[0] = BlendMode.VTK_IMAGESLAB_BLEND_MAX;
        blendModes[1] = BlendMode.VTK_IMAGESLAB_BLEND_MIN;
        blendModes[2] = BlendMode.VTK_IMAGESLAB_BLEND_MEAN;

        final JComboBox blendModeComboBox = new JComboBox(blendModes);
        blendModeComboBox.setBackground(Color.BLACK);
        blendModeComboBox.setSelectedItem(BlendMode.VTK_IMAGESLAB_BLEND_MAX);
        // The listener is attached after the initial selection, so setting MAX above fires no
        // dispatch.
        blendModeComboBox.addActionListener(new BlendModeListener(this));

        final JLabel label1 = new JLabel("0");
        label1.setBackground(Color.BLACK);
        label1.setForeground(Color.WHITE);

        final JLabel label2 = new JLabel("100", SwingConstants.LEFT);
        label2.setBackground(Color.BLACK);
        label2.setForeground(Color.WHITE);

        final JLabel label3 = new JLabel(Messages.blend_mode + ": ");
        label3.setBackground(Color.BLACK);
        label3.setForeground(Color.WHITE);

        panel.add(label1);

        panel.add(thicknessSlider);

        panel.add(label2);

        panel.add(labelPanel);

        panel.add(label3);

        panel.add(blendModeComboBox);

        final GridBagConstraintsBuilder constraints = new GridBagConstraintsBuilder(0, 0);
        // Fill BOTH stretches the black inner panel over the whole control.
        constraints.fill = GridBagConstraints.BOTH;
        this.add(panel, constraints.withWeight(100, 100));
    }

    /**
     * @param seriesPanel
     *            Owning panel.
     */
    public void setOwner(final SeriesViewPanel seriesPanel) {
        this.owner = seriesPanel;
    }

    /**
     * This is called from the constructor and on every slider change; a value of 12 gives the
     * label "<slice_thickness text>: 12 mm".
     */
    void updateThicknessLabel(final int value) {
        final String l = Messages.slice_thickness + ": " + String.valueOf(value) + " mm";
        this.thicknessLabel.setText(l);
    }
}
