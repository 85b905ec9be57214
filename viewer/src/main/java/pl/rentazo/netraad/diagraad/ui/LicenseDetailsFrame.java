/*
 * Shows a fixed-size Swing form for an organization's contact details, prefilled from string
 * values read through LicenseRegistry and written back through it. The constructor builds a logo
 * panel, a five-column form grid and a bottom row holding a required-fields note with Next and
 * Cancel buttons, all laid out by GridBagLayout. Next checks the seven starred fields in order and
 * stops at the first empty one. It then calls saveDetails, which calls ensureKeys before the nine
 * writes, and on success exports the key file and disposes the frame. Whether the frame has a
 * parent decides if closing or cancelling ends the whole process or only disposes the window.
 */
package pl.rentazo.netraad.diagraad.ui;

import com.sun.jna.platform.win32.Win32Exception;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

import pl.rentazo.netraad.diagraad.filter.LicenseRegistry;
import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.layout.GridBagConstraintsBuilder;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * One frame shared through getInstance; it listens to its own two buttons, so actionPerformed
 * tells them apart by event source.
 */
public class LicenseDetailsFrame extends JFrame implements ActionListener{

	private static final Logger logger = Logger.getLogger(LicenseDetailsFrame.class);

	/**
	 * Created on the first getInstance call; later calls return this same frame whatever parent
	 * they pass.
	 */
	private static LicenseDetailsFrame instance = null;

	/**
	 * Null means this frame is the application's main window, so closing it or pressing Cancel
	 * ends the process; otherwise only this frame is disposed. It is also the reference component
	 * used to position the frame.
	 */
	private Component parent;

	private JPanel formPanel;
	
	private JButton nextButton;
	private JButton cancelButton;
	
	/**
	 * Filled from the registry in the constructor, read again by the validation in actionPerformed
	 * and by saveDetails.
	 */
	private JTextField nameField;
	private JTextField streetField;
	private JTextField numberField;
	private JTextField postalCodeField;
	private JTextField cityField;
	private JTextField phoneField;
	private JTextField emailField;
	private JTextField regNumberField;
	private JTextField wwwField;

	/**
	 * Only the parent from the first call is used, because construction happens once; a caller
	 * passing a different parent later gets a frame still tied to the original one.
	 */
	public static LicenseDetailsFrame getInstance(Component parent) {
		if (instance == null) {
			instance = new LicenseDetailsFrame(parent);
		}
		
		return instance;
	}

	/**
	 * Builds the whole window; the text fields must exist before the fill step and before the
	 * layout step adds them to formPanel.
	 */
	private LicenseDetailsFrame(Component parent) {
		this.parent = parent;

		this.setTitle(Messages.license_frame_title);
		this.setIconImages(Icons.getImages());
		this.getContentPane().setLayout(new GridBagLayout());
		this.setResizable(false);

		// Matches the Cancel branch of actionPerformed, so the window's close button and Cancel
		// behave the same.
		if (this.parent == null)
			this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		else
			this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		
		JPanel logoPanel = new JPanel(new GridBagLayout());
		logoPanel.setBackground(Color.WHITE);
		logoPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));
		JLabel logoLabel = new JLabel(Icons.loadIcon("diagraad_v3.png"));
		// The logo panel's constraints span three cells, even though it holds only the logo label.
		GridBagConstraintsBuilder constraints = new GridBagConstraintsBuilder(0, 0).withInsets(20, 50, 20, 50);
		constraints.gridwidth = 3;
		logoPanel.add(logoLabel, constraints);
		
		GridBagLayout formPanelLayout = new GridBagLayout();
	    // Minimum column widths for the five grid columns: the info label spans all five,
	    // full-width fields span columns 1 to 4, and the street row splits them into street (1–2),
	    // number label (3) and number field (4).
	    formPanelLayout.columnWidths = new int[] { 200, 60, 80, 80, 60};
	    formPanel  = new JPanel(formPanelLayout);
	    
	    
	    /* LABELS */
	    JLabel infoLabel = new JLabel(Messages.org_client_details);
	    // The asterisk marks the seven fields that actionPerformed requires; registration number
	    // and website carry none and are never checked.
	    JLabel nameLabel = new JLabel("* " + Messages.org_name);
	    JLabel streetLabel = new JLabel("* " + Messages.org_street);
	    JLabel numberLabel = new JLabel("* " + Messages.org_number);
	    JLabel postalCodeLabel = new JLabel("* " + Messages.org_postal_code);
	    @SuppressWarnings("unused")
	    JLabel postLabel = new JLabel("* " + Messages.org_post);
	    JLabel cityLabel = new JLabel("* " + Messages.org_city);
	    JLabel phoneLabel = new JLabel("* " + Messages.org_phone);
	    JLabel emailLabel = new JLabel("* " + Messages.org_email);
	    JLabel regNumberLabel = new JLabel(Messages.org_company_reg_nr);
	    JLabel wwwLabel = new JLabel(Messages.org_www);
	    JLabel requiredLabel = new JLabel(Messages.org_required_fields);
	    
	    
	    /* INPUTS */
	    nameField = new JTextField();
	    streetField = new JTextField();
	    
	    numberField = new JTextField();
	    // The number field gets no fill in its cell, so this 60 by 20 size is what it keeps; the
	    // postal code field below uses fill BOTH with weight, so it stretches past this size
	    // across its four columns.
	    numberField.setPreferredSize(new Dimension(60, 20));
	    
	    postalCodeField = new JTextField();
	    postalCodeField.setPreferredSize(new Dimension(60, 20));
	    
	    cityField = new JTextField();
	    phoneField = new JTextField();
	   
	    emailField = new JTextField();
	    regNumberField = new JTextField();
	    wwwField = new JTextField();


	    /* FILLING */
	    fillField(nameField, LicenseRegistry.getRegistryString("OrganizationName"));
	    fillField(streetField, LicenseRegistry.getRegistryString("OrganizationStreet"));
	    fillField(numberField, LicenseRegistry.getRegistryString("OrganizationNumber"));
	    fillField(postalCodeField, LicenseRegistry.getRegistryString("OrganizationPostalCode"));
	    fillField(cityField, LicenseRegistry.getRegistryString("OrganizationCity"));
		fillField(phoneField, LicenseRegistry.getRegistryString("OrganizationPhone"));
		fillField(emailField, LicenseRegistry.getRegistryString("OrganizationEmail"));
		fillField(regNumberField, LicenseRegistry.getRegistryString("OrganizationCompanyRegistrationNumber"));
		fillField(wwwField, LicenseRegistry.getRegistryString("OrganizationWWW"));
	    
	    
	    
	    /* WIERSZ 1 */
	    constraints = new GridBagConstraintsBuilder(0, 0);
	    constraints.anchor = GridBagConstraints.LINE_START;
	    constraints.fill = GridBagConstraints.BOTH;
	    constraints.gridwidth = 5;
	    formPanel.add(infoLabel, constraints.withWeight(1, 0).withInsets(10, 20, 10, 20));
	    
	    
	    /* WIERSZ 2 */
	    constraints = new GridBagConstraintsBuilder(0, 1);
	    constraints.anchor = GridBagConstraints.LINE_START;
	    constraints.fill = GridBagConstraints.BOTH;
	    constraints.gridwidth = 1;
	    formPanel.add(nameLabel, constraints.withInsets(5, 11, 5, 0));
	    
	    constraints = new GridBagConstraintsBuilder(1, 1);
	    constraints.anchor = GridBagConstraints.LINE_START;
	    constraints.fill = GridBagConstraints.BOTH;
	    constraints.gridwidth = 4;
	    formPanel.add(nameField, constraints.withWeight(1, 0).withInsets(5, 0, 5, 20));
	    
	    
	    /* WIERSZ 3 */
	    constraints = new GridBagConstraintsBuilder(0, 2);
	    constraints.anchor = GridBagConstraints.LINE_START;
	    constraints.fill = GridBagConstraints.BOTH;
	    constraints.gridwidth = 1;
	    formPanel.add(streetLabel, constraints.withInsets(5, 11, 5, 10));
	    
	    constraints = new GridBagConstraintsBuilder(1, 2);
	    constraints.anchor = GridBagConstraints.LINE_START;
	    constraints.fill = GridBagConstraints.BOTH;
	    constraints.gridwidth = 2;
	    formPanel.add(streetField, constraints.withWeight(1, 0).withInsets(5, 0, 5, 0));
	    
	    // Label without fill, pushed right inside column 3 so it sits next to the narrow number
	    // field.
	    constraints = new GridBagConstraintsBuilder(3, 2);
	    constraints.anchor = GridBagConstraints.EAST;
	    constraints.gridwidth = 1;
	    formPanel.add(numberLabel, constraints.withInsets(5, 20, 5, 10));
	    
	    // Last column, anchored to the line end and without fill, so the field stays at its
	    // 60-pixel preferred width.
	    constraints = new GridBagConstraintsBuilder(4, 2);
	    constraints.anchor = GridBagConstraints.LINE_END;
	    constraints.gridwidth = 1;
	    formPanel.add(numberField, constraints.withInsets(5, 0, 5, 20));
	    
	    
	    /* WIERSZ 4 */
	    constraints = new GridBagConstraintsBuilder(0, 3);
	    constraints.anchor = GridBagConstraints.LINE_START;
	    constraints.fill = GridBagConstraints.BOTH;
	    constraints.gridwidth = 1;
	    formPanel.add(postalCodeLabel, constraints.withInsets(5, 11, 5, 20));
	    
	    constraints = new GridBagConstraintsBuilder(1, 3);
	    constraints.anchor = GridBagConstraints.LINE_START;
	    constraints.fill = GridBagConstraints.BOTH;
	    constraints.gridwidth = 4;
	    formPanel.add(postalCodeField, constraints.withWeight(1, 0).withInsets(5, 0, 5, 20));
	    
	    
	    /* WIERSZ 5 */
	    constraints = new GridBagConstraintsBuilder(0, 4);
	    constraints.anchor = GridBagConstraints.LINE_START;
	    constraints.fill = GridBagConstraints.BOTH;
	    constraints.gridwidth = 1;
	    formPanel.add(cityLabel, constraints.withInsets(5, 11, 5, 0));
	    
	    constraints = new GridBagConstraintsBuilder(1, 4);
	    constraints.anchor = GridBagConstraints.LINE_START;
	    constraints.fill = GridBagConstraints.BOTH;
	    constraints.gridwidth = 4;
	    formPanel.add(cityField, constraints.withWeight(1, 0).withInsets(5, 0, 5, 20));
	    
	    
	    /* WIERSZ 6 */
	    constraints = new GridBagConstraintsBuilder(0, 5);
	    constraints.anchor = GridBagConstraints.LINE_START;
	    constraints.fill = GridBagConstraints.BOTH;
	    constraints.gridwidth = 1;
	    formPanel.add(phoneLabel, constraints.withInsets(5, 11, 5, 0));
	    
	    constraints = new GridBagConstraintsBuilder(1, 5);
	    constraints.anchor = GridBagConstraints.LINE_START;
	    constraints.fill = GridBagConstraints.BOTH;
	    constraints.gridwidth = 4;
	    formPanel.add(phoneField, constraints.withWeight(1, 0).withInsets(5, 0, 5, 20));
	    
	    
	    /* WIERSZ 7 */
	    constraints = new GridBagConstraintsBuilder(0, 6);
	    constraints.anchor = GridBagConstraints.LINE_START;
	    constraints.fill = GridBagConstraints.BOTH;
	    constraints.gridwidth = 1;
	    formPanel.add(emailLabel, constraints.withInsets(5, 11, 5, 0));
	    
	    constraints = new GridBagConstraintsBuilder(1, 6);
	    constraints.anchor = GridBagConstraints.LINE_START;
	    constraints.fill = GridBagConstraints.BOTH;
	    constraints.gridwidth = 4;
	    formPanel.add(emailField, constraints.withWeight(1, 0).withInsets(5, 0, 5, 20));
	    
	    /* WIERSZ 8 */
	    constraints = new GridBagConstraintsBuilder(0, 7);
	    constraints.anchor = GridBagConstraints.LINE_START;
	    constraints.fill = GridBagConstraints.BOTH;
	    constraints.gridwidth = 1;
	    formPanel.add(regNumberLabel, constraints.withInsets(5, 20, 5, 0));
	    
	    constraints = new GridBagConstraintsBuilder(1, 7);
	    constraints.anchor = GridBagConstraints.LINE_START;
	    constraints.fill = GridBagConstraints.BOTH;
	    constraints.gridwidth = 4;
	    formPanel.add(regNumberField, constraints.withWeight(1, 0).withInsets(5, 0, 5, 20));
	    
	    /* WIERSZ 9 */
	    constraints = new GridBagConstraintsBuilder(0, 8);
	    constraints.anchor = GridBagConstraints.LINE_START;
	    constraints.fill = GridBagConstraints.BOTH;
	    constraints.gridwidth = 1;
	    formPanel.add(wwwLabel, constraints.withInsets(5, 20, 5, 0));
	    
	    constraints = new GridBagConstraintsBuilder(1, 8);
	    constraints.anchor = GridBagConstraints.LINE_START;
	    constraints.fill = GridBagConstraints.BOTH;
	    constraints.gridwidth = 4;
	    formPanel.add(wwwField, constraints.withWeight(1, 0).withInsets(5, 0, 5, 20));
	    
	    
	    
		// The frame itself is the listener for both buttons; actionPerformed compares the event
		// source to these two references.
		nextButton = new JButton(Messages.org_next);
		nextButton.addActionListener(this);		
		cancelButton = new JButton(Messages.cancel);
		cancelButton.addActionListener(this);

		// Content pane grid: logo in row 0 and form in row 1, each spanning three columns, then
		// the required-fields note, Next and Cancel in row 2.
		constraints = new GridBagConstraintsBuilder(0, 0);
		constraints.gridwidth = 3;
		this.getContentPane().add(logoPanel, constraints);	
		
		constraints = new GridBagConstraintsBuilder(0, 1);
		constraints.gridwidth = 3;
		constraints.fill = GridBagConstraints.BOTH;
		this.getContentPane().add(formPanel, constraints);
		
		constraints = new GridBagConstraintsBuilder(0, 2);
		constraints.anchor = GridBagConstraints.LINE_START;
		this.getContentPane().add(requiredLabel, constraints.withInsets(20, 20, 20, 10));
		
		constraints = new GridBagConstraintsBuilder(1, 2);
		constraints.anchor = GridBagConstraints.EAST;
		// Next carries the only horizontal weight in row 2, so extra width goes to its column;
		// with EAST anchoring it sits right next to Cancel.
		this.getContentPane().add(nextButton, constraints.withInsets(20, 0, 20, 10).withWeight(1, 0));
		
		constraints = new GridBagConstraintsBuilder(2, 2);
		constraints.anchor = GridBagConstraints.EAST;
		this.getContentPane().add(cancelButton, constraints.withInsets(20, 0, 20, 20));


        // Packing first gives the frame its final size, so the following call can center it; a
        // null parent centers it on the screen.
        pack();
		this.setLocationRelativeTo(this.parent);


	}
	
	/**
	 * A null value keeps the field's current text, which is empty for a newly built field.
	 */
	private static void fillField(JTextField field, String value) {
		if (value != null)
			field.setText(value);
	}
	
	/**
	 * Returns true only if ensureKeys and all nine writes finish without a Win32Exception. A
	 * failure at any step skips the remaining writes, but values already written are not undone
	 * here; it is logged, shown to the user as a warning, and the method returns false.
	 */
	private boolean saveDetails() {
		try {
			// Called before any write so the registry keys the values go into exist first.
			LicenseRegistry.ensureKeys();
			LicenseRegistry.setRegistryValue(nameField.getText(), "OrganizationName");
			LicenseRegistry.setRegistryValue(streetField.getText(), "OrganizationStreet");
			LicenseRegistry.setRegistryValue(numberField.getText(), "OrganizationNumber");
			LicenseRegistry.setRegistryValue(postalCodeField.getText(), "OrganizationPostalCode");
			LicenseRegistry.setRegistryValue(cityField.getText(), "OrganizationCity");
			LicenseRegistry.setRegistryValue(phoneField.getText(), "OrganizationPhone");
			LicenseRegistry.setRegistryValue(emailField.getText(), "OrganizationEmail");
			LicenseRegistry.setRegistryValue(regNumberField.getText(), "OrganizationCompanyRegistrationNumber");
			LicenseRegistry.setRegistryValue(wwwField.getText(), "OrganizationWWW");
			
			return true;
		}
		catch (Win32Exception ex) {
			// The same message text is logged together with the exception and shown in the warning
			// dialog.
			logger.error(Messages.license_admin_privilege_operation, ex);
			JOptionPane.showMessageDialog(this, Messages.license_admin_privilege_operation,
					Messages.license_admin_privilege_title, JOptionPane.WARNING_MESSAGE);	
		}
		
		return false;
	}

    @Override
    public void actionPerformed(final ActionEvent e) {
        Object source = e.getSource();

        // Next runs validation, then saving, then export; each stage returns early and leaves the
        // frame open if it does not succeed.
        if (source.equals(nextButton)) { // validate and save details
        	
        	/* WALIDACJA */

        	boolean condition = true;
        	
    		String value;
    		
			// The nested else chain checks name, street, number, postal code, city, phone and
			// email in that order, and only the first empty one gets a message and focus. For
			// example, with name filled and both street and phone empty, only the street message
			// appears and focus moves to the street field. Text of only spaces is not empty, so it
			// passes.
			value = nameField.getText();
			if (value == null || value.isEmpty()) {
				condition = false;
				JOptionPane.showMessageDialog(this, Messages.org_missing_name, Messages.information, JOptionPane.INFORMATION_MESSAGE);
				nameField.requestFocusInWindow();
			}
			
			else {
				value = streetField.getText();
				if (value == null || value.isEmpty()) {
					condition = false;
					JOptionPane.showMessageDialog(this, Messages.org_missing_street, Messages.information, JOptionPane.INFORMATION_MESSAGE);
					streetField.requestFocusInWindow();
				}
		
				else {
					value = numberField.getText();
					if (value == null || value.isEmpty()) {
						condition = false;
						JOptionPane.showMessageDialog(this, Messages.org_missing_street_number, Messages.information, JOptionPane.INFORMATION_MESSAGE);
						numberField.requestFocusInWindow();
					}
		
					else {
						value = postalCodeField.getText();
						if (value == null || value.isEmpty()) {
							condition = false;
							JOptionPane.showMessageDialog(this, Messages.org_missing_postal_code, Messages.information, JOptionPane.INFORMATION_MESSAGE);
							postalCodeField.requestFocusInWindow();
						}
		
						else {
							value = cityField.getText();
							if (value == null || value.isEmpty()) {
								condition = false;
								JOptionPane.showMessageDialog(this, Messages.org_missing_city, Messages.information, JOptionPane.INFORMATION_MESSAGE);
								cityField.requestFocusInWindow();
							}
		
							else {
								value = phoneField.getText();
								if (value == null || value.isEmpty()) {
									condition = false;
									JOptionPane.showMessageDialog(this, Messages.org_missing_phone, Messages.information, JOptionPane.INFORMATION_MESSAGE);
									phoneField.requestFocusInWindow();
								}
								
								else {
									value = emailField.getText();
									if (value == null || value.isEmpty()) {
										condition = false;
										JOptionPane.showMessageDialog(this, Messages.org_missing_email, Messages.information, JOptionPane.INFORMATION_MESSAGE);
										emailField.requestFocusInWindow();
									}
								}
							}
						}
					}
				}
			}
			
			// Validation failed: the frame stays open with focus on the offending field.
			if (condition == false)
				return;
			
			
			
			// Saving failed and the warning has already been shown; the frame stays open so the
			// user can try again.
			if (!saveDetails())
				return;
			
			
			
			// The export runs with this frame as its parent while it is still showing, and the
			// frame is disposed only after it returns.
			LicenseRegistry.exportKeyFile(this);
			this.dispose();
			

        } else if (source.equals(cancelButton)) {
            
        	// With no parent this frame is the main window, so Cancel ends the process with status
        	// 0, like EXIT_ON_CLOSE set in the constructor.
        	if (this.parent == null)
                System.exit(0);
            else
                this.dispose();
        }
    }


}
