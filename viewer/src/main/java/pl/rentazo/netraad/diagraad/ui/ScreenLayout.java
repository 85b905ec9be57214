/*
 * Read-only grid description made of a layout mode plus row and column counts, built either
 * directly or by parsing comma-separated text.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.util.StringTokenizer;

public final class ScreenLayout
{
	private ScreenLayoutMode layoutMode = ScreenLayoutMode.SERIES;
	private int rows = 1;
	private int columns = 1;
	
	public ScreenLayout(int rows, int columns, ScreenLayoutMode layoutMode)
	{
		super();
		this.rows = rows;
		this.columns = columns;
		this.layoutMode = layoutMode;
	}
	
	/**
	 * Expects "MODE,rows,cols"; for example, "IMAGE,2,3" gives an image layout of 2 rows by 3
	 * columns. With any other token count the defaults stay: SERIES, 1 by 1. Tokens are not
	 * trimmed, so spaces or an unknown mode make parsing throw.
	 */
	public ScreenLayout(String layoutDescription)
	{
		super();
		StringTokenizer tokenizer = new StringTokenizer(layoutDescription, ",");
		if(tokenizer.countTokens() == 3)
		{
			layoutMode = ScreenLayoutMode.valueOf(tokenizer.nextToken());
			rows = Integer.parseInt(tokenizer.nextToken());
			columns = Integer.parseInt(tokenizer.nextToken());
		}
		
	}
	
	public final int getRows()
	{
		return rows;
	}
	
	public final int getColumns()
	{
		return columns;
	}
	
	public final ScreenLayoutMode getLayoutMode()
	{
		return layoutMode;
	}
	
	public final String toString()
	{
		return String.format("ScreenLayoutDescription: {rows: %d, cols: %d, layout: %s}", rows, columns, layoutMode);
	}
}
