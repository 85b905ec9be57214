/*
 * Four identity strings are fixed in the constructor and kept as given, nulls included; only the
 * project list can change afterwards.
 */
package pl.rentazo.netraad.diagraad.recorder.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Patient read from the disc files. The project list starts empty and is returned live.
 */
public final class Patient {
	private String id;
	private String name;
	private String birthDate;
	private String sex;
	/**
	 * There is no setter or add method, so callers add projects to the list that getProjects hands
	 * back.
	 */
	private List<Project> projects = new ArrayList<Project>();

	public Patient(
			final String id,
			final String name,
			final String birthDate,
			final String sex) {
		this.id = id;
		this.name = name;
		this.birthDate = birthDate;
		this.sex = sex;
	}

	public final String getId() {
		return this.id;
	}

	public final String getName() {
		return this.name;
	}

	public final String getBirthDate() {
		return this.birthDate;
	}

	public final String getSex() {
		return this.sex;
	}

	public final List<Project> getProjects() {
		return this.projects;
	}

}
