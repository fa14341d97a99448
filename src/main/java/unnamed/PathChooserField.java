/*
 * A panel made of a label, a path text field and a browse button. Every change to the text hands
 * the text, as a Path, to the accept predicate. Browse opens JavaFX's file chooser on the JavaFX
 * thread, starting that platform first if needed. The chosen file is written back into the field
 * on the Swing thread, and that write reaches accept through the change listener.
 */
package unnamed;

import java.awt.BorderLayout;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.stage.FileChooser;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A labelled path field, typed in or picked through JavaFX's file chooser with the given filters; each path is handed
 * to the callback, which takes it or not.
 */
public class PathChooserField extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JTextField field;

	public PathChooserField(Path path, Messages label, List<FileChooser.ExtensionFilter> filters, Predicate<Path> accept) {
		super(new BorderLayout());
		field = new JTextField(path.toString(), 30);
		Borders.addChangeListener(field, _ -> accept.test(Paths.get(field.getText())));
		final JButton browse = new JButton("...");
		// The start folder is the parent of the text at the moment the button is pressed. A bare
		// name such as "a.txt" has no parent, which gives null.
		browse.addActionListener(_ -> browse(label.toString(), filters, new File(field.getText()).getParentFile()));
		add(new JLabel(label.toString()), BorderLayout.WEST);
		add(field);
		add(browse, BorderLayout.EAST);
	}

	private void browse(String title, List<FileChooser.ExtensionFilter> filters, File folder) {
		try {
			// startup throws IllegalStateException once the platform is running, as on every
			// browse after the first.
			Platform.startup(() -> { });
		} catch (IllegalStateException started) {
			// the JavaFX platform runs already
		}
		// Keeps JavaFX running after its last window closes; otherwise the platform exits and
		// cannot be started again for a later browse.
		Platform.setImplicitExit(false);
		Platform.runLater(() -> {
			final FileChooser chooser = new FileChooser();
			chooser.setTitle(title);
			chooser.getExtensionFilters().setAll(filters);
			if (folder != null && folder.isDirectory()) {
				chooser.setInitialDirectory(folder);
			}
			final File chosen = chooser.showOpenDialog(null);
			if (chosen != null) {
				// Swing components are changed on the event thread. A cancelled chooser returns
				// null and leaves the field as it was.
				SwingUtilities.invokeLater(() -> field.setText(chosen.toString()));
			}
		});
	}
}
