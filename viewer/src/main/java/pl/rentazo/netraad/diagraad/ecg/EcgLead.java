package pl.rentazo.netraad.diagraad.ecg;

/**
 * The twelve standard leads. channel is a zero-based index 0 to 11, in the same order as
 * WaveformView.leadNames.
 */
public enum EcgLead {
  I(0, "ecg_i.png", "ecg_i_long.png"),
  II(1, "ecg_ii.png", "ecg_ii_long.png"),
  III(2, "ecg_iii.png", "ecg_iii_long.png"),
  AVR(3, "ecg_avr.png", "ecg_avr_long.png"),
  AVL(4, "ecg_avl.png", "ecg_avl_long.png"),
  AVF(5, "ecg_avf.png", "ecg_avf_long.png"),
  V1(6, "ecg_v1.png", "ecg_v1_long.png"),
  V2(7, "ecg_v2.png", "ecg_v2_long.png"),
  V3(8, "ecg_v3.png", "ecg_v3_long.png"),
  V4(9, "ecg_v4.png", "ecg_v4_long.png"),
  V5(10, "ecg_v5.png", "ecg_v5_long.png"),
  V6(11, "ecg_v6.png", "ecg_v6_long.png");

  /**
   * Lead constructor.
   *
   * @param channel channel number
   * @param shortIcon icon name for short version of ECG card
   * @param longIcon icon name for long version of ECG card
   */

  private EcgLead(int channel, String shortIcon, String longIcon) {
    this.channelNumber = channel;
    this.iconNameShort = shortIcon;
    this.iconNameLong = longIcon;
  }

  private String iconNameShort;
  private String iconNameLong;
  private int channelNumber;

  public final String getIconNameShort() {
    return iconNameShort;
  }

  /**
   * Enum constants are shared, so these setters change the lead for every user in the process.
   */
  public final void setIconNameShort(String shortIcon) {
    this.iconNameShort = shortIcon;
  }

  public final String getIconNameLong() {
    return iconNameLong;
  }

  public final void setIconNameLong(String longIcon) {
    this.iconNameLong = longIcon;
  }

  /**
   * Get icon name.
   *
   * @param mode layout mode
   * @return icon name for lead
   */
  public final String getIconName(LayoutMode mode) {
    if (LayoutMode.MODE_1x12.equals(mode)) {
      return this.getIconNameLong();
    }
    return this.getIconNameShort();
  }

  public final int getChannelNumber() {
    return channelNumber;
  }

  public final void setChannelNumber(int channelNumber) {
    this.channelNumber = channelNumber;
  }
}
