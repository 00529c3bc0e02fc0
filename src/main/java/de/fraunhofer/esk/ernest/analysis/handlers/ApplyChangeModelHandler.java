package de.fraunhofer.esk.ernest.analysis.handlers;

import de.fraunhofer.esk.ernest.analysis.Activator;
import de.fraunhofer.esk.ernest.analysis.StringConstants;
import de.fraunhofer.esk.ernest.analysis.wizards.ApplyChangeModelWizard;

import ernest.ErnestPackage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.change.ChangeDescription;
import org.eclipse.emf.ecore.change.FeatureChange;
import org.eclipse.emf.ecore.change.ListChange;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Applies change descriptions stored in the selected files to the models they refer to, then saves
 * those models.
 */
public class ApplyChangeModelHandler implements IHandler, StringConstants {

	/**
	 * Empty Method.
	 */
	public void addHandlerListener(IHandlerListener handlerListener) {
	}

	/**
	 * Empty Method.
	 */
	public void dispose() {
	}

	/**
	 * When the Handler is executed, this method is invoked.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Touching the package instance registers the Ernest package, so that loading the change
		// file can resolve its types.
		ErnestPackage.eINSTANCE.eClass();
		String file = "";
		// The ISelection defines which file is selected in the WorkbenchWindow.
		ISelection selection = HandlerUtil.getActiveWorkbenchWindow(event)
				.getActivePage().getSelection();

		// The & does not short-circuit, but instanceof is already false for null, so the outcome
		// is the same.
		if ((selection != null) & (selection instanceof IStructuredSelection)) {
			IStructuredSelection strucSelection = (IStructuredSelection) selection;
			// The infoList will be shown in the MessageDialog at the end of
			// execute/if loop.
			List<String> infoList = new ArrayList<String>();
			// Iterates over all selected files.
			for (Iterator<Object> iterator = strucSelection.iterator(); iterator
					.hasNext();) {

				Object element = iterator.next();
				// The String file is derived from the element which has many
				// informations that has to get cut away.
				file = element.toString();
				// Keeps the text from the first slash onward as a workspace path, e.g. "x/p/f"
				// becomes "/p/f". Text that has no slash, or starts with one, is left unchanged.
				if (file.indexOf("/") > 0) {
					file = file.substring(file.indexOf("/"));
				}
				// A new ResourceSet is created.
				ResourceSet resourceset = new ResourceSetImpl();
				Resource changeResource = null;

				// The URI of the changemodel file is derived from the String
				// name.
				URI fileuri = null;
				try {
					fileuri = URI.createPlatformResourceURI(file, false);
				} catch (IllegalArgumentException e) {
					// If the loading of the file failed, the error is
					// logged and the execute() is finished.
					Activator
							.getDefault()
							.getLog()
							.log(new Status(IStatus.ERROR,
									"de.fraunhofer.esk.ernest.analysis",
									"Loading failed", e));

					// Returning ends the whole execution, so later selected files are skipped and
					// no summary is shown.
					return null;
				}
				ChangeDescription changedesc;
				try {
					// Load failures surface as WrappedException, a file without a change
					// description as a cast or index failure. They are shown and logged, and
					// the remaining selection is not processed.
					changeResource = resourceset.getResource(fileuri, true);
					// The ChangeModel is loaded into the ChangeModel EObject.
					changedesc = (ChangeDescription) changeResource.getContents().get(0);
				} catch (WrappedException | ClassCastException | IndexOutOfBoundsException e) {
					MultiStatus info = new MultiStatus(
							"de.fraunhofer.esk.ernest.analysis",
							IStatus.INFO,
							String.format(UI_MESSAGE_CHANGEMODELERROR, file), null);
					info.add(new Status(
							IStatus.ERROR,
							"de.fraunhofer.esk.ernest.analysis",
							IStatus.INFO,
							UI_MESSAGE_CHANGEMODELSYNTAXERROR,
							e));

					ErrorDialog.openError(HandlerUtil.getActiveShell(event),
							UI_MESSAGE_CHANGEMODELERRORLABEL, null, info);
					Activator.getDefault().getLog().log(info);
					return null;
				}

				// All referenced modelfiles are loaded.
				EcoreUtil.resolveAll(resourceset);
				// The nameList contains all necessary file names, the
				// resourceList contains all loaded files.
				List<String> nameList = new ArrayList<String>();
				List<Resource> resourceList = new ArrayList<Resource>();

				// Collects the workspace paths of every model the change touches, without
				// duplicates and never the change file itself. Objects stored inside the change
				// file contribute the resources their reference values point to instead.
				for (int i = 0; i < changedesc.getObjectChanges().size(); i++) {
					// Changed objects that belong to no resource are skipped.
					if (changedesc.getObjectChanges().get(i).getKey()
							.eResource() != null) {
						String name = changedesc.getObjectChanges().get(i)
								.getKey().eResource().getURI()
								.toPlatformString(false);
						// The duplicates are filtered out.
						// The namelist does not contain the own ChangeDescription.
						if (!nameList.contains(name)
								&& name.compareTo(file) != 0) {
							nameList.add(name);
						} else if (name.compareTo(file) == 0) {
							for (FeatureChange f : changedesc.getObjectChanges()
									.get(i).getValue()) {
								// A single reference value takes precedence. List changes are only
								// looked at when it is null.
								if (f.getReferenceValue() != null) {
									if (f.getReferenceValue().eResource() != null) {
										name = f.getReferenceValue()
												.eResource().getURI()
												.toPlatformString(false);
										if (!nameList.contains(name)
												&& name.compareTo(file) != 0) {
											nameList.add(name);
										}
									}
								} else if (f.getListChanges() != null) {
									for (ListChange l : f.getListChanges()) {
										if (l.getReferenceValues() != null) {
											for (EObject obj : l
													.getReferenceValues()) {
												if (obj.eResource() != null) {
													name = obj.eResource()
															.getURI()
															.toPlatformString(
																	false);
													if (!nameList
															.contains(name)
															&& name.compareTo(file) != 0) {
														nameList.add(name);
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
				// After the nessecary names are found the files get loaded.
				for (String name : nameList) {
					resourceList.add(resourceset.getResource(URI
							.createPlatformResourceURI(name, false), true));
				}
				// Whether the change model itself is saved as a backup.
				boolean savechangemodel = event.getParameter(
						"de.fraunhofer.esk.ernest.analysis.commandParameter.storeBackup")
						.compareTo("y") == 0;
				// When no target model was found, the wizard asks for one. An empty model name
				// skips this file and goes on with the next.
				if (resourceList.isEmpty()) {
					IWorkbenchWindow window = HandlerUtil
							.getActiveWorkbenchWindow(event);
					ApplyChangeModelWizard wizard = new ApplyChangeModelWizard(
							file, savechangemodel);
					WizardDialog wizarddialog = new WizardDialog(
							window.getShell(), wizard);
					wizarddialog.open();
					if (!"".equals(wizard.getModelName())) {
						// The wizard's choice overrides the command parameter for this file.
						savechangemodel = wizard.isSaveUndoSelected();
						nameList.add(wizard.getModelName());
						Resource r = resourceset.getResource(URI
								.createPlatformResourceURI(
										wizard.getModelName(), false), true);
						resourceList.add(r);
					} else {
						continue;
					}
				}
				// The ChangeDescription is applied to the model.
				try {
					// applyAndReverse changes the loaded models and turns the description into its
					// reverse. On failure nothing is saved and the execution ends.
					changedesc.applyAndReverse();
				} catch (Exception e) {
					// If an exception is thrown, the warning is generated for
					// the user.
					MultiStatus info = new MultiStatus(
							"de.fraunhofer.esk.ernest.analysis",
							IStatus.INFO,
							"There is an error in the Change Description. No Changes are saved.",
							e);
					info.add(new Status(
							IStatus.ERROR,
							"de.fraunhofer.esk.ernest.analysis",
							IStatus.INFO,
							"An Exception was thrown during the applying of the changes.",
							null));
					info.add(new Status(
							IStatus.ERROR,
							"de.fraunhofer.esk.ernest.analysis",
							IStatus.INFO,
							"This was caused by a logical Error, not the Syntax of the Description.",
							null));
					info.add(new Status(
							IStatus.ERROR,
							"de.fraunhofer.esk.ernest.analysis",
							IStatus.INFO,
							"See the Strack Trace in the Error Log for further information.",
							null));
					info.add(new Status(IStatus.ERROR,
							"de.fraunhofer.esk.ernest.analysis", IStatus.INFO,

							e.getClass().getName() + " " + e.getMessage(), null));
					ErrorDialog.openError(HandlerUtil.getActiveShell(event),
							"Error in Description", null, info);

					Activator.getDefault().getLog().log(info);
					return null;
				}

				// All applied changes are saved.
				try {
					if (savechangemodel) {
						// Saved after applyAndReverse, so the change file now holds the undo of
						// what was just applied.
						changeResource.save(null);
					}
					// Models are saved one by one. An IOException leaves the earlier ones saved
					// and stops the execution.
					for (Resource r : resourceList) {
						r.save(null);
					}
				} catch (IOException e) {
					// The IOException is written in the .log File.
					Activator
							.getDefault()
							.getLog()
							.log(new Status(IStatus.ERROR,
									"de.fraunhofer.esk.ernest.analysis",
									"Saving failed", e));
					return null;
				}
				// The names of the changed files are added to the info list
				infoList.addAll(nameList);
			}
			// The StringBuilder is filled with all names of changed files.
			StringBuilder strbuild = new StringBuilder();
			for (String s : infoList) {
				strbuild.append(s);
				strbuild.append("\n");
			}
			// If any names were added, the information dialog is shown, else
			// not.
			if (strbuild.length() > 0) {
				MessageDialog.openInformation(HandlerUtil
						.getActiveShell(event), UI_MESSAGE_CHANGEMODELAPPPLIEDLABEL,
						UI_MESSAGE_CHANGEMODELAPPPLIEDTEXT + strbuild);
			}

		}
		return null;
	}

	/**
	 * Always enabled.
	 */
	public boolean isEnabled() {
		return true;
	}

	/**
	 * Always handled.
	 */
	public boolean isHandled() {
		return true;
	}

	/**
	 * Empty Method.
	 */
	public void removeHandlerListener(IHandlerListener handlerListener) {
	}

}
