package de.fraunhofer.esk.ernest.analysis.analyses;

import ernest.Model;
import ernest.Port;
import ernest.tracing.EventOccurrence;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns model values into the analyses' Times and Events.
 */
public final class AnalysisUtil {

	private AnalysisUtil() {
	}

	public static Time getTime(double value) {
		return new Time(value);
	}

	/**
	 * Returns the Event of a port: the model's occurrences at that port, in the model's order, with
	 * their times.
	 */
	public static Event convertDynaSimPortToTADLEvent(Port port, Model model) {
		Event event = new Event();
		for (EventOccurrence occurrence : model.getOccurrences()) {
			if (occurrence.getPort() == port) {
				event.triggered(getTime(occurrence.getTime()));
				event.addEventOcc(occurrence);
			}
		}
		return event;
	}

	/**
	 * Returns one Event per port.
	 */
	public static ArrayList<Event> convertDynaSimPortListToTADLEventList(List<Port> ports, Model model) {
		ArrayList<Event> events = new ArrayList<Event>();
		for (Port port : ports) {
			events.add(convertDynaSimPortToTADLEvent(port, model));
		}
		return events;
	}
}
