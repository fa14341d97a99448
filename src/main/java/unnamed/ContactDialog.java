/*
 * Builds a modal contact dialog with two mutually exclusive radio options, each with its own
 * action button, plus a close button. The first option's button copies helper-supplied text to the
 * system clipboard and opens a helper-supplied URL in the desktop browser. The second option's
 * button composes a report and opens it as a URI through the desktop. The report's subject depends
 * on the mode flag and pending groups, and its body holds build, environment and runtime details,
 * the upload password and the description. One static string table, filled once at class load,
 * supplies labels, layout constraints, format patterns and log prefixes by fixed index. The
 * constructor runs initLayout, which adds the header, then both option groups, then the button
 * bar, before pack and centering.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ContactDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	protected final JPanel mainPanel = new JPanel();
	/**
	 * Public and read only when a report body is built, so a change made after construction still
	 * reaches the next report.
	 */
	public String description = "";
	/**
	 * Groups both radio buttons so that selecting one clears the other.
	 */
	protected final ButtonGroup radioGroup = new ButtonGroup ();
	/**
	 * Holds this dialog for the button listeners, which hide or dispose it.
	 */
	private JDialog dialog;
	/**
	 * Filled once in the static initializer; every lookup in this class is a fixed index below 61.
	 */
	private static final String[] STRINGS;

	static {
		String[] table = new String[61];
		int count = 0;
		// The first block's returned count is the start index for the second block, so the two
		// blocks fill consecutive slots.
		count = decodeBlock(table, count, "", '$', 23);
		decodeBlock(table, count, "", '%', 9);
		STRINGS = table;
	}

	// Each block is a sequence of parts, every part after the first prefixed by its length char.
	private static int decodeBlock(String[] table, int count, String data, int partLength, int key) {
		int[] mask = { 2, 41, 12, 125, 113, 32, 23 };
		int length = data.length();
		int pos = -1;
		while (true) {
			// For empty data, every slot is overwritten with an empty string, including slots an
			// earlier block wrote, and count comes back unchanged.
			if (data.isEmpty()) { java.util.Arrays.fill(table, ""); return count; }
			// pos starts at -1, so the first part begins at 0. For each later part, pos sits on
			// the length character, and the increment skips past it.
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
			} while (++index < chars.length);
			table[count++] = new String(chars).intern();
			pos += partLength;
			if (pos >= length) {
				return count;
			}
			// The character after a part is read as a number and becomes the next part's length.
			partLength = data.charAt(pos);
		}
	}

	/**
	 * Any IOException or URISyntaxException from building or browsing the URI goes to the caller;
	 * sendReport logs each one with its own prefix.
	 */
	public static void openUrlWithParams(String path, String subject, String body) throws IOException, URISyntaxException {
		String urlString = String.format(STRINGS[30], path, urlEncode(subject), urlEncode((body)));
		java.awt.Desktop.getDesktop().browse(new URI(urlString));
	}

	private static final String urlEncode(String param) {
		try {
			return URLEncoder.encode(param, STRINGS[36]).replace("", STRINGS[21]);
		}
		catch(UnsupportedEncodingException e) {
			// Wraps the checked encoding exception in an unchecked one, so callers need no catch.
			throw new RuntimeException(e);
		}
	}

	public ContactDialog(JDialog parent, boolean isSourceMod, String uploadPassword, String desc, Helper helper) {
		super(parent);
		setResizable(false);
		setType(Type.UTILITY);
		setTitle(Localizer.translate(STRINGS[0]));
		dialog = this;
		// Application-modal, so other windows of the application are blocked while this one is
		// shown.
		setModalityType(ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		description = desc;
		initLayout(isSourceMod, uploadPassword, helper);
		// pack resizes to the preferred size after all content is added, replacing the size passed
		// to setBounds. setLocationRelativeTo then replaces that position.
		pack();
		setLocationRelativeTo(parent);
	}

	protected void initLayout(boolean isSourceMod, String uploadPassword, Helper helper) {
		setBounds(100, 100, 672, 425);
		getContentPane().setLayout(new BorderLayout());
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(mainPanel, STRINGS[20]);
		mainPanel.setLayout(
				new MigLayout("", STRINGS[25], STRINGS[9]));

		String version = "";
		String header_text = Localizer.translate(STRINGS[53]);
		// The mode flag selects the header text. Later choices of name, email and button labels
		// follow the same true/false pattern.
		if (!isSourceMod) {
			header_text = Localizer.translate(STRINGS[27]);
		}
		JLabel lblDescription = new JLabel(header_text);
		mainPanel.add(lblDescription, STRINGS[18]);
		initContent(isSourceMod, uploadPassword, helper);
		initButtonPanel();
	}

	protected void initButtonPanel() {
		JPanel buttonPane;
		buttonPane = new JPanel();
		getContentPane().add(buttonPane, STRINGS[51]);

		JButton closeBtn = new JButton(Localizer.translate(STRINGS[41]));
		closeBtn.setActionCommand(STRINGS[19]);
		closeBtn.addActionListener(listener -> { dialog.dispose(); });
		buttonPane.setLayout(new MigLayout("", STRINGS[12], STRINGS[57]));

		closeBtn.setIcon(IconLoader.loadIcon(STRINGS[32], STRINGS[15], 16));

		buttonPane.add(closeBtn, STRINGS[4]);

		// The default button, so pressing Enter closes the dialog.
		getRootPane().setDefaultButton(closeBtn);
	}

	private void initContent(boolean isSourceMod, String uploadPassword, Helper helper) {
		JLabel issueLabel = new JLabel(Localizer.translate(STRINGS[52]));
		mainPanel.add(issueLabel, STRINGS[37]);

		addPrimaryOptions(isSourceMod, helper);
		addSecondaryOptions(isSourceMod, uploadPassword, helper);
	}

	protected void addPrimaryOptions(boolean isSourceMod, Helper helper) {
		JRadioButton mailRadioButton = new JRadioButton(Localizer.translate(STRINGS[14]));
		mailRadioButton.setSelected(true);
		radioGroup.add(mailRadioButton);
		mainPanel.add(mailRadioButton, STRINGS[44]);

		final URL mailURL = helper.getContactUrl(isSourceMod);
		String openBrowser = Localizer.translate(STRINGS[5]);
		// Only the host of the helper URL appears in the button text.
		String address = mailURL.getHost();
		JButton linkBtn = new JButton(STRINGS[45] + openBrowser + STRINGS[22] + address + STRINGS[31]);

		linkBtn.setVerticalAlignment(SwingConstants.TOP);
		linkBtn.addActionListener(listener -> {
			// The clipboard text is fetched from the helper on each click, not at construction.
			copyAndBrowse(mailURL, helper.getClipboardText(isSourceMod));
		});
		mainPanel.add(linkBtn, STRINGS[38]);

		JLabel mailLabel = new JLabel(Localizer.translate(STRINGS[39]));
		mainPanel.add(mailLabel, STRINGS[13]);

		JLabel nameLabel = new JLabel(Localizer.translate(STRINGS[3]));
		mainPanel.add(nameLabel, STRINGS[47]);

		String nameText = Localizer.translate(STRINGS[58]);
		if (!isSourceMod) {
			nameText = Localizer.translate(STRINGS[7]);
		}
		JLabel nameLabel2 = new JLabel(nameText);
		mainPanel.add(nameLabel2, STRINGS[33]);

		JLabel emailLabel = new JLabel(Localizer.translate(STRINGS[2]));
		mainPanel.add(emailLabel, STRINGS[26]);

		String emailText = Localizer.translate(STRINGS[16]);
		if (!isSourceMod) {
			emailText = Localizer.translate(STRINGS[28]);
		}
		JLabel emailLabel2 = new JLabel(emailText);
		mainPanel.add(emailLabel2, STRINGS[24]);
	}

	protected void copyAndBrowse(final URL mailURL, String toCopy) {
		final String copyText = toCopy;

		StringSelection stringSelection = new StringSelection(copyText);
		Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
		clpbrd.setContents(stringSelection, null);

		try {
			final URI uri = mailURL.toURI();
			// Checking for support first avoids the exception getDesktop throws on unsupported
			// platforms. If browsing is unsupported, the clipboard is still set, the dialog stays
			// visible and nothing is logged.
			Desktop dtp = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;

			if (dtp != null && dtp.isSupported(Desktop.Action.BROWSE)) {
				dtp.browse(uri);
				// The dialog is hidden, not disposed, and only after browse returns without an
				// exception.
				dialog.setVisible(false);
			}
		} catch (Exception ex) {
			Log.logger.error(STRINGS[40] + ex.getMessage());
		}
	}

	protected void addSecondaryOptions(boolean isSourceMod, String uploadPassword, Helper helper) {
		JRadioButton spamRadioButton = new JRadioButton(Localizer.translate(STRINGS[59]));
		radioGroup.add(spamRadioButton);
		mainPanel.add(spamRadioButton, STRINGS[11]);

		JLabel forumLabel = new JLabel(Localizer.translate(STRINGS[56]));
		mainPanel.add(forumLabel, STRINGS[48]);

		String buttonName = Localizer.translate(STRINGS[50]);
		if (!isSourceMod) {
			buttonName = Localizer.translate(STRINGS[46]);
		}
		JButton postForumButton = new JButton(buttonName);
		postForumButton.addActionListener(listener -> { sendReport(isSourceMod, uploadPassword, helper); });
		mainPanel.add(postForumButton, STRINGS[35]);

		JLabel directContactText = new JLabel(Localizer.translate(STRINGS[29]));
		mainPanel.add(directContactText, STRINGS[43]);
	}

	protected void sendReport(final boolean isSourceMod, final String uploadPassword, final Helper helper) {
		// Used only as a null test to choose the subject pattern.
		final int[] pendingSteamGroups = Helper.getPendingSteamGroups();
		try {
			final String emailAddress = STRINGS[54];
			String subject;

			// Source mode with no pending groups uses pattern 60. Source mode with pending groups,
			// or non-source mode, uses pattern 1. Both fill in the helper's version.
			if (isSourceMod) {
				subject = String.format(Localizer.translate(STRINGS[60]), helper.getVersion());
				if (pendingSteamGroups != null) {
					subject = String.format(Localizer.translate(STRINGS[1]), helper.getVersion());
				}
			} else {
				subject = String.format(Localizer.translate(STRINGS[1]), helper.getVersion());
			}
			final String body = buildReportBody(isSourceMod, uploadPassword, helper);

			openUrlWithParams(emailAddress, subject, body);
		} catch (IOException e) {
			Log.logger.error(STRINGS[6] + e.getMessage());
		} catch (URISyntaxException e) {
			Log.logger.error(STRINGS[55] + e.getMessage());
		}
	}

	protected String buildReportBody(final boolean isSourceMod, final String uploadPassword, final Helper helper) {
		final int[] pendingSteamGroups = Helper.getPendingSteamGroups();
		StringBuilder body = new StringBuilder();
		if (isSourceMod) {
			body.append(String.format(Localizer.translate(STRINGS[10]), helper.getVersion()));
			if (pendingSteamGroups != null) {
				// In source mode with pending groups, both version lines are appended: pattern 10,
				// then pattern 34.
				body.append(String.format(Localizer.translate(STRINGS[34]), helper.getVersion()));
			}
		} else {
			body.append(String.format(Localizer.translate(STRINGS[34]), helper.getVersion()));
		}
		// The remaining sections follow in fixed order: build info and date, environment, runtime,
		// upload password, then the description read at call time, each closed by entry 8.
		body.append(STRINGS[17]);
		body.append(STRINGS[49]);
		body.append(BuildInfo.getBuildInfo());
		body.append("");
		body.append(BuildInfo.getBuildDate());
		body.append(STRINGS[8]);
		body.append(helper.getEnvironmentInfo());
		body.append(STRINGS[8]);
		body.append(helper.getRuntimeInfo());
		body.append(STRINGS[8]);
		body.append(STRINGS[23]);
		body.append(uploadPassword);
		body.append(STRINGS[8]);
		body.append(STRINGS[42]);
		body.append(description);
		body.append(STRINGS[8]);
		return body.toString();
	}
}
