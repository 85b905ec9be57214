/*
 * Maps named constants to image files stored in a resources folder next to this class, and loads
 * them from the classpath as Swing icons or AWT images. Each constant is a path relative to that
 * folder. A caller passes one to loadIcon, loadScaledIcon or loadScaledImage, which all build the
 * lookup path the same way and return null with a logged warning when the file is absent. Class
 * initialization eagerly loads six sizes of the application icon into the shared IMAGES list,
 * which getImages hands out. Any method call or read of IMAGES therefore triggers those six loads
 * first. Reading a String constant does not, because Java treats literal static final Strings as
 * constant variables, and reading one does not initialize the class.
 */
package pl.rentazo.netraad.diagraad.ui.icons;

import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Utility class for retrieving
 * <code>ImageIcon</code> from the classpath.
 *
 */
public class Icons {

    /**
     * Shared by all three loaders so that a missing resource is reported as a warning instead of
     * an exception; the null return is the only signal a caller gets.
     */
    private static final Logger LOG = Logger.getLogger(Icons.class);

    /**
     * This is a relative name, so Class.getResource resolves it against this class's package. For
     * example, "32x32/arrow.png" is looked up as
     * pl/rentazo/netraad/diagraad/ui/icons/resources/32x32/arrow.png on the classpath. A leading
     * slash here would switch lookup to the classpath root.
     */
    private static final String RESOURCE_DIR = "resources/";
    /**
     * Each constant below is a path under RESOURCE_DIR. A leading folder such as 32x32, 24x24,
     * 22x22, 20x20 or 16x16 selects a size-specific subfolder, while names with no folder sit
     * directly in RESOURCE_DIR. A constant whose file is not packaged is only noticed when it is
     * loaded, as a null return plus a warning.
     */
    public static final String ARROW_ICON = "32x32/arrow.png";
    public static final String COMMENT_ICON = "32x32/comment.png";
    public static final String NEXT_IMAGE_ICON = "32x32/next_image.png";
    public static final String NEXT_SERIES_ICON = "32x32/next_series.png";
    public static final String PREVIOUS_IMAGE_ICON = "32x32/previous_image.png";
    public static final String PREVIOUS_SERIES_ICON = "32x32/previous_series.png";
    public static final String COMPANY_LOGO = "cgm_logo.png";
    public static final String COMPANY_VTK_LOGO = "cgm_vtk_logo.png";
    /**
     * Cursor images are GIF files; the loaders treat them the same way as PNG, because ImageIcon
     * decodes both formats.
     */
    public static final String CURSOR_ZOOM = "cursor_zoom.gif";
    public static final String CURSOR_WINDOW = "cursor_window.gif";
    public static final String DIAGRAAD_LOGO = "diagraad_v3.png";
    public static final String DICOM_DIR_BROWSE_ICON = "dicom_dir_browse.png";
    public static final String THUMBNAIL_PANEL_ICON = "32x32/thumbnail_panel.png";
    public static final String SCREEN_LAYOUT_ICON = "32x32/screen_layout.png";
    public static final String ERROR_ICON = "error.png";
    public static final String KIN_CREATE_ICON = "kin_create.png";
    public static final String KIN_TEXT_VALUE_ICON = "kin_text_value.png";
    public static final String FILTER_ICON = "32x32/filter.png";
    public static final String GC_ICON = "gc.png";
    public static final String RESET_ICON = "32x32/reset.png";
    public static final String RESET_UNDO_ICON = "reset_undo.png";
    public static final String MOVE_ICON = "32x32/move.png";
    public static final String MOVE_UNDO_ICON = "move_undo.png";
    public static final String ZOOM_ICON = "32x32/zoom.png";
    public static final String ZOOM_UNDO_ICON = "zoom_undo.png";
    public static final String WINDOW_ICON = "32x32/window.png";
    public static final String WINDOW_UNDO_ICON = "window_undo.png";
    public static final String ANNOTATIONS_ICON = "32x32/annotations.png";
    public static final String EXPORT_ICON = "action_export.png";
    public static final String HELP_ICON = "32x32/help.png";
    public static final String RULER_ICON = "32x32/ruler.png";
    public static final String CALIBRATE_RULER_ICON = "32x32/calibrate_ruler.png";
    public static final String ANGLE_ICON = "32x32/angle.png";
    public static final String ANGLE_CHAIN_ICON = "32x32/angle_chain.png";
    public static final String HEADER_ICON = "32x32/header.png";
    public static final String INVERT_ICON = "32x32/invert.png";
    public static final String AREA_RECTANGLE_ICON = "32x32/area_rectangle.png";
    public static final String AREA_RECTANGLE_SMALL_ICON = "16x16/area_rectangle_small.png";
    public static final String AREA_ELLIPSE_ICON = "32x32/area_ellipse.png";
    public static final String AREA_ELLIPSE_SMALL_ICON = "16x16/area_ellipse_small.png";
    public static final String AREA_POLYGON_ICON = "32x32/area_polygon.png";
    public static final String AREA_POLYGON_SMALL_ICON = "16x16/area_polygon_small.png";
    public static final String AREA_FREEHAND_ICON = "32x32/area_freehand.png";
    public static final String AREA_FREEHAND_SMALL_ICON = "16x16/area_freehand_small.png";
    public static final String ROTATE_RIGHT_ICON = "32x32/rotate_right.png";
    public static final String ROTATE_LEFT_ICON = "32x32/rotate_left.png";
    public static final String ROTATE_SMOOTH_ICON = "32x32/rotate_smooth.png";
    public static final String ROTATE_RIGHT_SMALL_ICON = "16x16/rotate_right_small.png";
    public static final String ROTATE_LEFT_SMALL_ICON = "16x16/rotate_left_small.png";
    public static final String ROTATE_SMOOTH_SMALL_ICON = "16x16/rotate_smooth_small.png";
    public static final String FLIP_LEFT_RIGHT_ICON = "32x32/flip_left_right.png";
    public static final String FLIP_TOP_BOTTOM_ICON = "32x32/flip_top_bottom.png";
    public static final String LENS_ICON = "32x32/lens.png";
    public static final String RULER_UNDO_ICON = "ruler_undo.png";
    public static final String AUTO_SERIES_ICON = "32x32/auto_series.png";
    public static final String MANUAL_SERIES_ICON = "32x32/manual_series.png";
    public static final String DUPLICATE_WINDOW_ICON = "32x32/duplicate_window.png";
    /**
     * PREV_SERIES_ICON_22 and NEXT_SERIES_SMALL_ICON name files in the 22x22 folder that several
     * later constants also name.
     */
    public static final String PREV_SERIES_ICON_22 = "22x22/p_series.png";
    public static final String CINE_ICON = "32x32/cine.png";
    public static final String PLAY_ICON = "22x22/play.png";
    public static final String STOP_ICON = "22x22/stop.png";
    public static final String NEXT_ICON = "22x22/next.png";
    public static final String PREV_ICON = "22x22/prev.png";
    public static final String PAUSE_ICON = "22x22/pause.png";
    public static final String PLAY_REVERSE_ICON = "22x22/play_reverse.png";
    public static final String NEXT_SERIES_SMALL_ICON = "22x22/n_series.png";
    public static final String VIDEO_PLAY_SMALL_ICON = "video_play_small.png";
    public static final String VIDEO_PAUSE_SMALL_ICON = "video_pause_small.png";

    public static final String UP_ARROW_ICON = "1uparrow.png";
    public static final String DOWN_ARROW_ICON = "1downarrow.png";
    public static final String LEFT_ARROW_ICON = "1leftarrow.png";
    public static final String RIGHT_ARROW_ICON = "1rightarrow.png";

    public static final String OPEN_ICON = "open.png";
    public static final String OPEN_FILE_ICON = "open_file.png";
    public static final String SAVE_ICON = "save.png";

    public static final String STACK_ICON = "32x32/stack.png";

    public static final String ICON_HELP = "icon_help.png";
    public static final String ICON_INFO = "icon_info.png";
    public static final String ICON_SETTINGS = "icon_settings.png";

    public static final String SCREEN_1X1_ICON = "screen_1x1.png";
    public static final String SCREEN_2X2_ICON = "screen_2x2.png";
    public static final String SCREEN_1X2_ICON = "screen_1x2.png";
    public static final String SCREEN_2X1_ICON = "screen_2x1.png";
    public static final String SCREEN_2X4_ICON = "screen_2x4.png";
    public static final String SCREEN_4X2_ICON = "screen_4x2.png";
    public static final String SCREEN_4X4_ICON = "screen_4x4.png";
    public static final String SCREEN_4X6_ICON = "screen_4x6.png";
    public static final String SCREEN_4X8_ICON = "screen_4x8.png";
    public static final String PARTNER_SMALL_LOGO = "uhc_small.png";

    public static final String PARTNER_LOGO = "uhclogo.png";
    /**
     * DR_ICON_16_A, DR_ICON_16_B and DR_ICON_16_C all resolve to the same 16x16/DR.png, so any of
     * them loads identical pixels.
     */
    public static final String DR_ICON_16_A = "16x16/DR.png";
    public static final String DR_ICON_16_B = "16x16/DR.png";
    public static final String SCOUT_FIRST_LAST_ICON = "32x32/scout_first_last.png";
    public static final String SCOUT_CURRENT_ICON = "32x32/scout_current.png";
    public static final String STATUS_FAILED_ICON = "status_failed.png";
    public static final String STATUS_OK_ICON = "status_ok.png";
    public static final String STATUS_UNKNOWN_ICON = "status_unknown.png";
    public static final String MPR_ICON = "32x32/mpr.png";
    public static final String SCRAPBOOK_ICON = "32x32/scrapbook.png";
    public static final String SCREEN_ICON = "screen.png";
    public static final String MULTISCREEN_ICON = "multiscreen.png";

    public static final String ONE_ICON = "one.png";
    public static final String TWO_ICON = "two.png";

    public static final String F5_ICON = "f5.png";
    public static final String F10_ICON = "f10.png";
    public static final String F20_ICON = "f20.png";

    public static final String VIEW_MAG_ICON = "viewmag.png";

    public static final String ZZ5_ICON = "zz5.png";
    public static final String Z1_ICON = "z1.png";
    public static final String Z2_ICON = "z2.png";

    public static final String VIEW_FIT_ICON = "viewfit.png";
    public static final String BOTH_ICON = "both.png";
    public static final String APPEARANCE_ICON = "appearance.png";
    public static final String EDIT_DELETE_ICON = "editdelete.png";
    public static final String FILE_OPEN_ICON = "fileopen.png";
    public static final String MOVE_ICON_2 = "move2.png";
    public static final String ZOOM_ICON_2 = "32x32/zoom2.png";
    public static final String CROSS_ICON = "cross_32bn.png";

    public static final String ECG_ARROW_ICON = "ecg_arrow.png";
    public static final String ECG_MEASURE_ICON = "ecg_measure.png";
    public static final String ECG_DELETE_ICON = "ecg_usun.png";
    /**
     * These four hold the same paths as PREV_SERIES_ICON_22, NEXT_SERIES_SMALL_ICON, PREV_ICON and
     * NEXT_ICON; each is an independent literal, so editing one does not change its twin.
     */
    public static final String PREV_SERIES_ICON_ALT = "22x22/p_series.png";
    public static final String NEXT_SERIES_ICON_ALT = "22x22/n_series.png";
    public static final String PREV_ICON_ALT = "22x22/prev.png";
    public static final String NEXT_ICON_ALT = "22x22/next.png";

    public static final String ECG_AVF_ICON = "ecg_avf.png";
    public static final String ECG_AVL_ICON = "ecg_avl.png";
    public static final String ECG_AVR_ICON = "ecg_avr.png";
    public static final String ECG_I_ICON = "ecg_i.png";
    public static final String ECG_II_ICON = "ecg_ii.png";
    public static final String ECG_III_ICON = "ecg_iii.png";
    public static final String ECG_V1_ICON = "ecg_v1.png";
    public static final String ECG_V2_ICON = "ecg_v2.png";
    public static final String ECG_V3_ICON = "ecg_v3.png";
    public static final String ECG_V4_ICON = "ecg_v4.png";
    public static final String ECG_V5_ICON = "ecg_v5.png";
    public static final String ECG_V6_ICON = "ecg_v6.png";
    
    public static final String ECG_AVF_LONG_ICON = "ecg_avf_long.png";
    public static final String ECG_AVL_LONG_ICON = "ecg_avl_long.png";
    public static final String ECG_AVR_LONG_ICON = "ecg_avr_long.png";
    public static final String ECG_I_LONG_ICON = "ecg_i_long.png";
    public static final String ECG_II_LONG_ICON = "ecg_ii_long.png";
    public static final String ECG_III_LONG_ICON = "ecg_iii_long.png";
    public static final String ECG_V1_LONG_ICON = "ecg_v1_long.png";
    public static final String ECG_V2_LONG_ICON = "ecg_v2_long.png";
    public static final String ECG_V3_LONG_ICON = "ecg_v3_long.png";
    public static final String ECG_V4_LONG_ICON = "ecg_v4_long.png";
    public static final String ECG_V5_LONG_ICON = "ecg_v5_long.png";
    public static final String ECG_V6_LONG_ICON = "ecg_v6_long.png";

    /**
     * The 20x20 folder names below pair with the unprefixed ECG names above; a file moved between
     * folders needs its constant's prefix changed to match.
     */
    public static final String ECG_INFO_ICON = "20x20/ecg_info.png";
    public static final String ECG_VIEWS_ICON = "20x20/ecg_views.png";
    public static final String ECG_GRID_RED_ICON = "20x20/ecg_grid_red.png";
    public static final String ECG_GRID_BLUE_ICON = "20x20/ecg_grid_blue.png";
    public static final String ECG_GRID_GREEN_ICON = "20x20/ecg_grid_green.png";
    public static final String ECG_SHOW_POINTS_ICON = "20x20/ecg_show_points.png";
    public static final String ECG_THUMBNAILS_ICON = "20x20/ecg_thumbnails.png";
    public static final String ECG_HEADER_ICON = "20x20/ecg_header.png";
    public static final String ECG_ZOOM_OUT_ICON = "20x20/ecg_zoom_out.png";
    public static final String ECG_ZOOM_IN_ICON = "20x20/ecg_zoom_in.png";
    public static final String ECG_ZOOM_FRAGMENT_ICON = "20x20/ecg_zoom_fragment.png";
    public static final String ECG_PAN_ICON = "20x20/ecg_pan.png";
    public static final String ECG_FILTER_ICON = "20x20/ecg_filter.png";
    public static final String ECG_FILTER_25_ICON = "20x20/ecg_filter25.png";
    public static final String ECG_FILTER_40_ICON = "20x20/ecg_filter40.png";
    public static final String ECG_DRAW_POINTS_ICON = "20x20/ecg_draw_points.png";
    public static final String ECG_MEASURE_LINE_ICON = "20x20/ecg_measure_line.png";
    public static final String ECG_ST_SEGMENT_ICON = "20x20/ecg_st_segment.png";
    public static final String ECG_TRACKING_ICON = "20x20/ecg_tracking.png";
    public static final String ECG_MAX_MIN_ICON = "20x20/ecg_max_min.png";
    public static final String ECG_SHOW_LINES_ICON = "20x20/ecg_show_lines.png";
    public static final String ECG_DRAW_LINE_ICON = "20x20/ecg_draw_line.png";
    public static final String ECG_DUPLICATE_LINE_ICON = "20x20/ecg_duplicate_line.png";
    public static final String ECG_SHOW_BLOCKS_ICON = "20x20/ecg_show_blocks.png";
    public static final String ECG_DRAW_BLOCK_ICON = "20x20/ecg_draw_block.png";
    public static final String ECG_DUPLICATE_BLOCK_ICON = "20x20/ecg_duplicate_block.png";
    public static final String ECG_5_ICON = "20x20/ecg_5.png";
    public static final String ECG_10_ICON = "20x20/ecg_10.png";
    public static final String ECG_12_5_ICON = "20x20/ecg_12_5.png";
    public static final String ECG_20_ICON = "20x20/ecg_20.png";
    public static final String ECG_25_ICON = "20x20/ecg_25.png";
    public static final String ECG_40_ICON = "20x20/ecg_40.png";
    public static final String ECG_50_ICON = "20x20/ecg_50.png";
    public static final String ECG_100_ICON = "20x20/ecg_100.png";
    public static final String ECG_3X4_ICON = "20x20/ecg_3x4.png";
    public static final String ECG_4X3_ICON = "20x20/ecg_4x3.png";
    public static final String ECG_2X6_ICON = "20x20/ecg_2x6.png";
    public static final String ECG_1X12_ICON = "20x20/ecg_1x12.png";
    public static final String ECG_DRAW_ISO_LINES_ICON = "20x20/ecg_draw_iso_lines.png";
    public static final String ECG_SHOW_ISO_LINES_ICON = "20x20/ecg_show_iso_lines.png";
    public static final String ECG_DRAW_REPRESENTATIVE_ICON = "20x20/ecg_draw_representative.png";
    public static final String ECG_SHOW_REPRESENTATIVE_ICON = "20x20/ecg_show_representative.png";
    public static final String ECG_DELETE_LINES_ICON = "20x20/ecg_delete_lines.png";
    public static final String ECG_DRAW_HV_LINES_ICON = "20x20/ecg_draw_hv_lines.png";
    public static final String ECG_DRAW_V_LINES_ICON = "20x20/ecg_draw_v_lines.png";
    public static final String PRINT_SMALL_ICON = "20x20/print_small.png";
    public static final String PRINT_ICON = "print_big.png";
    public static final String SAVE_AS_SMALL_ICON = "20x20/save_as_small.png";
    public static final String SAVE_AS_ICON = "save_as_big.png";
    /**
     * Same paths as PREV_ICON and NEXT_ICON, kept as separate literals like the earlier
     * alternates.
     */
    public static final String PREV_ICON_ALT2 = "22x22/prev.png";
    public static final String NEXT_ICON_ALT2 = "22x22/next.png";

    public static final String SEPARATOR_ICON = "separator.png";

    /**
     * Archive Icons
     */
    public static final String SEARCH_ARCHIVE_ICON = "32x32/search_archive.png";
    /**
     * Archive actions use a 24x24 folder, so these icons differ in size from the 32x32 search icon
     * just above.
     */
    public static final String RETRIEVE_STUDY_ICON = "24x24/retrieve_study.png";
    public static final String VIEW_STUDY_ICON = "24x24/view_study.png";
    public static final String BURN_CD_ICON = "24x24/burn_cd.png";
    public static final String STUDY_DETAILS_ICON = "24x24/study_details.png";
    public static final String RETRIEVE_QUEUE_ICON = "24x24/retrieve_queue.png";
    public static final String DELETE_STUDY_ICON = "24x24/delete_study.png";
    public static final String IMPORT_STUDY_ICON = "24x24/import_study.png";
    public static final String SEND_STUDY_ICON = "24x24/send_study.png";

    public static final String CE0197_ICON = "ce0197.gif";
    public static final String FACTORY_ADDRESS_ICON = "factory_address.png";
    public static final String FACTORY_BUILD_DATE_ICON = "factory_build_date.png";
    public static final String ATTENTION_ICON = "attention.png";
    public static final String READ_MANUAL_ICON = "read_manual.png";
    public static final String WINDOWS_WARNING_ICON = "windows-warning.png";

    public static final String RENDER_3D_ICON = "32x32/render_3d.png";
    public static final String VR_RENDERING_OPTIONS_ICON = "32x32/vr_rendering_options.png";
    public static final String VR_RENDERING_OPTIONS_DISABLE_ICON = "32x32/vr_rendering_options_disable.png";
    public static final String VR_CROP_ICON = "32x32/vr_crop.png";

    /**
     * These six sizes of DR.png feed the static initializer, in this order; of the three 16x16
     * constants, only DR_ICON_16_C is used there.
     */
    public final static String DR_ICON_16_C = "16x16/DR.png";
    public final static String DR_ICON_20 = "20x20/DR.png";
    public final static String DR_ICON_24 = "24x24/DR.png";
    public final static String DR_ICON_32 = "32x32/DR.png";
    public final static String DR_ICON_40 = "40x40/DR.png";
    public final static String DR_ICON_48 = "48x48/DR.png";

    /**
     * Filled once during class initialization and never reassigned. It is a plain mutable
     * ArrayList, and getImages returns this same instance, so an element a caller adds or removes
     * is seen by every later caller.
     */
    public final static List<Image> IMAGES;

    // Loads the application icon in all available sizes
    static {
        // The list keeps the array order, smallest first: 16, 20, 24, 32, 40 and 48 pixel folders.
        IMAGES = new ArrayList<Image>();
        final String paths[] = new String[] {
                DR_ICON_16_C, DR_ICON_20, DR_ICON_24, DR_ICON_32, DR_ICON_40, DR_ICON_48
        };

        for (final String path : paths) {
            // loadIcon returns null for a missing file, and calling getImage on null throws
            // NullPointerException. Inside a static initializer this surfaces as
            // ExceptionInInitializerError and leaves the class unusable for the rest of the run,
            // so all six DR.png sizes must be on the classpath.
            final Image image = Icons.loadIcon(path).getImage();
            Icons.IMAGES.add(image);
        }
    }

    /**
     * @return the loaded ImageIcon
     */
    public static ImageIcon loadIcon(final String iconName) {
        // Resolves RESOURCE_DIR plus iconName against this class's package; for example,
        // ARROW_ICON is looked up as resources/32x32/arrow.png. A null iconName is concatenated as
        // the text null and looked up as resources/null.
        ImageIcon icon;
        final URL icoUrl;
        if ((icoUrl = Icons.class.getResource(Icons.RESOURCE_DIR + iconName)) != null) {
            // The ImageIcon(URL) constructor waits for the image to load. A file that exists but
            // cannot be decoded still yields a non-null icon, and a caller can detect that case
            // through getImageLoadStatus.
            icon = new ImageIcon(icoUrl);
        } else {
            icon = null;
            // Unlike the other two loaders, this warning includes the RESOURCE_DIR prefix, so the
            // logged path matches the lookup path.
            LOG.warn("Missing Icon: " + Icons.RESOURCE_DIR + iconName);
        }
        return icon;
    }

    /**
     * Scales to a size-by-size square without keeping the aspect ratio: a 32x16 source with size
     * 24 becomes 24x24, stretched vertically. A size of 0 makes getScaledInstance throw
     * IllegalArgumentException. SCALE_AREA_AVERAGING favours smooth results over speed when
     * shrinking.
     */
    public static ImageIcon loadScaledIcon(final String name, final int size) {
        ImageIcon icon;
        final URL iconUrl;

        if ((iconUrl = Icons.class.getResource(Icons.RESOURCE_DIR + name)) != null) {
            // The first ImageIcon is built only to obtain the decoded Image. Wrapping the scaled
            // copy in a second ImageIcon makes the constructor wait until the scaled pixels exist,
            // so the returned icon reports its final width and height.
            icon = new ImageIcon(iconUrl);
            icon = new ImageIcon(icon.getImage().getScaledInstance(size, size, Image.SCALE_AREA_AVERAGING));
        } else {
            icon = null;
            // Logs only the name, without the RESOURCE_DIR prefix that loadIcon includes.
            LOG.warn("Missing Icon: " + name);
        }
        return icon;
    }

    /**
     * A width of -1 tells getScaledInstance to keep the aspect ratio, so only the height is fixed:
     * a 40x20 source with height 10 yields 20x10. A height of 0 throws IllegalArgumentException.
     * The scaled Image is returned bare, not wrapped in an ImageIcon, so it may be produced
     * lazily; its getWidth can return -1 until it is drawn or an ImageObserver sees it complete.
     */
    public static Image loadScaledImage(final String name, final int height) {
        Image image;
        final URL iconUrl;

        if ((iconUrl = Icons.class.getResource(Icons.RESOURCE_DIR + name)) != null) {
            image = new ImageIcon(iconUrl).getImage().getScaledInstance(-1, height, Image.SCALE_AREA_AVERAGING);
        } else {
            image = null;
            LOG.warn("Missing Icon: " + name);
        }
        return image;
    }

    /**
     *
     * @return A list of icon images with different sizes for the main frame
     */
    public static List<Image> getImages() {
        // Returns the shared list itself, not a copy, holding the images loaded during class
        // initialization in ascending size order.
        return IMAGES;
    }

}
