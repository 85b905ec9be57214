/*
 * Draws each table cell as a centered checkbox that is ticked only for Boolean.TRUE. The same
 * component is reused for every cell, and its background follows the table's selection colours.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Shows the Boolean "visible" column of the point list as a checkbox.
 */
final class CheckBoxRenderer extends JCheckBox implements TableCellRenderer {

	CheckBoxRenderer(EcgSession frame) {
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// Calling equals on the constant makes null or non-Boolean values show unticked rather
		// than throw.
		setSelected(Boolean.TRUE.equals(value));
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return this;
	}
}
