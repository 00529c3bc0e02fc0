package de.fraunhofer.esk.ernest.analysis.handlers;

import de.fraunhofer.esk.ernest.analysis.StringConstants;

import ernest.presentation.ErnestEditor;

import java.io.IOException;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.change.ChangeDescription;
import org.eclipse.emf.ecore.change.util.ChangeRecorder;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.dialogs.SaveAsDialog;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;

/**
 * The Handler executes the ChangeRecorder. It is always opened through the
 * normal Eclipse menu. The Name of the menuentry changes according to the Mode
 * of this plugin.
 */
public class ChangeRecorderHandler implements IHandler, IElementUpdater,
		StringConstants {

	/**
	 * The changeRecorder reference.
	 */
	private static ChangeRecorder changeRecorder = null;
	/**
	 * This boolean represents if the Plugin is in the recording mode.
	 */
	private boolean isRecording = false;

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
		IEditorPart editorpart = HandlerUtil.getActiveEditor(event);

		if (editorpart instanceof ErnestEditor) {
			// Each execution toggles between starting and stopping, and the menu text follows
			// isRecording.
			if (!isRecording) {
				ResourceSet resourceset = ((ErnestEditor) editorpart)
						.getEditingDomain().getResourceSet();
				// Constructing the recorder on the editor's resource set starts recording at once.
				changeRecorder = new ChangeRecorder(resourceset);
				isRecording = !isRecording;
				MessageDialog
						.openInformation(
								HandlerUtil.getActiveShell(event),
								UI_MESSAGE_CHANGERECORDERSTARTEDLABEL,
								UI_MESSAGE_CHANGERECORDERSTARTEDTEXT);
			} else {
				ChangeDescription changeDesc = changeRecorder
						.endRecording();
				// The recorder is dropped after endRecording, so the next start builds a fresh
				// one.
				changeRecorder = null;
				isRecording = !isRecording;

				SaveAsDialog saDialog = new SaveAsDialog(HandlerUtil.getActiveShell(event));

				// Cancelling the dialog discards the recorded changes and leaves the models as
				// edited.
				if (saDialog.open() == Window.OK) {

					// Below, applyAndReverse undoes the recorded edits in the open models and
					// turns the description into the forward changes. That is what the saved file
					// later re-applies.
					IPath path = saDialog.getResult();
					System.out.println(path.toString());

					// Saving the ChangeModel

					changeDesc.applyAndReverse();

					ResourceSet cmResourceSet = new ResourceSetImpl();
					// makeAbsolute gives the leading slash that a platform resource path needs.
					URI changemodelURI = URI.createPlatformResourceURI(
							path.makeAbsolute().toString(), false);
					Resource cmResource = cmResourceSet
							.createResource(changemodelURI);
					cmResource.getContents().add(changeDesc);
					try {
						cmResource.save(null);
					} catch (IOException e) {
						// The recorded edits go back into the open models, as on cancelling.
						changeDesc.applyAndReverse();
						MessageDialog.openError(HandlerUtil.getActiveShell(event),
								"Saving failed", e.getMessage());
					}

				}

			}
		} else {
			MessageDialog
					.openError(
							HandlerUtil.getActiveShell(event),
							UI_MESSAGE_CHANGERECORDERERRORLABEL,
							UI_MESSAGE_CHANGERECORDERERRORTEXT);
		}
		// Refreshing Menuentry
		ICommandService service = HandlerUtil.getActiveSite(event)
				.getService(ICommandService.class);
		// Refreshing calls updateElement, so the menu shows the new state. This also runs when no
		// editor was open.
		service.refreshElements(event.getCommand().getId(), null);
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

	/**
	 * The Menu entry name is changed during the Update.
	 */
	public void updateElement(UIElement element, Map parameters) {
		if (!isRecording) {
			element.setText(UI_LABEL_STARTRECORDING);
		} else {
			element.setText(UI_LABEL_STOPRECORDING);
		}
	}
}
