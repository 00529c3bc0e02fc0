/*
 * Checks an age timing constraint on traces by creating one validation for every occurrence of
 * every response event, ending at that occurrence. A validation is marked satisfied, with a start,
 * when some stimulus occurred at least lower and at most upper before it. The bounds come from the
 * constructor or from the constraint's minimum and maximum latency.
 */
package de.fraunhofer.esk.ernest.analysis.analyses.portdelay;

import de.fraunhofer.esk.ernest.analysis.analyses.AnalysisUtil;
import de.fraunhofer.esk.ernest.analysis.analyses.Event;
import de.fraunhofer.esk.ernest.analysis.analyses.Time;

import ernest.timingspecification.AgeTimingConstraint;
import ernest.timingspecification.Constraint;
import ernest.timingspecification.ConstraintValidation;
import ernest.timingspecification.DelayConstraint;
import ernest.timingspecification.TimingspecificationFactory;
import ernest.tracing.EventOccurrence;

import java.util.ArrayList;

public class AgeTimingConstraintAnalysis extends PortDelayAnalysis {

	/**
	 * Read by the two-argument check, so they must first be set by the two-argument constructor or
	 * by the constraint-based check; the no-argument constructor leaves them unset.
	 */
	private Time upper;
	private Time lower;

	@Override
	public Class<? extends Constraint> getConstraintClass() {
		return AgeTimingConstraint.class;
	}

	public AgeTimingConstraintAnalysis() {
	}
	
	public AgeTimingConstraintAnalysis(Time lower , Time upper) {
		this.lower = lower;
		this.upper = upper;
	}
	
	public ArrayList<ConstraintValidation> check(ArrayList<Event> stimuli, ArrayList<Event> responses) {
		
		ArrayList<ConstraintValidation> validationList = new ArrayList<ConstraintValidation>();
		ConstraintValidation theValidation;
		
		
		for (Event e : responses) {
			ArrayList<Time> responseTimeList = e.getDynamics();
			
			for (Time t : responseTimeList) {
				theValidation = TimingspecificationFactory.eINSTANCE.createConstraintValidation();
				ArrayList<EventOccurrence> responseEventList = e.getEventOcc();
				// The occurrence is found by the time's position in getDynamics, so both lists
				// must hold the same occurrences in the same order.
				theValidation.setEnd(responseEventList.get(responseTimeList.indexOf(t)));
				
				for (Event r : stimuli) {
					ArrayList<Time> stimulusTimeList = r.getDynamics();
					// Only the first matching stimulus of each event is taken.
					for (Time u : stimulusTimeList ) {
						// Accepts u when t - upper <= u <= t - lower; with t = 10, lower = 2 and
						// upper = 5, stimuli from 5 to 8 match. A match in a later stimulus event
						// replaces the start set by an earlier one, and without any match the
						// validation keeps only its end.
						if (t.substract(upper).compareTo(u) <= 0 && t.substract(lower).compareTo(u)>=0) {
							ArrayList<EventOccurrence> stimuliEventList = r.getEventOcc();
							System.out.println("Found: " + u.getValue());
							theValidation.setStart(stimuliEventList.get(stimulusTimeList.indexOf(u)));
							theValidation.setSatisfied(true);
							break;
						}
					}
				}
				validationList.add(theValidation);
			}
		}
		
		return validationList;
	}

	@Override
	protected ArrayList<ConstraintValidation> check(
			ArrayList<Event> stimuli,
			ArrayList<Event> responses,
			DelayConstraint constraint) {
		upper = AnalysisUtil.getTime(constraint.getMaximumLatency());
		lower = AnalysisUtil.getTime(constraint.getMinimumLatency());
		return check(stimuli, responses);
	}

}
