/*
 * Keeps a dialog of series thumbnails in step with the study model, with one tab per study. Study
 * and series events are queued onto the Swing event thread as StudyAddTask and SeriesAddTask. A
 * study event opens a tab whose panel, scroll pane and tab all carry the study UID as name. A
 * series event builds a thumbnail button keyed by series UID and rebuilds that study's panel in
 * comparator order. setEntries and reset colour buttons, clicks go to ThumbnailClickListener,
 * buttons drag as SeriesTransferable, and isInUse decides from the layout mode and the embedded
 * flag whether an instance reacts.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import com.jidesoft.swing.JideButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryUtils;
import pl.rentazo.netraad.diagraad.ecg.EcgRecord;
import pl.rentazo.netraad.diagraad.model.ImageInfo;
import pl.rentazo.netraad.diagraad.model.ImageListener;
import pl.rentazo.netraad.diagraad.model.ModelListener;
import pl.rentazo.netraad.diagraad.model.Patient;
import pl.rentazo.netraad.diagraad.model.Series;
import pl.rentazo.netraad.diagraad.model.SlabView;
import pl.rentazo.netraad.diagraad.model.Study;
import pl.rentazo.netraad.diagraad.model.StudyManager;
import pl.rentazo.netraad.diagraad.comparators.DateTimeComparator;
import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;
import pl.rentazo.netraad.diagraad.ui.RecorderView;
import pl.rentazo.netraad.diagraad.ui.SeriesTransferable;
import pl.rentazo.netraad.diagraad.ui.ThumbnailContainer;
import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.layout.GridBagConstraintsBuilder;
import pl.rentazo.netraad.diagraad.ui.layout.WrappingFlowLayout;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Drag, model and recorder callbacks are all handled here, and most of them are synchronized on
 * the window, so they share one monitor.
 */
@SuppressWarnings("serial")
public class ThumbnailWindow extends JDialog implements DragGestureListener, DragSourceListener, ImageListener, ModelListener, RecorderView, ThumbnailContainer 
{
	/**
	 * Package-visible so the add tasks log under this class's logger.
	 */
	static final Logger LOG = LoggerFactory.getLogger(ThumbnailWindow.class);
	/**
	 * Every series that has a thumbnail button, across all tabs; it is re-sorted with
	 * DateTimeComparator whenever a panel is rebuilt, and lookups match series UIDs ignoring case.
	 */
	private List<Series> seriesList;
	/**
	 * Buttons keyed by series UID exactly as getSeriesUid returns it; refreshSeriesPanel reads
	 * them back from here, so a series needs its button before its panel is rebuilt.
	 */
	private Map<String, JideButton> seriesButtons;
	/**
	 * Each panel sits at the same index as its scroll pane in scrollPanes and its tab in
	 * tabbedPane; onProgress removes all three by that shared index.
	 */
	private List<JPanel> thumbnailPanels;
	private List<JScrollPane> scrollPanes;
	/**
	 * One border instance reused for every highlighted button.
	 */
	private LineBorder selectedBorder;
	private String toolTipText;
	/**
	 * Index of the most recently created tab; onStateChanged selects it and createSeriesButton
	 * puts the study tooltip on it.
	 */
	private int lastTabIndex;
	/**
	 * Set by StudyAddTask when it opens a tab; the next createSeriesButton call clears it and
	 * fills that tab's tooltip from its first image.
	 */
	boolean pendingSelection;
	/**
	 * Starts true and is set again when onProgress leaves no tab selected; reset highlights one
	 * button and then clears it.
	 */
	private boolean needsSelection;
	/**
	 * Package-visible for ThumbnailClickListener, which reaches the frame's split pane and image
	 * groups through it.
	 */
	DicomViewerFrame owner;
	private JTabbedPane tabbedPane;
	private DragSource dragSource;
	private JButton closeButton;
	/**
	 * Set for the window behind a StudyThumbnailPanel: it is never shown and fills its tabs while
	 * layout mode is not 1.
	 */
	private boolean embedded;
	
    /**
     * Builds the stand-alone, non-embedded window.
     */
    public ThumbnailWindow(DicomViewerFrame owner) 
	{
    	this(owner, false);
	}

    public ThumbnailWindow(DicomViewerFrame owner, boolean embedded) 
	{		
    	super(owner, Messages.thumbnail_panel);
    	this.embedded = embedded;
        
        seriesList = new ArrayList<Series>();
		seriesButtons = new HashMap<String, JideButton>();
		thumbnailPanels = new ArrayList<JPanel>();
		scrollPanes = new ArrayList<JScrollPane>();
		selectedBorder = new LineBorder(Color.GREEN);
		toolTipText = "";
		lastTabIndex = 0;
		pendingSelection = false;
		needsSelection = true;
    	
        this.owner = owner;
        dragSource = DragSource.getDefaultDragSource();
        
        setIconImages(Icons.getImages());
            	
    	Container content = getContentPane();
        GridBagLayout gridBagLayout = new GridBagLayout();
        
    	content.setLayout(gridBagLayout);
    	// pack() below sizes the dialog to the 540 by 400 preferred size set on the next line.
    	content.setSize(480, 360);
        setPreferredSize(new Dimension(540, 400));
        
        tabbedPane = new JTabbedPane();
        GridBagConstraintsBuilder tabConstraints = new GridBagConstraintsBuilder(1, 1);
        tabConstraints.fill = GridBagConstraints.BOTH;
        // Fill BOTH with the large weights lets the tabs take all spare room while the close
        // button keeps its own size.
        add(tabbedPane, tabConstraints.withWeight(100.0, 100.0));
        
        closeButton = new JButton(Messages.close);
        closeButton.addActionListener(new ThumbnailWindowCloseListener(this));
        GridBagConstraintsBuilder closeConstraints = new GridBagConstraintsBuilder(1, 2);
        closeConstraints.anchor = GridBagConstraints.EAST;
        
        content.add(closeButton, closeConstraints.withInsets(5, 0, 5, 20));
        pack();
        
        // Registration comes last, so model events can reach the window only after every field and
        // component above exists.
        StudyManager.getInstance().addListener(this);
        StudyManager.getInstance().addObserver(this);
	}
    
    /**
     * True when this window keeps thumbnails in the current layout mode.
     */
    final boolean isInUse()
    {
    	// The embedded flag flips the test: with layoutMode 1 a plain window gives true and an
    	// embedded one false, and with any other mode the results swap.
    	return (DicomViewerFrame.layoutMode == 1) != embedded;
    }

    public final JTabbedPane getTabbedPane()
    {
    	return tabbedPane;
    }

    /**
     * Returns the panel whose name equals the study UID; failing that it looks the study up in the
     * study manager and opens a new tab for it, so the UID must be known there.
     */
    synchronized JPanel getOrCreatePanel(String studyUID)
    {
    	for (JPanel panel : thumbnailPanels)
    	{
    		String panelUID = panel.getName();
    		
    		if (panelUID != null && panelUID.equals(studyUID))
    			return panel;
    	}
    	
    	Study study = StudyManager.getInstance().findStudy(studyUID);
    	return createStudyPanel(study, study.getStudyUid());
    }
    
    /**
     * Returns null when no tab exists for the UID; StudyAddTask relies on this to avoid a second
     * tab for the same study.
     */
    synchronized JScrollPane findScrollPane(String studyUID)
    {
    	for (JScrollPane pane : scrollPanes)
    	{
    		if (pane.getName().equals(studyUID))
    			return pane;
    	}
    	
    	return null;
    }

	@Override
	public final void onPatientAdded()
	{
	}

	@Override
	public final synchronized void onStudyAdded(Patient patient, Study study)
	{	
		// Only queues work; StudyAddTask creates the tab later on the event thread and checks
		// again whether the window is in use.
		SwingUtilities.invokeLater(new StudyAddTask(this, study));
	}
	
	/**
	 * Panel, scroll pane and tab are appended in the same step, which keeps their indices aligned
	 * for onProgress.
	 */
	synchronized JPanel createStudyPanel(Study study, String studyUID) 
	{
		JPanel thumbnailPanel = new JPanel(new WrappingFlowLayout(3));
		
		thumbnailPanel.setName(studyUID);
		thumbnailPanel.setBackground(Color.BLACK);
		
		JScrollPane pane = new JScrollPane(thumbnailPanel);
	       
		pane.setName(studyUID);
		// Arrows and the wheel move 10 pixels per unit in both directions.
		pane.getVerticalScrollBar().setUnitIncrement(10);
		pane.getHorizontalScrollBar().setUnitIncrement(10);
		pane.setAutoscrolls(true);

    	// Tab title is the modalities, then a space and the dashed study date; for example
    	// modalities "CT" with no date gives "CT", while a date with no modalities leaves a
    	// leading space.
    	String studyDate = "";
    	
		if (study.getModalities() != null)
			studyDate += study.getModalities();
    	
    	if (study.getDate() != null)
    	{    	
			studyDate += " " + QueryUtils.formatDicomDateDashed(study.getDate());
    	}
    	
    	thumbnailPanels.add(thumbnailPanel);		
		scrollPanes.add(pane);		
		tabbedPane.add("<html><body leftmargin=15 topmargin=8 marginwidth=15 marginheight=5>" + studyDate + "</body></html>", pane);
		// A new tab is always the last one, so lastTabIndex points at it.
		lastTabIndex = tabbedPane.getTabCount() - 1;	
		
		return thumbnailPanel;
	}

	@Override
	public final synchronized void onSeriesAdded(Study study, Series series)
	{
		// SeriesAddTask runs later on the event thread and calls notifyUnloaded only if the window
		// is in use.
		SwingUtilities.invokeLater(new SeriesAddTask(this, series, study));
	}
	
	@Override
	public final void onImageAdded(Series series)
	{
	}
	
	/**
	 * Selected buttons get a green background and the shared green border; others get a black
	 * background and a new dark gray border, the same look createSeriesButton starts with.
	 */
	private synchronized void setButtonSelected(JButton button, boolean selected)
	{
		if (selected)
		{
			button.setBackground(Color.GREEN);
			button.setBorder(selectedBorder);
		}
		else
		{
			button.setBackground(Color.BLACK);
			button.setBorder(new LineBorder(Color.DARK_GRAY));
		}
	}
	
	@Override
	public final synchronized void setEntries(List<String> entries, List<String> training)
	{
		for (int j = 0; j < thumbnailPanels.size(); j++)
		{
			Component[] components = thumbnailPanels.get(j).getComponents();
			int activeTab = -1;
			
			for (int i = 0; i < components.length; i++)
			{		
				if (components[i] instanceof JButton)
				{
					JButton button = (JButton)components[i];		
					String command = button.getActionCommand();
					
					// check if current entry is fired
					boolean selected = false;
					
					for (int k = 0; k < entries.size(); k++)
					{
						if (command.equals(entries.get(k)))
						{
							selected = true;
							break;
						}
					}				
					
					// change tab if needed
					if (activeTab == -1)
					{
						for (int k = 0; k < training.size(); k++)
						{
							if (command.equals(training.get(k)))
							{
								activeTab = j;
								break;
							}
						}				
					}

					setButtonSelected(button, selected);
				}
			}
			
			if (activeTab != -1)
				tabbedPane.setSelectedIndex(activeTab);
		}
	}
	
	@Override
	public final synchronized void reset()
	{
		// With a tab selected, the button at index imagePanelCount minus one is highlighted; two
		// image panels, for example, highlight the second button. The highlight is skipped when
		// the tab has fewer buttons, but the flag is cleared either way.
		if (needsSelection && tabbedPane.getSelectedIndex() >= 0)
		{
			int i = owner.getImagePanelCount() - 1;
			
			if (i < thumbnailPanels.get(tabbedPane.getSelectedIndex()).getComponentCount())
				setButtonSelected((JButton)thumbnailPanels.get(tabbedPane.getSelectedIndex()).getComponent(i), true);
			
			needsSelection = false;
		}
	}
        
	@Override
	public final synchronized void onStateChanged(Series series)
	{
		// Adds an unseen series in the same order as notifyUnloaded (list, button, panel rebuild),
		// then selects lastTabIndex, the most recently created tab.
		if (isInUse())
		{
			if (!containsSeries(series))
			{
				seriesList.add(series);
				createSeriesButton(series);
				refreshSeriesPanel(series);
				tabbedPane.setSelectedIndex(lastTabIndex);
			}
			else
			{			
				// A duplicate UID, compared ignoring case, is reported on standard output and
				// otherwise ignored.
				System.out.println("Series already exists");
			}
		}
	}
	
	@Override
	public void dragGestureRecognized(DragGestureEvent event)
	{
        Component component = event.getSourceAsDragGestureRecognizer().getComponent();  
        
        // Recognizers are created only for thumbnail buttons in createSeriesButton.
        if (component instanceof JButton)
        {
	        JButton button = (JButton)component;
	        
	        // Only the title as cut to 15 characters is tested for "ECG".
	        if (button.getText().contains("ECG")) 
	        {
	            return;
	        }
	        
	        // The action command holds the series UID, so the dragged data wraps the matching
	        // series from seriesList, with this window as drag source listener.
	        Series series = findSeries(button.getActionCommand());
	        event.startDrag(null, new SeriesTransferable(series), this);   
        }
	}

	@Override
	public void dragDropEnd(DragSourceDropEvent dsde) 
	{		
	}
	
	@Override
	public void dragEnter(DragSourceDragEvent dsde) 
	{		
	}

	@Override
	public void dragExit(DragSourceEvent dse) 
	{		
	}

	@Override
	public void dragOver(DragSourceDragEvent dsde) 
	{		
	}

	@Override
	public void dropActionChanged(DragSourceDragEvent dsde) 
	{		
	}
	
	@Override
	public final void notifyLoaded(EcgRecord ecgRecord, Study study)
	{
	}

    @Override
    public void setVisible(boolean visible) 
    {
    	// Centers on the owner on every call, hiding included.
    	setLocationRelativeTo(owner);
        super.setVisible(visible);        
    }
    
    public final synchronized boolean hasPanels()
    {
    	if (!thumbnailPanels.isEmpty())
    		return true;
    	else
    		return false;
    }
    
	@Override
	public final synchronized void notifyUnloaded(Series series)
	{
		// Unlike onStateChanged, this neither checks isInUse itself nor changes the selected tab;
		// SeriesAddTask does the check first.
		if (!containsSeries(series))
		{
			seriesList.add(series);
			createSeriesButton(series);
			refreshSeriesPanel(series);
		}
	}
    
    /**
     * Empties the study's panel, sorts all series and adds back the stored button of each series
     * of that study, so buttons follow comparator order rather than arrival order. Each such
     * series must already have its button; the first getOrCreatePanel call opens a tab if the
     * study has none.
     */
    private synchronized void refreshSeriesPanel(Series series)
    {
    	String uid = series.getStudy().getStudyUid();
    	
    	getOrCreatePanel(uid).removeAll();
    	sortSeries();
    	
    	for (Series seriesNext : seriesList)
    	{
    		if (seriesNext.getStudy().getStudyUid().equals(uid))
    		{
    			JideButton button = seriesButtons.get(seriesNext.getSeriesUid());
    			getOrCreatePanel(uid).add(button);
    		}
    	}   	
        
    	// revalidate makes the layout place the changed set of buttons.
    	getOrCreatePanel(uid).revalidate();
    }

 	
	private synchronized void sortSeries()
    {
    	Collections.sort(seriesList, new DateTimeComparator());
    }
    
    /**
     * Builds the button from the series' first sorted image, so the series must hold at least one
     * image. A failed thumbnail is logged and the button goes without an icon.
     */
    private synchronized void createSeriesButton(Series series)
    {
        ImageInfo first = series.getSortedImages().get(0);         
        DicomImage dicomFirst = first.getImage();;
        ImageIcon thumbIcon = null;
         
    	try 
        {
        	thumbIcon = dicomFirst.getThumbnail(96, 96);
        }
        catch (Exception e) 
        {
        	LOG.error(e.getMessage());
        }

        JideButton button = new JideButton();
        String title = null;
        
        // title
    	DicomImage dicom = dicomFirst;
        StringBuffer sb = new StringBuffer();
        
        // Title is "number: modality", then the description, or "Multiframe" when the description
        // is empty and the image is multiframe, then series date and time when a date exists.
        sb.append(String.format("%s: %s", dicom.getSeriesNumber(), dicom.getModality()));
        
        String ced = dicom.getSeriesDescription();
        
        if (ced != null && ced.length() > 0)
        {
            sb.append(String.format(", %s", ced));
        }             
        else 
        {
        	if (dicom.isMultiFrameClass())
        	{
                sb.append(", " + "Multiframe");
            }
        }
                
        if (dicom.getSeriesDate() != null) 
        {
        	String date = dicom.getSeriesDate();
	            String time = dicom.getSeriesTime();
	            sb.append(String.format(", %s %s", QueryUtils.formatDicomDateDashed(date), QueryUtils.formatDicomTime(time, false)));
        }

        title = sb.toString();
        
        // Cut to 15 characters: "3: CT, Chest with contrast" becomes "3: CT, Chest wi"; the full
        // details stay in the tooltip.
        sb = new StringBuffer(title);
        if (sb.length() > 15) sb.setLength(15);         
        title = sb.toString();
        
        // Only the first button made after StudyAddTask opened a tab writes that tab's patient and
        // study tooltip; clearing the flag at once keeps later series from overwriting it.
        if (pendingSelection)
        {
        	pendingSelection = false;
        	
        	DicomImage dicomTab = dicomFirst;
            StringBuffer sbTab = new StringBuffer();        

            if (dicomTab != null) 
            {
                // patient info
                String patientName = (dicomTab.getPatientName() != null) ? dicomTab.getPatientName().replace('^', ' ') : ""; 
                String patientBd = (dicomTab.getPatientBirthDate() != null) ? QueryUtils.formatDicomDateDashed(dicomTab.getPatientBirthDate())  : "";
                String patientId = (dicomTab.getPatientId() != null) ? dicomTab.getPatientId() : "";
                
                // study info
                String studyDesc = (dicomTab.getStudyDescription() != null) ? dicomTab.getStudyDescription() : "";
                String studyDate = (dicomTab.getStudyDate() != null) ? QueryUtils.formatDicomDateDashed(dicomTab.getStudyDate()) : "";
                String studyTime = (dicomTab.getStudyTime() != null) ? QueryUtils.formatDicomTime(dicomTab.getStudyTime(), false) : "";
                String studyId = (dicomTab.getInstitution() != null) ? dicomTab.getInstitution() : "";
                String studyModality = (dicomTab.getModality() != null) ?  dicomTab.getModality() : "";
                
                sbTab.append("<html><body>");
                sbTab.append(String.format("<b>%s</b>: %s %s %s<br>", Messages.patient, patientName, patientBd, patientId));
                sbTab.append(String.format("<b>%s</b>: %s<br>", Messages.study_descr, studyDesc));
                sbTab.append(String.format("<b>%s</b>: %s %s<br>", Messages.study_date, studyDate, studyTime));
                sbTab.append(String.format("<b>%s</b>: %s<br>", Messages.study_id, studyId));
                sbTab.append(String.format("<b>%s</b>: %s<br>", Messages.modality, studyModality));
                sbTab.append("</body></html>");
            }
            
            toolTipText = sbTab.toString();
            tabbedPane.setToolTipTextAt(lastTabIndex, toolTipText);
        }
        
        button.setIcon(thumbIcon);
        button.setText(title);
    	    	
    	DicomImage dicomImg = dicomFirst;
        StringBuffer sbImg = new StringBuffer();        
    	
        // The button tooltip repeats the patient and study lines and adds series description,
        // date, number, modality and body part; missing values show as empty text.
        if (dicomImg != null) 
        {
            // patient info
            String patientName = (dicomImg.getPatientName() != null) ? dicomImg.getPatientName().replace('^', ' ') : ""; 
            String patientBd = (dicomImg.getPatientBirthDate() != null) ? QueryUtils.formatDicomDateDashed(dicomImg.getPatientBirthDate())  : "";
            String patientId = (dicomImg.getPatientId() != null) ? dicomImg.getPatientId() : "";
            
            // study info
            String studyDesc = (dicomImg.getStudyDescription() != null) ? dicomImg.getStudyDescription() : "";
            String studyDate = (dicomImg.getStudyDate() != null) ? QueryUtils.formatDicomDateDashed(dicomImg.getStudyDate()) : "";
            String studyTime = (dicomImg.getStudyTime() != null) ? QueryUtils.formatDicomTime(dicomImg.getStudyTime(), false) : "";
            String studyId = (dicomImg.getInstitution() != null) ? dicomImg.getInstitution() : "";
            
            // series info
            String seriesDesc = (dicomImg.getSeriesDescription() != null) ? dicomImg.getSeriesDescription() : "";
            String seriesDate = (dicomImg.getSeriesDate() != null) ? QueryUtils.formatDicomDateDashed(dicomImg.getSeriesDate()) : "";
            String seriesTime = (dicomImg.getSeriesTime() != null) ? QueryUtils.formatDicomTime(dicomImg.getSeriesTime(), false) : "";
            String seriesNum = (dicomImg.getSeriesNumber() != null) ? dicomImg.getSeriesNumber() : "";
            String seriesModality = (dicomImg.getModality() != null) ?  dicomImg.getModality() : "";
            String seriesBodyPart = (dicomImg.getBodyPart() != null) ?  dicomImg.getBodyPart() : "";            
                    
            sbImg.append("<html><body>");
            sbImg.append(String.format("<b>%s</b>: %s %s %s<br>", Messages.patient, patientName, patientBd, patientId));
            sbImg.append(String.format("<b>%s</b>: %s<br>", Messages.study_descr, studyDesc));
            sbImg.append(String.format("<b>%s</b>: %s %s<br>", Messages.study_date, studyDate, studyTime));
            sbImg.append(String.format("<b>%s</b>: %s<br>", Messages.study_id, studyId));
            sbImg.append(String.format("<b>%s</b>: %s<br>", Messages.series_desc, seriesDesc));
            sbImg.append(String.format("<b>%s</b>: %s %s<br>", Messages.series_date, seriesDate, seriesTime));
            sbImg.append(String.format("<b>%s</b>: %s<br>", Messages.series_number, seriesNum));
            sbImg.append(String.format("<b>%s</b>: %s<br>", Messages.modality, seriesModality));
            sbImg.append(String.format("<b>%s</b>: %s<br>", Messages.body_part, seriesBodyPart));
            sbImg.append("</body></html>");
        }
    	
        button.setToolTipText(sbImg.toString());
        
        button.setOpaque(false);
        button.setContentAreaFilled(false);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setBorder(new LineBorder(Color.DARK_GRAY));
        button.setForeground(Color.WHITE);
        button.setBackground(Color.BLACK);
        button.setPreferredSize(new Dimension(120, 130));
        // The series UID as action command ties the button to its series for setEntries,
        // onProgress and drags.
        button.setActionCommand(series.getSeriesUid());
        button.addActionListener(new ThumbnailClickListener(this, dicomFirst, series));       
        seriesButtons.put(series.getSeriesUid(), button);
        
        // Each button gets its own copy-only drag recognizer with this window as gesture listener.
        dragSource.createDefaultDragGestureRecognizer(button, DnDConstants.ACTION_COPY, this);
     }

	@Override
	public final synchronized void onProgress(Series series)
	{
		// Removes the series' button from each panel holding it, at most one per panel because of
		// the break.
		for (int j = 0; j < thumbnailPanels.size(); j++)
		{
			JPanel thumbnailPanel = thumbnailPanels.get(j);
			Component[] components = thumbnailPanel.getComponents();
			
			for (Component c : components)
			{		
				if (c instanceof JideButton)
				{
					JideButton button = (JideButton)c;
					
					if (series.getSeriesUid().equals(button.getActionCommand()))
					{						
						thumbnailPanel.remove(button);
						
	    	            break;
					}
				}
			}
			
			// An emptied panel loses its panel, scroll pane and tab at the shared index j, and the
			// series' study is removed from the study manager by patient id and study id.
			if (thumbnailPanel.getComponents().length == 0)
			{
				thumbnailPanels.remove(j);
				scrollPanes.remove(j);
				tabbedPane.remove(j);
				StudyManager.getInstance().removeStudy(series.getStudy().getPatient().getPatientId(), series.getStudy().getStudyId());
				
				// With no tab left selected the window hides, and needsSelection makes reset
				// highlight a button again later.
				if (tabbedPane.getSelectedIndex() < 0)
				{
					needsSelection = true;
					setVisible(false);
				}
			}
		}	
		
		// The series finally leaves seriesList and its study's own series list.
		removeSeriesByUid(series.getSeriesUid());
		series.getStudy().getSeries().remove(series);	
	}
	
	/**
	 * Matching ignores case in the UID.
	 */
	private synchronized boolean containsSeries(Series series)
	{
		for (Series seriesNext : seriesList)
		{
			if (seriesNext.getSeriesUid().equalsIgnoreCase(series.getSeriesUid()))
			{
				return true;				
			}
		}
		
		return false;
	}
	
	private synchronized void removeSeriesByUid(String uid)
	{
		int i = 0;
		
		// Removes the first case-insensitive match by index; the break is required, because after
		// the list changes the for-each iterator can throw ConcurrentModificationException.
		for (Series series : seriesList)
		{
			if (series.getSeriesUid().equalsIgnoreCase(uid))
			{
				seriesList.remove(i);
				break;
			}

			i++;
		}
	}
	
	/**
	 * Returns null when no series matches; dragGestureRecognized passes that result on unchanged.
	 */
	private synchronized Series findSeries(String uid)
	{
		for (Series series : seriesList)
		{
			if (series.getSeriesUid().equalsIgnoreCase(uid))
			{
				return series;				
			}
		}
		
		return null;
	}

	@Override
	public final void onMprSeriesAdded(Patient patient, Study study, SlabView slabView)
	{
		// A slab view is handled as a series of the study and follows the same queued path.
		onSeriesAdded(study, slabView);		
	}

	@Override
	public final synchronized void onStudyRemoved(Study study)
	{
		// Panels named with the study UID are dropped through the iterator, which allows removal
		// mid-loop, and their scroll panes are removed by object from the tabs and scrollPanes.
		// The study's series then leave seriesList.
		String studyUid = study.getStudyUid();
		
		for (Iterator<JPanel> it = thumbnailPanels.iterator(); it.hasNext();)
		{
			JPanel panel = (JPanel)it.next();
			
			if (panel.getName().equals(studyUid))
			{
				it.remove();
				JScrollPane comp = findScrollPane(studyUid);
				tabbedPane.remove(comp);
				scrollPanes.remove(comp);
			}
		}
		
		for (Series series : study.getSeries())
		{
			removeSeriesByUid(series.getSeriesUid());
		}
	}
}
