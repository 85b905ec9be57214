package pl.rentazo.netraad.diagraad.action;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Renderer dodający wyrównanie etykiet przycisków rozwijanych w programie.
 */
final class PaddedListCellRenderer extends DefaultListCellRenderer {

    /**
     * Dodaje wyrównanie etykiet przycisków rozwijanych.
     * @param list Obsługiwana lista.
     * @param value Wartość.
     * @param index Indeks komponentu.
     * @param isSelected Wartość czy komponent zaznaczony.
     * @param cellHasFocus Wartość czy komponent ma focus.
     * @return Komponent z dodanym wyrównaniem etykiety.
     */
    @Override
    public final Component getListCellRendererComponent(JList list,
            Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The cast holds because DefaultListCellRenderer returns itself, a JLabel.
        JLabel label = (JLabel)super.getListCellRendererComponent(list, value,
                index, isSelected, cellHasFocus);
        // This replaces whatever border the superclass set, including any focus border, with a
        // 5-pixel left padding.
        label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        return label;
    }
    
}
