/*
 * Collects a model path and a change model path as workspace full paths, plus a save-undo check
 * box, and tells the wizard whether it may finish. Every edit of either text field reruns the
 * validation, and the Select buttons fill a field from a workspace resource dialog, which fires
 * that same check. When a default change model is given, initialize fills that field and locks it.
 * The getters read the widgets directly, so they only give values after createControl has built
 * them.
 */
package de.fraunhofer.esk.ernest.analysis.wizards;

import de.fraunhofer.esk.ernest.analysis.StringConstants;

import org.eclipse.core.internal.resources.File;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ResourceSelectionDialog;

/**
 * This class is the actual wizard page that is presented to the user. It asks
 * for the model file and the change model to apply to it.
 * 
 */
public class ApplyChangeModelWizardPage extends WizardPage implements
		StringConstants {

	private Text modelfile;
	private Text changemodelfile;
	private Button button_model;
	private Button button_changemodel;
	private Button checkbox_saveundo;
	private ISelection selection;
	/**
	 * Null leaves the change model to the user; any other value is put into the field and made
	 * read-only by initialize.
	 */
	private final String defaultchangemodel;
	private final boolean saveundo;

	/**
	 * Constructor.
	 * 
	 * @param selection -
	 *            the selected resources
	 */
	public ApplyChangeModelWizardPage(ISelection selection,
			String defaultchangemodel, boolean saveundo) {
		super("ApplyChangeModel");
		setTitle("Apply Change Model");
		setDescription("Select the model file for the change description.");
		this.selection = selection;
		this.defaultchangemodel = defaultchangemodel;
		this.saveundo = saveundo;
	}

	/**
	 * Fills in and locks the change model field if a default change model was
	 * given.
	 */
	public void initialize() {
		// Needs the widgets from createControl, so it must not run before them.
		if (defaultchangemodel != null) {
			changemodelfile.setText(defaultchangemodel);
			changemodelfile.setEditable(false);
			button_changemodel.setEnabled(false);
		}
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout gridLayout = new GridLayout();
		container.setLayout(gridLayout);
		// The layout reads numColumns only when it lays out, so setting it after setLayout still
		// gives three columns per row: label, text and button.
		gridLayout.numColumns = 3;
		gridLayout.verticalSpacing = 8;
		Label label_model = new Label(container, SWT.NULL);
		label_model.setText("Model: ");
		modelfile = new Text(container, SWT.BORDER);
		modelfile.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL
				| GridData.FILL_HORIZONTAL));
		modelfile.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageComplete();
			}
		});
		button_model = new Button(container, SWT.PUSH);
		button_model.setText("Select...");
		button_model.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				browseForModelFile();
			}
		});

		// choice of change model
		Label label_changemodel = new Label(container, SWT.NULL);
		label_changemodel.setText("Change Model: ");
		changemodelfile = new Text(container, SWT.BORDER);
		changemodelfile.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL
				| GridData.FILL_HORIZONTAL));
		changemodelfile.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageComplete();
			}
		});
		button_changemodel = new Button(container, SWT.PUSH);
		button_changemodel.setText("Select...");
		button_changemodel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				browseForChangeModelFile();
			}
		});

		checkbox_saveundo = new Button(container, SWT.CHECK);
		checkbox_saveundo
				.setText("Save Undo in the Change Model after changes have been applied.");
		checkbox_saveundo.setSelection(saveundo);
		checkbox_saveundo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			}
		});
		// A span of 3 puts the check box on a row of its own below the two field rows.
		GridData layout = new GridData();
		layout.horizontalSpan = 3;
		checkbox_saveundo.setLayoutData(layout);

		// Runs before updatePageComplete, so a locked default change model already counts when
		// completeness is first judged.
		initialize();
		updatePageComplete();
		setControl(container);
	}

	protected void browseForModelFile() {
		ResourceSelectionDialog dialog = new ResourceSelectionDialog(
				getShell(), ResourcesPlugin.getWorkspace().getRoot(),
				"Select a Model");
		if (dialog.open() == ResourceSelectionDialog.OK) {
			Object[] result = dialog.getResult();
			if (result.length >= 1) {
				// Only the first selected resource is used, and its full workspace path, such as
				// /proj/dir/m, goes into the field, which the modify listener then validates.
				File file = (File) result[0];
				modelfile.setText(file.getFullPath().toString());

			}
		}
	}

	protected void browseForChangeModelFile() {
		ResourceSelectionDialog dialog = new ResourceSelectionDialog(
				getShell(), ResourcesPlugin.getWorkspace().getRoot(),
				"Select a change description");
		if (dialog.open() == ResourceSelectionDialog.OK) {
			Object[] result = dialog.getResult();
			if (result.length >= 1) {
				File file = (File) result[0];
				changemodelfile.setText(file.getFullPath().toString());
			}
		}
	}

	/**
	 * Ensures that both text fields are set.
	 */
	private void updatePageComplete() {
		String modelFileName = getModelfile();
		String changemodelFileName = getChangeModelfile();

		if (modelFileName.length() == 0) {
			updateStatus("Model File must be specified");
			return;
		}
		// The extension is checked only when the name holds a dot, so /p/m passes. Because the
		// last dot can sit in a folder name, /p.v/m gives the extension v/m and fails.
		int dotLoc = modelFileName.lastIndexOf('.');
		if (dotLoc != -1) {
			String ext = modelFileName.substring(dotLoc + 1);
			if (!ext.equalsIgnoreCase(MODEL_FILE_EXTENSION)) {
				updateStatus("Model File extension must be \"dynasim\"");
				return;
			}
		}

		// The change model is only required to be non-empty; its extension is not checked.
		if (changemodelFileName.length() == 0) {
			updateStatus("Change Model must be specified");
			return;
		}

		updateStatus(null);
	}

	private void updateStatus(String message) {
		setErrorMessage(message);
		// A null message clears the error and marks the page complete, which enables Finish; any
		// text both shows the error and blocks Finish.
		setPageComplete(message == null);
	}

	/**
	 * Gives the field's current text, which is empty until the user types or picks a file.
	 */
	public String getModelfile() {
		return modelfile.getText();
	}

	public String getChangeModelfile() {
		return changemodelfile.getText();
	}

	public boolean isSaveUndoSelected() {
		return checkbox_saveundo.getSelection();
	}

}
