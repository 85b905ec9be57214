package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import pl.rentazo.netraad.diagraad.ecg.EcgRecord;
import pl.rentazo.netraad.diagraad.ecgprint.EcgPageRenderer;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Global panel of ECG viewer and export operations.
 *
 */
public final class EcgView extends JPanel {

    private EcgRecord ecg;

    private float scale;
    private double gain;
    private int leadMode;
    private int pageCount;

    /**
     * Defines visualization of ecg signal with base data given as parameter
     *
     * @param ecg
     */
    public EcgView(EcgRecord ecg) {

        // A new EcgPageRenderer is built from ecg on every paint and export.
        this.ecg = ecg;

        /*
         * Initialize zoom level, gain, rhythm lead and number of pages
         */
        scale = 1.0f;
        // gain is passed to the renderer as paper speed.
        gain = 40.0;
        leadMode = 1;
        pageCount = 1;

        // At scale 1 the panel asks for 1280 x 920.
        setPreferredSize(new Dimension((int) (1280.0f * scale),
                (int) (920.0f * scale)));
    }

    @Override
    protected final void paintComponent(Graphics g) {

        super.paintComponent(g);

        // Each page is 297 x 210 units multiplied by zoom. At scale 1, zoom is 4 and a page is
        // 1188 x 840 pixels.
        float zoom = 4.0f * scale;

        g.setColor(new Color(220, 220, 220));
        g.fillRect(0, 0, getWidth(), getHeight());

        /*
         * Move to center horizontally and add vertical separator
         */
        ((Graphics2D) g).translate((getWidth() - 300 * zoom) / 2, 0.0);
        ((Graphics2D) g).translate(0.0, 10 * zoom);

        // Centering assumes a 300-unit width. A 1280-pixel-wide panel at scale 1 starts the page
        // at (1280 - 1200) / 2 = 40 pixels across and 10 * 4 = 40 pixels down.
        drawPages((Graphics2D) g, zoom, scale, false);
    }

    /*
     * Draws all pages with the current settings
     */
    private void drawPages(Graphics2D g, float zoom, float scale,
            boolean printLead) {

        // Building the renderer per call means setting changes show on the next repaint without
        // any extra state.
        EcgPageRenderer renderer = new EcgPageRenderer(ecg);

        /*
         * Assign some settings
         */
        renderer.setPageCount(pageCount);
        renderer.setRhythmLead(leadMode);
        renderer.setPaperSpeed(gain);

        /*
         * Draw ECG on proper number of pages
         */
        int pagesCovered = 0;

        // Pages are numbered from 0. A pageCount of 0 or less draws nothing.
        while (pagesCovered < pageCount) {

            /*
             * Page view
             */
            g.setColor(new Color(255, 255, 255));
            g.fillRect(0, 0, (int) (297 * zoom), (int) (210 * zoom));
            g.setColor(new Color(0));
            g.drawRect(0, 0, (int) (297 * zoom), (int) (210 * zoom));

            /*
             * Separate from border
             */
            g.translate(5 * zoom, 5 * zoom);

            renderer.drawPage(g, zoom, pagesCovered, 11, scale, printLead);

            pagesCovered++;
        }
    }

    /**
     * Assigns new zoom level and adjusts preferred size of panel.
     * 
     * @param scale
     *            new zoom level
     */
    public final void setScale(float scale) {

        this.scale = scale;

        // The preferred size is 1280 x 920 per unit of scale. For example, scale 1.5 with one page
        // gives 1920 x 1380. Page counts other than 1 or 2 keep the previous preferred size.
        if (pageCount == 1) {

            setPreferredSize(new Dimension((int) (1280.0f * scale),
                    (int) (920.0f * scale)));
        }
        else

        if (pageCount == 2) {

            setPreferredSize(new Dimension((int) (1280.0f * scale),
                    (int) (920.0f * scale * pageCount)));
        }

        // revalidate lets an enclosing scroll pane pick up the new preferred size.
        this.revalidate();
        this.repaint();
    }

    /**
     * Obtains paper speed in mm/s needed to set GUI component properly.
     *
     * @return paper speed in mm/s
     */
    public final double getGain() {

        return gain;
    }

    /**
     * Assigns new paper speed. This is only image speed change. No medical
     * information is modified.
     * 
     * @param gain
     */
    public final void setGain(double gain) {

        this.gain = gain;

        repaint();
    }

    /**
     * Obtains what lead will be shown as rhythm strip.
     *
     * @return lead number used as rhythm presentation
     */
    public final int getLeadMode() {
        return leadMode;
    }

    /**
     * Allows to set which lead should be used as rhythm strip.
     *
     * @param leadMode
     */
    public final void setLeadMode(int leadMode) {

        this.leadMode = leadMode;

        repaint();
    }

    /**
     * Obtains number of pages.
     *
     * @return total number of ECG pages
     */
    public final int getPageCount() {
        return pageCount;
    }

    /**
     * Sets number of pages. Changes preferred size and fires repainting.
     *
     * @param pageCount
     */
    public final void setPageCount(int pageCount) {

        this.pageCount = pageCount;

        /*
         * Apply new size
         */
        if (pageCount == 1) {

            // One page at scale 1 gives 1280 x 920, and two pages give 1280 x 1800 here.
            setPreferredSize(new Dimension((int) (1280.0f * scale),
                    (int) (920.0f * scale)));
        }
        else

        if (pageCount == 2) {

            setPreferredSize(new Dimension((int) (1280.0f * scale),
                    (int) (900.0f * scale * pageCount)));
        }

        this.revalidate();
        this.repaint();
    }

    /**
     * Creates image from current view with scale 1. Then it is saved in JPG
     * format to given disk location.
     *
     * @param frame
     *            parent window of the file chooser
     */
    public final void exportImage(JFrame frame) {

        JFileChooser chooser = new JFileChooser();
        int returnVal;
        String path;
        BufferedImage image;
        Graphics2D g;
        File outputFile;

        chooser.setFileFilter(new JpgFileFilter(this));
        returnVal = chooser.showSaveDialog(frame);

        /*
         * Render pages and save them as JPG
         */
        if (returnVal == JFileChooser.APPROVE_OPTION) {

            path = chooser.getSelectedFile().getAbsolutePath();

            // An extension is added only when the chosen path contains no dot.
            if (path.lastIndexOf('.') == -1) {

                path += ".jpg";
            }

            int imageHeight;

            // Export ignores the view scale and draws with zoom 4 and scale 1. One page is 210 * 4
            // = 840 pixels tall plus one row for the border line; the width 1189 is 297 * 4 plus
            // one column.
            if (pageCount == 1) {

                imageHeight = 841;
            }
            else {

                imageHeight = 1717;
            }

            // The image is RGB with no alpha channel, as JPEG stores none.
            image = new BufferedImage(1189, imageHeight,
                    BufferedImage.TYPE_3BYTE_BGR);

            g = image.createGraphics();
            g.setColor(new Color(220, 220, 220));
            g.fillRect(0, 0, getWidth(), getHeight());
            // Only export passes true for printLead; the screen view always passes false.
            drawPages(g, 4.0f, 1.0f, true);

            g.dispose();

            outputFile = new File(path);

            try {

                ImageIO.write(image, "jpg", outputFile);
            }
            catch (IOException ex) {

                ex.printStackTrace();
                JOptionPane.showMessageDialog(frame,
                        Messages.file_not_saved, Messages.save_as,
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
