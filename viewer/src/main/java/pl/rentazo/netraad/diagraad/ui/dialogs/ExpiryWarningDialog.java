/*
 * Shows a modal warning with the license's good-before date from DicomViewer.license, a contact
 * reminder and a choice of when to be reminded again (1 or 7 days). The whole layout is built once
 * in the constructor. When OK is pressed, actionPerformed measures the days left between the
 * chosen reminder moment and the date stored by setExpiryDate, passes that count to
 * DicomViewer.setReminder and hides the dialog. setExpiryDate must be called before OK is pressed,
 * because the displayed date and the date used for the reminder come from separate sources.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.layout.GridBagConstraintsBuilder;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * License expiration warning dialog.
 * 
 */
public final class ExpiryWarningDialog extends JDialog implements ActionListener {
	private JFrame frame;
	private long expDate;
	/**
	 * Reminder intervals in days; combo entry i is built from opts[i], so actionPerformed can map
	 * the selected index straight back into this array.
	 */
	private int[] opts = { 1, 7 };
	private JComboBox daysCombo;
	private JButton okButton;

	/**
	 * @param parent Parent frame.
	 */
	public ExpiryWarningDialog(JFrame parent) {
		super(parent);
		this.frame = parent;
		initLayout();
	}

	private void initLayout() {
		setResizable(false);
		setTitle(Messages.warning);
		setModal(true);

		setLayout(new GridBagLayout());

		JPanel p = new JPanel(new GridBagLayout());
		JLabel l = new JLabel(Icons.loadIcon("windows-warning.png"));
		GridBagConstraintsBuilder gbc = new GridBagConstraintsBuilder(0, 0).withInsets(10, 10, 10, 20);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		p.add(l, gbc);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(DicomViewer.license.getLicense().getGoodBeforeDate());
		StringBuilder caption = new StringBuilder();
		caption.append(Messages.license_will_expire);
		caption.append(" ");
		
		// The date is assembled by hand as "day month year HH:mm" in the default time zone, with
		// the month's short name in the default locale.
		int hrs = c.get(Calendar.HOUR_OF_DAY);
		int mins = c.get(Calendar.MINUTE);
		int day = c.get(Calendar.DAY_OF_MONTH);
		String month = c.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
		int year = c.get(Calendar.YEAR);
		StringBuilder date = new StringBuilder();
		date.append(day);
		date.append(' ');
		date.append(month);
		date.append(' ');
		date.append(year);
		date.append(' ');
		// Hours and minutes are zero-padded by hand, e.g. hour 9 and minute 5 give "09:05";
		// without it they would read "9:5".
		if(hrs < 10)
			date.append('0');
		date.append(hrs + ":");
		if(mins < 10)
			date.append('0');
		date.append(mins);
		caption.append(date.toString());
		l = new JLabel(caption.toString());
		gbc = new GridBagConstraintsBuilder(1, 0).withInsets(20, 0, 10, 40);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 2;
		p.add(l, gbc);
		caption = new StringBuilder();
		// A fixed body width makes the JLabel wrap the reminder text instead of widening the
		// dialog to one long line.
		caption.append("<html><body style='width: 250px'>");
		caption.append(Messages.license_contact_reminder);
		caption.append("</body></html>");
		l = new JLabel(caption.toString());
		gbc = new GridBagConstraintsBuilder(1, 1);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 2;
		p.add(l, gbc.withInsets(0, 0, 30, 0));
		caption = new StringBuilder();
		caption.append(Messages.license_remind_in);
		l = new JLabel(caption.toString());
		gbc = new GridBagConstraintsBuilder(1, 2).withInsets(0, 0, 20, 10);
		gbc.anchor = GridBagConstraints.WEST;
		p.add(l, gbc);

		String[] items = new String[opts.length];
		for (int i = 0; i < items.length; i++) {
			// Only an interval of exactly 1 gets the singular label; every other value uses the
			// plural.
			if (opts[i] == 1) {
				items[i] = opts[i] + " " + Messages.day;
			} else {
				items[i] = opts[i] + " " + Messages.days;
			}
		}

		daysCombo = new JComboBox(items);
		daysCombo.setPreferredSize(new Dimension(100, 23));
		gbc = new GridBagConstraintsBuilder(2, 2).withInsets(0, 0, 20, 20);
		gbc.anchor = GridBagConstraints.WEST;
		p.add(daysCombo, gbc.withWeight(1.0, 0.0));

		// The content panel takes all spare weight, so the OK button row stays at its preferred
		// size below it.
		add(p, new GridBagConstraintsBuilder(0, 0).withWeight(1.0, 1.0));

		okButton = new JButton(Messages.ok);
		okButton.addActionListener(this);
		okButton.setPreferredSize(new Dimension(50, 25));
		gbc = new GridBagConstraintsBuilder(0, 1).withInsets(0, 0, 10, 0);
		gbc.anchor = GridBagConstraints.CENTER;
		add(okButton, gbc);

		// pack() must come before setLocationRelativeTo so the final size is known when centering
		// over the parent.
		pack();

		setLocationRelativeTo(this.frame);
	}

	/**
	 * Sets the expiry date for the warning dialog to take into account.
	 * 
	 * @param expDate Expiry date.
	 */
	public final void setExpiryDate(long expDate) {
		// Stored only here and read only in actionPerformed; if it is never set it stays 0, and
		// the reminder value becomes a large negative number.
		this.expDate = expDate;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void actionPerformed(ActionEvent evt) {
		Object src = evt.getSource();

		// Example: expDate is 10 days from now and "7" is chosen, so millis = expDate - (now + 7
		// days) = 3 days, and setReminder(3) is called. toDays truncates, and if expiry falls
		// inside the chosen interval the result is zero or negative.
		if (src.equals(okButton)) {
			int idx = daysCombo.getSelectedIndex();
			long millis = TimeUnit.DAYS.toMillis(opts[idx]);
			millis = System.currentTimeMillis() + millis;
			millis = expDate - millis;

			DicomViewer.setReminder((int) TimeUnit.MILLISECONDS.toDays(millis));

			setVisible(false);
		}
	}
}
