package de.fraunhofer.esk.ernest.analysis;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ISetSelectionTarget;

/**
 * Workspace files, commands run as from the Project Explorer, and answers to the dialogs they open.
 */
public final class TestSupport {

	/** Title and labels of each dialog answered, one string a dialog. */
	public static final List<String> DIALOGS = new ArrayList<>();

	private static final Deque<Consumer<Shell>> ANSWERS = new ArrayDeque<>();

	private TestSupport() {
	}

	/** Removes the project, forgets the dialogs and answers, and lets error dialogs open for real. */
	public static void reset() throws Exception {
		ResourcesPlugin.getWorkspace().getRoot().getProject("p").delete(true, null);
		DIALOGS.clear();
		ANSWERS.clear();
		ErrorDialog.AUTOMATED_MODE = false;
	}

	/** Writes a file into the workspace project "p". */
	public static IFile file(String name, InputStream content) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("p");
		if (!project.exists()) {
			project.create(null);
		}
		project.open(null);
		IFile file = project.getFile(name);
		if (file.exists()) {
			file.setContents(content, true, false, null);
		} else {
			file.create(content, true, null);
		}
		return file;
	}

	public static IFile file(String name, String content) throws Exception {
		return file(name, new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
	}

	/** Writes the plug-in's example model into the workspace. */
	public static IFile example(String name) throws Exception {
		return file(name, Platform.getBundle("de.fraunhofer.esk.ernest.analysis").getEntry("model/example.dynasim").openStream());
	}

	public static String text(IFile file) throws Exception {
		try (InputStream in = file.getContents()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static EObject load(IFile file) {
		return new ResourceSetImpl().getResource(URI.createPlatformResourceURI(file.getFullPath().toString(), true), true)
				.getContents().get(0);
	}

	public static Object get(EObject object, String feature) {
		return object.eGet(object.eClass().getEStructuralFeature(feature));
	}

	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/**
	 * Selects the file in the Project Explorer, if one is given, and runs the command through the
	 * workbench's handler service.
	 */
	public static void execute(IFile selected, String command, String... parameter) throws Exception {
		while (Display.getCurrent().readAndDispatch()) {
		}
		// Under Xvfb without a window manager the workbench window is not activated by itself.
		page().getWorkbenchWindow().getShell().notifyListeners(SWT.Activate, new Event());
		if (selected != null) {
			((ISetSelectionTarget) page().showView(IPageLayout.ID_PROJECT_EXPLORER)).selectReveal(new StructuredSelection(selected));
		}
		ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(ParameterizedCommand.generateCommand(
				commands.getCommand(command), parameter.length == 0 ? null : Map.of(parameter[0], parameter[1])), null);
	}

	/** Answers the next dialogs that open, one action each, in order, also those that an answer opens. */
	@SafeVarargs
	public static void answer(Consumer<Shell>... actions) {
		boolean answering = !ANSWERS.isEmpty();
		ANSWERS.addAll(Arrays.asList(actions));
		Display display = Display.getCurrent();
		if (answering) {
			return;
		}
		display.timerExec(100, new Runnable() {
			public void run() {
				Shell shell = display.getActiveShell();
				Consumer<Shell> action = shell != null && shell.getData() instanceof Window ? ANSWERS.poll() : null;
				if (!ANSWERS.isEmpty()) {
					display.timerExec(100, this);
				}
				if (action != null) {
					DIALOGS.add(shell.getText() + ": " + String.join(" ", controls(shell, Label.class).stream().map(Label::getText).filter(t -> !t.isEmpty()).toList()));
					action.accept(shell);
				}
			}
		});
	}

	public static <T extends Control> List<T> controls(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite composite) {
				found.addAll(controls(composite, type));
			}
		}
		return found;
	}

	/** Fills the dialog's text fields in order, then selects the buttons. */
	public static Consumer<Shell> fill(List<String> texts, String... buttons) {
		return shell -> {
			for (int i = 0; i < texts.size(); i++) {
				controls(shell, Text.class).get(i).setText(texts.get(i));
			}
			for (Button b : controls(shell, Button.class)) {
				if (Arrays.asList(buttons).contains(b.getText())) {
					b.setSelection(true);
					b.notifyListeners(SWT.Selection, new Event());
				}
			}
		};
	}
}
