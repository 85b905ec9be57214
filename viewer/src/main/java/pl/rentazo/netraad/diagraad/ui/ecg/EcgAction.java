package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.Color;

/**
 * Enumeration describing action type and its color
 */
public enum EcgAction {

    /**
     * P marker main point is black
     */
    ACTION_P(Palette.blackColor, "P"),

    /**
     * Q marker main point is black
     */
    ACTION_Q(Palette.blackColor, "Q"),

    /**
     * R marker main point is black
     */
    ACTION_R(Palette.blackColor, "R"),

    /**
     * S marker main point is black
     */
    ACTION_S(Palette.blackColor, "S"),

    /**
     * T marker main point is black
     */
    ACTION_T(Palette.blackColor, "T"),

    /**
     * on P marker is black
     */
    ACTION_ON_P(Palette.blackColor, "on P"),

    /**
     * off P marker is black
     */
    ACTION_OFF_P(Palette.blackColor, "off P"),

    /**
     * on QRS marker is black
     */
    ACTION_ON_QRS(Palette.blackColor, "on QRS"),

    /**
     * off QRS marker is black
     */
    ACTION_OFF_QRS(Palette.blackColor, "off QRS"),

    /**
     * on T marker is black
     */
    ACTION_ON_T(Palette.blackColor, "on T"),

    /**
     * off T marker is black
     */
    ACTION_OFF_T(Palette.blackColor, "off T"),

    /**
     * ST segment is black
     */
    ACTION_ST(Palette.blackColor, "ST"),

    /**
     * Horizontal line, black
     */
    ACTION_HLINE(Palette.blackColor, ""),

    /**
     * Vertical line, black
     */
    ACTION_VLINE(Palette.blackColor, ""),

    /**
     * Vertical and horizontal lines, black
     */
    ACTION_VHLINE(Palette.blackColor, ""),

    /**
     * Block, black
     */
    ACTION_BLOCK(Palette.blackColor, ""),

    /**
     * Iso line, black
     */
    ACTION_ISO_LINE(Palette.blackColor, ""),

    /**
     * Representative, black
     */
    ACTION_REPRESENTATIVE(Palette.blackColor, "");

    private Color color;

    private String text;

    /**
     * Palette.cycleAction steps through these constants by ordinal. ACTION_ST must directly follow
     * ACTION_OFF_T for the cycle to wrap back to P, and inserting a constant between P and OFF_T
     * changes the cycle. Colors are read from Palette.blackColor when this enum is initialised;
     * reassigning that field later does not change them.
     */
    private EcgAction(Color color, String text) {

        this.color = color;
        this.text = text;
    }

    /**
     * Returns color of specified ECG function
     * 
     * @return color of this ECG function
     */
    public final Color getColor() {

        return color;
    }

    /**
     * Returns text of specified ECG function
     * 
     * @return text of this ECG function
     */
    public final String getText() {

        // The last six constants return an empty string.
        return text;
    }
}
