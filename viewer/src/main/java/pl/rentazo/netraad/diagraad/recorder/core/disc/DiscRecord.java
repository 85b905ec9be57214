package pl.rentazo.netraad.diagraad.recorder.core.disc;

import java.util.List;

import pl.rentazo.netraad.diagraad.recorder.model.PatientRecord;
import pl.rentazo.netraad.diagraad.recorder.model.ScsiDevice;

/**
 * Represents a single disc.
 * 
 */
public final class DiscRecord {
	/**
	 * Label for user UI.
	 */
	private String label;

	/**
	 * Disc title.
	 */
	private String name;

	/**
	 * Disc items.
	 */
	private List<PatientRecord> items;
	
	/**
	 * Disc size.
	 */
	private long size;
	
	/**
	 * Count.
	 */
	private int count;

	/**
	 * Disc index.
	 */
	private int index;

	/**
	 * Whether the disc is locked.
	 */
	private boolean locked;

	/**
	 * Visible flag.
	 */
	private boolean visible;

	/**
	 * Whether the disc is active.
	 */
	private boolean active;

	/**
	 * Selected flag.
	 */
	private boolean selected;

	/**
	 * Enabled flag.
	 */
	private boolean enabled;

	/**
	 * Whether the disc is pinned
	 */
	private boolean pinned;

	/**
	 * Whether the disc is marked
	 */
	private boolean marked;

	/**
	 * Source device.
	 */
	private ScsiDevice source;

	/**
	 * Checked flag.
	 **/
	private boolean checked;

	/**
	 * Expanded flag.
	 */
	private boolean expanded;

	/**
	 * Dirty flag.
	 */
	private boolean dirty;

	/**
	 * Hidden flag.
	 */
	private boolean hidden;

	/**
	 * Returns visible label.
	 * 
	 * @return label
	 */
	public final String getLabel() {
		// A null or empty label falls back to the first item's patient name, with every '^' turned
		// into '_'; for example "DOE^JOHN" becomes "DOE_JOHN".
		if (this.label == null || this.label.isEmpty()) {
			if (this.items != null && !this.items.isEmpty()) {
				// A null patient name on the first item makes replace throw NullPointerException.
				return this.items.get(0).getPatientName().replace("^", "_");
			}
			// Used when there is neither a label nor any item, so the result is never null.
			return "NO_LABEL";
		}
		// An explicit, non-empty label always takes precedence over names taken from items.
		return this.label;
	}

	/**
	 * Sets the label
	 * 
	 * @param label
	 */
	public final void setLabel(String label) {
		// Setting null or an empty string brings back the fallback used by getLabel.
		this.label = label;
	}

	/**
	 * Returns hidden flag.
	 * 
	 * @return hidden
	 */
	public final boolean getHidden() {
		return this.hidden;
	}

	/**
	 * Sets hidden flag.
	 * 
	 * @param hidden
	 *            flag
	 */
	public final void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * Returns whether the disc is dirty.
	 * 
	 * @return flag
	 */
	public final boolean getDirty() {
		return this.dirty;
	}

	/**
	 * Sets dirty flag.
	 * 
	 * @param dirty
	 *            flag
	 */
	public final void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Returns checked flag.
	 * 
	 * @return checked
	 */
	public final boolean getChecked() {
		return checked;
	}

	/**
	 * Sets checked flag.
	 * 
	 * @param checked
	 *            flag
	 */
	public final void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Returns expanded flag.
	 * 
	 * @return expanded
	 */
	public final boolean getExpanded() {
		return this.expanded;
	}

	/**
	 * Sets expanded flag.
	 * 
	 * @param expanded
	 *            flag
	 */
	public final void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * Returns count.
	 * 
	 * @return count
	 */
	public final int getCount() {
		return count;
	}

	/**
	 * Sets count.
	 * 
	 * @param count
	 */
	public final void setCount(int count) {
		this.count = count;
	}

	/**
	 * Returns index.
	 * 
	 * @return index
	 */
	public final int getIndex() {
		return index;
	}

	/**
	 * Sets index.
	 * 
	 * @param index
	 */
	public final void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Returns locked flag.
	 * 
	 * @return locked
	 */
	public final boolean getLocked() {
		return locked;
	}

	/**
	 * Sets locked flag.
	 * 
	 * @param locked
	 */
	public final void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * Returns source device.
	 * 
	 * @return source device
	 */
	public final ScsiDevice getSource() {
		return source;
	}

	/**
	 * Sets source device.
	 * 
	 * @param source
	 */
	public final void setSource(ScsiDevice source) {
		this.source = source;
	}

	/**
	 * Returns list of items.
	 * 
	 * @return items
	 */
	public final List<PatientRecord> getItems() {
		// Returns the stored list itself, not a copy, so changes by the caller alter this record;
		// may be null if never set.
		return items;
	}

	/**
	 * Sets list of items.
	 * 
	 * @param items
	 */
	public final void setItems(List<PatientRecord> items) {
		// Keeps the caller's list by reference; getLabel reads its first element when no label is
		// set.
		this.items = items;
	}

	/**
	 * Returns active flag state.
	 * 
	 * @return flag
	 */
	public final boolean getActive() {
		return active;
	}

	/**
	 * Sets active flag.
	 * 
	 * @param active
	 *            flag
	 */
	public final void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Returns selected flag.
	 * 
	 * @return flag
	 */
	public final boolean getSelected() {
		return selected;
	}

	/**
	 * Sets selected flag.
	 * 
	 * @param selected
	 */
	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Returns visible flag
	 * 
	 * @return flag
	 */
	public final boolean getVisible() {
		return visible;
	}

	/**
	 * Sets visible flag.
	 * 
	 * @param visible
	 */
	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Returns disc title.
	 * 
	 * @return title
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Sets disc title.
	 * 
	 * @param name
	 *            disc title
	 */
	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets enabled flag.
	 * 
	 * @return flag
	 */
	public final boolean getEnabled() {
		return enabled;
	}

	/**
	 * Sets enabled flag value
	 * 
	 * @param enabled
	 *            flag
	 */
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}


	/**
	 * Sets disc size
	 * @param size
	 *  			disc size
	 */
	public final void setSize(long size) {
		this.size = size;
	}

	/**
	 * Gets disc size
	 * @return disc size
	 */
	public final long getSize() {
		// Zero until setSize is called.
		return size;
	}
	
	/**
	 * Sets the pinned state
	 * @param pinned
	 */
	public final void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	/**
	 * Gets the pinned state
	 * @return pinned
	 */
	public final boolean isPinned() {
		return pinned;
	}

	/**
	 * Sets the marked state
	 * @param marked
	 */
	public final void setMarked(boolean marked) {
		this.marked = marked;
	}

	/**
	 * Gets the marked state
	 * @return marked
	 */
	public final boolean isMarked() {
		return marked;
	}

}
