/*
 * Builds a black playback bar for a series view, with previous and next series and image buttons,
 * reverse, pause, stop and play buttons, an FPS slider from 0 to 50 and a play-mode combo. Clicks
 * reach actionPerformed, which does nothing until setSeries has supplied a panel. Playing in
 * either direction first pauses, then starts a new AnimationThread at the slider's current rate.
 * pause asks the held animator to stop and drops it, and isPlaying asks that same animator whether
 * it is still running.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

import pl.rentazo.netraad.diagraad.model.ImageInfo;
import pl.rentazo.netraad.diagraad.model.Series;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;
import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.layout.GridBagConstraintsBuilder;

public final class AnimationPanel extends JPanel implements ActionListener {
	/**
	 * Starts as LOOP, the same item the combo selects at construction.
	 */
	PlayMode playMode = PlayMode.LOOP;
	boolean running = false;
	/**
	 * Set true by play and false by playReverse before an animator starts; it keeps the last
	 * requested direction after a pause or stop.
	 */
	boolean forward = false;

	private JButton playButton;
	private JButton pauseButton;
	private JButton stopButton;
	private JButton reverseButton;
	private JButton previousButton;
	private JButton nextButton;
	private JSlider fpsSlider;
	private JLabel fpsLabel;
	/**
	 * Animator of the current run, or null while paused; replaced on each play or playReverse and
	 * cleared by pause.
	 */
	AnimationThread animator;
	DicomViewerFrame viewer;

	private JComboBox modeCombo;
	private static final PlayMode[] MODES = { PlayMode.LOOP, PlayMode.ONCE, PlayMode.SHUFFLE };
	/**
	 * Null until setSeries is called, and while null the button handler ignores every click.
	 */
	SeriesViewPanel series;

	public AnimationPanel(DicomViewerFrame theViewer) {
		viewer = theViewer;
		setLayout(new GridBagLayout());

		JPanel internalPanel = new JPanel(new GridBagLayout());
		internalPanel.setBackground(Color.BLACK);

		JPanel topPanel = new JPanel(new FlowLayout());
		JPanel fpsPanel = new JPanel(new BorderLayout());
		fpsPanel.setBackground(Color.BLACK);
		fpsLabel = new JLabel("FPS");
		fpsLabel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		fpsLabel.setForeground(Color.WHITE);
		fpsPanel.add(fpsLabel, BorderLayout.CENTER);

		// No initial value is given, so the slider starts at the midpoint 25 and the label first
		// reads "FPS = 25". A value of 0 makes play and playReverse return without starting an
		// animator.
		fpsSlider = new JSlider(0, 50);
		fpsSlider.setPreferredSize(new Dimension(150, 23));
		fpsSlider.setMinimumSize(new Dimension(60, 23));
		fpsSlider.setPaintTicks(true);
		fpsSlider.setPaintLabels(false);
		fpsSlider.setSnapToTicks(false);
		fpsSlider.setMinorTickSpacing(5);
		fpsSlider.setMajorTickSpacing(10);
		fpsSlider.setBackground(Color.BLACK);
		fpsSlider.setForeground(Color.WHITE);
		fpsSlider.addChangeListener(new ZoomSliderListener(this));
		updateFpsLabel(fpsSlider.getValue());

		// The previous-series and next-series buttons go to their own listeners instead of
		// actionPerformed, so the null-series check there does not cover them.
		JButton actionButton1 = new JButton(Icons.loadIcon("22x22/p_series.png"));
		actionButton1.addActionListener(new ForwardingActionListener(this));

		final Color bg = Color.BLACK;

		actionButton1.setBackground(bg);
		actionButton1.setPreferredSize(new Dimension(27, 27));
		actionButton1.setToolTipText(Messages.previous_series);
		previousButton = new JButton(Icons.loadIcon("22x22/prev.png"));
		previousButton.addActionListener(this);
		previousButton.setBackground(bg);
		previousButton.setToolTipText(Messages.previous_image);
		previousButton.setPreferredSize(new Dimension(27, 27));
		playButton = new JButton(Icons.loadIcon("22x22/play.png"));
		playButton.setBackground(bg);
		playButton.addActionListener(this);
		playButton.setPreferredSize(new Dimension(27, 27));
		playButton.setToolTipText(Messages.play);
		stopButton = new JButton(Icons.loadIcon("22x22/stop.png"));
		stopButton.setBackground(bg);
		stopButton.addActionListener(this);
		stopButton.setToolTipText(Messages.stop);
		stopButton.setPreferredSize(new Dimension(27, 27));
		pauseButton = new JButton(Icons.loadIcon("22x22/pause.png"));
		pauseButton.setBackground(bg);
		pauseButton.addActionListener(this);
		pauseButton.setToolTipText(Messages.pause);
		pauseButton.setPreferredSize(new Dimension(27, 27));
		reverseButton = new JButton(Icons.loadIcon("22x22/play_reverse.png"));
		reverseButton.addActionListener(this);
		reverseButton.setBackground(bg);
		reverseButton.setPreferredSize(new Dimension(27, 27));
		reverseButton.setToolTipText(Messages.play_reverse);
		nextButton = new JButton(Icons.loadIcon("22x22/next.png"));
		nextButton.setBackground(bg);
		nextButton.setToolTipText(Messages.next_image);
		nextButton.addActionListener(this);
		nextButton.setPreferredSize(new Dimension(27, 27));
		JButton actionButton2 = new JButton(Icons.loadIcon("22x22/n_series.png"));
		actionButton2.setBackground(bg);
		actionButton2.setPreferredSize(new Dimension(27, 27));
		actionButton2.setToolTipText(Messages.next_series);
		actionButton2.addActionListener(new ExecuteActionListener(this));

		topPanel.add(actionButton1);
		topPanel.add(previousButton);
		topPanel.add(reverseButton);
		topPanel.add(pauseButton);
		topPanel.add(stopButton);
		topPanel.add(playButton);
		topPanel.add(nextButton);
		topPanel.add(actionButton2);
		topPanel.setBackground(Color.BLACK);

		// Filled from MODES; updateModeItems may later replace these items.
		modeCombo = new JComboBox(MODES);
		modeCombo.setBackground(Color.black);
		modeCombo.setSelectedItem(PlayMode.LOOP);
		modeCombo.addActionListener(new PlayModeListener(this));

		JLabel modeLabel = new JLabel(Messages.animation_mode);
		modeLabel.setBackground(Color.BLACK);
		modeLabel.setForeground(Color.WHITE);
		JPanel modePanel = new JPanel();
		modePanel.setBackground(Color.BLACK);
		modePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		modePanel.add(modeLabel);
		modePanel.add(modeCombo);

		JLabel minLabel = new JLabel("0");
		minLabel.setBackground(Color.BLACK);
		minLabel.setForeground(Color.WHITE);
		JLabel maxLabel = new JLabel("50", SwingConstants.LEFT);
		maxLabel.setBackground(Color.BLACK);
		maxLabel.setForeground(Color.WHITE);
		internalPanel.add(minLabel);
		internalPanel.add(fpsSlider);
		internalPanel.add(maxLabel);
		internalPanel.add(fpsPanel);
		internalPanel.add(topPanel);
		internalPanel.add(modePanel);

		GridBagConstraintsBuilder constraints = new GridBagConstraintsBuilder(0, 0);
		constraints.fill = GridBagConstraints.BOTH;
		this.add(internalPanel, constraints.withWeight(100.0, 100.0));
	}

	void updateFpsLabel(int value) {
		String text = String.format("FPS = %d", value);
		fpsLabel.setText(text);
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		if (series == null) {
			//no active series
			return;
		}
		// Clicks are matched against the stored buttons by event source.
		Object source = ae.getSource();
		if (source.equals(playButton)) {
			play();
		} else if (source.equals(pauseButton)) {
			pause();
		} else if (source.equals(stopButton)) {
			stop();
		} else if (source.equals(reverseButton)) {
			playReverse();
		} else if (source.equals(nextButton)) {
			// Stepping pauses first, so a running animator does not move the frame at the same
			// time as the step.
			pause();
			series.nextImage();
		} else if (source.equals(previousButton)) {
			pause();
			series.previousImage();
		}
	}

	/**
	 * Stops any current animator before starting the new one, so this panel holds only one. With
	 * the slider at 0 it ends paused.
	 */
	public final void play() {
		forward = true;

		pause();
		if (fpsSlider.getValue() == 0) {
			return;
		}
		animator = new AnimationThread(this, series, fpsSlider.getValue(), true);
		animator.start();
	}

	/**
	 * Works with no animator: the null check skips the stop request, and both fields are reset
	 * either way.
	 */
	public final void pause() {
		if (animator != null) {
			animator.requestStop();
		}
		running = false;
		animator = null;
	}

	/**
	 * Pauses at once, then runs a StopCheckTask on a new thread, so this call returns without
	 * waiting for that task.
	 */
	public final void stop() {

		pause();
		Thread t = new Thread(new StopCheckTask(this));
		t.start();
	}

	/**
	 * Same as play, but with forward false and the animator told to run backwards; a slider at 0
	 * again leaves it paused.
	 */
	public final void playReverse() {
		forward = false;
		pause();
		if (fpsSlider.getValue() == 0) {
			return;
		}
		animator = new AnimationThread(this, series, fpsSlider.getValue(), false);
		animator.start();
	}

	public final void setSeries(SeriesViewPanel cimagePanel) {
		series = cimagePanel;
	}

	/**
	 * setSeries must have been called first, because series is used without a check. The frame
	 * count of the first image becomes the rate, and the slider clamps values to its range: 120
	 * frames sets 50, and reading the value back makes the label show 50, not 120. A series with
	 * no images, or zero frames, leaves the rate unchanged.
	 */
	public final void syncFpsFromSeries() {
		Series cseries = series.getObject();
		if (cseries != null) {
			List<ImageInfo> iinfo = cseries.getImages();
			if (iinfo.size() > 0) {
				ImageInfo firstInfo = iinfo.get(0);
				int frameCount = firstInfo.getImage().getFrameCount();
				if (frameCount > 0) {
					fpsSlider.setValue(frameCount);
					updateFpsLabel(fpsSlider.getValue());
				}
			}
		}
	}

	/**
	 * A single-image series offers only ONCE; otherwise all three MODES return in their fixed
	 * order.
	 */
	public final void updateModeItems(boolean singleImage) {
		modeCombo.removeAllItems();

		if (singleImage) {
			modeCombo.addItem(PlayMode.ONCE);
		} else {
			for (PlayMode mode : MODES) {
				modeCombo.addItem(mode);
			}
		}
	}

	/**
	 * False both when no animator is held and when the held one reports it is not running.
	 */
	public final boolean isPlaying() {
		if (animator != null && animator.isRunning()) {
			return true;
		}
		return false;
	}

}
