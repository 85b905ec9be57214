package pl.rentazo.netraad.diagraad.recorder.core;

/**
 * Structure creation state.
 */
public enum RecordingState
{
	/**
	 * Preparing file struct.
	 */
	PREPARING_STRUCTURE,

	/**
	 * File structure created.
	 */
	STRUCTURE_CREATED,

	/**
	 * Creating ISO image.
	 */
	CREATING_ISO,

	/**
	 * Canceled.
	 */
	CANCELED,

	/**
	 * Done.
	 */
	DONE,

	/**
	 * Failed.
	 */
	FAILED,

	/**
	 * Recording.
	 */
	RECORDING
}
