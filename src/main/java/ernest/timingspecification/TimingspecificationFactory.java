package ernest.timingspecification;

import ernest.ErnestPackage;

/**
 * Creates the objects that analyses add to a model.
 */
public interface TimingspecificationFactory {

	TimingspecificationFactory eINSTANCE = (TimingspecificationFactory) ErnestPackage.eINSTANCE.getEFactoryInstance();

	ConstraintValidation createConstraintValidation();
}
