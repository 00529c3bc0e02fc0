/*
 * Creates the model's objects by the name of their EClass and gives each one typed access to EMF's
 * dynamic storage. Every implementation extends ErnestObjectImpl, whose get and set look a feature
 * up by name on the object's own EClass. So each getter works only while its name matches a
 * feature in the loaded ecore. create picks the class and then attaches the EClass;
 * createConstraintValidation goes through create with the package's classifier.
 */
package ernest.impl;

import ernest.Model;
import ernest.Port;
import ernest.timingspecification.AgeTimingConstraint;
import ernest.timingspecification.Constraint;
import ernest.timingspecification.ConstraintValidation;
import ernest.timingspecification.DelayConstraint;
import ernest.timingspecification.EventConstraint;
import ernest.timingspecification.ReactionConstraint;
import ernest.timingspecification.TimingspecificationFactory;
import ernest.tracing.EventOccurrence;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Creates the model's objects. Each class keeps its values in its EMF features and only adds
 * typed access to them.
 */
public class ErnestFactoryImpl extends EFactoryImpl implements TimingspecificationFactory {

	@Override
	public EObject create(EClass eClass) {
		// The switch matches the simple class name, not the EClass object; a name without a case,
		// such as Constraint or DelayConstraint, throws.
		ErnestObjectImpl object = switch (eClass.getName()) {
		case "Model" -> new ModelImpl();
		case "Port" -> new PortImpl();
		case "EventOccurrence" -> new EventOccurrenceImpl();
		case "EventConstraint" -> new EventConstraintImpl();
		case "ReactionConstraint" -> new ReactionConstraintImpl();
		case "AgeTimingConstraint" -> new AgeTimingConstraintImpl();
		case "ConstraintValidation" -> new ConstraintValidationImpl();
		default -> throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		};
		// Must come before any get or set, since both find their features through eClass().
		object.eSetClass(eClass);
		return object;
	}

	public ConstraintValidation createConstraintValidation() {
		// The cast holds because create returns a ConstraintValidationImpl for this name.
		return (ConstraintValidation) create((EClass) getEPackage().getEClassifier("ConstraintValidation"));
	}

	static class ErnestObjectImpl extends DynamicEObjectImpl {

		@SuppressWarnings("unchecked")
		<T> T get(String feature) {
			// T is taken from the caller's return type, so a feature that holds another type fails
			// with ClassCastException in the caller, not here.
			return (T) eGet(eClass().getEStructuralFeature(feature));
		}

		void set(String feature, Object value) {
			eSet(eClass().getEStructuralFeature(feature), value);
		}
	}

	static class ModelImpl extends ErnestObjectImpl implements Model {

		public EList<Port> getPorts() {
			return get("ports");
		}

		public EList<EventOccurrence> getOccurrences() {
			return get("occurrences");
		}

		public EList<Constraint> getConstraints() {
			return get("constraints");
		}
	}

	static class PortImpl extends ErnestObjectImpl implements Port {
	}

	static class EventOccurrenceImpl extends ErnestObjectImpl implements EventOccurrence {

		public Port getPort() {
			return get("port");
		}

		/**
		 * T is inferred as Double here and then unboxed to the primitive.
		 */
		public double getTime() {
			return get("time");
		}
	}

	abstract static class ConstraintImpl extends ErnestObjectImpl implements Constraint {

		public String getName() {
			return get("name");
		}

		/**
		 * The list is the model's own, so analyses that clear and refill it change the model
		 * itself.
		 */
		public EList<ConstraintValidation> getValidations() {
			return get("validations");
		}
	}

	static class EventConstraintImpl extends ConstraintImpl implements EventConstraint {

		public Port getPort() {
			return get("port");
		}
	}

	abstract static class DelayConstraintImpl extends ConstraintImpl implements DelayConstraint {

		public EList<Port> getStimulus() {
			return get("stimulus");
		}

		public EList<Port> getResponse() {
			return get("response");
		}

		public double getMinimumLatency() {
			return get("minimumLatency");
		}

		public double getMaximumLatency() {
			return get("maximumLatency");
		}
	}

	static class ReactionConstraintImpl extends DelayConstraintImpl implements ReactionConstraint {
	}

	static class AgeTimingConstraintImpl extends DelayConstraintImpl implements AgeTimingConstraint {
	}

	static class ConstraintValidationImpl extends ErnestObjectImpl implements ConstraintValidation {

		public void setStart(EventOccurrence start) {
			set("start", start);
		}

		public void setEnd(EventOccurrence end) {
			set("end", end);
		}

		/**
		 * The boolean is boxed to Boolean before it reaches eSet.
		 */
		public void setSatisfied(boolean satisfied) {
			set("satisfied", satisfied);
		}
	}
}
