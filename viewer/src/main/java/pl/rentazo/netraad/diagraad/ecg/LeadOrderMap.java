package pl.rentazo.netraad.diagraad.ecg;

/**
 * Maps filter types to the cases used when painting a lead.
 */
final class LeadOrderMap {
  static final int[] leadOrder;

  static {
    // Entries never set stay 0, which paintLead treats as "paint nothing".
    leadOrder = new int[FilterType.values().length];

    // Catching NoSuchFieldError keeps class initialization from failing when a constant is absent
    // at run time.
    try {
      leadOrder[FilterType.RAW - 1] = 1;
    } catch (NoSuchFieldError e) {
      // ignore
    }

    try {
      leadOrder[FilterType.SMOOTHED - 1] = 2;
    } catch (NoSuchFieldError e) {
      // ignore
    }

    try {
      leadOrder[FilterType.DERIVED - 1] = 3;
    } catch (NoSuchFieldError e) {
      // ignore
    }

  }
}
