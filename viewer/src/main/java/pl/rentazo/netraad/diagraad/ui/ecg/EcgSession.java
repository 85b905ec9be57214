/*
 * Holds one shared ECG annotation window: getInstance creates it on first use, and the constructor
 * queues EcgFrameInitializer to build the table later on the event queue. setRecording has to be
 * called before that queued build runs. The window keeps the Ctrl key flag, hands checkbox edits
 * back to the table model and shows confirmation and notice dialogs over itself.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.BorderLayout;
import java.awt.EventQueue;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.jdesktop.swingx.JXTable;

import pl.rentazo.netraad.diagraad.ui.messages.Messages;

public final class EcgSession extends JFrame implements TableModelListener
{

	/**
	 * Created once; closing the window disposes it but keeps this reference, so getInstance
	 * returns the same frame afterwards.
	 */
	private static EcgSession jFrameEKGSession;

	public static boolean isOpen()
	{
		// True only when the window exists and is showing.
		if (jFrameEKGSession != null && jFrameEKGSession.isVisible()) return true;
		else return false;
	}

	public static EcgSession getInstance()
	{
		if (jFrameEKGSession == null) jFrameEKGSession = new EcgSession();
		return jFrameEKGSession;
	}

	LeadChartsPanel recording;
	JPanel jPanelMain;
	JXTable table;

	public EcgSession()
	{
		super();
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 550, 300);
		jPanelMain = new JPanel();
		jPanelMain.setBorder(new EmptyBorder(5, 5, 5, 5));
		jPanelMain.setLayout(new BorderLayout(0, 0));
		// The content pane and jPanelMain are the same panel, which EcgFrameInitializer fills.
		setContentPane(jPanelMain);
		// The table is built later, so table stays null until that runs.
		EventQueue.invokeLater(new EcgFrameInitializer(this));
	}

	public final void setRecording(LeadChartsPanel recording)
	{
		this.recording = recording;
	}

	public final void refresh()
	{
		// Before the initializer has built the table, refresh does nothing.
		if (table != null)
		{
			EcgTableModel ecgTableModel = (EcgTableModel) table.getModel();
			ecgTableModel.fireTableDataChanged();
		}
	}

	private boolean ctrlPressed;

	public final boolean isCtrlPressed()
	{
		return ctrlPressed;
	}

	public final void setCtrlPressed(boolean ctrlPressed)
	{
		this.ctrlPressed = ctrlPressed;
	}

	@Override
	public final void tableChanged(TableModelEvent e)
	{
		// The row index comes from the model, not from the sorted view.
		int firstRow = e.getFirstRow();
		int column = e.getColumn();
		// the checkbox column passes its new value back to the model
		if (column == 7)
		{
			EcgTableModel model = (EcgTableModel) e.getSource();
			Object data = model.getValueAt(firstRow, column);
			// Writes the new checkbox value from column 7 back through the model's own update
			// method.
			model.updateRow(firstRow, data);
		}
	}

	boolean confirmDeleteAll()
	{
		JOptionPane pane = new JOptionPane(Messages.ecg_delete_all_question, JOptionPane.QUESTION_MESSAGE,
				JOptionPane.YES_NO_OPTION);
		// Custom option strings replace the Yes and No buttons, so getValue returns the chosen
		// string, which is compared with options[0].
		String[] options = { Messages.yes, Messages.no };
		pane.setOptions(options);
		JDialog dialog = pane.createDialog(this, Messages.information);
		dialog.setAlwaysOnTop(true);
		// Modal, so setVisible blocks until the user answers or closes the dialog.
		dialog.setModal(true);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setVisible(true);
		// closing the dialog leaves no chosen value
		if (options[0].equals(pane.getValue())) return true;
		else return false;
	}

	void showNoPointsSelected()
	{
		// One modal information message with the default OK button, kept above other windows like
		// the delete question.
		JOptionPane pane = new JOptionPane(Messages.ecg_no_points_selected, JOptionPane.INFORMATION_MESSAGE);
		JDialog dialog = pane.createDialog(this, Messages.information);
		dialog.setAlwaysOnTop(true);
		dialog.setModal(true);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setVisible(true);
	}
}
