/*
 * Builds a frame where ECG leads are split between a free list on the left, filled from
 * EcgPainter.leadSlots, and a selected area on the right, filled from EcgPainter.standardLeads.
 * Each lead is an ImageTile carrying its icon and its EcgLead ordinal. In MODE_1x12 the selected
 * area is a second JList; the grid modes use a GridLayout panel of fixed tiles, where an empty
 * cell has a null image and index -1. The separate listener classes edit leftModel, rightModel and
 * selectedPanel directly through package-private fields, then call sortLeftList.
 */
package pl.rentazo.netraad.diagraad.ui;

import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

import pl.rentazo.netraad.diagraad.ecg.EcgLead;
import pl.rentazo.netraad.diagraad.ecg.EcgPainter;
import pl.rentazo.netraad.diagraad.ecg.LayoutMode;
import pl.rentazo.netraad.diagraad.ui.ecg.EcgWorkspacePanel;
import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

public class ChannelSelectionView extends JFrame {
	static final Logger logger = Logger.getLogger(ChannelSelectionView.class);
	/**
	 * One-element array that the static block fills with the JVM-local object flavor; if that
	 * construction fails the error is logged and the element stays null.
	 */
	private static final DataFlavor[] flavors = { null };

	static {
		try {
			flavors[0] = new DataFlavor(
			    DataFlavor.javaJVMLocalObjectMimeType);
		} catch (Exception e) {
			logger.error("supportedFlavors", e);
		}
	}

	/**
	 * Static, so it is shared by every open instance of this frame. The Next and Prev listeners
	 * treat it as the target grid cell and do nothing in grid modes while it is null.
	 */
	static ImageTile currentItem;
	EcgWorkspacePanel controller;

	private JPanel mainPanel;
	private JPanel viewPanel;
	JPanel selectedPanel;
	private TileTransferHandler transferHandler;
	/**
	 * Free leads as ImageTile items, re-sorted by sortLeftList after each move button.
	 */
	DefaultListModel leftModel;
	/**
	 * Selected leads for MODE_1x12; it is filled in every mode but only shown, through rightList,
	 * in that mode.
	 */
	DefaultListModel rightModel;
	private TileCellRenderer cellRenderer;
	LayoutMode mode;
	JList leftList;
	JList rightList;
	private int leftPanelWidth;
	private int panelHeight;
	/**
	 * Column count for the column-major grid walks here and in SaveListener; it stays 0 in
	 * MODE_1x12, so such a walk would end at once.
	 */
	int columns;
	private int rows;

	public static ChannelSelectionView create(final EcgWorkspacePanel controller,
	                                      final LayoutMode mode) {
		return new ChannelSelectionView(controller, mode);
	}

	private ChannelSelectionView(final EcgWorkspacePanel controller,
	                             final LayoutMode mode) {
		this.controller = controller;
		this.mode = mode;
		setTitle(Messages.ecg_views_title);

		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout(0, 0));
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		mainPanel.setOpaque(true);
		getContentPane().add(mainPanel);

		transferHandler = new TileTransferHandler(this);
		viewPanel = new JPanel();
		leftModel = new DefaultListModel();

		EcgLead lead;
		String iconName;
		int index;

		// Null entries mark leads that are not free and are skipped. The ordinal becomes the tile
		// index so SaveListener can map it back with EcgLead.values()[index].
		for (int i = 0; i < EcgPainter.leadSlots.length; i++) {
			lead = EcgPainter.leadSlots[i];
			if (lead == null) {
				continue;
			}
			iconName = lead.getIconName(mode);
			index = lead.ordinal();
			leftModel.addElement(
			    new ImageTile(this, Icons.loadIcon(iconName).getImage(),
					   index));
		}
		rightModel = new DefaultListModel();
		for (int i = 0; i < EcgPainter.standardLeads.length; i++) {
			lead = EcgPainter.standardLeads[i];
			if (lead == null) {
				continue;
			}
			iconName = lead.getIconName(mode);
			index = lead.ordinal();
			rightModel.addElement(
			    new ImageTile(this, Icons.loadIcon(iconName).getImage(),
					index));
		}

		cellRenderer = new TileCellRenderer(this);
		leftList = new JList(leftModel);
		leftList.setCellRenderer(cellRenderer);

		// The listeners read only getSelectedIndex, which gives the first selected row.
		leftList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		final JScrollPane leftScroll = new JScrollPane(leftList);
		leftScroll.setPreferredSize(new Dimension(160, 50));
		leftList.setDragEnabled(true);
		// Both lists and every grid tile share this single TileTransferHandler instance.
		leftList.setTransferHandler(transferHandler);
		leftList.setDropMode(DropMode.ON_OR_INSERT);
		installTransferActions(leftList);
		JPanel panel = new JPanel();
		TitledBorder border = BorderFactory.createTitledBorder(Messages.ecg_free_channels);
		panel.setBorder(border);

		JPanel panel_2 = new JPanel();
		panel_2.setLayout(new BoxLayout(panel_2, BoxLayout.PAGE_AXIS));
		
		JPanel panel_4 = new JPanel();
		panel_2.add(panel_4);
		panel_4.setLayout(new GridBagLayout());
		
		JideButton btn_prev =
				new JideButton(Icons.loadIcon("22x22/prev.png"));
		btn_prev.addActionListener(new PrevChannelListener(this));
		
		GridBagConstraints gbc_btn_prev = new GridBagConstraints();
		gbc_btn_prev.gridx = 0;
		gbc_btn_prev.gridy = 1;
		
		JideButton btn_p_series =
				new JideButton(Icons.loadIcon("22x22/p_series.png"));
		GridBagConstraints gbc_btn_p_series = new GridBagConstraints();
		gbc_btn_p_series.insets = new Insets(0, 0, 5, 0);
		gbc_btn_p_series.gridx = 0;
		gbc_btn_p_series.gridy = 0;
		panel_4.add(btn_p_series, gbc_btn_p_series);
		// The upper button of this column returns all selected leads to the free list.
		btn_p_series.addActionListener(new AddAllListener(this));
		panel_4.add(btn_prev, gbc_btn_prev);

		JPanel panel_3 = new JPanel();
		panel_2.add(panel_3);

		GridBagLayout gbl_panel_3 = new GridBagLayout();
		gbl_panel_3.columnWeights = new double[]{0.0};
		gbl_panel_3.columnWidths = new int[]{0};
		gbl_panel_3.rowWeights = new double[]{0.0, 0.0};
		gbl_panel_3.rowHeights = new int[]{0, 0};
		panel_3.setLayout(gbl_panel_3);

		JideButton btn_next =
		    new JideButton(Icons.loadIcon("22x22/next.png"));
		btn_next.addActionListener(new NextChannelListener(this));
		GridBagConstraints gbc_btn_next = new GridBagConstraints();
		gbc_btn_next.insets = new Insets(0, 0, 5, 0);
		gbc_btn_next.gridx = 0;
		gbc_btn_next.gridy = 0;
		gbc_btn_next.fill = GridBagConstraints.HORIZONTAL;
		panel_3.add(btn_next, gbc_btn_next);

		JideButton btn_n_series =
		    new JideButton(Icons.loadIcon("22x22/n_series.png"));
		GridBagConstraints gbc_btn_n_series = new GridBagConstraints();
		gbc_btn_n_series.gridx = 0;
		gbc_btn_n_series.gridy = 1;
		panel_3.add(btn_n_series, gbc_btn_n_series);

		// The lower button moves free leads to the selected side: all of them in MODE_1x12, or
		// into the empty cells in grid modes.
		btn_n_series.addActionListener(new RemoveAllListener(this));

		int buttonBarWidth = 0;
		int buttonBarHeight = 0;
		GroupLayout gl_viewPanel;
		// Preferred sizes per mode. The grid modes also set rows and columns before layoutGrid
		// builds selectedPanel, which the GroupLayout below needs. MODE_2x6 uses 6 rows by 2
		// columns.
		switch (mode) {
			case MODE_1x12:
				leftPanelWidth = 180;
				buttonBarWidth = 180;
				panelHeight = 560;
				buttonBarHeight = 560;
				this.rightList = new JList(rightModel);
				rightList.setCellRenderer(cellRenderer);
				rightList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

				final JScrollPane rightScroll = new JScrollPane(rightList);
				rightScroll.setPreferredSize(new Dimension(160, 50));

				rightList.setDragEnabled(true);
				rightList.setTransferHandler(transferHandler);
				rightList.setDropMode(DropMode.ON_OR_INSERT);
				installTransferActions(rightList);
				// Wrapping the right list in selectedPanel lets the GroupLayout below treat every
				// mode the same way.
				selectedPanel = new JPanel(new BorderLayout());
				selectedPanel.add(rightScroll,BorderLayout.CENTER);
				selectedPanel.setBorder(BorderFactory.createTitledBorder(Messages.ecg_selected_channels));

				viewPanel.add(selectedPanel, BorderLayout.EAST);
				break;
			case MODE_3x4:
				leftPanelWidth = 150;
				buttonBarHeight = 560;
				panelHeight = 560;
				buttonBarWidth = 500;
				rows = 3;
				columns = 4;
				layoutGrid(rows, columns);
				break;
			case MODE_4x3:
				leftPanelWidth = 150;
				buttonBarHeight = 560;
				panelHeight = 560;
				buttonBarWidth = 400;
				rows = 4;
				columns = 3;
				layoutGrid(rows, columns);
				break;
			case MODE_2x6:
				leftPanelWidth = 150;
				buttonBarHeight = 560;
				panelHeight = 560;
				buttonBarWidth = 250;
				rows = 6;
				columns = 2;
				layoutGrid(rows, columns);
				break;
			default:
				break;
		}
		mainPanel.add(viewPanel, BorderLayout.CENTER);
		// Horizontally: free panel, button column, selected panel. The button column has preferred
		// and maximum width 50, so it does not grow; the two outer panels may stretch up to
		// Short.MAX_VALUE.
		gl_viewPanel = new GroupLayout(viewPanel);
		gl_viewPanel.setHorizontalGroup(
			gl_viewPanel.createParallelGroup(Alignment.LEADING)
			    .addGroup(gl_viewPanel.createSequentialGroup()
					    .addComponent(panel, GroupLayout.DEFAULT_SIZE,
							    leftPanelWidth,
							    Short.MAX_VALUE)
					    .addComponent(panel_2,
							    GroupLayout.DEFAULT_SIZE, 50,
							    GroupLayout.PREFERRED_SIZE)
					    .addComponent(selectedPanel,
							    GroupLayout.DEFAULT_SIZE,
							    buttonBarWidth,
							    Short.MAX_VALUE)));
		// Vertically the selected and free panels share one parallel group, while the button
		// column runs alongside with buttonBarHeight as its preferred height.
		gl_viewPanel.setVerticalGroup(
			gl_viewPanel.createParallelGroup(Alignment.TRAILING)
			    .addGroup(gl_viewPanel.createSequentialGroup()
					    .addGroup(gl_viewPanel
							    .createParallelGroup(
									    Alignment.TRAILING)
							    .addComponent(selectedPanel,
									    Alignment.LEADING,
									    GroupLayout.DEFAULT_SIZE,
									    panelHeight,
									    Short.MAX_VALUE)
							    .addComponent(panel,
									    GroupLayout.DEFAULT_SIZE,
									    panelHeight,
									    Short.MAX_VALUE))
					    .addGap(0))
			    .addGroup(Alignment.LEADING,
				    gl_viewPanel.createSequentialGroup()
					    .addComponent(panel_2,
							    GroupLayout.DEFAULT_SIZE,
							    buttonBarHeight,
							    Short.MAX_VALUE)
					    .addContainerGap()));

		panel.setLayout(new BorderLayout(0, 0));
		panel.add(leftScroll);
		viewPanel.setLayout(gl_viewPanel);
		
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(panel_1, BorderLayout.SOUTH);
		
		JButton savedBtn =
		    new JButton(Messages.ecg_channels_view_save);
		// SaveListener writes the arrangement back into EcgPainter and disposes this frame.
		savedBtn.addActionListener(new SaveListener(this));
		panel_1.add(savedBtn);
		
		JButton resetBtn =
		    new JButton(Messages.ecg_channels_view_reset);
		resetBtn.addActionListener(new ModeActionListener(this));
		panel_1.add(resetBtn);
		
		JButton cancelBtn =
		    new JButton(Messages.ecg_channels_view_cancel);
		cancelBtn.addActionListener(new CloseActionListener(this));
		panel_1.add(cancelBtn);
	}

	/**
	 * Creates one empty tile per standardLeads entry, then fills them column by column from
	 * standardLeads in order. With 4 columns and 12 tiles the walk visits indices 0, 4, 8, then 1,
	 * 5, 9 and so on, so standardLeads[0] to [2] fill the first column from top to bottom.
	 */
	private void layoutGrid(int r, int c) {
		selectedPanel = new JPanel(new GridLayout(r, c));
		selectedPanel.setPreferredSize(new Dimension(200, 400));

		for (int i = 0; i < EcgPainter.standardLeads.length; i++) {
			final ImageTile label = new ImageTile(
					this, null, -1);
			label.setTransferHandler(transferHandler);
			label.setBorder(BorderFactory.createEtchedBorder());
			label.addMouseListener(new TileSelectListener(this));
			selectedPanel.add(label);
		}
		Component comp = null;
		int index;
		Image img;
		String iconName;
		EcgLead lead;
		// walks the grid column by column, filling tiles with the selected leads in order
		int i = 0;
		int j = 0;
		int k = 0;
		while (i < columns) {
			if ((index = k * columns + i) >= selectedPanel
			    .getComponentCount()) {
				i++;
				// Set to -1 because the k++ below brings it back to row 0 of the next column.
				k = -1;
			} else if ((comp = selectedPanel.getComponent(index)) instanceof ImageTile) {
				final ImageTile label = (ImageTile) comp;
				// j counts filled tiles. The tile count equals standardLeads.length and the walk
				// visits each index once, so j stays in range.
				lead = EcgPainter.standardLeads[j++];
				img = null;
				index = -1;
				// A null lead leaves the tile empty: null image and index -1.
				if (lead != null) {
					iconName = lead.getIconName(mode);
					img = Icons.loadIcon(iconName).getImage();
					index = lead.ordinal();
				}
				label.setImage(img);
				label.setIndex(index);
			}
			k++;
		}
			
		selectedPanel.setBorder(BorderFactory.createTitledBorder(Messages.ecg_selected_channels));

		viewPanel.add(selectedPanel, BorderLayout.EAST);
	}

	/**
	 * Registers the TransferHandler cut, copy and paste actions under their own names, so the
	 * list's key bindings can reach them.
	 */
	private static void installTransferActions(final JList list) {
		final ActionMap map = list.getActionMap();
		map.put(TransferHandler.getCutAction().getValue(Action.NAME),
		    TransferHandler.getCutAction());
		map.put(TransferHandler.getCopyAction().getValue(Action.NAME),
		    TransferHandler.getCopyAction());
		map.put(TransferHandler.getPasteAction().getValue(Action.NAME),
		    TransferHandler.getPasteAction());
	}

	/**
	 * Copies the model into a list, sorts that with TileIndexComparator, and refills the same
	 * model object, which is then set on leftList again.
	 */
	static void sortLeftList(ChannelSelectionView frame) {
		DefaultListModel m = (DefaultListModel) frame.leftList.getModel();
		List<ImageTile> tiles = new ArrayList<ImageTile>();
		for (int i = 0; i < m.getSize(); i++) {
			tiles.add((ImageTile) m.get(i));
		}
		Collections.sort(tiles, new TileIndexComparator(frame));
		m.removeAllElements();
		for (int i = 0; i < tiles.size(); i++) {
			m.addElement(tiles.get(i));
		}
		frame.leftList.setModel(m);
	}

	// fills empty grid tiles, column by column, with the first free channels
	static void fillEmptyCells(ChannelSelectionView frame) {
		int index; Component c; ImageTile t;
		ImageTile r;
		int i = 0;
		int j = 0;
		while (i < frame.columns) {
			if ((index = j * frame.columns + i) >= frame.selectedPanel
					.getComponentCount()) {
				i++;
				j = -1;
			} else if ((c = frame.selectedPanel
					.getComponent(index)) instanceof ImageTile
					&& (t = (ImageTile) c).getImage() == null) {
				// Takes the head of the sorted free list, so the first empty cell in column order
				// gets the first free lead. The free list must hold at least as many tiles as
				// there are empty cells, because remove(0) on an empty DefaultListModel throws
				// ArrayIndexOutOfBoundsException.
				r = (ImageTile) frame.leftModel.remove(0);
				t.setImage(r.getImage());
				t.setIndex(r.getIndex());
			}
			j++;
		}
	}
}
