package ernest.impl;

import ernest.ErnestPackage;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/**
 * Takes its classes from the bundle's {@code model/ernest.ecore} and creates their objects with
 * {@link ErnestFactoryImpl}.
 */
public class ErnestPackageImpl extends EPackageImpl implements ErnestPackage {

	private ErnestPackageImpl() {
		super(eNS_URI, new ErnestFactoryImpl());
	}

	/**
	 * Loads the classes, registers the package under its namespace URI and returns it.
	 * 
	 * @return the package
	 */
	public static ErnestPackage init() {
		EPackage ecore = (EPackage) new ResourceSetImpl().getResource(URI.createPlatformPluginURI(
				"de.fraunhofer.esk.ernest.analysis/model/ernest.ecore", true), true).getContents().get(0);
		ErnestPackageImpl thePackage = new ErnestPackageImpl();
		thePackage.setName(ecore.getName());
		thePackage.setNsPrefix(ecore.getNsPrefix());
		thePackage.setNsURI(eNS_URI);
		thePackage.getEClassifiers().addAll(ecore.getEClassifiers());
		thePackage.createResource(eNS_URI);
		return thePackage;
	}
}
