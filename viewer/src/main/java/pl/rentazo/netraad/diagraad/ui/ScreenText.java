/*
 * Holds a text label with an x, y position and a color; text and position can be changed through
 * setters, while the color is fixed by the constructor.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.Color;

public final class ScreenText
{
	private String text;
	/**
	 * The coordinates are stored as given, with no range check, so negative or off-screen values
	 * are kept.
	 */
	private int x;
	private int y;
	private Color color = Color.WHITE;
	
	/**
	 * The constructor always replaces the white default; toString needs a non-null color.
	 */
	public ScreenText(String text, int x, int y, Color c)
	{
		super();
		this.text = text;
		this.x = x;
		this.y = y;
		this.color = c;
	}
	
	public final void setX(int x)
	{
		this.x = x;
	}
	
	public final void setY(int y)
	{
		this.y = y;
	}
	
	public final void setText(String text)
	{
		this.text = text;
	}
	
	public final String getText()
	{
		return text;
	}
	
	public final int getX()
	{
		return x;
	}
	
	public final int getY()
	{
		return y;
	}
	
	public final Color getColor()
	{
		return color;
	}
	
	public final String toString()
	{
		return String.format("[ScreenText: text=%s, x=%d, y=%d, color=%s]", 
				text, x, y, color.toString());
	}
}
