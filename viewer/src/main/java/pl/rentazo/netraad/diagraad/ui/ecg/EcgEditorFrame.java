/*
 * Implements a small always-on-top editor window for one ECG annotation, a labeled figure that
 * wraps either a wave point (DotHandle) or an on/off interval cursor (IntervalCursor). showEntry
 * loads the annotation, copies its comment into the text area and selects the button whose caption
 * equals the figure's label. Clicking a wave or on/off button only records the pending EcgAction
 * and mode. Update writes the comment back and either restyles the inner figure in place or swaps
 * it for the other kind, while Delete removes the annotation; both then refresh an open
 * EcgSession, repaint the chart panel and dispose the window.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

import pl.rentazo.netraad.diagraad.ecg.EcgPainter;
import pl.rentazo.netraad.diagraad.ui.cursor.Annotation;
import pl.rentazo.netraad.diagraad.ui.cursor.IntervalCursor;
import pl.rentazo.netraad.diagraad.ui.cursor.DotHandle;
import pl.rentazo.netraad.diagraad.ui.cursor.LabeledFigure;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

public final class EcgEditorFrame extends JFrame implements ActionListener {

	private static final Color ST_SEL_COLOR = new Color(0, 150, 0);
	private static final Color T_SEL_COLOR = new Color(200, 0, 0);
	private static final Color P_SEL_COLOR = new Color(0, 100, 255);
	private static final Color SELECTED_COLOR = Color.BLACK;
	private static EcgEditorFrame instance = null;

	/**
	 * Lazily creates one shared frame on the first call; later calls return that same object,
	 * since dispose() in actionPerformed does not clear the field.
	 */
	public static EcgEditorFrame getInstance() {
		if (instance == null)
			instance = new EcgEditorFrame();
		return instance;
	}

	/**
	 * The caller's annotation list passed to showEntry; Delete removes the selected entry from
	 * this very list, so the caller sees the removal.
	 */
	private ArrayList<Annotation> entries;
	private Annotation selectedEntry;
	/**
	 * Set by setChartPanel and used without a null check by both Update and Delete, so it must be
	 * set before either button is pressed.
	 */
	private LeadChartsPanel chartPanel;

	private JTextArea commentArea;
	private JButton pButton;
	private JButton qButton;
	private JButton rButton;
	private JButton sButton;
	private JButton tButton;

	private JButton onPButton;
	private JButton offPButton;
	private JButton onQrsButton;
	private JButton offQrsButton;
	private JButton onTButton;
	private JButton offTButton;

	private JButton updateButton;
	private JButton deleteButton;

	/**
	 * Button currently highlighted; actionPerformed clears it before anything else, so showEntry
	 * must have matched a caption before the first click.
	 */
	private JButton selectedButton;

	/**
	 * Pending action, applied to the figure only when Update is pressed; choosing a button alone
	 * changes nothing on the chart.
	 */
	private EcgAction currentAction;
	// true for wave points (P, Q, R, S, T), false for on/off cursors
	private boolean waveAction;

	public EcgEditorFrame() {

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setPreferredSize(new Dimension(305, 365));
		setAlwaysOnTop(true);
		setBounds(100, 100, 304, 366);
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		// Absolute positioning: the five wave buttons sit in one row at x = 10 + 56*i (46 px wide
		// plus a 10 px gap), and the on/off buttons below form three columns of on/off pairs.
		// Every button registers this frame as its listener, so actionPerformed tells them apart
		// by event source.
		contentPane.setLayout(null);
		setContentPane(contentPane);
		pButton = new JButton("P");
		pButton.addActionListener(this);
		pButton.setBounds(10, 11, 46, 37);
		contentPane.add(pButton);

		qButton = new JButton("Q");
		qButton.addActionListener(this);
		qButton.setBounds(66, 11, 46, 37);
		contentPane.add(qButton);

		rButton = new JButton("R");
		rButton.addActionListener(this);
		rButton.setBounds(122, 11, 46, 37);
		contentPane.add(rButton);

		sButton = new JButton("S");
		sButton.addActionListener(this);
		sButton.setBounds(178, 11, 46, 37);
		contentPane.add(sButton);

		tButton = new JButton("T");
		tButton.addActionListener(this);
		tButton.setBounds(234, 11, 46, 37);
		contentPane.add(tButton);

		onPButton = new JButton("on P");
		onPButton.addActionListener(this);
		onPButton.setBounds(10, 59, 84, 37);
		contentPane.add(onPButton);

		offPButton = new JButton("off P");
		offPButton.addActionListener(this);
		offPButton.setBounds(10, 107, 84, 37);
		contentPane.add(offPButton);

		onQrsButton = new JButton("on QRS");
		onQrsButton.addActionListener(this);
		onQrsButton.setBounds(104, 59, 84, 37);
		contentPane.add(onQrsButton);

		offQrsButton = new JButton("off QRS");
		offQrsButton.addActionListener(this);
		offQrsButton.setBounds(104, 107, 84, 37);
		contentPane.add(offQrsButton);

		onTButton = new JButton("on T");
		onTButton.addActionListener(this);
		onTButton.setBounds(198, 59, 84, 37);
		contentPane.add(onTButton);

		offTButton = new JButton("off T");
		offTButton.addActionListener(this);
		offTButton.setBounds(198, 107, 82, 37);
		contentPane.add(offTButton);

		updateButton = new JButton(Messages.ecg_update);
		updateButton.addActionListener(this);
		updateButton.setBounds(10, 293, 89, 23);
		contentPane.add(updateButton);

		deleteButton = new JButton(Messages.ecg_delete);
		deleteButton.addActionListener(this);
		deleteButton.setBounds(189, 293, 89, 23);
		contentPane.add(deleteButton);

		commentArea = new JTextArea();
		commentArea.setLineWrap(true);
		commentArea.setBounds(10, 169, 270, 113);
		contentPane.add(commentArea);

		JLabel lblkomentarz = new JLabel(Messages.ecg_comment + ":");
		lblkomentarz.setBounds(10, 155, 270, 14);
		contentPane.add(lblkomentarz);

	}

	/**
	 * Matching is by caption text: a DotHandle labeled "R" selects rButton and ACTION_R with
	 * waveAction true. If no caption matches, or the entry is not a LabeledFigure, selectedButton
	 * and currentAction keep their values from the previous entry.
	 */
	public final void showEntry(Annotation figure, ArrayList<Annotation> entries) {
		this.selectedEntry = figure;
		this.entries = entries;
		// Clears highlights left from the previous entry, including Update and Delete, which the
		// final toggle in actionPerformed leaves selected before the window is disposed.
		deselectAllButtons();
		if (this.selectedEntry instanceof LabeledFigure) {
			LabeledFigure labeledFigure = (LabeledFigure) this.selectedEntry;
			commentArea.setText(labeledFigure.getText());
			Annotation innerFigure = labeledFigure.getFigure();

			if (innerFigure instanceof DotHandle) {

				waveAction = true;
				DotHandle dotHandle = (DotHandle) innerFigure;
				String text = dotHandle.getLabel();
				if (text.equals(pButton.getText())) {
					this.selectedButton = pButton;
					currentAction = EcgAction.ACTION_P;
					pButton.setSelected(true);
				} else if (text.equals(qButton.getText())) {
					selectedButton = qButton;
					currentAction = EcgAction.ACTION_Q;
					qButton.setSelected(true);
				} else if (text.equals(rButton.getText())) {
					selectedButton = rButton;
					currentAction = EcgAction.ACTION_R;
					rButton.setSelected(true);
				} else if (text.equals(sButton.getText())) {
					selectedButton = sButton;
					currentAction = EcgAction.ACTION_S;
					sButton.setSelected(true);
				} else if (text.equals(tButton.getText())) {
					selectedButton = tButton;
					currentAction = EcgAction.ACTION_T;
					tButton.setSelected(true);
				}
				return;
			}

			if (innerFigure instanceof IntervalCursor) {
				waveAction = false;
				IntervalCursor cur = (IntervalCursor) innerFigure;
				String str = cur.getText();

				if (str.equals(onPButton.getText())) {
					selectedButton = onPButton;
					currentAction = EcgAction.ACTION_ON_P;
					onPButton.setSelected(true);

				} else if (str.equals(offPButton.getText())) {
					selectedButton = offPButton;
					currentAction = EcgAction.ACTION_OFF_P;
					offPButton.setSelected(true);
				} else if (str.equals(onQrsButton.getText())) {
					selectedButton = onQrsButton;
					currentAction = EcgAction.ACTION_ON_QRS;
					onQrsButton.setSelected(true);

				} else if (str.equals(offQrsButton.getText())) {
					selectedButton = offQrsButton;
					currentAction = EcgAction.ACTION_OFF_QRS;
					offQrsButton.setSelected(true);

				} else if (str.equals(onTButton.getText())) {
					selectedButton = onTButton;
					currentAction = EcgAction.ACTION_ON_T;
					onTButton.setSelected(true);

				} else if (str.equals(offTButton.getText())) {
					selectedButton = offTButton;
					currentAction = EcgAction.ACTION_OFF_T;
					offTButton.setSelected(true);
				}

			}
		}
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		Object o = e.getSource();

		// The cast holds because every listener registered in the constructor is a JButton.
		selectedButton.setSelected(false);
		selectedButton = (JButton) o;

		if (o.equals(pButton)) {
			waveAction = true;
			currentAction = EcgAction.ACTION_P;

		} else if (o.equals(qButton)) {
			waveAction = true;
			currentAction = EcgAction.ACTION_Q;

		} else if (o.equals(rButton)) {
			waveAction = true;
			currentAction = EcgAction.ACTION_R;

		} else if (o.equals(sButton)) {
			waveAction = true;
			currentAction = EcgAction.ACTION_S;

		} else if (o.equals(tButton)) {
			waveAction = true;
			currentAction = EcgAction.ACTION_T;
		} else if (o.equals(onPButton)) {
			waveAction = false;
			currentAction = EcgAction.ACTION_ON_P;

		} else if (o.equals(offPButton)) {
			waveAction = false;
			currentAction = EcgAction.ACTION_OFF_P;

		} else if (o.equals(onQrsButton)) {
			waveAction = false;
			currentAction = EcgAction.ACTION_ON_QRS;

		} else if (o.equals(offQrsButton)) {
			waveAction = false;
			currentAction = EcgAction.ACTION_OFF_QRS;

		} else if (o.equals(onTButton)) {
			waveAction = false;
			currentAction = EcgAction.ACTION_ON_T;

		} else if (o.equals(offTButton)) {
			waveAction = false;
			currentAction = EcgAction.ACTION_OFF_T;
		} else if (o.equals(updateButton)) {
			// Update assumes the edited entry is a LabeledFigure, the only case in which showEntry
			// sets up a button; the comment is written back before the figure is changed.
			LabeledFigure labeledFigure = (LabeledFigure) selectedEntry;
			String text1 = commentArea.getText();
			labeledFigure.setText(text1);
			Annotation innerFigure = labeledFigure.getFigure();

			// If the figure's kind matches the chosen mode it is restyled in place; otherwise a
			// new figure of the other kind is built from the same index, channel and x/y and
			// replaces it inside the labeled figure. Example: a DotHandle labeled R followed by a
			// click on "on QRS" leaves waveAction false, so IntervalCursor.create(...,
			// ACTION_ON_QRS, ...) takes its place.
			if (innerFigure instanceof DotHandle) {
				DotHandle dotHandle = (DotHandle) innerFigure;
				if (waveAction)
					dotHandle.setStyle(currentAction);
				else {
					// switch the wave point into an on/off cursor at the same place
					int n = dotHandle.getIndex();
					EcgPainter ecgPainter = DotHandle.getConverter();
					int channel = dotHandle.getOrder();
					int x = dotHandle.x;
					int y = dotHandle.y;
					IntervalCursor cursor = IntervalCursor.create(n, ecgPainter, currentAction, channel, x, y);
					labeledFigure.setFigure(cursor);
				}
			}

			else if (innerFigure instanceof IntervalCursor) {
				IntervalCursor cursor = (IntervalCursor) innerFigure;
				if (!waveAction)
					cursor.setLabel(currentAction);
				else {
					// switch the on/off cursor into a wave point at the same place
					int n = cursor.getIndex();
					EcgPainter ecgPainter = IntervalCursor.getSignal();
					int order = cursor.getChannel();
					int x = cursor.getX();
					int y = cursor.getY();
					DotHandle dotHandle = DotHandle.create(n, ecgPainter, currentAction, order, x, y);
					labeledFigure.setFigure(dotHandle);

				}
			}
			// EcgSession is refreshed only if already open, so it is never created from here.
			if (EcgSession.isOpen()) {
				EcgSession.getInstance().refresh();
			}
			chartPanel.repaint();
			dispose();
		} else if (o.equals(deleteButton)) {

			// The entry is removed from both the caller's list and the chart panel's annotations
			// before the refresh and repaint.
			entries.remove(selectedEntry);
			chartPanel.getAnnotations().remove(selectedEntry);
			if (EcgSession.isOpen()) {
				EcgSession.getInstance().refresh();
			}
			chartPanel.repaint();
			dispose();

		}
		// Flips the clicked button's highlight. Because the previous selection was cleared at the
		// top, clicking the already selected button leaves it selected rather than toggling it
		// off.
		if (o instanceof JButton) {
			JButton c = (JButton) o;
			c.setSelected(!c.isSelected());
		}

	}

	private void deselectAllButtons() {
		pButton.setSelected(false);
		qButton.setSelected(false);
		rButton.setSelected(false);
		sButton.setSelected(false);
		tButton.setSelected(false);
		onPButton.setSelected(false);
		offPButton.setSelected(false);
		onQrsButton.setSelected(false);
		offQrsButton.setSelected(false);
		onTButton.setSelected(false);
		offTButton.setSelected(false);
		deleteButton.setSelected(false);
		updateButton.setSelected(false);
	}

	/**
	 * Each call adds another registration of the panel for the leftMouseKeyActionChangeProperty
	 * property on this frame; no earlier registration is removed.
	 */
	public final void setChartPanel(LeadChartsPanel chartPanel) {
		this.chartPanel = chartPanel;
		addPropertyChangeListener("leftMouseKeyActionChangeProperty", chartPanel);
	}

}
