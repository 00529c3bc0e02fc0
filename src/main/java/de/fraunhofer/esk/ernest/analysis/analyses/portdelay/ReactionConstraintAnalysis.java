/*
 * Checks a reaction constraint on traces by creating one validation for every occurrence of every
 * stimulus event, starting at that occurrence. A validation is marked satisfied, with an end, when
 * some response follows at least lower and at most upper after it. The constraint-based check
 * first loads the bounds through init, then runs the two-argument check.
 */
package de.fraunhofer.esk.ernest.analysis.analyses.portdelay;

import de.fraunhofer.esk.ernest.analysis.analyses.AnalysisUtil;
import de.fraunhofer.esk.ernest.analysis.analyses.Event;
import de.fraunhofer.esk.ernest.analysis.analyses.Time;

import ernest.timingspecification.Constraint;
import ernest.timingspecification.ConstraintValidation;
import ernest.timingspecification.DelayConstraint;
import ernest.timingspecification.ReactionConstraint;
import ernest.timingspecification.TimingspecificationFactory;
import ernest.tracing.EventOccurrence;

import java.util.ArrayList;

public class ReactionConstraintAnalysis extends PortDelayAnalysis {

	/**
	 * Read by the two-argument check, so they must be set by the two-argument constructor or by
	 * init before it runs; init replaces any bounds given to the constructor.
	 */
	private Time upper;
	private Time lower;

	@Override
	public Class<? extends Constraint> getConstraintClass() {
		return ReactionConstraint.class;
	}

	public ReactionConstraintAnalysis() {
	}

	public ReactionConstraintAnalysis(Time lower, Time upper) {
		this.lower = lower;
		this.upper = upper;
	}

	/**
	 * Creates one validation per stimulus occurrence, satisfied if a response
	 * occurs between lower and upper after it.
	 */
	public ArrayList<ConstraintValidation> check(
			ArrayList<Event> stimuli, ArrayList<Event> responses) {

		ArrayList<ConstraintValidation> validationList = new ArrayList<ConstraintValidation>();
		ConstraintValidation theValidation;

		for (Event e : stimuli) {
			ArrayList<Time> stimuliTimeList = e.getDynamics();
			ArrayList<EventOccurrence> stimuliEventList = e.getEventOcc();
			for (Time t : stimuliTimeList) {
				theValidation = TimingspecificationFactory.eINSTANCE
						.createConstraintValidation();
				// The occurrence is looked up by the time's position in getDynamics, which assumes
				// both lists hold the same occurrences in the same order.
				theValidation.setStart(stimuliEventList.get(stimuliTimeList
						.indexOf(t)));

				for (Event r : responses) {
					ArrayList<Time> responseTimeList = r.getDynamics();
					ArrayList<EventOccurrence> responseEventList = r.getEventOcc();
					// Only the first matching response of each event is taken.
					for (Time u : responseTimeList) {
						// Accepts u when t + lower <= u <= t + upper; with t = 10, lower = 2 and
						// upper = 5, responses from 12 to 15 match. A match in a later response
						// event overwrites the end set by an earlier one, and without any match
						// the validation keeps only its start.
						if (t.add(this.lower).compareTo(u) <= 0 && t.add(this.upper).compareTo(u)>=0) {
							theValidation.setEnd(responseEventList.get(responseTimeList.indexOf(u)));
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
			ArrayList<Event> stimuli, ArrayList<Event> responses,
			DelayConstraint constraint) {
		init(constraint);
		return check(stimuli,responses);
	}
	
	private void init(DelayConstraint constraint) {
		upper = AnalysisUtil.getTime(constraint.getMaximumLatency());
		lower = AnalysisUtil.getTime(constraint.getMinimumLatency());
	}

}
