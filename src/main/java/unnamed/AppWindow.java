/*
 * Builds a modal language-choice dialog around a LanguageBox with a single OK button. The public
 * fields are the result: language starts as the box's default, and OK records the box's choice,
 * sets confirmed and disposes the dialog. Closing the window any other way leaves confirmed false
 * and language at the default.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The window shown at the first start, where the user chooses the language of the program.
 * After it closes, {@link #confirmed} tells whether the user accepted and {@link #language} holds the choice.
 */
public class AppWindow extends JDialog {

	private static final long serialVersionUID = 1L;

	/** True when the user accepted the choice. */
	public boolean confirmed;

	/** The chosen language code. */
	public String language;

	public AppWindow(Frame owner, String title, String defaultLanguage) {
		super(owner, title, true);
		final LanguageBox box = new LanguageBox();
		box.setDefaultLanguage(defaultLanguage);
		// Set before the dialog shows, so a caller reading language after a plain close still gets
		// the default rather than null.
		language = box.getLanguage();
		final JButton ok = new JButton(Messages.get("OK"));
		// The listener runs on the event thread after the user presses OK, so confirmed becomes
		// true only by this path.
		ok.addActionListener(_ -> {
			confirmed = true;
			language = box.getLanguage();
			dispose();
		});
		final JPanel buttons = new JPanel();
		buttons.add(ok);
		getContentPane().add(box, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}
}
