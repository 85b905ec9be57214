/*
 * Chart arrangements; EcgLead.getIconName picks long icons only for MODE_1x12.
 */
package pl.rentazo.netraad.diagraad.ecg;

public enum LayoutMode {
  MODE_NONE,
  MODE_4x3,
  MODE_2x6,
  MODE_3x4,
  MODE_1x12
}
