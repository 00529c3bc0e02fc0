/*
 * Drives recording of editor changes into a change file, and applying a change file to a model,
 * through the workbench commands and the wizard. The tests check the files on disk afterwards,
 * including failures caused by read-only files. Each test starts with no open editors, no project
 * "p" and a fresh copy of the example model as m.dynasim. Dialog answers are queued with answer
 * before the command that opens the dialog. DIALOGS lists the answered dialogs in the order they
 * opened, so assertions pick dialogs by index.
 */
package de.fraunhofer.esk.ernest.analysis.handlers;

import static de.fraunhofer.esk.ernest.analysis.TestSupport.DIALOGS;
import static de.fraunhofer.esk.ernest.analysis.TestSupport.answer;
import static de.fraunhofer.esk.ernest.analysis.TestSupport.controls;
import static de.fraunhofer.esk.ernest.analysis.TestSupport.example;
import static de.fraunhofer.esk.ernest.analysis.TestSupport.execute;
import static de.fraunhofer.esk.ernest.analysis.TestSupport.file;
import static de.fraunhofer.esk.ernest.analysis.TestSupport.fill;
import static de.fraunhofer.esk.ernest.analysis.TestSupport.page;
import static de.fraunhofer.esk.ernest.analysis.TestSupport.reset;
import static de.fraunhofer.esk.ernest.analysis.TestSupport.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.fraunhofer.esk.ernest.analysis.wizards.ApplyChangeModelWizard;

import ernest.Model;
import ernest.presentation.ErnestEditor;

import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class ChangeModelTest {

	private static final String APPLY = "de.fraunhofer.esk.ernest.analysis.commands.applyChangeModel";
	private static final String RECORDER = "de.fraunhofer.esk.ernest.analysis.commands.changeRecorder";
	private static final String STORE_BACKUP = "de.fraunhofer.esk.ernest.analysis.commandParameter.storeBackup";

	private IFile model;

	@BeforeEach
	public void setUp() throws Exception {
		// Unsaved changes from earlier tests are dropped without a save prompt.
		page().closeAllEditors(false);
		reset();
		model = example("m.dynasim");
	}

	/** Records the deletion of the age constraint in the model editor into p/c.change. */
	@SafeVarargs
	private IFile recordDeletion(Consumer<Shell>... afterSaveAs) throws Exception {
		ErnestEditor editor = (ErnestEditor) IDE.openEditor(page(), model);
		// The answer is queued first, since a modal dialog holds execute until it closes.
		answer(Shell::close);
		// The first run starts recording on the model editor opened above, which is the active
		// one.
		execute(null, RECORDER);
		TreeViewer viewer = (TreeViewer) editor.getSite().getSelectionProvider();
		// Tree item 0 holds the Model root; constraint 1 is the age constraint.
		viewer.setSelection(new StructuredSelection(((Model) viewer.getTree().getItem(0).getData()).getConstraints().get(1)));
		Event delete = new Event();
		delete.keyCode = SWT.DEL;
		// A key-down of DEL reaches the editor's key listener, which deletes through the command
		// stack; the dirty check below confirms this.
		viewer.getTree().notifyListeners(SWT.KeyDown, delete);
		assertTrue(editor.isDirty());
		// The second run stops recording and opens a dialog for the change file; fill types folder
		// "p" and name "c.change", then presses OK.
		answer(fill(List.of("p", "c.change"), "OK"));
		// Any further answers go to dialogs that open after that one, such as an overwrite
		// question or an error.
		answer(afterSaveAs);
		execute(null, RECORDER);
		assertEquals(List.of("Recording started: All Changes made to the Dynasim file will now be tracked."), DIALOGS.subList(0, 1));
		return model.getProject().getFile("c.change");
	}

	@Test
	public void recordedDeletionIsAppliedToTheModelFile() throws Exception {
		IFile change = recordDeletion();
		String original = text(model);
		String recorded = text(change);
		assertTrue(original.contains("name=\"Age\""));

		answer(Shell::close);
		// With storeBackup "n" the change file must stay exactly as recorded; dialog 1 was the
		// save dialog, so the result message is dialog 2.
		execute(change, APPLY, STORE_BACKUP, "n");
		assertFalse(text(model).contains("name=\"Age\""));
		assertEquals(recorded, text(change));
		assertEquals("Change Model applied: Changes where successfully applied to\n/p/m.dynasim\n", DIALOGS.get(2));

		file(model.getName(), original);
		answer(Shell::close);
		execute(change, APPLY, STORE_BACKUP, "y");
		assertFalse(text(model).contains("name=\"Age\""));
		assertFalse(recorded.contains("name=\"Age\""));
		// With "y" the change file now mentions the age constraint, which the recording lacked, so
		// the undo was written into it.
		assertTrue(text(change).contains("name=\"Age\""));
	}

	private static void setReadOnly(IFile file, boolean readOnly) throws Exception {
		ResourceAttributes attributes = file.getResourceAttributes();
		attributes.setReadOnly(readOnly);
		file.setResourceAttributes(attributes);
	}

	@Test
	public void recorderReportsAFailedSaveAndKeepsTheEdits() throws Exception {
		// The save targets this existing read-only file: "&Yes" confirms overwriting it, and the
		// close answers the error that follows.
		setReadOnly(file("c.change", "old"), true);
		IFile change = recordDeletion(fill(List.of(), "&Yes"), Shell::close);
		assertEquals("old", text(change));
		assertTrue(DIALOGS.get(3).startsWith("Saving failed: "), DIALOGS.get(3));
		// The editor still shows one constraint, so the deletion is kept even though saving
		// failed.
		assertEquals(1, ((Model) ((TreeViewer) page().getActiveEditor().getSite().getSelectionProvider()).getTree()
				.getItem(0).getData()).getConstraints().size());
	}

	@Test
	public void unreadableChangeFileIsReportedAndChangesNothing() throws Exception {
		String original = text(model);
		answer(Shell::close);
		// The content is not a change description; the error is the first dialog, and the model
		// file keeps its text.
		execute(file("bad.change", "no change description"), APPLY, STORE_BACKUP, "y");
		assertTrue(DIALOGS.get(0).startsWith("Error applying changes: "), DIALOGS.get(0));
		assertEquals(original, text(model));
	}

	@Test
	public void recorderRefusesToStartWithoutModelEditor() throws Exception {
		answer(Shell::close);
		// Selecting the model file alone gives the recorder no model editor to record.
		execute(model, RECORDER);
		assertTrue(DIALOGS.get(0).startsWith("Error starting Recorder: "), DIALOGS.get(0));
	}

	@Test
	public void wizardPageRefusesMissingFieldsAndFinishApplies() throws Exception {
		IFile change = recordDeletion();
		ApplyChangeModelWizard wizard = new ApplyChangeModelWizard();
		// The empty selection leaves both fields empty, so the page reports each missing or wrong
		// field in turn.
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		WizardDialog dialog = new WizardDialog(page().getWorkbenchWindow().getShell(), wizard);
		dialog.create();
		IWizardPage wizardPage = wizard.getPages()[0];
		List<Text> fields = controls(dialog.getShell(), Text.class);
		assertEquals("Model File must be specified", wizardPage.getErrorMessage());
		fields.get(0).setText("/p/m.xml");
		assertEquals("Model File extension must be \"dynasim\"", wizardPage.getErrorMessage());
		fields.get(0).setText("/p/m.dynasim");
		assertEquals("Change Model must be specified", wizardPage.getErrorMessage());
		fields.get(1).setText(change.getFullPath().toString());
		assertNull(wizardPage.getErrorMessage());

		// With the Save Undo box as created, a read-only change file makes finishing fail, and the
		// model keeps the age constraint.
		setReadOnly(change, true);
		answer(Shell::close);
		assertFalse(wizard.performFinish());
		assertTrue(text(model).contains("name=\"Age\""));
		setReadOnly(change, false);
		setReadOnly(model, true);
		// With Save Undo unchecked the change file is not written, so only the read-only model
		// makes this finish fail.
		controls(dialog.getShell(), Button.class).stream().filter(b -> b.getText().startsWith("Save Undo")).findFirst().get()
				.setSelection(false);
		answer(Shell::close);
		assertFalse(wizard.performFinish());
		setReadOnly(model, false);
		// Dialogs 0 and 1 come from recordDeletion; dialogs 2 and 3 are the two failed finishes.
		assertTrue(DIALOGS.get(2).startsWith("Saving failed: ") && DIALOGS.get(3).startsWith("Saving failed: "), DIALOGS.toString());

		answer(Shell::close);
		assertTrue(wizard.performFinish());
		dialog.close();
		assertFalse(text(model).contains("name=\"Age\""));
	}

	@Test
	public void handlerAsksTheWizardForAMissingModelAndKeepsItsChoice() throws Exception {
		// An empty change description refers to no model, so the handler opens the wizard to ask
		// for one.
		IFile change = file("empty.change", "<change:ChangeDescription xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\""
				+ " xmlns:change=\"http://www.eclipse.org/emf/2003/Change\"/>");
		// In the wizard, fill types the model path, checks the Save Undo box and presses Finish;
		// the close answers the success dialog.
		answer(fill(List.of("/p/m.dynasim"), "Save Undo in the Change Model after changes have been applied.", "&Finish"),
				Shell::close);
		execute(change, APPLY, STORE_BACKUP, "n");
		assertEquals("Change Model applied: Changes where successfully applied to\n/p/m.dynasim\n", DIALOGS.get(1));
		// The parameter said "n", yet the file was rewritten with an XML declaration, so the box
		// checked in the wizard decided.
		assertTrue(text(change).startsWith("<?xml"));
	}
}
