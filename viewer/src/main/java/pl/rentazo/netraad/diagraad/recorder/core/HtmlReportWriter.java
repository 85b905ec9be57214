/*
 * Writes a browsable HTML report for each recorded session. writeIndex creates one index.html per
 * session folder: it groups the session's volumes by patient profile id and then by project title,
 * and writes a patient table, a dated header for each project and a grid of thumbnails linking
 * into each series folder. For every series it calls createStudiesHtmlFile, which writes a second
 * index.html in that series' image folder, listing each file there as a clickable image. The
 * RecordJob is polled between steps so that a cancelled job stops writing. The hidePatientData
 * flag, set before writing, masks names, ids and study numbers with asterisks on both pages.
 */
package pl.rentazo.netraad.diagraad.recorder.core;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.recorder.model.ImageFile;
import pl.rentazo.netraad.diagraad.recorder.model.Patient;
import pl.rentazo.netraad.diagraad.recorder.model.Project;
import pl.rentazo.netraad.diagraad.recorder.model.ProjectSortKeyComparator;
import pl.rentazo.netraad.diagraad.recorder.model.Session;
import pl.rentazo.netraad.diagraad.recorder.model.Volume;
import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.config.xml.ViewerConfig;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

public class HtmlReportWriter
{
	/**
	 * Logger.
	 */
	private static final Logger logger = LoggerFactory.getLogger( HtmlReportWriter.class );

	/**
	 * Progress object.
	 */
	private RecordJob progress;

	/**
	 * Hide patient data.
	 */
	private boolean hidePatientData;

	/**
	 * Constructor.
	 * @param recordJob recordJob
	 */
	public HtmlReportWriter( RecordJob recordJob )
	{
		super();
		// The job is only read through isJobCancelled in this class; hidePatientData stays false
		// until setHidePatientData is called.
		this.progress = recordJob;
	}

	/**
	 * Create index file.
	 * @param folder Root folder.
	 * @param sessions Session list.
	 * @throws IOException
	 */
	public final void writeIndex( File folder, List<Session> sessions ) throws IOException
	{
		// Declared outside the loop so the finally block can close whichever writer is open; it is
		// reassigned for each session.
		BufferedWriter bw = null;
		File htmlFile = null;

		// create HTML file for every session
		for( int i = 0, ii = sessions.size(); i < ii; i++ )
		{
			Session session = sessions.get( i );
			// The target is folder/sessionName/index.html; the session directory must already
			// exist, or FileWriter throws and the IOException leaves writeIndex, skipping the
			// remaining sessions.
			htmlFile = new File( folder.getAbsolutePath() , session.getName() );
			htmlFile = new File( htmlFile , "index.html" );
			try
			{
				// Passing false truncates any index.html left by an earlier run instead of
				// appending to it.
				bw = new BufferedWriter( new FileWriter( htmlFile , false ) );

				// header
				bw.write( "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">" );
				bw.write( "<html>" );
				bw.write( "<head>" );
				bw.write( "<meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\">" );
				bw.write( "<title>" );
				bw.write( Messages.html_title );
				bw.write( "</title>" );
				// style.css and js/Lib.js are referenced relative to the session folder, so they
				// must sit beside this index.html for the page to render and run.
				bw.write( "<link href=\"style.css\" rel=\"stylesheet\" type=\"text/css\">" );
				bw.write( "<script src=\"js/Lib.js\"></script>" );
				bw.write( "</head>" );

				bw.write( "<body>" );

				// Grouping into a HashMap keeps the sorted order inside each patient's list, but
				// patients come out in unspecified hash order.
				List<Volume> sortedSeries = session.getSortedVolumes();

				// First we make mapping of patients
				Map<String, List<Volume>> patientMap = new HashMap<String, List<Volume>>();
				
				for ( Volume series : sortedSeries )
				{
					// On cancellation the method returns at once: the current file stays partly
					// written and is closed by finally, and later sessions get no index file.
					if ( progress.isJobCancelled() )
						return;

					// Every volume must have a project and a profile here, or getId throws;
					// volumes with a null id share the single null key.
					String key = series.getProject().getProfile().getId();
					
					if ( patientMap.containsKey( key ) )
					{
						List<Volume> volumes = patientMap.get( key );
						volumes.add( series );
					}
					else
					{
						List<Volume> volumes = new ArrayList<Volume>();
						volumes.add( series );
						
						patientMap.put( key, volumes );
					}
				}
	
				// for each patient
				for ( Map.Entry<String, List<Volume>> entry : patientMap.entrySet() )
				{
					if ( progress.isJobCancelled() )
						return;
				
					// create patient container
					List<Volume> patientSeriesList = entry.getValue();
					// The first volume's profile stands for the whole group, since all volumes in
					// it share the same profile id.
					Patient patient = patientSeriesList.get( 0 ).getProject().getProfile();
					
					// create patient info
					if ( patient != null )
					{
						String patientName = "-";
						
						// Caret separators in person names become spaces before escaping, so "A^B"
						// is shown as "A B"; an empty or missing name stays "-" and is not masked.
						if ( patient.getName() != null && patient.getName().isEmpty() == false )
							if( hidePatientData )
								patientName = "***";
							else 
								patientName = escapeHtml( patient.getName().replace( "^", " " ) );
						
						bw.write( "<div class=\"top-header-panel\">" );
						bw.write( "<div class=\"top-header-squares\"></div>" );
						bw.write( "<div class=\"patient\">" );
	
						bw.write( "<div class=\"patient-study-label\">" + Messages.patient_label + "</div>" );
						bw.write( "<b>" + patientName + "</b>" );
	
						bw.write( "</div>" );
						bw.write( "</div>" );
						
						bw.write( "<div class=\"content-containter\">" );
						bw.write( "<div class=\"content-panel\">" );
	
						bw.write( "<div class=\"header-panel\">" );
						bw.write( "<div class=\"header-title\">" + Messages.patient_data + "</div>" );
						bw.write( "<div class=\"custom-line\"></div>" );
						bw.write( "</div>" );
						bw.write( "</div>" );
						
						bw.write( "<div class=\"table-panel\">" );
						bw.write( "<table class=\"patient-info\">" );
						
						bw.write( "<tbody>" );
						
						bw.write( "<tr>" );
						bw.write( "<td class=\"table-header patient-info-first-column\">" + Messages.patient + ":</td>" );
						bw.write( "<td class=\"table-content patient-info-second-column\"><b>" + patientName + "</b></td>" );
						bw.write( "<td class=\"table-header patient-info-third-column\">" + Messages.brith_date + ":</td>" );
						
						// Birth date and sex are written even when hidePatientData is set; only
						// the name and the id are masked in this table. For example, "19800131" is
						// shown as "1980-01-31".
						String birthDate = "-";
						if ( patient.getBirthDate() != null && patient.getBirthDate().isEmpty() == false )
							birthDate = escapeHtml( formatDate( patient.getBirthDate() ) );
						bw.write( "<td class=\"table-content patient-info-fourth-column\">" + birthDate + "</td>" );
						bw.write( "<td class=\"table-header patient-info-fifth-column\"></td>" );
						bw.write( "<td class=\"table-content patient-info-sixth-column\"></td>" );
						
						bw.write( "</tr>" );
						bw.write( "<tr>" );
						
						bw.write( "<td class=\"table-header patient-info-first-column\">ID:</td>" );
						
						String id = "-";
						if ( patient.getId() != null && patient.getId().isEmpty() == false )
							if( hidePatientData )
								id = "***";
							else 
								id = escapeHtml( patient.getId() );
						bw.write( "<td class=\"table-content patient-info-second-column\">" +  id + "</td>" );
						bw.write( "<td class=\"table-header patient-info-third-column\">" + Messages.pat_sex + ":</td>" );
						
						String sex = "-";
						if ( patient.getSex() != null && patient.getSex().isEmpty() == false )
							sex = escapeHtml( patient.getSex() );
						bw.write( "<td class=\"table-content patient-info-fourth-column\">" +  sex  + "</td>" );
						bw.write( "<td class=\"table-header patient-info-fifth-column\"></td>" );
						bw.write( "<td class=\"table-content patient-info-sixth-column\"></td>" );
						
						bw.write( "</tr>" );
						bw.write( "</tbody>" );
						
						bw.write( "</table>" );
						bw.write( "</div>" );
					}
					
					// Sorting before grouping keeps each project's series in
					// ProjectSortKeyComparator order; the projects themselves then follow
					// studyMap's hash order.
					Collections.sort( patientSeriesList, new ProjectSortKeyComparator() );
					
					// Make project mapping
					Map<String, List<Volume>> studyMap = new HashMap<String, List<Volume>>();
					
					for ( Volume series : patientSeriesList )
					{
						if ( progress.isJobCancelled() )
							return;
	
						// The grouping key is the project title, so volumes of different projects
						// with equal titles share one section headed by the first volume's
						// project.
						String key = series.getProject().getTitle();
						
						if ( studyMap.containsKey( key ) )
						{
							List<Volume> volumes = studyMap.get( key );
							volumes.add( series );
						}
						else
						{
							List<Volume> volumes = new ArrayList<Volume>();
							volumes.add( series );
							
							studyMap.put( key, volumes );
						}
					}
	
					// for each project
					for ( Map.Entry<String, List<Volume>> entry2 : studyMap.entrySet() )
					{
						if ( progress.isJobCancelled() )
							return;
					
						// create project's date info
						List<Volume> seriesList = entry2.getValue();
						Project project = seriesList.get( 0 ).getProject();
						
						if ( project != null )
						{
							bw.write( "<div class=\"content-panel\">" );
							bw.write( "<div class=\"header-panel\">" );
	
							String date = "-";
							
							// The sort key is shown as the date, through formatDate; a project
							// comment is appended after a comma, e.g. "2020-01-02, note".
							if ( project.getSortKey() != null && project.getSortKey().isEmpty() == false )
								date = escapeHtml( formatDate( project.getSortKey() ) );
	
							String comment = "";
							if ( project.getComment() != null && project.getComment().isEmpty() == false )
								comment = ", " + escapeHtml( project.getComment() );
							
							bw.write( "<div class=\"header-title\">" + date + comment + "</div>" );
							bw.write( "<div class=\"custom-line\"></div>" );
							bw.write( "</div>" );
							bw.write( "</div>" );
							
							// The wynik-panel div is opened only when a project is present.
							bw.write( "<div class=\"wynik-panel\">" );
						}
						
						// series
						bw.write( "<div class=\"wynik-images\">" );
						bw.write( "<table style=\"background-color: #ffffff\">\n" );
						bw.write( "<tr>\n" );
						
						int seriesCount = 0;
						
						for ( Volume series : seriesList )
						{
							if ( progress.isJobCancelled() )
								return;
							
							// The row break runs when the count is a multiple of 8. With 10 series
							// it fires before series 0 and before series 8, giving an empty first
							// row, then series 0 to 7, then 8 and 9.
							if( seriesCount % 8 == 0 )
							{
								bw.write( "</tr>\n" );
								bw.write( "<tr>\n" );
							}
			
							boolean isFrame = false;
			
							// Whether a series is multi-frame is decided by its first file alone,
							// so getFiles must not be empty.
							if( series.getFiles().get( 0 ).isMultiFrame() == true )
							{
								isFrame = true;
							}
			
							String seriesHref;
							String thumbnailName;
			
							if( isFrame == true )
							{
								// Non-indexed %s specifiers take the next arguments in turn, while
								// %2$s repeats the separator. With note N, label L and description
								// D this yields "JPEG/N/L/D/index.html" and "JPEG/N/L/D/0.jpg",
								// the latter using File.separator.
								seriesHref = String.format( "%s%s%s%2$s%s%2$s%s%2$s%s" , "JPEG" , "/" , series.getNote() , series.getLabel() , series.getFiles().get(0).getDescription() , "index.html" );
								thumbnailName = String.format( "%s%s%s%2$s%s%2$s%s%2$s%s" , "JPEG" , File.separator , series.getNote() , series.getLabel() , series.getFiles().get(0).getDescription() , "0.jpg" );
							}
							else
							{
								// Single-frame series go one level shallower:
								// "JPEG/N/L/index.html", with thumbnail "JPEG/N/L/0.jpg".
								seriesHref = String.format( "%s%s%s%2$s%s%2$s%s" , "JPEG" , "/" , series.getNote() , series.getLabel() , "index.html" );
								thumbnailName = String.format( "%s%s%s%2$s%s%2$s%s" , "JPEG" , File.separator , series.getNote() , series.getLabel() , "0.jpg" );
							}
			
							// A multi-frame series counts the frames of its first file; otherwise
							// it counts its files. Series 3 with 12 files is labelled with the
							// series text followed by "3 (12)".
							int frameCount;
			
							if( isFrame == true )
								frameCount = series.getFiles().get( 0 ).getFrameCount();
									else
										frameCount = series.getFiles().size();
			
										String imageDescription = Messages.series + " " + series.getNumber() + " (" + frameCount + ")" ;
			
										// Each cell links to "#n", where n is the series' position
										// in this grid, and opens the series page through
										// OpenWindow with the window name Seria followed by n+1.
										bw.write( "<td valign=\"top\" align=\"center\"><a href=\"#" );
										bw.write( String.valueOf( seriesCount ) );
										bw.write( "\" onClick=\"OpenWindow({Name:'Seria" );
										bw.write( String.valueOf( seriesCount + 1 ) );
										bw.write( "'.value, Window:window, URL:'" );
										bw.write( seriesHref );
										bw.write( "', Height:0.87, Width:0.96, Menu:0, Resize:1, Toolbar:0, Location:0, Scroll:1})\">");
										bw.write( "<img src='" );
										bw.write( thumbnailName );
										bw.write( "' alt='" );
										bw.write( imageDescription );
										bw.write( "' border=\"0\" height=\"96\" width=\"96\"><br><b>" );
										bw.write( imageDescription );
										bw.write( "<b></a></b></td>\n" );
			
										String seriesPath;
			
										// seriesPath is the absolute form of seriesHref's folder,
										// e.g. root/session/JPEG/N/L/D for multi-frame series,
										// built with File.separator throughout.
										if( isFrame == true )
											seriesPath = String.format( "%s%s%s%2$s%s%2$s%s%2$s%s%2$s%s" , folder.getAbsolutePath() , File.separator , session.getName() , "JPEG" , series.getNote() , series.getLabel() , series.getFiles().get( 0 ).getDescription() );
											else
												seriesPath = String.format( "%s%s%s%2$s%s%2$s%s%2$s%s" , folder.getAbsolutePath() , File.separator , session.getName() , "JPEG" , series.getNote() , series.getLabel() );
			
												// The project subtitle becomes the study number on
												// the series page; failures there are logged inside
												// createStudiesHtmlFile, so writing the index goes
												// on.
												createStudiesHtmlFile( seriesPath , series.getProject().getProfile() , series.getProject().getSubtitle() , isFrame );
			
												seriesCount++;
						}
						
						if( seriesCount > 8 )
							bw.write( "</tr>\n" );
								
						bw.write( "</tr>\n" );
						bw.write( "</table>\n" );
						bw.write( "</div>" );
						bw.write( "</div>\n" );
					}
				}
				// end series
				
				bw.write( "</div>" );

				// Footer values come from the global viewer configuration and are written without
				// escaping.
				ViewerConfig viewerConfig = DicomViewer.getViewerConfig().getConfig();

				bw.write( "<div class=\"footer-panel\">" );
				bw.write( "<div style=\"padding-left: 30px; padding-right: 30px;\">" );
				bw.write( "<div class=\"custom-line\"></div>" );
				bw.write( "</div>" );
				bw.write( "<div id=\"footer-content-1\">" );
				if( viewerConfig.getInstitution() != null && viewerConfig.getInstitution().isEmpty() == false )
					bw.write( "<b>" + viewerConfig.getInstitution() + "</b></br>" );
				if( viewerConfig.getDepartment() != null && viewerConfig.getDepartment().isEmpty() == false )
					bw.write( "<b>" + viewerConfig.getDepartment() + "</b>" );
				bw.write( "</div>" );
				bw.write( "<div id=\"footer-content-2\">" );

				// Parts are joined only when something precedes them. Street S, city C and
				// telephone T give "S, C", a break, the telephone label and T. A telephone number
				// alone is written with no label.
				String adress = "";
				if ( viewerConfig.getStreet() != null && viewerConfig.getStreet().isEmpty() == false )
					adress += viewerConfig.getStreet();
				if ( viewerConfig.getZip() != null && viewerConfig.getZip().isEmpty() == false )
				{
					if ( adress.isEmpty() == false )
						adress += ", ";
					
					adress += viewerConfig.getZip();
				}
				if ( viewerConfig.getCity() != null && viewerConfig.getCity().isEmpty() == false )
				{
					if ( adress.isEmpty() == false )
						adress += ", ";
					
					adress += viewerConfig.getCity();
				}
				if ( viewerConfig.getTelephone() != null && viewerConfig.getTelephone().isEmpty() == false )
				{
					if ( adress.isEmpty() == false )
						adress += "</br>" + Messages.telephone + ": ";
					
					adress += viewerConfig.getTelephone();
				}
				if ( viewerConfig.getFax() != null && viewerConfig.getFax().isEmpty() == false )
				{
					if ( adress.isEmpty() == false )
						adress += "</br>" + Messages.fax + ": ";
					
					adress += viewerConfig.getFax();
				}

				bw.write( adress );
				bw.write( "</div>" );
				bw.write( "<div id=\"footer-content-3\"><b>" );
				// The line break between web and mail links is written only when both are set.
				if( viewerConfig.getWeb() != null && viewerConfig.getWeb().isEmpty() == false )
					bw.write( "<a href=\"" + viewerConfig.getWeb() + "\">" + viewerConfig.getWeb() + "</a>" );
				if( viewerConfig.getMail() != null && viewerConfig.getMail().isEmpty() == false )
				{
					if( viewerConfig.getWeb() != null && viewerConfig.getWeb().isEmpty() == false )
						bw.write( "</br>" );
					bw.write( "<a href=\"mailto:" + viewerConfig.getMail() + "\">" + viewerConfig.getMail() + "</a>" );
				}
				bw.write( "</b></div>" );
				bw.write( "</div>" );
				
				bw.write( "</body></html>\n" );
				// The explicit close flushes the page; the second close in finally then has no
				// effect on the closed writer.
				bw.close();
			}
			finally
			{
				// Only close errors are swallowed here; write errors still propagate to the
				// caller.
				if( bw != null )
				{
					try
					{
						bw.close();
					}
					catch( IOException e )
					{
					}
				}
			}
		}
	}
	
	/**
	 * An 8-character value is read as YYYYMMDD and split with dashes ("20200102" becomes
	 * "2020-01-02"); any other length passes through unchanged, and null gives "-".
	 */
	private static String formatDate( String date )
	{
		if ( date == null )
			return "-";
			
		if ( date.length() == 8 )
			return date.substring( 0, 4 ) + "-" + date.substring( 4, 6 ) + "-" + date.substring( 6 );

		return date;
	}

	/**
	 * Replaces the five HTML-sensitive characters with entities, e.g. "a<b" becomes "a&lt;b"; null
	 * is returned as null, and 16 extra chars of capacity absorb a few expansions.
	 */
	private static String escapeHtml( String text )
	{
		if ( text == null )
			return null;

		StringBuilder sb = new StringBuilder( text.length() + 16 );
		for ( int i = 0; i < text.length(); i++ )
		{
			char c = text.charAt( i );
			switch ( c )
			{
				case '&': sb.append( "&amp;" ); break;
				case '<': sb.append( "&lt;" ); break;
				case '>': sb.append( "&gt;" ); break;
				case '"': sb.append( "&quot;" ); break;
				case '\'': sb.append( "&#39;" ); break;
				default: sb.append( c );
			}
		}
		return sb.toString();
	}

	/**
	 * Create internal html files.
	 * @param folder Series folder.
	 */
	private void createStudiesHtmlFile( String folder, Patient patient, String number, boolean isFrame )
	{
		File imageFolder = new File( folder );

		// If the series folder is missing or is not a directory, no page is written and nothing is
		// reported.
		if( imageFolder.isDirectory() == false )
			return;

		BufferedWriter writer = null;
		String libPath;

		try
		{
			File[] imageArray = imageFolder.listFiles();
			// Sorting by name length first, then alphabetically, puts numbered names in numeric
			// order: "2.jpg" (5 chars) precedes "10.jpg" (6 chars).
			Arrays.sort( imageArray, new Comparator<File>()
			{
				@Override
				public int compare( File a, File b )
				{
					int d = a.getName().length() - b.getName().length();
					return ( d != 0 ) ? d : a.getName().compareTo( b.getName() );
				}
			} );
			// The page is written into the folder being listed, so an index.html from an earlier
			// run appears in imageArray and is skipped below.
			File htmlFile = new File( imageFolder.getAbsolutePath() , "index.html" );

			if( htmlFile.exists() == false )
				htmlFile.createNewFile();

			FileWriter fstream = new FileWriter( htmlFile );
			writer = new BufferedWriter( fstream );

			writer.write( "<HTML>\n" );
			writer.write( "<HEAD>\n" );
			writer.write( "<TITLE>" );
			writer.write( Messages.patient + ": " );

			// patient must be non-null, since it is dereferenced directly.
			String name = patient.getName();

			if( name != null )
				writer.write( ( hidePatientData ) ? ( "***" ) : ( escapeHtml( name ) ) );

			// The birth date is written raw, neither formatted nor masked, both in the title and
			// in the DoB field.
			writer.write( ", " + Messages.born_html + " " );
			String birthDate = patient.getBirthDate();

			if( birthDate != null )
				writer.write( escapeHtml( birthDate ) );

			writer.write( ", " + Messages.html_study_number + ": " );
			if( number != null )
				writer.write( ( hidePatientData ) ? ( "***" ) : ( escapeHtml( number ) ) );
			writer.write( "</TITLE>\n" );
			// The name, birth date and study number are also written as hidden inputs of the
			// ExtraData form, masked the same way as in the title.
			writer.write( "<FORM NAME=\"ExtraData\">\n" );

			if( name != null )
				writer.write( "<INPUT TYPE=\"HIDDEN\" NAME=\""+ "PatientName" + "\" VALUE=\"" + ( ( hidePatientData ) ? ( "***" ) : ( escapeHtml( name ) ) ) + "\"/>" );

			if( birthDate != null )
				writer.write( "<INPUT TYPE=\"HIDDEN\" NAME=\""+ "DoB" + "\" VALUE=\"" + escapeHtml( birthDate ) + "\"/>" );

			if( number != null )
				writer.write( "<INPUT TYPE=\"HIDDEN\" NAME=\""+ "ExamID" + "\" VALUE=\"" + ( ( hidePatientData ) ? ( "***" ) : ( escapeHtml( number ) ) ) + "\"/>" );
			writer.write( "</FORM>\n" );

			// Multi-frame folders lie one level deeper (JPEG/N/L/D against JPEG/N/L), so four
			// "../" steps instead of three lead back to the session's js folder.
			if( isFrame == true )
			{
				libPath = ( "../../../../js" );
				writer.write( "<SCRIPT SRC=\"" + libPath+ "/Lib.js" + "\"></SCRIPT>\n" );
			}
			else
			{
				libPath = ( "../../../js" );
				writer.write( "<SCRIPT SRC=\"" + libPath+ "/Lib.js" + "\"></SCRIPT>\n" );
			}

			writer.write( "</HEAD>\n" );
			writer.write( "<BODY BGCOLOR=\"BLACK\" TEXT=\"ANTIQUEWHITE\" LINK=\"ANTIQUEWHITE\" ALINK=\"CORAL\" VLINK=\"GAINSBORO\">\n" );

			// index counts only the listed entries, so skipping index.html keeps the ids
			// contiguous from 0.
			int index = 0;

			for( File imageFile : imageArray )
			{
				// Every other file in the folder is listed as an image, whatever its type; its
				// name is written without escaping.
				if( imageFile.getName().equals( "index.html" ) )
					continue;

				StringBuilder builder = new StringBuilder( 256 );

				builder.append( ( "<A HREF=\"#" ) );
				builder.append( index );
				// Each image anchor passes its index and the relative script path to OpenViewWin.
				builder.append( ( "\" onClick=\"OpenViewWin({Window:window,ImgID:'" ) );
				builder.append( index );
				builder.append( ( "',LibPath:'" ) );
				builder.append( libPath );
				builder.append( ( "'})\">" ) );
				builder.append( ( "<IMG SRC=\"" ) );
				builder.append( imageFile.getName() );
				builder.append( ( "\" ALT=\"" + Messages.html_image + " " ) );
				builder.append( index );
				builder.append( ( "\" BORDER=\"1\" WIDTH=\"20%\"></A>\n" ) );

				writer.write( builder.toString() );

				index++;
			}

			writer.write( "</BODY>" );
			writer.write( "</HTML>" );
		}
		catch( IOException e )
		{
			// IO errors are logged and swallowed, so the caller carries on with the next series.
			logger.error( "Error while creating HTML file." , e );
		}
		finally
		{
			if( writer != null )
			{
				try
				{
					writer.close();
				}
				catch( IOException e )
				{
				}
			}
		}
	}

	/**
	 * Must be called before writeIndex; the flag is read while each page is written.
	 */
	public final void setHidePatientData( boolean hidePatientData )
	{
		this.hidePatientData = hidePatientData;
	}
}
