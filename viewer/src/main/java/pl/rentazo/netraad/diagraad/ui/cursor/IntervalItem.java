/*
 * Builds ST segment readouts for one lead by wrapping an Interval that holds the geometry and the
 * two sample indices; hit testing, painting, moving, resizing and styled copying are passed to it.
 * A single static chart, set through setChart, serves every item and is also handed to Interval,
 * so it must be set before any readout gives text. The time, distance and potential strings are
 * derived from the two indices, the lead's gain and the chart's sample values, and stay empty
 * until a waveform and both indices exist.
 */
package pl.rentazo.netraad.diagraad.ui.cursor;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

import pl.rentazo.netraad.diagraad.ecg.EcgPainter;
import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.ecg.ChartPanel;
import pl.rentazo.netraad.diagraad.ui.ecg.EcgAction;

/**
 * ST segment on one lead: an Interval's geometry with time, distance and potential readouts taken
 * from its start and end sample.
 */
public final class IntervalItem extends Line2D.Double implements Annotation {
   /**
    * Shared by every item; replacing it changes the readouts of items already made.
    */
   private static EcgPainter chart = null;
   private final Interval span;
   private final int lead;

   public IntervalItem(int lead) {
      this(lead, new Interval(lead));
   }

   /**
    * Also used by copyStyled to wrap an Interval copy instead of creating a fresh one.
    */
   private IntervalItem(int lead, Interval span) {
      this.lead = lead;
      this.span = span;
   }

   public static void setChart(EcgPainter newChart) {
      chart = newChart;
      Interval.setSignal(newChart);
   }

   public final int getStartIndex() {
      return this.span.getIndexA();
   }

   public final int getEndIndex() {
      return this.span.getIndexB();
   }

   public final void setStartX(int x) {
      this.span.setLeftX(x);
   }

   public final void setStartY(int y) {
      this.span.setLeftY(y);
   }

   public final void setEndX(int x) {
      this.span.setRightX(x);
   }

   public final void setEndY(int y) {
      this.span.setRightY(y);
   }

   public final void assignIndex(int j, boolean useHitPart) {
      this.span.setIndexFor(j, useHitPart);
   }

   public final void setIndex(int j) {
      this.span.setIndexA(j);
   }

   private boolean measured() {
      // Readouts need a chart with a waveform and both indices set; a negative index counts as
      // unset, and then each text getter returns an empty string.
      return chart != null && chart.hasWaveform() && this.getStartIndex() >= 0 && this.getEndIndex() >= 0;
   }

   // Milliseconds between start and end; the gain is the sampling rate in Hz.
   private double millis() {
      // Math.abs makes the result independent of which end is earlier: indices 100 and 350 with a
      // gain of 500 give 250 * 1000 / 500 = 500 ms. The division is in floating point, so a zero
      // gain yields Infinity or NaN rather than an exception.
      return Math.abs(this.getEndIndex() - this.getStartIndex()) * 1000.0 / chart.getRecord().getGains()[this.lead];
   }

   public final String getTimeText() {
      // Seconds to two decimals; the 500 ms example prints 0.50.
      return this.measured() ? String.format("%.2f", this.millis() / 1000.0) : "";
   }

   public final String getDistanceText() {
      // The same 500 ms example prints 12.50.
      return this.measured() ? String.format("%.2f", this.millis() / 40.0) : "";
   }

   /**
    * Unlike time, the sign depends on order: the start value minus the end value, so swapping the
    * ends flips it.
    */
   public final String getPotentialText() {
      // 40 units are 1 mV; getValueAt is negated screen y.
      return this.measured() ? String.format("%.2f", (chart.getValueAt(this.lead, this.getStartIndex())
            - chart.getValueAt(this.lead, this.getEndIndex())) / 40.0) : "";
   }

   public final String getRateText() {
      return this.getTimeText();
   }

   public final String getText() {
      return EcgAction.ACTION_ST.getText();
   }

   public final EcgAction getLabel() {
      return EcgAction.ACTION_ST;
   }

   public final EcgAction getOrder() {
      return EcgAction.ACTION_ST;
   }

   @Override
   public final boolean hitTest(int x, int y, AffineTransform transform) {
      return this.span.hitTest(x, y, transform);
   }

   @Override
   public final boolean containsPoint(int x, int y) {
      return this.span.containsPoint(x, y);
   }

   @Override
   public final void paint(Graphics graphics, AffineTransform transform) {
      this.span.paint(graphics, transform);
   }

   @Override
   public final void activate() {
      this.span.activate();
   }

   @Override
   public final void deactivate() {
      this.span.deactivate();
   }

   @Override
   public final void moveBy(int dx, int dy) {
      this.span.moveBy(dx, dy);
   }

   @Override
   public final void resizeTo(int x, int y) {
      this.span.resizeTo(x, y);
   }

   @Override
   public final Annotation copy(int x, int y, ImageViewPanel parent) {
      return null;
   }

   @Override
   public final Annotation copyStyled(int x, int y, ChartPanel context) {
      // The cast needs Interval.copyStyled to return an Interval; the copy keeps this item's lead.
      return new IntervalItem(this.lead, (Interval)this.span.copyStyled(x, y, context));
   }

   @Override
   public final void onDrag(int x, int y) {
   }

   @Override
   public final Point farthestHandle(int x, int y) {
      return this.span.farthestHandle(x, y);
   }

   @Override
   public final void reset() {
      this.span.reset();
   }

   @Override
   public final Point getAnchor() {
      return this.span.getAnchor();
   }

   @Override
   public final double getPerimeter() {
      return 0.0;
   }

   @Override
   public final void setSelected(boolean flag) {
   }

   @Override
   public final void setSpacing(int spacing) {
   }

   @Override
   public final void setScale(double scale) {
   }

   @Override
   public final void setStyle(ImageViewPanel parent) {
   }
}
