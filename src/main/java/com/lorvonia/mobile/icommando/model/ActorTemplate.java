/*
 * Holds an actor kind's breed, speed, type name and list of unique combat position types, all
 * filled in through setters. Equality and hash code use only the breed, so two templates of the
 * same breed count as equal whatever their other fields hold.
 */
package com.lorvonia.mobile.icommando.model;

import com.lorvonia.mobile.icommando.model.level.route.CombatPositionType;

import java.util.ArrayList;
import java.util.List;

public class ActorTemplate {
	private List<CombatPositionType> uniqueCombatPositionTypes = new ArrayList<CombatPositionType>();
	private Breed breed;
	private float speed;
	private String type;

	public Breed getBreed() {
		return breed;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setBreed(Breed breed) {
		this.breed = breed;
	}

	public List<CombatPositionType> getUniquePositions() {
		return uniqueCombatPositionTypes;
	}

	/**
	 * Keeps the given list itself, so later changes to that list show through getUniquePositions.
	 */
	public void setUniquePositions(List<CombatPositionType> positions) {
		this.uniqueCombatPositionTypes = positions;
	}

	public boolean equals(Object o) {
		boolean result;

		if (this == o) {
			result = true;
		} else if (o == null || getClass() != o.getClass()) {
			result = false;
		} else {
			ActorTemplate actor = (ActorTemplate) o;
			result = breed != null ? breed.equals(actor.breed) : actor.breed == null;
		}

		return result;
	}

	public int hashCode() {
		return breed != null ? breed.hashCode() : 0;
	}

	static public enum Breed {
		BOSS("Boss"), PRIVATE("Private");

		private String string;

		Breed(String string) {
			this.string = string;
		}

		/**
		 * Returns the display string, so BOSS prints as "Boss".
		 */
		public String toString() {
			return this.string;
		}
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getSpeed() {
		return this.speed;
	}
}
