package de.fraunhofer.esk.ernest.analysis.framework.interfaces;

/**
 * Thrown when an analysis can't be run on a model; its message is shown to the user.
 */
public class AnalysisException extends Exception {

	private static final long serialVersionUID = 1L;

	public AnalysisException(String message) {
		super(message);
	}
}
