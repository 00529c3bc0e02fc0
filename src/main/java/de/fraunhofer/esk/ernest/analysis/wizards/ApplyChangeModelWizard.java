package de.fraunhofer.esk.ernest.analysis.wizards;

import de.fraunhofer.esk.ernest.analysis.StringConstants;

import ernest.ErnestPackage;

import java.io.IOException;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.change.ChangeDescription;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class ApplyChangeModelWizard extends Wizard implements INewWizard,
		StringConstants {
	private ApplyChangeModelWizardPage page;
	private ISelection selection;
	private final String changemodelname;
	private String modelname = "";
	private boolean saveundo;

	public ApplyChangeModelWizard() {
		super();
		changemodelname = null;
		saveundo = true;
	}

	/**
	 * Constructor
	 * 
	 * @param changemodelname
	 * @param saveundo
	 */
	public ApplyChangeModelWizard(String changemodelname, boolean saveundo) {
		super();
		this.changemodelname = changemodelname;
		this.saveundo = saveundo;
	}

	/**
	 * Stores the selection for the wizard page.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.selection = selection;
	}

	@Override
	public void addPages() {
		page = new ApplyChangeModelWizardPage(selection, changemodelname, saveundo);
		addPage(page);
	}

	/**
	 * This method is called when 'Finish' button is pressed in the wizard. If
	 * a change model was given, only the model name is taken from the page;
	 * otherwise the change description is applied to the model and both are
	 * saved.
	 */
	@Override
	public boolean performFinish() {
		// With a given change model, Finish only records the model file for getModelName and the
		// check box for isSaveUndoSelected. Nothing is loaded, applied or saved here.
		if (changemodelname != null) {
			modelname = page.getModelfile();
			saveundo = page.isSaveUndoSelected();
			return true;
		}
		System.out.println("Wizard started on it's own.");
		// Accessing eClass makes sure the Ernest package is initialized and registered before the
		// resources are loaded.
		ErnestPackage.eINSTANCE.eClass();
		ResourceSet resourceset = new ResourceSetImpl();

		// load change model resource
		URI changeuri = URI.createPlatformResourceURI(page
				.getChangeModelfile(), false);

		Resource changeResource = resourceset.getResource(changeuri, true);

		// The first root of the change resource must be a ChangeDescription.
		ChangeDescription changedesc;
		try {
			changedesc = (ChangeDescription) changeResource.getContents().get(0);
		} catch (ClassCastException | IndexOutOfBoundsException e) {
			MessageDialog.openError(getShell(), UI_MESSAGE_CHANGEMODELERRORLABEL,
					"No Change Description in " + page.getChangeModelfile());
			return false;
		}

		URI modeluri = URI.createPlatformResourceURI(page.getModelfile(), false);

		// Both resources share one resource set, so the change description's references resolve to
		// this loaded model. applyAndReverse then edits the model and turns the description into
		// its undo.
		Resource modelResource = resourceset.getResource(modeluri, true);
		// really apply the changes
		changedesc.applyAndReverse();

		// Saving the change resource stores the reversed description as the undo. Otherwise the
		// file keeps the changes as they were.
		if (page.isSaveUndoSelected()) {
			try {
				changeResource.save(null);
			} catch (IOException e) {
				MessageDialog.openError(getShell(), "Saving failed", e.getMessage());
				return false;
			}
		}
		try {
			modelResource.save(null);
		} catch (IOException e) {
			MessageDialog.openError(getShell(), "Saving failed", e.getMessage());
			return false;
		}
		MessageDialog.openInformation(getShell(),
				UI_MESSAGE_CHANGEMODELAPPPLIEDLABEL,
				UI_MESSAGE_CHANGEMODELAPPPLIEDTEXT + page.getModelfile());

		return true;
	}

	/**
	 * Returns the model file name chosen on the page.
	 * 
	 * @return the model file name
	 */
	public String getModelName() {
		return modelname;
	}

	/**
	 * Returns true if the User selected the option to save the undo in the
	 * change model; valid after Finish, when the page is gone.
	 * 
	 * @return <code>true</code> if Save Undo is selected.
	 */
	public boolean isSaveUndoSelected() {
		return saveundo;
	}

}
