/*
 * Runs on the event thread after ChartPanel.paintComponent queues it. It copies a voltage cursor's
 * two marks, smaller first, into RepresentativePainter's static offsetX and maxSamples, then
 * points the representative panel at the panel's channel and annotation list. If updatePending is
 * set, it clears the flag and sends the span and tolerance to the callback.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import pl.rentazo.netraad.diagraad.ecg.RepresentativePainter;
import pl.rentazo.netraad.diagraad.ui.cursor.VoltageCursor;

//===========================================================================//
final class SelectionTask implements Runnable
//===========================================================================//
{
	//- selection object to make call on
	private VoltageCursor selection;
	/**
	 * Source of the channel index, annotation list and parent chart.
	 */
	private ChartPanel panel;

//---------------------------------------------------------------------------//
	SelectionTask(ChartPanel chart, VoltageCursor item)
//---------------------------------------------------------------------------//
	{
		this.panel = chart;
		this.selection = item;
	}

//---------------------------------------------------------------------------//
	final public void run()
//---------------------------------------------------------------------------//
	{
		// -1 marks an unset mark; both marks must be set.
		if( selection.getFirstMark() == -1 || selection.getSecondMark() == -1 )
			return;

		// For example, marks 900 and 300 give offsetX 300 and maxSamples 900; equal marks take the
		// else branch with the same result.
		if( selection.getFirstMark() < selection.getSecondMark() )
		{
			RepresentativePainter.offsetX = selection.getFirstMark();
			RepresentativePainter.maxSamples = selection.getSecondMark();
		}
		else
		{
			RepresentativePainter.offsetX = selection.getSecondMark();
			RepresentativePainter.maxSamples = selection.getFirstMark();
		}

		panel.chart.representativePanel.setChannel(panel.channelIndex);
		panel.chart.representativePanel.setItems(panel.getItems());

		if( panel.chart.updatePending == true )
		{
			//- reset flag here
			panel.chart.updatePending = false;
			
			panel.chart.callback.setWaveformSize(selection.getSpan(), VoltageCursor.getTolerance());
		}
	}
}
