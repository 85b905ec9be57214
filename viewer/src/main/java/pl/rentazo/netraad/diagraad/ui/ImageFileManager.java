/*
 * Handles saving images from the viewer: a lazily created singleton owns the save-dialog flow, and
 * static helpers either encode a BufferedImage to a file or copy a file byte for byte.
 * chooseSaveFile builds one JFileChooser on first use and shares it with later calls. It offers
 * one extension filter per ImageFormat suffix, preselects jpg, and returns a file whose extension
 * has a usable writer. saveImage then looks up the format from that file's suffix, and both saving
 * helpers report the outcome in a dialog.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import pl.rentazo.netraad.diagraad.ui.messages.Messages;

public final class ImageFileManager
{
    final static String[] IMAGE_SUFFIXES =
            {"jpg", "gif", "png", "bmp", "tif", "dcm", "dicom"};
    final static String[] NO_SUFFIX = {""};
    private static Logger logger =
            Logger.getLogger(DicomViewer.class.getName());
    /**
     * Created on the first chooseSaveFile call and kept, so filters are added only once and the
     * chooser's state carries over between dialogs.
     */
    private static JFileChooser fileChooser;
    private static ImageFileManager instance;

    private ImageFileManager()
    {
        // Lets the shared logger pass every level; this runs once, when getInstance first creates
        // the instance.
        logger.setLevel(Level.ALL);
    }

    public final File chooseSaveFile()
    {

        if (fileChooser == null)
        {
            fileChooser = new JFileChooser();
            FileNameExtensionFilter defaultFilter = null;
            for (String suffix : ImageFormat.getSuffixes())
            {
                String suffixLabel;
                String fileFmtName =
                        ImageFormat.forSuffix(suffix).getLabel();
                // A format with no label is shown as a wildcard pattern built from its suffix,
                // such as *.png.
                if (fileFmtName == null || fileFmtName.equals(""))
                {
                    suffixLabel = "*." + suffix;
                }
                else
                {
                    suffixLabel = fileFmtName;
                }
                FileNameExtensionFilter filter =
                        new FileNameExtensionFilter(suffixLabel, suffix);
                fileChooser.addChoosableFileFilter(filter);
                if (suffix.equals("jpg"))
                {
                    defaultFilter = filter;
                }
            }
            if (defaultFilter != null)
            {
                fileChooser.setFileFilter(defaultFilter);
            }
        }
        int returnVal = fileChooser.showSaveDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            FileFilter ff = fileChooser.getFileFilter();
            String extOption = null;
            // The accept-all filter supplies no extension, which leaves extOption null so that jpg
            // is used below.
            if (ff != fileChooser.getUI().getAcceptAllFileFilter(fileChooser))
            {
                if (ff instanceof FileNameExtensionFilter)
                {
                    extOption = ((FileNameExtensionFilter) ff).getExtensions()[0];
                }
            }
            File ret = fileChooser.getSelectedFile();
            String imageFormat = null;
            String name = ret.getName();
            // The suffix is the text after the last dot of the typed name, with its case kept.
            int i = name.lastIndexOf('.');
            if (i >= 0)
            {
                imageFormat = name.substring(i + 1);
            }
            // Resolution with the jpg filter: "scan" becomes scan.jpg, and "scan.png" is kept
            // because ImageIO has a writer for png. "scan.xyz" has no writer, so it becomes
            // scan.xyz.jpg.
            if (extOption == null || extOption.equals("")) extOption = "jpg";
            boolean canUseExt = true;
            if (imageFormat == null || imageFormat.equals(""))
            {
                canUseExt = false;
                imageFormat = extOption;
            }
            // Case is ignored here, so "scan.JPG" under the jpg filter keeps its name unchanged.
            if (!extOption.equalsIgnoreCase(imageFormat))
            {
                Iterator<ImageWriter> iwi =
                        ImageIO.getImageWritersBySuffix(imageFormat);
                if (iwi.hasNext())
                {
                    extOption = imageFormat;
                }
                else
                {
                    canUseExt = false;
                }
            }
            if (!canUseExt)
            {
                ret =
                        new File(ret.getAbsolutePath() + "." + extOption);
            }
            return ret;
        }
        // Cancelling or closing the dialog yields null.
        return null;
    }



    /**
     * Writes img in the format matching the file's suffix, replacing any earlier file content.
     * quietMode hides only the success dialog; a failure always shows an error dialog.
     */
    public static void saveImage(File file,
            BufferedImage img,
            boolean quietMode,
            JFrame parentContainer)
    {
        String suffix = ImageFormat.getFileSuffix(file);
        ImageFormat format = ImageFormat.forSuffix(suffix);
        // An unknown suffix is only logged: no dialog appears and nothing is written.
        if (format == null)
        {
            logger.severe("ImageWriter not found for this extension");
            return;
        }
        ImageWriter iw = format.getWriter();
        FileImageOutputStream outFile = null;
        try
        {
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            outFile = new FileImageOutputStream(raf);
            // Opening with "rw" keeps the old bytes, so the length is cut to zero before writing;
            // otherwise a smaller image would leave the tail of the previous file behind.
            raf.setLength(0);
            iw.setOutput(outFile);
            iw.write(img);
            if (!quietMode)
            {
                JOptionPane.showMessageDialog(parentContainer,
                        Messages.file_saved, Messages.save_as,
                        JOptionPane.INFORMATION_MESSAGE);
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(parentContainer,
                    Messages.file_not_saved, Messages.save_as,
                    JOptionPane.ERROR_MESSAGE);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(parentContainer,
                    Messages.file_not_saved, Messages.save_as,
                    JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            // Closing the image stream also closes the RandomAccessFile it wraps; a failure while
            // closing is ignored.
            if (outFile != null)
            {
                try
                {
                    outFile.close();
                }
                catch (IOException e)
                {
                    // nop.
                }
            }
        }
    }

    /**
     * Copies in through a 1 KB buffer, creating or truncating out, and reports success or failure
     * in a dialog with no quiet option.
     */
    public static void copyFile(File in, File out,
            JFrame parentContainer)
    {
        InputStream is = null;
        OutputStream os = null;
        try
        {
            is = new FileInputStream(in);
            os = new FileOutputStream(out);
            byte[] buf = new byte[1024];
            int len;
            // The loop ends when read returns -1 at end of file.
            while ((len = is.read(buf)) > 0)
            {
                os.write(buf, 0, len);
            }
            JOptionPane.showMessageDialog(parentContainer,
                    Messages.file_saved, Messages.save_as,
                    JOptionPane.INFORMATION_MESSAGE);
        }
        catch (IOException ioe)
        {
            JOptionPane.showMessageDialog(parentContainer,
                    Messages.file_not_saved, Messages.save_as,
                    JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException ioe)
                {
                }
            }
            if (os != null)
            {
                try
                {
                    os.close();
                }
                catch (IOException ioe)
                {
                }
            }
        }
    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static ImageFileManager getInstance()
    {
        if (instance == null)
        {
            instance = new ImageFileManager();
        }
        return instance;
    }

}
