package de.fraunhofer.esk.ernest.analysis.analyses;

import ernest.tracing.EventOccurrence;

import java.util.ArrayList;

/**
 * Represents Events and their respective timeOccurrences.
 *
 */
public class Event {

    /**
     * Starts empty, so a new Event has no triggers; only setDynamics can make it null.
     */
    private ArrayList<Time> dynamics = new ArrayList<>();

	/**
	 * Kept apart from dynamics; triggered and addEventOcc each update only their own list.
	 */
	private ArrayList<EventOccurrence> eventOccurrences = new ArrayList<>();




    /**
     * Add a instant when the Event occurred.
     * @param occurred when the Event has occurred.
     */
    public void triggered(Time occurred) {
        dynamics.add(occurred);
    }

    /**
     * Return a List of Times, when the event was triggered.
     *
     * @return the List of Times, when the event was triggered.
     */
    public ArrayList<Time> getDynamics() {
        // Returns the live list, so callers' changes alter this Event.
        return dynamics;
    }

	public ArrayList<EventOccurrence> getEventOcc() {
		return eventOccurrences;
	}

    /**
     * Set the List of Times, when the event was triggered.
     *
     * @param dynamics instants when the Event was triggered.
     */
    public void setDynamics(ArrayList<Time> dynamics) {
        // Keeps the given list itself, so later changes to it show here.
        this.dynamics = dynamics;
    }

	/**
	 * Add an occurrence of this Event.
	 *
	 * @param theEvent the occurrence to add
	 */
	public void addEventOcc(EventOccurrence theEvent){
		this.eventOccurrences.add(theEvent);
	}
}
