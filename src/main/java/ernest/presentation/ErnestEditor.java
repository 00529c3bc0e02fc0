/*
 * In init, builds an EMF editing domain over a command stack and loads the input file into its
 * resource set. createPartControl shows that resource as a tree of each object's contained
 * objects, labelled by reflective item providers. Dirty state follows the command stack: each
 * stack change fires PROP_DIRTY, isDirty asks isSaveNeeded, and doSave saves and then sets the
 * save point. Changes made outside the stack still refresh the tree but don't make the editor
 * dirty.
 */
package ernest.presentation;

import de.fraunhofer.esk.ernest.analysis.Activator;

import ernest.ErnestPackage;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.emf.edit.command.DeleteCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.domain.IEditingDomainProvider;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.part.EditorPart;

/**
 * Shows a model file as a tree; the Delete key removes the selected elements through the editing
 * domain's command stack.
 */
public class ErnestEditor extends EditorPart implements IEditingDomainProvider {

	private AdapterFactoryEditingDomain editingDomain;
	private Resource resource;
	private TreeViewer viewer;

	public EditingDomain getEditingDomain() {
		return editingDomain;
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) {
		setSite(site);
		setInput(input);
		setPartName(input.getName());
		// Initialises the package before the resource is loaded.
		ErnestPackage.eINSTANCE.eClass();
		BasicCommandStack commandStack = new BasicCommandStack();
		// Fires on execute, undo, redo and flush, so the workbench asks isDirty again after each
		// one.
		commandStack.addCommandStackListener(event -> firePropertyChange(PROP_DIRTY));
		editingDomain = new AdapterFactoryEditingDomain(new ReflectiveItemProviderAdapterFactory(), commandStack);
		// The input must adapt to IFile; any other input gives null and the next line fails.
		IFile file = input.getAdapter(IFile.class);
		resource = editingDomain.getResourceSet().getResource(
				URI.createPlatformResourceURI(file.getFullPath().toString(), true), true);
	}

	@Override
	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent);
		viewer.setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object input) {
				return ((Resource) input).getContents().toArray();
			}

			public Object[] getChildren(Object element) {
				return ((EObject) element).eContents().toArray();
			}

			public Object getParent(Object element) {
				return ((EObject) element).eContainer();
			}

			public boolean hasChildren(Object element) {
				return !((EObject) element).eContents().isEmpty();
			}
		});
		viewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				// ReflectiveItemProviderAdapterFactory adapts any EObject, so every tree element
				// gets a label provider.
				return ((IItemLabelProvider) editingDomain.getAdapterFactory().adapt(element, IItemLabelProvider.class))
						.getText(element);
			}
		});
		viewer.getTree().addKeyListener(KeyListener.keyPressedAdapter(e -> {
			if (e.keyCode == SWT.DEL) {
				// Going through the stack makes the deletion undoable and marks the editor dirty;
				// with nothing selected the command can't execute and the stack skips it.
				editingDomain.getCommandStack().execute(
						DeleteCommand.create(editingDomain, viewer.getStructuredSelection().toList()));
			}
		}));
		viewer.setInput(resource);
		// Follows every change of the model, also those made outside the command stack.
		resource.eAdapters().add(new EContentAdapter() {
			@Override
			public void notifyChanged(Notification notification) {
				// The superclass attaches this adapter to newly added contents, so changes to them
				// are followed too.
				super.notifyChanged(notification);
				// Changes can arrive after the editor's tree has been disposed, and refreshing it
				// then would fail.
				if (!viewer.getControl().isDisposed()) {
					viewer.refresh();
				}
			}
		});
		// Level 2 shows the root objects and their direct children.
		viewer.expandToLevel(2);
		getSite().setSelectionProvider(viewer);
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		try {
			resource.save(null);
			((BasicCommandStack) editingDomain.getCommandStack()).saveIsDone();
			firePropertyChange(PROP_DIRTY);
		} catch (IOException e) {
			// On failure the save point is not set, so the editor stays dirty.
			Activator.getDefault().getLog().log(Status.error("Saving failed", e));
		}
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		// False keeps Save As out of the UI, so doSaveAs is not called from there.
		return false;
	}

	@Override
	public boolean isDirty() {
		return ((BasicCommandStack) editingDomain.getCommandStack()).isSaveNeeded();
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}
}
