package de.fraunhofer.esk.ernest.analysis.analyses;

/**
 * An instant or a duration. Equal values of two Times are still two Times.
 */
public class Time implements Comparable<Time> {

	private final double value;

	public Time(double value) {
		this.value = value;
	}

	public double getValue() {
		return value;
	}

	/**
	 * @return a new Time, this one plus the given one
	 */
	public Time add(Time time) {
		return new Time(value + time.value);
	}

	/**
	 * @return a new Time, this one less the given one
	 */
	public Time substract(Time time) {
		return new Time(value - time.value);
	}

	public int compareTo(Time time) {
		return Double.compare(value, time.value);
	}
}
