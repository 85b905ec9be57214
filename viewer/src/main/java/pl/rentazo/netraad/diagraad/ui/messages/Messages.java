/*
 * Holds the viewer's user-interface text as several hundred public static String fields, which the
 * Eclipse NLS base class fills by reflection. Loading starts in the static block, which runs when
 * the class is first initialized and calls reloadMessages. That call passes the base name and the
 * class object to initializeMessages, which reads the matching properties files and assigns each
 * value to the field whose name equals its key. Other code then reads the fields directly, for
 * example Messages.cancel. main is a small command-line check that prints one of them after
 * loading.
 */
package pl.rentazo.netraad.diagraad.ui.messages;

import org.apache.log4j.BasicConfigurator;
import org.eclipse.osgi.util.NLS;

/**
 * Messages. It loads and provides messages respective to current locale
 * 
 */
public class Messages extends NLS {

	/**
	 * Base name handed to every load. It names this class's own package followed by "messages",
	 * but it is spelled out rather than derived from Messages.class. Moving the class or renaming
	 * the package leaves this string pointing at the old location.
	 */
	private static final String MESSAGES_NAME = "pl.rentazo.netraad.diagraad.ui.messages.messages";


	/**
	 * Every field below starts as null by language default, and none is assigned anywhere in this
	 * class. Any text a field holds therefore comes from the initializeMessages call in
	 * reloadMessages. Keep the fields static and non-final: a static final field cannot be given a
	 * new value outside this class's own static initializer, so a later reloadMessages call could
	 * not change it.
	 */
	public static String dicom_print_preview;

	/**
	 * Field names are the lookup keys. initializeMessages assigns a property to a field only when
	 * the key matches the field name exactly, case included. For example, a line starting by= in
	 * the properties file lands in Messages.by, while a key spelled By or by_ would not. Renaming
	 * any field here means renaming the key in each properties file that defines it, in the same
	 * step; otherwise the field loses its text.
	 */
	public static String by;
	public static String column;
	public static String columns;
	/**
	 * columns4 and rows4 are keys distinct from columns and rows. The trailing digit is part of
	 * each identifier, so the four names are looked up separately and can carry different text.
	 */
	public static String columns4;
	public static String row;
	public static String rows4;
	
	/**
	 * A field with no matching key in any loaded file is not left null once a load has run. NLS
	 * stores a placeholder of the form NLS missing message: key in: base name in it. A missing
	 * translation therefore shows up as that text in the interface rather than as a
	 * NullPointerException in code that uses the field.
	 */
	public static String calibrate_measurements;
	public static String attach_overlays_to_image;
	public static String about;
	/**
	 * about and about_text are separate fields backed by separate keys. Sharing a prefix creates
	 * no link between them during loading, and either can change without touching the other.
	 */
	public static String about_text;
	public static String abort;
	public static String acc_num;
	public static String add;
	public static String aetitle;
	public static String angiography;
	public static String angiography_and_usg;
	public static String angio_autostart_animation;
	public static String angle;
	public static String animation_dialog;
	
	/**
	 * Declaration order has no meaning for loading, because NLS matches by name. Blank-line groups
	 * such as these animation entries only help readers. A new message can be declared in any
	 * group as long as the field stays public, static and non-final.
	 */
	public static String animation_loop;
	public static String animation_play_mode_title;
	public static String animation_shuffle;
	public static String animation_speed_fast;
	public static String animation_speed_slow;
	public static String animation_once;
	
	/**
	 * Each access reads the field's current value. Text that has already been copied into a widget
	 * or a local variable keeps the value from the load that was current at that moment. Only
	 * later reads of the field see what a subsequent reloadMessages call stored.
	 */
	public static String animation_title;
	public static String animation_mode;
	public static String apply;
	public static String area;
	public static String area_ellipse;
	public static String area_polygon;
	public static String area_polygon_freehand;
	public static String area_rectangle;
	public static String arrow;
	public static String avi_export_title;
	public static String avi_files;
	public static String auto;
	/**
	 * auto_series_synchronization is the one field this class reads itself, in main. Removing or
	 * renaming it means changing main as well, or the class no longer compiles.
	 */
	public static String auto_series_synchronization;
	public static String average_ip;
	public static String acquisition_time;
	public static String browsing_studies;
	public static String browse_dicomdir;
	public static String body_part;
	public static String border;
	/**
	 * cancel, close, delete and no each have an ecg_ counterpart declared further down. They are
	 * separate fields with separate keys, so changing the text of one leaves the other as it was.
	 */
	public static String cancel;
	public static String cant_run_3d_tools;
	public static String circumference;
	public static String close;
	public static String close_confirm;
	public static String cols;
	public static String comment;
	public static String choice_screens;
	public static String connecting;
	public static String config_change;
	public static String create;
	public static String crop;
	public static String custom;
	public static String date;
	public static String default_printer;
	public static String delete_series;
	public static String delete;
	public static String deleted;
	public static String descr;
	public static String destination;
	public static String dicom_header;
	public static String dicom_image_panel_help;
	public static String dicom_lut;
	public static String dicom_printing;
	public static String dicom_queue;

	/**
	 * For each key, a locale-specific properties file takes precedence over the base file named by
	 * MESSAGES_NAME. A message absent from a translation falls back to the base text. Only a key
	 * absent from every loaded file gets the missing-message placeholder.
	 */
	public static String difference_exam_on_screens;
	public static String downloading_cancelled;
	public static String downloading_image;
	public static String downloading_succeded;
	public static String downloading_warning_message;
	public static String downloading_warning_title;
	public static String edit;
	public static String enter_pacs_server_address;
	public static String error_loading_series;
	public static String error_while_connecting;
	/**
	 * Names ending in _title, here and in pairs such as export_error_title or
	 * confirm_delete_printer_title, are ordinary keys. The suffix has no effect on loading, and
	 * each half of a pair must be present in the properties file on its own.
	 */
	public static String error_while_connecting_title;
	public static String exception;
	public static String export;
	public static String export_codecs_missing;
	public static String export_done;
	public static String export_error;
	public static String export_error_title;

	public static String flip_left_right;
	public static String flip_top_bottom;
	public static String format;
	public static String general;
	public static String general_options;
	public static String height;
	public static String help;
	public static String help_dicom_viewer;
	public static String hour;
	public static String hostname;
	public static String id;
	public static String image;

	public static String info_about_confirm_screen_configuration;
	
	public static String information;

	public static String invert_image;

	public static String image_number;
	public static String kin_best_in_set;
	public static String kin_create;
	public static String kin_for_conference;
	public static String kin_for_patient;
	public static String kin_for_peer_review;
	public static String kin_for_printing;
	public static String kin_for_referring_provider;
	public static String kin_for_report_attachments;
	public static String kin_for_research;
	public static String kin_for_surgery;
	public static String kin_for_teaching;
	public static String kin_for_therapy;
	public static String kin_notes_title;
	public static String kin_of_interest;
	public static String kin_quality_issue;
	public static String kin_rejected_for_quality_reasons;
	public static String kin_save_on_disc;
	public static String kin_send_to_pacs;
	public static String kin_sent_success;
	public static String kin_text;
	public static String kin_text_note;
	public static String kin_text_value;
	public static String kin_not_selected;
	public static String level;
	public static String left_mouse_button;
	public static String left_mouse_button_ctrl;
	public static String right_mouse_button;
	public static String layout;
	public static String lens;
	public static String linear;
	public static String loading_series;
	public static String magnification;
	public static String magnification_error;
	public static String magnification_error_title;
	public static String manual_series_synchronization;
	public static String many_screens;
	public static String max_ip;
	public static String mean;
	public static String measure_angle;
	public static String measure_length;
	public static String medium;
	public static String menu_file;
	public static String menu_help;
	public static String mip;
	public static String min_ip;
	public static String modality;
	public static String mouse_wheel_zoom;
	public static String mouse_wheel_zoom_ctrl;
	public static String move_image;
	public static String move_to_next_series;
	public static String movie_size;
	public static String mpr;
	public static String mpr_tool;
	public static String name;
	public static String next;
	public static String next_image;
	public static String next_series;
	public static String no;
	public static String no_config_file;
	public static String no_image_selected;
	public static String no_series_selected;
	public static String no_study_selected;
	public static String number_of_pixels;
	public static String number_of_copies;
	public static String ok;
	public static String open;
	public static String orientation;
	public static String pause;
	public static String patient;
	public static String pat_dob;
	public static String pat_id;
	public static String pat_name;
	public static String pat_sex;
	public static String port_number;
	public static String preset_printer;
	public static String prev;
	public static String previous_image;
	public static String previous_series;
	public static String preset_name;
	public static String priority;
	public static String projection_type_bones;
	public static String projection_type_skin;
	public static String projection_type_muscles;
	public static String print;
	public static String print_as;
	public static String printer;
	public static String printer_selection;
	
	public static String dicom_printer_not_selected;
	public static String dicom_print_no_images_selected;
	
	public static String quality;
	public static String ref_phy_name;
	public static String refresh;
	public static String reset_all;
	public static String reset_measurement;
	public static String reset_shift;
	public static String reset_windowing;
	public static String reset_zoom;
	public static String empty_image_density;
	public static String rotate_left;
	public static String rotate_right;
	public static String rotate_smooth;
	public static String rows;
	public static String rungc;
	public static String reverse_slice_location;

	public static String save_as;
	public static String same_exam_on_screens;
	public static String single_screen;
	public static String screen_configuration;
	public static String scout_show_first_last_line;
	public static String scout_show_current_line;
	public static String scrapbook;
	public static String screen_layout_dialog;
	public static String screen_layout_image;
	public static String screen_layout_series;
	public static String send_to_pacs;
	public static String send_to_pacs_failed;
	public static String send_to_pacs_successful;
	public static String series;
	public static String series_date;
	public static String series_desc;
	public static String series_number;
	public static String series_time;
	public static String settings;
	public static String shift_key;
	public static String show_animation_dialog;
	public static String show_dicom_header;
	public static String show_help;
	public static String show_preview;
	public static String show_hide_thumbnails;
	public static String show_hide_preview;
	public static String sigmoidal;
	public static String smoothing;
	public static String source;
	public static String stack;
	public static String standard_deviation;
	public static String status;
	public static String studies;
	public static String study;
	public static String study_date;
	public static String study_descr;
	public static String study_id;
	public static String study_list;
	public static String study_not_found;
	public static String study_series;
	public static String study_time;
	public static String slice_location;
	public static String task;
	public static String test_connection;
	public static String thick_mode;
	public static String thumbnails;
	public static String thumbnail_panel;
	public static String thumbnail_panel_in_window;
	public static String thumbnail_panel_pos;
	/**
	 * thumbPosWest through thumbPosSouth use camel case, unlike most fields. Matching is
	 * case-sensitive, so their keys must be written exactly as thumbPosWest and so on; a key such
	 * as thumb_pos_west would leave them holding the placeholder.
	 */
	public static String thumbPosWest;
	public static String thumbPosNorth;
	public static String thumbPosEast;
	public static String thumbPosSouth;
	public static String time;
	public static String toggle_dicomdir_browser;
	public static String toggle_text;
	public static String trim;
	public static String view;
	public static String volume_rendering;
	/**
	 * vr_opcaity is used as spelled. The key in the properties files must carry the same spelling,
	 * and changing the field's spelling alone would leave it unmatched and holding the
	 * missing-message placeholder.
	 */
	public static String vr_opcaity;
	public static String warning;
	public static String width;
	public static String window;
	public static String window_image;
	public static String window_level;
	public static String yes;

	public static String level_area;
	public static String zoom_image;
	public static String zoom_manual;
	public static String zoom_fit_window;
	public static String zoom_pixel_2_pixel;
	public static String zoom_roi;
	/**
	 * These zoom fields hold display text only. Nothing here ties zoom_two_hundred to a factor of
	 * two, so code that applies a zoom level has to keep its own numeric value next to the label
	 * it shows.
	 */
	public static String zoom_one_hundred;
	public static String zoom_two_hundred;
	public static String zoom_three_hundred;
	public static String zoom_four_hundred;
	public static String zoom_six_hundred;
	public static String zoom_eight_hundred;
	public static String zoom_fifty;
	public static String zoom_level;
	public static String actual_size;

	public static String filter_image;
	public static String sharp_image;
	public static String gamma_filter_image;
	public static String gamma_value;
	public static String gaussian_filter;
	public static String edge_filter;
	public static String reset_filter;
	public static String file_saved;
	public static String file_not_saved;
	public static String too_few_images;
	public static String tools;
	public static String measurements;
	public static String filters;
	public static String lossy_image_compression;
	public static String unable_read_file;
	public static String error;
	public static String options;

	public static String dimension;
	public static String seconds;
	public static String total_running_time;
	public static String frames_per_second;
	public static String frame_rate;

	public static String play;
	public static String calibration_confirm;
	public static String get_size_in_cm;
	public static String calibration_success;
	public static String calibrate_image;
	public static String bad_format;
	public static String stop;
	public static String play_reverse;

	public static String context_menu;
	public static String basic_text;
	public static String blend_mode;
	public static String details_text;
	public static String no_text;
	/**
	 * select_row_to_delete and select_row_to_delete_title are loaded independently. A properties
	 * file that defines only one of them leaves the other with the placeholder text.
	 */
	public static String select_row_to_delete;
	public static String select_row_to_delete_title;
	public static String unable_to_delete_task_in_progress;
	public static String selected_task_cannot_aborted;
	public static String waiting;
	public static String processing;
	public static String complete;
	public static String aborted;
	public static String date_start;
	public static String date_end;
	public static String dicom_printer_connected;
	public static String dicom_printer_not_verified;
	public static String dicom_printer_conn_title;
	public static String row_not_selected_for_edit;
	public static String row_not_selected_for_delete;
	public static String dicom_printer_exists;
	public static String settings_validation_error;
	public static String print_format_invalid;
	public static String min_density;
	public static String max_density;
	public static String confirm_delete_printer;
	public static String confirm_delete_printer_title;

	public static String image_markers;
	public static String show_marker_on_mg_images;
	public static String prev_film;
	public static String next_film;
	
	public static String ecg_patient;
	public static String ecg_birthdate;
	public static String ecg_age;
	public static String ecg_study_id;
	public static String ecg_patient_id;
	public static String ecg_sex;
	public static String ecg_study_descr;

	public static String ecg_move_channels;
	public static String ecg_zoom_out;
	public static String ecg_zoom_in;
	public static String ecg_zoom_fragment;
	/**
	 * The digits belong to the key and carry no value. ecg_sensitivity10 is looked up by the
	 * literal name ecg_sensitivity10, and ecg_time12_5 further down by the name ecg_time12_5. In
	 * that name the underscore is simply part of the identifier, because a Java name cannot
	 * contain a decimal point.
	 */
	public static String ecg_sensitivity5;
	public static String ecg_sensitivity10;
	public static String ecg_sensitivity20;
	public static String ecg_sensitivity40;
	public static String ecg_time12_5;
	public static String ecg_time25;
	public static String ecg_time50;
	public static String ecg_time100;
	public static String ecg_measure_point;
	public static String ecg_patient_info;
	public static String ecg_color_red;
	public static String ecg_color_blue;
	public static String ecg_color_green;
	public static String ecg_grid_color;
	public static String ecg_clear_annotations;
	/**
	 * ecg_layout_4x3 and ecg_layout_3x4 are different keys. The x is an ordinary letter in each
	 * identifier, and the two digit orders are matched independently, so swapping the text of one
	 * does not affect the other.
	 */
	public static String ecg_layout_4x3;
	public static String ecg_layout_3x4;
	public static String ecg_layout_2x6;
	public static String ecg_layout_1x12;
	public static String ecg_arrow;
	public static String ecg_no_filter;
	public static String ecg_filter25;
	public static String ecg_filter40;
	public static String ecg_views;
	public static String ecg_all_channels;
	public static String ecg_channel;
	public static String ecg_channels_position;
	public static String ecg_confirm;
	/**
	 * ecg_cancel, ecg_close, ecg_no and ecg_delete duplicate the names of general fields only in
	 * meaning. Loading treats them as unrelated keys, so each needs its own entry.
	 */
	public static String ecg_cancel;
	public static String ecg_grid;
	public static String ecg_main_channel;
	public static String ecg_free_channels;
	public static String ecg_selected_channels;
	public static String ecg_channels_view_cancel;
	public static String ecg_channels_view_reset;
	public static String ecg_channels_view_save;
	public static String ecg_views_title;
	public static String ecg_filter;
	public static String ecg_close;
	public static String ecg_no;
	public static String ecg_point;
	
	public static String ecg_time_with_ms;
	public static String ecg_amplitude_with_mv;
	public static String ecg_distance_with_mm;
	public static String ecg_duration_with_s;
	public static String ecg_duration;
	public static String ecg_visible;
	public static String ecg_comment;
	public static String ecg_update;
	public static String ecg_delete;
	public static String ecg_time;
	public static String ecg_amplitude;
	public static String ecg_potential;
	public static String ecg_distance;
	public static String ecg_details;
	public static String ecg_no_points;
	public static String ecg_type;
	public static String ecg_hr;
	
	public static String pat_other_id;
	public static String move_between_series_in_loop;
	public static String move_between_images_in_loop;
	
	/**
	 * The time entries and the amplitude entries below them form parallel sets of eleven names
	 * each, in the same order: p, q, r, s, t, then on and off variants for p, qrs and t. Adding a
	 * name to one set does not create its partner in the other.
	 */
	public static String ecg_time_p;
	public static String ecg_time_q;
	public static String ecg_time_r;
	public static String ecg_time_s;
	public static String ecg_time_t;
	public static String ecg_time_on_p;
	public static String ecg_time_off_p;
	public static String ecg_time_on_qrs;
	public static String ecg_time_off_qrs;
	public static String ecg_time_on_t;
	public static String ecg_time_off_t;

	public static String ecg_amp_p;
	public static String ecg_amp_q;
	public static String ecg_amp_r;
	public static String ecg_amp_s;
	public static String ecg_amp_t;
	public static String ecg_amp_on_p;
	public static String ecg_amp_off_p;
	public static String ecg_amp_on_qrs;
	public static String ecg_amp_off_qrs;
	public static String ecg_amp_on_t;
	public static String ecg_amp_off_t;
	
	public static String ecg_time_p_interval;
	public static String ecg_time_qrs_interval;
	public static String ecg_time_t_interval;

	public static String ecg_pqrst_axes;
	public static String ecg_qrs_duration;
	public static String ecg_vent_rate;
	public static String ecg_pr_interval;
	public static String ecg_global_params;
	public static String ecg_table;
	public static String ecg_representative;
	
	public static String ecg_show_points;
	public static String ecg_draw_points;
	public static String ecg_draw_st_segment;
	public static String ecg_measure_line;
	public static String ecg_tracking;
	public static String ecg_tracking_min_max;
	
	public static String ecg_show_lines;
	public static String ecg_draw_lines;
	public static String ecg_duplicate_lines;
	
	public static String ecg_show_blocks;
	public static String ecg_draw_blocks;
	public static String ecg_duplicate_blocks;
	
	public static String ecg_show_isoelectric_line;
	public static String ecg_draw_isoelectric_line;
	
	public static String ecg_show_representative;
	public static String ecg_draw_representative;
	
	public static String ecg_general;
	public static String ecg_zoom;
	public static String ecg_amplitude_label;
	public static String ecg_time_label;
	public static String ecg_layout;
	public static String ecg_points;
	public static String ecg_lines;
	public static String ecg_blocks;
	public static String ecg_others;
	
	public static String ecg_point_type;
	public static String ecg_show_all;
	public static String ecg_hide_all;
	public static String ecg_delete_selected;
	public static String ecg_delete_all;
	public static String ecg_no_points_selected;
	public static String ecg_delete_all_question;
	public static String ecg_draw_v_lines;
	public static String ecg_draw_vh_lines;
	public static String ecg_delete_lines;
	public static String ecg_delete_lines_question;
	public static String ecg_show_hide_points;
	
	public static String ecg_print_num_of_pages;

	public static String print_preview;
	public static String dicom_printers;
	public static String navigation;
	public static String mammography;
	public static String dicom;
	public static String preview;

	public static String resolution;
	public static String config_info;
	public static String toolbar;
	public static String toolbar_auto_hide;
	public static String colorful;
	public static String duplicate_windows;
	public static String studies_offline;
	public static String studies_offline_top;
	public static String error_studies_offline;
	public static String study_offline;
	public static String other_patient_studies;
	public static String other_patients;

	public static String synch_images_for_series;
	public static String font_size;
	/**
	 * apperiance is used as spelled. Its key must match this spelling exactly, and a key spelled
	 * differently is never assigned to this field.
	 */
	public static String apperiance;
	public static String synchronization;
	public static String image_synch_in_series;
	public static String validate_error;
	public static String continue_button;
	public static String error_loading_study;
	public static String error_loading_study_ask_retry;
	/**
	 * windowLevelOriginal is camel case among underscore names, so its key must use the same
	 * capitals. windowlevel_original or window_level_original would not reach it.
	 */
	public static String windowLevelOriginal;
	public static String get_size_in_mm;

	public static String original;
	
	public static String mpr_interpolated_image;
	public static String mpr_blacked_image;
	public static String mpr_modified_image;
	public static String mpr_gap_tolerance;
	
	public static String scale;
	/**
	 * wyswig is used as spelled, and its properties key must carry the identical spelling to be
	 * loaded into this field.
	 */
	public static String wyswig;
	public static String pan;
	public static String presets;
	public static String reset;
	public static String zoom;
	public static String ink_saving;
	public static String is_active;
	
	public static String print_current_page;
	public static String print_previous_page;
	public static String print_next_page;
	
	public static String select_images_in_all_series;
	public static String select_images_in_one_series;
	public static String select_every_other_image;
	public static String deselect_all;
	
	/**
	 * Reading this field does no file access and no lookup. The text was stored during the last
	 * load, so showing it needs nothing beyond what is already held in the field.
	 */
	public static String out_of_memory;
	
	public static String screen_position_info;
	public static String screen_resolution_info;
	
	public static String local_http_server;
	public static String run_server_on_startup;
	public static String bind_port_error;
	
	public static String close_opened_study;
	
	public static String pacs_servers;
	public static String default_server;
	public static String use_cget;
	public static String pacs_server_exists;
	public static String pacs_server_not_verified;
	public static String pacs_server_verified;
	public static String error_saving_config;
	
	public static String local_port;
	
	public static String search;	
	public static String search_criteria;	
	public static String pat_last_name;
	public static String pat_first_name;
	public static String clear;	
	public static String yesterday_studies;	
	public static String today_studies;	
	public static String date_to;
	public static String date_from;
	public static String all;	
	public static String source_servers;	
	public static String location;	
	public static String study_availability;
	public static String studies_found_local;
	public static String studies_found_remote;
	
	public static String transfer_queue;
	public static String from_to;
	public static String completed_instances;	
	public static String error_comment;	
	public static String remaining_instances;
	public static String delete_all;	
	public static String last_active;	
	public static String study_details;
	public static String open_study;
	public static String retrieve_study;
	public static String retrieve_status_idle;
	public static String retrieve_status_active;
	public static String retrieve_status_completed;
	public static String retrieve_status_error;
	
	public static String page_orientation_portrait;
	public static String page_orientation_landscape;
	
	public static String select_source_server;	
	public static String search_failed;	
	public static String retrieve_failed;	
	public static String warning_fill_field;
	
	public static String version;
	public static String contact;
	public static String changelog;
	public static String license;
	
	public static String license_admin_privilege_operation;
	public static String license_admin_privilege_title;
	public static String license_contact_create;
	public static String license_contact_problem;
	public static String license_contact_reminder;
	public static String license_corrupt;
	public static String license_expired;
	public static String license_will_expire;
	public static String license_frame_title;
	public static String license_info;
	public static String license_invalid_signature;
	public static String license_register;
	public static String license_register_new;
	public static String license_save_reference_key;
	public static String license_wrong_product_key;
	public static String license_holder;
	public static String license_expire_date;
	public static String license_problem_occurred;
	public static String license_remind_in;
	public static String restart_application;
	/**
	 * day and days are separate keys, and NLS does no plural selection. Choosing between them by
	 * count, for example days for 5 and day for 1, has to happen where they are used. The same
	 * holds for license_trial_day and license_trial_days below.
	 */
	public static String day;
	public static String days;
	
	public static String calibration;
	public static String local_studies;
	public static String remote_studies;
	public static String query_retrieve;
	public static String verify;
	public static String delete_pacs_server_question;
	public static String confirmation;	
	public static String query_remote_pacs_failed;
	public static String number_of_instances;
	
	public static String disk_space;
	public static String disk_management;
	public static String directories;
	public static String path;
	public static String disk_space_used;
	public static String high_water_mark;
	public static String low_water_mark;
	public static String gb;
	public static String percent;
	public static String spool_directory;
	public static String images_directory;
	public static String database_directory;
	/**
	 * An entry written as key= with nothing after the sign loads as an empty String, not as the
	 * missing-message placeholder. A blank label therefore means the key exists but has no text,
	 * while the placeholder means the key was not found.
	 */
	public static String dots;
	public static String delete_study;
	public static String import_studies;
	public static String delete_study_question;
	public static String delete_studies_question;
	public static String import_file_or_directory;
	public static String instances;
	
	public static String slice_thickness;
	public static String loading_files;
	
	public static String refresh_interval;
	public static String min;
	public static String vr_rendering;
	public static String vr_rendering_settings;
	public static String close_opened_mpr;
	public static String select_pacs_server;
	public static String update;	
	public static String scanning_files;
	public static String import_x_of_y_file;
	public static String import_completed;	
	public static String import_canceled;	
	
	public static String study_manager;
	public static String recording;
	public static String read_drives_error;
	public static String local_archive_save_error;
	public static String recorder_save_error;
	public static String working_dir;
	public static String default_recorder;
	public static String write_cd_speed;
	public static String write_dvd_speed;
	
	public static String iso_level;
	public static String joliet_file_system;
	public static String joliet_long_file_system;
	public static String rock_ridge_file_system;
	public static String udf_file_system;
	public static String read_drive_information_error;
	
	public static String image_printing;
	public static String heading;
	public static String footer;
	public static String heading_add;
	public static String footer_add;
	
	/**
	 * no_dicom_studies and its three suffixed variants are four independent keys. A translation
	 * that supplies only some of them leaves the rest with base-file text or the placeholder,
	 * depending on what the base file holds.
	 */
	public static String no_dicom_studies_all;
	public static String no_dicom_studies_study;
	public static String no_dicom_studies_studies;
	public static String no_dicom_studies;
	
	public static String error_dicom;
	public static String error_publish_dicom;
	public static String error_organize_disc;
	public static String error_dicomdir;
	public static String error_creating_html;
	
	public static String series_images;	
	public static String patient_study;	
	public static String patient_data;	
	/**
	 * brith_date is used as spelled, and its key must match it letter for letter. It is a separate
	 * field from pat_dob and ecg_birthdate, each with its own key.
	 */
	public static String brith_date;		
	public static String pat_age;	
	public static String pesel;
	public static String patient_label;
	public static String copy_to_clipboard;
	public static String measure_angle_chain;
	
	public static String send_study;
	public static String select_send_destination;
	public static String select_all;
	public static String send;
	
	public static String direction;
	public static String transfer_started;
	public static String retrieving;
	public static String sending;
	
	public static String prepare_recording_task_title;
	public static String reading_data;
	public static String processing_data;
	public static String checking_recorders;
	
	public static String recording_window_title;
	public static String recording_studies_label;
	public static String delete_selected;
	public static String disc_label;
	public static String disc_contents;
	public static String add_diagraad_viewer;
	public static String add_jpeg_images;
	public static String anonymize_data;
	public static String recording_settings;
	
	public static String disc_type;
	public static String speed;
	public static String delete_iso_after_burning;
	public static String play_sound_after_recording;
	public static String eject_disc_after_recording;
	public static String create_iso_without_recording;
	public static String simulate_recording;
	public static String burn_disc;
	public static String recorder;
	
	public static String please_wait;
	
	public static String recording_progress;
	public static String creating_disc_structure;
	public static String estimated_size;
	public static String disc_size_exceeded;
	public static String size_too_big;
	public static String information_no_disc_in_drive;
	public static String information_disc_in_drive_not_blank;
	public static String information_incompatible_disc_in_drive;
	public static String recording_disc_image;
	public static String creating_disc_image;
	public static String cannot_create_images_dir;
	
	public static String error_while_anonimize_dicoms;
	public static String error_copy_dicom_viewer;
	public static String error_while_configuring_drive_caps;
	public static String error_while_making_iso_image;
	public static String error_while_recording;
	public static String error_iso_image_not_found;
	public static String discs_images_directory;
	public static String canceling;
	public static String task_canceled;
	public static String record_on_disc;
	public static String stop_recording_question;
	public static String finish_recording;
	
	/**
	 * The html_ entries are plain Strings like the rest. The properties parser resolves backslash
	 * escapes in the file, but no HTML escaping is applied here, so any escaping the markup needs
	 * has to happen where the text is inserted.
	 */
	public static String html_title;
	public static String html_image;
	public static String born_html;
	public static String html_study_number;
	
	public static String organization;
	public static String institution;
	public static String department;
	public static String street;
	public static String city;
	public static String zip;
	public static String telephone;
	public static String fax;
	public static String email;
	public static String web;
	
	public static String recording_still_working;
	
	public static String org_name;
	public static String org_street;
	public static String org_number;
	public static String org_postal_code;
	public static String org_post;
	public static String org_city;
	public static String org_company_reg_nr;
	public static String org_www;
	public static String org_next;
	public static String org_required_fields;
	public static String org_client_details;
	public static String org_missing_name;
	public static String org_phone;
	public static String org_email;
	public static String org_missing_street;
	public static String org_missing_street_number;
	public static String org_missing_postal_code;
	public static String org_missing_post;
	public static String org_missing_city;
	public static String org_missing_phone;
	public static String org_missing_email;
	
	public static String license_start_date;
	public static String license_trial_ends;
	public static String license_trial_title;
	public static String license_trial_info;
	public static String license_trial_registration;
	public static String test;
	/**
	 * license_trial_day and license_trial_days follow the same singular-and-plural split as day
	 * and days. Neither is chosen automatically by a count.
	 */
	public static String license_trial_day;
	public static String license_trial_days;
	public static String license_admin_privilege_req;
	public static String no_drive_found;
	public static String image_filtered;
	public static String image_calibrated;
	public static String shortcut_has_been_assigned;
	public static String shortcut_save_button;
	public static String shortcut_delete_button;
	public static String shortcut_restore_default_button;
	public static String shortcut_category;
	public static String shortcut_action;
	public static String shortcut_shortcut;
	public static String keyboard_shortcuts;
	public static String main_menu;
	public static String unknown_pacs_server;
	public static String license_type;
	public static String license_lifetime;
	public static String not_supported_file;
	public static String scanning_for_dicom_files;
	public static String window_level_settings;
	public static String open_local_study;
	public static String open_remote_study;
	public static String local_study_details;
	public static String remote_study_details;
	/**
	 * New messages can be declared after err_qr_prefix or anywhere else in the list, with no
	 * initializer. A new field is picked up on the next load as long as it is public static and
	 * non-final and a key of the same name exists.
	 */
	public static String err_qr_prefix;

	// initialize bundle
	static {
		// Static initializers run in textual order, and this block comes after every field
		// declaration. None of those fields has an initializer, so loading here is the last thing
		// that touches them during class initialization. A field given an initializer after this
		// block would overwrite whatever the load put into it.
		reloadMessages();
	}


	/**
	 * Command-line entry point that loads the messages and prints a single entry. Because main
	 * belongs to Messages, the class is initialized before this method body starts. That means the
	 * first reloadMessages call has already finished before the logging setup on the next line.
	 */
	public static void main(String[] args) {
		// Attaches a console appender to the log4j root logger. Only log4j output from after this
		// point, such as from a later reloadMessages call, reaches the console through it.
		// Anything emitted during the initial load in the static block came before this setup.
		BasicConfigurator.configure();
		// If the load left this field unassigned, this prints the word null instead of throwing,
		// because println accepts a null String.
		System.out.println(Messages.auto_series_synchronization);
	}

	/**
	 * Public so that callers can run the load again after start-up, and not only from the static
	 * block. It takes no locale argument, so the locale used is whatever initializeMessages picks
	 * at the time of the call.
	 */
	public static void reloadMessages() {
		// Passes the class object together with the base name, which gives initializeMessages
		// access to the static fields declared above. Each call repeats the same load with the
		// same two arguments.
		initializeMessages(MESSAGES_NAME, Messages.class);
	}
	
	
}
