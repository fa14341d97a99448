/*
 * Builds and shows a fixed-layout modal About dialog with two panels: a header holding an icon and
 * a build line, and a bordered body holding labels for the active item, the session's profile and
 * path, and clickable mail and web links. The constructor registers the dialog with the AppContext
 * it is given, and dispose unregisters it, so each shown dialog stays registered until it closes.
 * Every displayed string and font name comes from the static strings table, indexed by position
 * and filled once when the class loads. The static openBrowser helper formats a URL from that
 * table and hands it to the desktop browser.
 */
package unnamed;

import java.awt.Container;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.file.Path;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

public class AboutDialog extends JDialog implements KeyHandler
{
	/**
	 * Kept only so the dialog can be centred over its owner once sizing is done.
	 */
	Window parentWindow = null;
	private static final long serialVersionUID = -1544412928926339905L;
	/**
	 * Set before register is called and read again by dispose, so it must be non-null for both
	 * calls.
	 */
	private AppContext windowManager = null;
	private AppSession profile;
	private void onEscape(final ActionEvent keyEvent)
	{
		this.dispose();
	}
	/**
	 * Bound to this instance, so the Escape key disposes the dialog it was registered on.
	 */
	ActionListener escapeAction = this::onEscape;
	/**
	 * Unregisters first, then lets Swing release the window, so every close path goes through the
	 * manager: Escape, the close button via DISPOSE_ON_CLOSE, and direct calls.
	 */
	@Override public void dispose()
	{
		this.windowManager.unregister(this);
		super.dispose();
	}

	public AboutDialog(final AppContext $app_mgr, final Window owner, final AppSession profile)
	{
		// APPLICATION_MODAL blocks input to the application's other windows while the dialog is
		// visible.
		super(owner, ModalityType.APPLICATION_MODAL);
		this.windowManager = $app_mgr;
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.windowManager.register(this);
		
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW fires Escape whichever child component holds focus.
		this.getRootPane().registerKeyboardAction(escapeAction, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		this.addComponentListener(new PopupVisibilityAdapter(this));
		this.parentWindow = owner;
		
		this.setResizable(false);
		this.setTitle(Localizer.translate(AboutDialog.strings[20]));
		this.profile = profile;
		Container contentPane = this.getContentPane();
		// With a null layout every component is placed by explicit setBounds, so the coordinates
		// below and the final size of 552x395 have to be changed together.
		contentPane.setLayout(null);

		JPanel panel = new JPanel();
		panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panel.setBackground(UIManager.getColor(AboutDialog.strings[7]));
		panel.setBounds(10, 102, 528, 256);
		panel.setLayout(null);
		contentPane.add(panel);

		// The item details are added only when an active item exists; otherwise a warning is
		// logged and the body shows just the fixed labels.
		ActiveItem active_layer = App.getInstance().getActiveItem();
		if(active_layer != null)
		{
			this.addDetails(panel, active_layer);
		}
		else
		{
			Log.logger.warn(AboutDialog.strings[18]);
		}
		
		Path fullpath = this.profile.getPath(App.getInstance().getActiveItem(), false);
		JLabel lbl_path = new JLabel(fullpath.toString());
		lbl_path.setToolTipText(fullpath.toString());
		Borders.bindPath(this, lbl_path, fullpath);
		lbl_path.setFont(new Font(AboutDialog.strings[9], Font.PLAIN, 10));
		lbl_path.setBounds(62, 205, 342, 14);
		panel.add(lbl_path);

		JLabel lblDescription = new JLabel(Localizer.translate(AboutDialog.strings[11]));
		lblDescription.setBounds(10, 116, 56, 14);
		panel.add(lblDescription);
		lblDescription.setFont(new Font(AboutDialog.strings[8], Font.PLAIN, 10));

		JLabel lbl_his = new JLabel((String) null);
		lbl_his.setBounds(62, 116, 342, 14);
		panel.add(lbl_his);
		lbl_his.setFont(new Font(AboutDialog.strings[8], Font.PLAIN, 10));

		JLabel lblProfile = new JLabel(Localizer.translate(AboutDialog.strings[10]));
		lblProfile.setFont(new Font(AboutDialog.strings[8], Font.PLAIN, 10));
		lblProfile.setBounds(10, 133, 56, 14);
		panel.add(lblProfile);

		JLabel lblLicense = new JLabel(Localizer.translate(AboutDialog.strings[4]));
		lblLicense.setFont(new Font(AboutDialog.strings[8], Font.PLAIN, 10));
		lblLicense.setBounds(10, 150, 95, 14);
		panel.add(lblLicense);

		// The same string is both shown as the label text and passed to the listener, so what the
		// user sees is what the click acts on.
		String mailto_url = AboutDialog.strings[5];
		JLabel lbl_mail_link = new JLabel(mailto_url);
		lbl_mail_link.addMouseListener(new MailLinkListener(this, mailto_url));
		lbl_mail_link.setForeground(Borders.getLinkColor());
		lbl_mail_link.setFont(new Font(AboutDialog.strings[8], Font.ITALIC, 10));
		lbl_mail_link.setBounds(98, 150, 112, 14);
		panel.add(lbl_mail_link);
		
		JLabel lblRemote = new JLabel(Localizer.translate(AboutDialog.strings[1]));
		lblRemote.setFont(new Font(AboutDialog.strings[8], Font.PLAIN, 10));
		lblRemote.setBounds(10, 223, 95, 14);
		panel.add(lblRemote);

		String web_url = AboutDialog.strings[16];
		JLabel lbl_web = new JLabel(web_url);
		lbl_web.addMouseListener(new WebLinkListener(this, web_url));
		lbl_web.setForeground(Borders.getLinkColor());
		lbl_web.setFont(new Font(AboutDialog.strings[8], Font.ITALIC, 10));
		lbl_web.setBounds(98, 223, 112, 14);
		panel.add(lbl_web);

		// The profile name is read through the session's settings at construction time and is not
		// refreshed later.
		JLabel lbl_profile = new JLabel(this.profile.getSettings().getProfile().getName());
		lbl_profile.setFont(new Font(AboutDialog.strings[8], Font.PLAIN, 10));
		lbl_profile.setBounds(62, 133, 342, 14);
		panel.add(lbl_profile);
		
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(null);
		panel_1.setBounds(10, 11, 528, 92);
		this.getContentPane().add(panel_1);
		panel_1.setLayout(null);

		JLabel lblTitle = new JLabel();
		// The title is the translated prefix followed directly by the build info, a single space
		// and the build date.
		lblTitle.setText(Localizer.translate(AboutDialog.strings[0])+(BuildInfo.getBuildInfo()+" "+BuildInfo.getBuildDate()));
		lblTitle.setHorizontalAlignment(SwingConstants.RIGHT);
		lblTitle.setFont(new Font(AboutDialog.strings[6], Font.PLAIN, 10));
		lblTitle.setBounds(32, 68, 486, 24);
		panel_1.add(lblTitle);
		
		JLabel icon = new JLabel("");
		icon.setHorizontalAlignment(SwingConstants.CENTER);
		// The icon label spans the full header width of 528 and centres its image horizontally.
		icon.setIcon(IconResources.getIconFor(false));
		icon.setBounds(0, 0, 528, 72);
		panel_1.add(icon);

		this.setSize(552, 395);
		// Called after setSize so centring uses the final dimensions.
		this.setLocationRelativeTo(this.parentWindow);
	}
	
	/**
	 * Adds the labels describing the active item to the panel.
	 *
	 * @param panel_2 the panel receiving the labels
	 * @param layer the active item
	 */
	private void addDetails(JPanel panel_2, ActiveItem layer)
    {
    	JLabel lbl_title = new JLabel(layer.getTitle());
    	lbl_title.setHorizontalAlignment(SwingConstants.CENTER);
    	lbl_title.setFont(new Font(AboutDialog.strings[2], Font.BOLD, 14));
    	lbl_title.setBounds(10, 8, 528, 18);
    	panel_2.add(lbl_title);
    	
    	JLabel lbl_author = new JLabel(layer.getAuthor());
    	lbl_author.setHorizontalAlignment(SwingConstants.CENTER);
    	lbl_author.setFont(new Font(AboutDialog.strings[2], Font.BOLD, 14));
    	lbl_author.setBounds(10, 28, 528, 18);
    	panel_2.add(lbl_author);
    	
    	JLabel lbl_copyright = new JLabel(layer.getCopyright());
    	lbl_copyright.setHorizontalAlignment(SwingConstants.CENTER);
    	lbl_copyright.setFont(new Font(AboutDialog.strings[2], Font.BOLD, 14));
    	lbl_copyright.setBounds(10, 48, 528, 18);
    	panel_2.add(lbl_copyright);
    	
    	// Only the prefix goes through the translator; the separator and the item's date are
    	// appended unchanged.
    	JLabel lblDate = new JLabel(Localizer.translate(AboutDialog.strings[13]) + AboutDialog.strings[3] + (layer.getDate()));
    	lblDate.setHorizontalAlignment(SwingConstants.CENTER);
    	lblDate.setFont(new Font(AboutDialog.strings[2], Font.BOLD, 14));
    	lblDate.setBounds(10, 68, 528, 18);
    	panel_2.add(lblDate);

		JLabel imageSize = new JLabel(Localizer.translate(AboutDialog.strings[17]));
		imageSize.setFont(new Font(AboutDialog.strings[8], Font.PLAIN, 10));
		imageSize.setBounds(10, 178, 56, 14);
		panel_2.add(imageSize);

		JLabel imageWidth = new JLabel(Localizer.translate(AboutDialog.strings[21]));
		imageWidth.setFont(new Font(AboutDialog.strings[8], Font.PLAIN, 10));
		imageWidth.setBounds(10, 191, 56, 14);
		panel_2.add(imageWidth);

		JLabel imageHeight = new JLabel(Localizer.translate(AboutDialog.strings[19]));
		imageHeight.setFont(new Font(AboutDialog.strings[8], Font.PLAIN, 10));
		imageHeight.setBounds(10, 205, 56, 14);
		panel_2.add(imageHeight);

		// The summary value comes from the session profile, not from the item passed in.
		JLabel imageSizeVal = new JLabel(this.profile.getSummary());
		imageSizeVal.setFont(new Font(AboutDialog.strings[8], Font.PLAIN, 10));
		imageSizeVal.setBounds(62, 178, 276, 14);
		panel_2.add(imageSizeVal);

		Path fullpath = layer.getPath();
		// The tooltip repeats the full path, so it can still be read when the 342-pixel label cuts
		// it short.
		JLabel lbl_path = new JLabel(fullpath.toString());
		lbl_path.setToolTipText(fullpath.toString());
		Borders.bindPath(this, lbl_path, fullpath);
		lbl_path.setFont(new Font(AboutDialog.strings[8], Font.PLAIN, 10));
		lbl_path.setBounds(62, 191, 342, 14);
		panel_2.add(lbl_path);
    }

	/**
	 * Opens the default browser on a URL built from the given values.
	 *
	 * @param about_url the first value of the URL format, inserted as is
	 * @param about the second value, URL-encoded
	 * @param desc the third value, URL-encoded
	 * @throws IOException if the browser cannot be launched
	 * @throws URISyntaxException if the built URL is invalid
	 */
	public static void openBrowser(String about_url, String about, String desc) throws IOException, URISyntaxException
    {
    	String search_url_format=AboutDialog.strings[15];
		// The format is filled in order with the raw first value and the two encoded ones; it is
		// built before the support check runs.
		String query=String.format(search_url_format, about_url, urlEncode(about), urlEncode(desc));
    	Desktop desktop = Desktop.isDesktopSupported()?Desktop.getDesktop():null;
    	// When the platform has no Desktop or cannot browse, the method returns quietly without
    	// reporting anything.
    	if(desktop==null || !desktop.isSupported(Desktop.Action.BROWSE))
    		return;
		Desktop.getDesktop().browse(new URI(query));
    }

	/**
	 * URL-encodes a value for use in the browser URL.
	 *
	 * @param pc the value to encode
	 * @return the encoded value
	 */
	private static final String urlEncode(final String pc)
	{
		try {
			// The charset name comes from the table, and the checked UnsupportedEncodingException
			// is rethrown unchecked, so callers need not declare it.
			return URLEncoder.encode(pc, strings[14]).replace("", strings[12]);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns true for every event without looking at it.
	 */
	@Override public boolean handleKey(KeyEvent event)
	{
		return true;
	}
	
	/**
	 * Holds 22 entries, and index 21 is the highest one this class reads.
	 */
	private static final String[] strings=new String[22];
	
	static
	{
		// Two encoded blocks of length-prefixed entries, each decoded with its own XOR mask
		String[] blocks={"", ""};
		// Holds only the length of each block's first entry; every later length is stored as a
		// character inside the block.
		int[] firstLengths={19, 22};
		int[] masks={127, 114};
		// The write index is shared across blocks, so the second block's entries follow straight
		// after the first block's.
		int A=0;
		for(int block=0;block<blocks.length;block++)
		{
			String q=blocks[block];
			int E=q.length();
			int D=firstLengths[block];
			int k=masks[block];
			// Starting at -1 lets the B++ at the top of the loop land on 0 for the first entry and
			// step past the length character for each later one.
			int B=-1;
			while(true)
			{
				// A block with no characters sets every table slot to an empty string and ends
				// that block's loop.
				if (q.isEmpty()) { java.util.Arrays.fill(strings, ""); break; }
				B++;
				char[] b=q.substring(B,B+D).toCharArray();
				for(int j=0;j<b.length;j++)
				{
					// The mask for each character is the block mask XORed with a constant chosen
					// by the character's position modulo 7, so positions 1 and 4 share one
					// constant.
					switch(j%7)
					{
					default:
						b[j]^=(char)(k^7);
						break;
					case 0:
						b[j]^=(char)(k^13);
						break;
					case 2:
						b[j]^=(char)(k^114);
						break;
					case 3:
						b[j]^=(char)(k^115);
						break;
					case 5:
						b[j]^=(char)(k^28);
						break;
					case 1:
					case 4:
						b[j]^=(char)(k^19);
						break;
					}
				}
				strings[A++]=(new String(b)).intern();
				// After an entry, B points just past it. For example, with a first length of 19,
				// the entry is 0 to 18 and B becomes 19.
				if((B+=D)>=E)break;
				// The character at B gives the next entry's length. Continuing the example, a
				// length L at position 19 means the next entry spans 20 to 19+L.
				D=q.charAt(B);
			}
		}
	}

}
