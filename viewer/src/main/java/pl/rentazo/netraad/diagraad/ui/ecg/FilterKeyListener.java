/*
 * Each time a key is released, the search field's text becomes a regular-expression row filter on
 * the table sorter, so the table shows only rows where some cell contains a match.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.regex.PatternSyntaxException;

import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.table.TableRowSorter;

final class FilterKeyListener extends KeyAdapter {

    private JTextField searchField;
    private TableRowSorter sorter;

    /**
     * @param infoWindow the ecg info panel
     * @param searchField text field representing search pane
     * @param sorter row sorter
     */
    FilterKeyListener(EcgFrameInitializer infoWindow, JTextField searchField, TableRowSorter sorter) {
        this.searchField = searchField;
        this.sorter = sorter;
    }

    @Override
    public void keyReleased(KeyEvent keyEvent) {
        String searchText = searchField.getText();
        final int length = searchText.length();

        // Empty text removes the filter, so every row is shown again.
        if (length == 0) {
            sorter.setRowFilter(null);
        } else {
            try {
                sorter.setRowFilter(RowFilter.regexFilter(searchText));
            } catch (PatternSyntaxException pse) {
                System.err.println("Bad regex pattern");
            }
        }
    }
}
