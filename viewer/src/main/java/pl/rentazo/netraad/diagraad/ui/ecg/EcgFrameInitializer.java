/*
 * Builds the ECG window's contents when the event queue runs it: a sortable table of the
 * recording's pending annotations, a filter field above it and a row of action buttons below. The
 * key, filter and button listeners each get this initializer and reach the window through its
 * frame field. Each column's width comes from the wider of its header and a prototype row cell.
 * Any exception is printed, and the window then stays hidden.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import org.jdesktop.swingx.JXTable;

import pl.rentazo.netraad.diagraad.ui.messages.Messages;

final class EcgFrameInitializer implements Runnable
{

	/**
	 * Shared with the listeners, which act on the window through it.
	 */
	final EcgSession frame;

	EcgFrameInitializer(EcgSession frame)
	{
		this.frame = frame;
	}

	public void run()
	{
		try
		{
			EcgTableModel model = new EcgTableModel(frame);
			// frame.recording must be set before this runs; otherwise the exception is caught
			// below and the window never appears.
			model.setRows(frame.recording.getPendingAnnotations());
			frame.table = new JXTable(model);
			frame.table.addKeyListener(new CtrlKeyListener(this));
			// Lets the frame see checkbox edits in column 7 and pass them back to the model.
			frame.table.getModel().addTableModelListener(frame);
			// The prototype row sets how many columns get a renderer and a width, and supplies
			// sample values to measure.
			Object firstRow[] = ((EcgTableModel) frame.table.getModel()).prototypeRow;
			TableCellRenderer headerRenderer = frame.table.getTableHeader().getDefaultRenderer();
			CheckBoxRenderer checkBoxRenderer = new CheckBoxRenderer(frame);
			DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
			centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
			DefaultTableCellRenderer tableCellRenderer = new DefaultTableCellRenderer();
			tableCellRenderer.setBorder(new EmptyBorder(new Insets(1, 4, 1, 4)));
			for (int i = 0; i < firstRow.length; i++)
			{
				TableColumn tableColumn = frame.table.getColumnModel().getColumn(i);
				// Columns 0 and 3 to 6 are centered, column 7 shows a checkbox, and any other
				// column gets the renderer padded 4 pixels left and right.
				switch (i)
				{
					case 0:
						tableColumn.setCellRenderer(centerRenderer);
						break;
					case 3:
						tableColumn.setCellRenderer(centerRenderer);
						break;
					case 4:
						tableColumn.setCellRenderer(centerRenderer);
						break;
					case 5:
						tableColumn.setCellRenderer(centerRenderer);
						break;
					case 6:
						tableColumn.setCellRenderer(centerRenderer);
						break;
					case 7:
						tableColumn.setCellRenderer(checkBoxRenderer);
						break;
					default:
						tableColumn.setCellRenderer(tableCellRenderer);
						break;
				}

				// The header is measured without a table, as row 0, column 0, which is enough to
				// get its preferred size.
				Component headerComp = headerRenderer.getTableCellRendererComponent(null,
						tableColumn.getHeaderValue(), false, false, 0, 0);
				Component cellComp = frame.table.getDefaultRenderer(
						model.getColumnClass(i)).getTableCellRendererComponent(frame.table, firstRow[i],
						false, false, 0, i);
				// The wider part wins: a header 60 pixels wide over a cell 45 pixels wide gives
				// 60.
				tableColumn.setPreferredWidth(Math.max(headerComp.getPreferredSize().width, cellComp.getPreferredSize().width));
			}
			// The sorter is shared with the filter listener, which applies the field's text as the
			// user types.
			TableRowSorter<EcgTableModel> sorter = new TableRowSorter<EcgTableModel>(model);
			frame.table.setRowSorter(sorter);
			JScrollPane scrollPane = new JScrollPane(frame.table);
			frame.getContentPane().add(scrollPane, BorderLayout.CENTER);
			JPanel filterPanel = new JPanel(new BorderLayout());
			filterPanel.add(new JLabel(Messages.ecg_filter), BorderLayout.WEST);
			JTextField filterField = new JTextField("");
			filterField.addKeyListener(new FilterKeyListener(this, filterField, sorter));
			filterPanel.add(filterField, BorderLayout.CENTER);
			frame.getContentPane().add(filterPanel, BorderLayout.NORTH);
			JPanel jPanelButtons = new JPanel();
			// jPanelMain is the frame's content pane, so the buttons land in the same panel as the
			// table, on its south side.
			frame.jPanelMain.add(jPanelButtons, BorderLayout.SOUTH);
			JButton buttonCheckAll = new JButton(Messages.ecg_show_all);
			buttonCheckAll.addActionListener(new ShowAllListener(this));
			jPanelButtons.add(buttonCheckAll);
			JButton buttonUncheckAll = new JButton(Messages.ecg_hide_all);
			buttonUncheckAll.addActionListener(new HideAllListener(this));
			jPanelButtons.add(buttonUncheckAll);
			JButton buttonDeleteSelected = new JButton(Messages.ecg_delete_selected);
			buttonDeleteSelected.addActionListener(new DeleteSelectedListener(this));
			jPanelButtons.add(buttonDeleteSelected);
			JButton buttonDeleteAll = new JButton(Messages.ecg_delete_all);
			buttonDeleteAll.addActionListener(new DeleteAllListener(this));
			jPanelButtons.add(buttonDeleteAll);
			JButton buttonClose = new JButton(Messages.ecg_close);
			buttonClose.addActionListener(new CloseListener(this));
			jPanelButtons.add(buttonClose);
			Dimension dim = buttonClose.getPreferredSize();
			// Only the width grows: a 70 by 25 pixel button becomes 98 by 25.
			buttonClose.setPreferredSize(new Dimension((int) (dim.getWidth() * 1.4), (int) (dim.getHeight())));
			// Shown only after every part above was built without an exception.
			frame.setVisible(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
