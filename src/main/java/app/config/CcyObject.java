/*
 * Holds one currency as plain fields with getters and setters, so other code reads and changes its
 * rate, unit count and visibility in place.
 */
package app.config;

/**
 * One currency: its name, its value in the base currency for multiplier units, and whether the
 * main form shows it. The multiplier is 1 unless set, and a new currency is visible.
 */
public class CcyObject {
	private String name;
	private double value;
	/**
	 * Any multiplier may be stored, because no setter here checks for zero or negative values.
	 */
	private double multiplier = 1.0D;
	private boolean visible = true;

	/**
	 * Leaves name null and value 0, while multiplier and visible keep their field defaults.
	 */
	public CcyObject() {
	}

	public CcyObject(String name, double value) {
		this.name = name;
		this.value = value;
	}

	public CcyObject(String name, double value, double multiplier) {
		this(name, value);
		this.multiplier = multiplier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public double getMultiplier() {
		return multiplier;
	}

	public void setMultiplier(double multiplier) {
		this.multiplier = multiplier;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
