/*
 * Loads the selected workspace file into a fresh EMF resource set and checks that its first root
 * object is a Model. It then runs the chosen analysis on that model and saves the resource only if
 * the analysis returns. If the analysis refuses the model, an error dialog opens and the file
 * stays as it was; a failed save becomes an ExecutionException.
 */
package de.fraunhofer.esk.ernest.analysis.handlers;

import de.fraunhofer.esk.ernest.analysis.StringConstants;
import de.fraunhofer.esk.ernest.analysis.analyses.ErnestModelAnalysis;
import de.fraunhofer.esk.ernest.analysis.analyses.portdelay.AgeTimingConstraintAnalysis;
import de.fraunhofer.esk.ernest.analysis.analyses.portdelay.ReactionConstraintAnalysis;
import de.fraunhofer.esk.ernest.analysis.framework.interfaces.AnalysisException;

import ernest.ErnestPackage;
import ernest.Model;

import java.io.IOException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Runs the analysis that the command parameter names ("reaction" or "age") on the selected model
 * file and saves the validations into it.
 */
public class AnalysisHandler extends AbstractHandler implements StringConstants {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Reading eINSTANCE runs ErnestPackageImpl.init once, so the package exists before the
		// file is loaded.
		ErnestPackage.eINSTANCE.eClass();
		IFile file = (IFile) ((IStructuredSelection) HandlerUtil.getCurrentSelection(event)).getFirstElement();
		Resource resource = new ResourceSetImpl().getResource(
				URI.createPlatformResourceURI(file.getFullPath().toString(), true), true);
		// An empty file gives null, which fails the instanceof test below and gets the same error
		// as a wrong root object.
		EObject root = resource.getContents().isEmpty() ? null : resource.getContents().get(0);
		String title = "Analysis failed";
		if (!(root instanceof Model)) {
			MessageDialog.openError(HandlerUtil.getActiveShell(event), title,
					String.format(UI_EXCEPTION_MODELCAST, file.getName()));
			return null;
		}
		// Calling equals on the constant copes with a missing parameter; any value but "age", null
		// included, selects the reaction analysis.
		ErnestModelAnalysis analysis = "age".equals(event.getParameter(
				"de.fraunhofer.esk.ernest.analysis.commandParameter.analysis"))
				? new AgeTimingConstraintAnalysis() : new ReactionConstraintAnalysis();
		try {
			analysis.analyse((Model) root);
			// Reached only after analyse has returned, so the validations it put into the model
			// are what gets written out.
			resource.save(null);
		} catch (AnalysisException e) {
			MessageDialog.openError(HandlerUtil.getActiveShell(event), title, e.getMessage());
		} catch (IOException e) {
			throw new ExecutionException("Saving failed", e);
		}
		return null;
	}
}
