package pl.rentazo.netraad.diagraad.recorder.model;

import pl.rentazo.netraad.diagraad.recorder.core.disc.DiscType;

public final class MediaInfo {
	private MediaType mediaType = MediaType.UNKNOWN;
	private MediaClass mediaClass = MediaClass.NONE;
	private boolean blank;

	public final boolean isBlank() {
		return this.blank;
	}

	public final void setBlank(
			final boolean blank) {
		this.blank = blank;
	}

	public final void setMediaClass(
			final MediaClass mediaClass) {
		this.mediaClass = mediaClass;
	}

	public final MediaType getMediaType() {
		return this.mediaType;
	}

	public final void setMediaType(
			final MediaType mediaType) {
		this.mediaType = mediaType;
	}

	@Override
	public final String toString() {
		// Calls getName() on mediaType, so the media type must never be set to null.
		return String.format("MediaInfo: {isBlank: %s, mediaClass: %s, mediaType: %s}",
				this.blank,
				this.mediaClass,
				this.mediaType.getName());
	}

	/**
	 * Matching works on names, so DiscType constants must be spelled like MediaClass ones. For
	 * example, profile DVD matches class DVD. A null profile gives false.
	 */
	public final boolean matchesMediaProfile(
			final DiscType mediaProfile) {
		// a CD profile is also accepted for DVD media
		if ((mediaProfile != null)
				&& (this.mediaClass.name().equals(mediaProfile.name()) || (mediaProfile
						.equals(DiscType.CD)) && this.mediaClass.equals(MediaClass.DVD)))
			return true;
		else
			return false;
	}

}
