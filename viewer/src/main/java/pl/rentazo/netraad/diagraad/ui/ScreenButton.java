/*
 * Toggle button standing for one display device, labelled with its 1-based number and resolution
 * and sized at a fifteenth of that resolution. A static count of buttons per resolution, filled as
 * buttons are constructed, drives compareTo. Sorting therefore puts displays of the most common
 * resolution first and, within equal counts, portrait displays before landscape ones. Selection
 * switches between a red-framed border and a plain bevelled one and bolds the number.
 */
package pl.rentazo.netraad.diagraad.ui;

import com.jidesoft.swing.JideToggleButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public final class ScreenButton extends JideToggleButton implements Comparable {

    /**
     * Shared by all instances and only ever incremented, so the counts include every button built
     * since class load.
     */
    private static Map<Dimension, Integer> resolutionCounts = new HashMap<Dimension, Integer>();

    private Border selectedBorder;
    private Border normalBorder;

    private GraphicsDevice device;
    private Dimension resolution;

    private int index;

    private boolean portrait = false;

    public ScreenButton(GraphicsDevice gd, int index) {
        this.device = gd;
        this.index = index;

        Border colorBorder = BorderFactory.createMatteBorder(3, 3, 3, 3, Color.red);
        Border loweredBorder = BorderFactory.createLoweredBevelBorder();
        this.selectedBorder = BorderFactory.createCompoundBorder(colorBorder, loweredBorder);
        this.normalBorder = BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(), loweredBorder);

        DisplayMode dm = gd.getDisplayMode();
        int w = dm.getWidth();
        int h = dm.getHeight();
        StringBuilder str = new StringBuilder(64);
        str.append("<html><center>").append(index + 1).append("<p>")
                .append(w).append('x').append(h).append("</center></html>");

        this.setText(str.toString());
        
        Rectangle scr = gd.getDefaultConfiguration().getBounds();
        this.portrait = scr.getWidth() < scr.getHeight(); 

        this.setBorder(this.normalBorder);

        this.resolution = new Dimension(w, h);
        Integer count = resolutionCounts.get(this.resolution);
        if (count != null) {
            resolutionCounts.put(resolution, count.intValue() + 1);
        } else {
            resolutionCounts.put(resolution, 1);
        }

        // For example, a 1920x1080 mode gives a 128x72 button.
        this.setPreferredSize(new Dimension(w / 15, h / 15));
        this.setForeground(Color.BLUE);
        this.setBackground(Color.WHITE);
    }

    public final Dimension getResolution() {
        return this.resolution;
    }

    private int countAtResolution() {
        return resolutionCounts.get(this.resolution);
    }

    public final int getIndex() {
        return this.index;
    }

    public final Rectangle getBounds2() {
        // Bounds come from the device's first configuration, whereas portrait was decided from its
        // default configuration.
        GraphicsConfiguration gc = this.device.getConfigurations()[0];
        return gc.getBounds();
    }

    @Override
    public final void setSelected(boolean flag) {
        super.setSelected(flag);
        // The display mode is read again here, so the text shows the device's current resolution
        // even though the resolution field keeps the value from construction.
        DisplayMode dm = this.device.getDisplayMode();
        int w = dm.getWidth();
        int h = dm.getHeight();

        StringBuilder str = new StringBuilder(64);
        if (flag) {
            str.append("<html><center><b>%d</b><p>%dx%d</center></html>");
            this.setBorder(selectedBorder);
        } else {
            str.append("<html><center>%d<p>%dx%d</center></html>");
            this.setBorder(normalBorder);
        }

        this.setText(String.format(str.toString(), this.index + 1, w, h));
    }

	@Override
	public final int compareTo(Object arg0) {
        ScreenButton button = (ScreenButton)arg0;
        // Higher counts sort first. With two 1920x1080 buttons and one 1280x1024, comparing the
        // 1280x1024 button to a 1920x1080 one gives 2 - 1 = 1, which places it after. The argument
        // must be a ScreenButton, or the cast throws ClassCastException.
        int result = button.countAtResolution() - this.countAtResolution();
        if (result == 0) {
            if (this.portrait != button.portrait) {
                if (this.portrait) {
                    result = -1;
                } else {
                    result = 1;
                }
            } else {
                // Equal count and equal orientation compare as 0, so a sorted set would keep only
                // one of such buttons.
                result = 0;
            }
        }
        return result;
	}
}
