/*
 * Runs the reaction and age analyses through the workbench command on copies of the plug-in's
 * example model, then reloads the saved file to check the validations written. Other tests call
 * analyses directly on loaded models. They check what a port analysis hands to its check and when
 * analyse refuses a model. The expected values depend on the order of occurrences and constraints
 * in the example.
 */
package de.fraunhofer.esk.ernest.analysis.analyses;

import static de.fraunhofer.esk.ernest.analysis.TestSupport.execute;
import static de.fraunhofer.esk.ernest.analysis.TestSupport.example;
import static de.fraunhofer.esk.ernest.analysis.TestSupport.get;
import static de.fraunhofer.esk.ernest.analysis.TestSupport.load;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.fraunhofer.esk.ernest.analysis.StringConstants;
import de.fraunhofer.esk.ernest.analysis.analyses.port.PortAnalysis;
import de.fraunhofer.esk.ernest.analysis.analyses.portdelay.AgeTimingConstraintAnalysis;
import de.fraunhofer.esk.ernest.analysis.analyses.portdelay.ReactionConstraintAnalysis;
import de.fraunhofer.esk.ernest.analysis.framework.interfaces.AnalysisException;

import ernest.ErnestPackage;
import ernest.Model;
import ernest.timingspecification.Constraint;
import ernest.timingspecification.ConstraintValidation;
import ernest.timingspecification.EventConstraint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.jupiter.api.Test;

public class AnalysisTest implements StringConstants {

	private static final String COMMAND = "de.fraunhofer.esk.ernest.analysis.commands.analysis";
	private static final String PARAMETER = "de.fraunhofer.esk.ernest.analysis.commandParameter.analysis";

	/** Runs the analysis entry on the example file and returns its model as saved. */
	private static Model analyse(String analysis) throws Exception {
		// The file is named after the analysis, and an existing file of that name is overwritten,
		// so results of an earlier run don't carry over.
		IFile file = example(analysis + ".dynasim");
		execute(file, COMMAND, PARAMETER, analysis);
		// A new resource set reads what the handler saved, not the handler's model in memory.
		return (Model) load(file);
	}

	private static void assertValidation(ConstraintValidation validation, EObject start, EObject end, boolean satisfied) {
		// Comparing one list reports all three features in a single failure message.
		assertEquals(Arrays.asList(start, end, satisfied),
				Arrays.asList(get(validation, "start"), get(validation, "end"), get(validation, "satisfied")));
	}

	@Test
	public void reactionAnalysisLooksForAResponseAfterEachStimulus() throws Exception {
		Model model = analyse("reaction");
		List<ConstraintValidation> validations = model.getConstraints().get(0).getValidations();
		assertEquals(2, validations.size());
		// The stimulus at occurrence 0 is answered by occurrence 1 within the bounds. The stimulus
		// at occurrence 2 has no response, so end stays null and the validation is not satisfied.
		assertValidation(validations.get(0), model.getOccurrences().get(0), model.getOccurrences().get(1), true);
		assertValidation(validations.get(1), model.getOccurrences().get(2), null, false);
		assertTrue(model.getConstraints().get(1).getValidations().isEmpty());
	}

	@Test
	public void ageAnalysisLooksForAStimulusBeforeEachResponse() throws Exception {
		Model model = analyse("age");
		List<ConstraintValidation> validations = model.getConstraints().get(1).getValidations();
		assertEquals(2, validations.size());
		assertValidation(validations.get(0), model.getOccurrences().get(0), model.getOccurrences().get(1), true);
		// The response at occurrence 3 has no stimulus before it, so start stays null.
		assertValidation(validations.get(1), null, model.getOccurrences().get(3), false);
		assertTrue(model.getConstraints().get(0).getValidations().isEmpty());
	}

	@Test
	public void portAnalysisHandsOnThePortsEventAndRefusesAConstraintWithoutPort() throws Exception {
		Model model = (Model) load(example("port.dynasim"));
		// EcoreUtil.create goes through the package's factory, which returns an
		// EventConstraintImpl, so the cast holds.
		EventConstraint constraint = (EventConstraint) EcoreUtil.create((EClass) ErnestPackage.eINSTANCE.getEClassifier("EventConstraint"));
		constraint.eSet(constraint.eClass().getEStructuralFeature("name"), "Event");
		constraint.eSet(constraint.eClass().getEStructuralFeature("port"), model.getPorts().get(1));
		model.getConstraints().add(constraint);
		List<Object> seen = new ArrayList<>();
		PortAnalysis analysis = new PortAnalysis() {
			@Override
			public Class<? extends Constraint> getConstraintClass() {
				return EventConstraint.class;
			}

			@Override
			protected ArrayList<ConstraintValidation> check(Event event, EventConstraint c) {
				// Times are added before occurrences, so the expected list holds two times
				// followed by the two occurrence objects.
				event.getDynamics().forEach(time -> seen.add(time.getValue()));
				seen.addAll(event.getEventOcc());
				// An empty result makes analyse clear the constraint's validations and add none.
				return new ArrayList<>();
			}
		};
		analysis.analyse(model);
		// In the example, the occurrences at port 1 are occurrences 1 and 3, in model order.
		assertEquals(Arrays.asList(2.0, 20.0, model.getOccurrences().get(1), model.getOccurrences().get(3)), seen);

		// Without a port the analysis refuses, naming the constraint by the name set above.
		constraint.eUnset(constraint.eClass().getEStructuralFeature("port"));
		assertEquals(String.format(UI_EXCEPTION_PORTANALYSIS, "Event"),
				assertThrows(AnalysisException.class, () -> analysis.analyse(model)).getMessage());
	}

	@Test
	public void modelsWithoutFittingConstraintsOrOccurrencesAreRefused() throws Exception {
		Model model = (Model) load(example("refused.dynasim"));
		// Ports, occurrences and constraints are still present, but the constraints left don't fit
		// the reaction analysis, so the fitting check is the one that fails.
		model.getConstraints().remove(0);
		assertEquals(UI_EXCEPTION_NOCONSTRAINTFITTING,
				assertThrows(AnalysisException.class, () -> new ReactionConstraintAnalysis().analyse(model)).getMessage());
		// With no occurrences the tracing check fails first, before any constraint is looked at.
		model.getOccurrences().clear();
		assertEquals(UI_EXCEPTION_EMPTYTRACING,
				assertThrows(AnalysisException.class, () -> new AgeTimingConstraintAnalysis().analyse(model)).getMessage());
	}
}
