package ernest;

import ernest.impl.ErnestPackageImpl;

import org.eclipse.emf.ecore.EPackage;

/**
 * The model of {@code *.dynasim} files, described by {@code model/ernest.ecore}.
 */
public interface ErnestPackage extends EPackage {

	String eNS_URI = "http://ernest";

	/**
	 * The package, loaded and registered on first use.
	 */
	ErnestPackage eINSTANCE = ErnestPackageImpl.init();
}
