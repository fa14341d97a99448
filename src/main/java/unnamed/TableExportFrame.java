/*
 * Shows a table with one row per CheckItem (category, label) and one column per EditionMode,
 * marking each cell where the item is active in that mode, and lets the user hide mode columns and
 * export the table to a file. refreshTable builds the model and the column check boxes that
 * setColumnWidths and refreshColumn later read, so it must run before either. Activity is read by
 * setting EditionTracker's current mode before each isActive() call, in both the table and
 * writeCsv. main either writes the file headlessly through writeCsv or themes Swing and opens the
 * frame through AppLauncher.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.Style;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;
import org.jdesktop.swingx.JXTable;

public class TableExportFrame extends JFrame
{
	private static final long	serialVersionUID	= -1385175209613859822L;
	public Style				defaultStyle;
	public Style				highlightStyle;
	public Style				emphasisStyle;
	// identification des panels
	private BannerPanel			contentPanel;
	private JPanel				controlPanel;
	private JPanel				checkBoxPanel;
	private JButton				exportButton;
	// état de fenêtre modal
	public int					dialogResult		= JOptionPane.CANCEL_OPTION;
	// texte
	public String				text				= "";

	/**
	 * Bound to Escape in the constructor so that, anywhere in the focused window, Escape hides the
	 * frame exactly like the Cancel button.
	 */
	ActionListener				escapeAction		= e -> close();

	private JXTable				table;
	private JScrollPane			scrollPane;
	private TableExportFrame	window;
	/**
	 * Indexed by table column: slots 0 and 1 (category and label) stay null, and slot i holds the
	 * check box of the mode shown in column i; created in refreshTable.
	 */
	private JCheckBox[ ]		columnCheckBoxes;
	private final int			fixedColumnCount	= 2;

	/**
	 * Filled once by the static initializer below; every UI text, layout constraint, resource path
	 * and message in this class is read from it by index.
	 */
	private static final String[ ]	strings;

	// déchiffrement des chaînes de la classe
	static
	{
		// Splits source into parts and decodes each into the next slot of decoded; after a part
		// ends, the character following it gives the length of the next part.
		String[ ] decoded = new String[60];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		char partLength = '\u0010';
		// pos starts at -1 because each pass increments it first: the first part starts at 0, and
		// later passes step over the length character read at the end of the previous pass.
		int pos = -1;
		int key = 5;
		boolean secondSource = false;
		int[ ] mask = { 38, 86, 49, 10, 56, 82, 56 };
		while (true)
		{
			if (source.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			pos++;
			String part = source.substring(pos, pos + partLength);
			char[ ] chars = part.toCharArray();
			int j = 0;
			do
			{
				// The key applied to each character also depends on its position, repeating every
				// 7 characters through mask.
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < sourceLength)
			{
				partLength = source.charAt(pos);
				continue;
			}
			// The loop switches sources only once: secondSource makes the end of the second source
			// stop the loop.
			if (secondSource)
				break;
			source = "";
			sourceLength = source.length();
			partLength = '/';
			pos = -1;
			key = 121;
			secondSource = true;
		}
		strings = decoded;
	}

	// --------------------------------Constructeur------------------------------------

	public TableExportFrame()
	{
		// Closing through the title bar disposes the frame, whereas close() only hides it.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		window = this;

		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.getRootPane().registerKeyboardAction(escapeAction, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		setIconImage(Toolkit.getDefaultToolkit().getImage(TableExportFrame.class.getResource(strings[53])));
		addWindowListener(new WindowCloseListener(this));
		setTitle(strings[12]);
		setSize(888, 795);
		getContentPane().setLayout(new MigLayout("", strings[34], strings[10]));

		contentPanel = new BannerPanel();
		getContentPane().add(contentPanel, strings[48]);

		checkBoxPanel = new JPanel();
		checkBoxPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(checkBoxPanel, strings[59]);
		checkBoxPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		scrollPane = new JScrollPane();
		getContentPane().add(scrollPane, strings[17]);

		// The table stays empty until refreshTable installs a model.
		table = new JXTable();
		scrollPane.setViewportView(table);

		// -----------------------------panneau des boutons--------------------------------

		controlPanel = new JPanel();
		controlPanel.setBorder(null);
		getContentPane().add(controlPanel, strings[42]);
		controlPanel.setLayout(new MigLayout(strings[36], strings[8], strings[11]));

		// --------------------------panneau de droite----------------------------

		JPanel rightPane = new JPanel();
		controlPanel.add(rightPane, strings[32]);
		rightPane.setLayout(new MigLayout(strings[25], strings[50], strings[27]));

		JButton cancelButton = new JButton(strings[30]);
		cancelButton.setActionCommand(strings[3]);
		cancelButton.setIcon(IconLoader.loadIcon(strings[23], strings[31], 16));
		cancelButton.addActionListener(e -> close());
		rightPane.add(cancelButton, strings[18]);

		exportButton = new JButton(strings[37]);
		exportButton.setFont(new Font(strings[57], Font.BOLD, 11));
		exportButton.setActionCommand(strings[4]);
		exportButton.setIcon(IconLoader.loadIcon(strings[21], strings[51], 16));
		exportButton.addActionListener(e -> onExport());
		// Makes Enter trigger export while the frame has focus.
		getRootPane().setDefaultButton(exportButton);
		rightPane.add(exportButton, strings[24]);

	}// fin constructeur

	/**
	 * Rebuilds the model from scratch: two fixed columns, then one per EditionMode in enum order,
	 * each row filled by switching the tracker's current mode and asking the item whether it is
	 * active; the mode check boxes are added to the panel as they are created.
	 */
	final void refreshTable()
	{
		int[ ] flags = Helper.getFlags();

		DefaultTableModel model = new DefaultTableModel(0, 0);

		columnCheckBoxes = new JCheckBox[EditionMode.values().length+2];
		int cbIndex = 0;
		model.addColumn(strings[40]);
		// cbIndex is bumped here and again before each mode, so the first mode lands at index 2,
		// matching its table column.
		cbIndex++;
		model.addColumn(strings[38]);

		EditionMode[ ] exportableModes =
		{
				 EditionMode.DISCOVERPLUS,
				 EditionMode.STANDARD,
				 EditionMode.EXPERT,
				 EditionMode.EDFAVANCEE };

		for (EditionMode editionFormat : EditionMode.values())
		{
			cbIndex++;
			boolean allowedInSelectedFormat = false;
			for (EditionMode exportableFormat : exportableModes)
			{
				// Only the four modes listed above start visible; every other mode's check box
				// starts unchecked, so its column is laid out at zero width.
				if (editionFormat.equals(exportableFormat))
					allowedInSelectedFormat = true;
			}
			columnCheckBoxes[cbIndex] = new JCheckBox(editionFormat.getLabel());
			columnCheckBoxes[cbIndex].setSelected(allowedInSelectedFormat);
			// The listener is given the column index so a toggle can resize that one column.
			columnCheckBoxes[cbIndex].addActionListener(new ColumnToggleListener(this,cbIndex));
			checkBoxPanel.add(columnCheckBoxes[cbIndex]);
			model.addColumn(editionFormat.getLabel());
		}

		String[ ] rowValues = new String[EditionMode.values().length+2];

		for (CheckItem item : CheckItem.values())
		{
			int mcv = 0;
			rowValues[mcv] = item.getCategory();
			mcv++;
			rowValues[mcv] = item.getLabel();
			for (EditionMode editionMode : EditionMode.values())
			{
				// Changes shared tracker state; the last mode in enum order remains current after
				// the table is built.
				EditionTracker.setCurrentMode(editionMode);
				if (editionMode.equals(EditionMode.EXPERT) && item == CheckItem.ExportFormat_STEP)
					System.out.println(true);
				mcv++;
				// A cell is either the marker string or empty; a single rowValues array is
				// refilled for every row.
				rowValues[mcv] = item.isActive() ? strings[6] : "";
			}

			model.addRow(rowValues);
		}

		table.setModel(model);

		// set des premières colonnes
		TableColumn col = table.getColumnModel().getColumn(0);
		col.setMinWidth(100);
		col.setMaxWidth(200);
		col.setPreferredWidth(150);

		col = table.getColumnModel().getColumn(1);
		col.setMinWidth(150);
		col.setMaxWidth(250);
		col.setPreferredWidth(200);

		// set des colonnes
		for (int index = 2; index < EditionMode.values().length + 2; index++)
		{
			// Each mode column is sized from its check box: 70 to 100 pixels when checked, zero
			// when unchecked.
			int visibleWidth = 70;
			int hiddenWidth = 100;
			setColumnWidths(index, visibleWidth, hiddenWidth);
		}

		exportButton.setEnabled(true);

		this.validate();
		this.toFront();
	}// fin de refresh

	/**
	 * Hides or shows one column by its widths instead of removing it: checked gives min ww, max
	 * hw, preferred ww, unchecked sets all three to 0. Example with the 70/100 used here: checked
	 * gives min 70, max 100, preferred 70.
	 */
	private void setColumnWidths(int col, int ww, int hw)
	{
		if (columnCheckBoxes[col] == null)
			System.err.println(strings[45] + col);
		else if (col > table.getColumnModel().getColumnCount())
			System.err.println(strings[47] + col);
		else
		{
			TableColumn column = table.getColumnModel().getColumn(col);
			int width = columnCheckBoxes[col].isSelected() ? ww : 0;
			int hiddenWidth = columnCheckBoxes[col].isSelected() ? hw : 0;

			// Raising the maximum before the minimum lets a column that was at zero width grow
			// again, since TableColumn clamps its width to the maximum.
			if (width > 0)
				column.setMaxWidth(hiddenWidth);
			column.setMinWidth(width);
			column.setMaxWidth(hiddenWidth);
			column.setPreferredWidth(width);

			this.validate();
		}
	}

	/**
	 * The show argument is not read; visibility comes from the column's check box state. The first
	 * call throws for a column index the model does not have.
	 */
	void refreshColumn(int col, boolean show)
	{
		table.getColumnModel().getColumn(col);
		setColumnWidths(col, 70, 100);
		this.validate();
	}

	private void onExport()
	{
		exportTable();
	}

	/**
	 * Hides without disposing, so the frame can be shown again; dialogResult is reset to cancel
	 * either way.
	 */
	final void close()
	{
		dialogResult = JOptionPane.CANCEL_OPTION;
		this.setVisible(false);
	}

	// --------------- on write CSV ---------------------

	public static void writeCsv(String path, ArrayList<String> excludedFormats) throws FileNotFoundException, IllegalArgumentException
	{

		// Writes a header and one line per CheckItem, with a value only for modes where the item
		// is active. An empty list means every mode; otherwise only the listed modes are written,
		// in list order. The file is opened, and so created or truncated, before the list is
		// checked.
		File file = new File(path);
		PrintWriter printWriter = null;
		try
		{
			printWriter = new PrintWriter(file);

			// si la liste de modes est vide, tous les modes sont écrits
			EditionMode tableau[] = new EditionMode[EditionMode.values().length];// autant de modes que de modes dans l'editeur
			// Entries must equal a mode label exactly. n counts entries read and m counts matches,
			// so the first entry that matches no label throws: for two entries where only the
			// first matches, after the second n=2 and m=1.
			if (!excludedFormats.isEmpty())
			{
				int m = 0;
				int n = 0;
				// on vérifie que la liste de modes est correcte => ne contient
				// que des modes de l'éditeur
				// on stocke les modes reconnus dans un tableau
				for (String ms : excludedFormats)
				{
					for (EditionMode mp : EditionMode.values())
					{
						if (ms.equals(mp.getLabel()))
						{
							tableau[m] = mp;// on stocke mp dans un tableau de modes
											// qui seront écrits
							m++;
							break;
						}
					}
					n++;
					// vérification que le mode entré fait bien partie
					// des modes de l'éditeur
					if (n != m)
						throw new IllegalArgumentException(ms + strings[16]);
				}
				// si toutes les entrées sont celles de modes réels
				// on peut continuer
			} else
			{
				// si la liste est vide on prends tous les modes
				tableau = EditionMode.values();
			}

			// on écrit les en-tete
			StringBuilder buffer = new StringBuilder(strings[20]);
			String delimiter = "";
			// Slots left unfilled in tableau are null; the first null ends the loop, and the same
			// rule holds when writing the rows.
			for (EditionMode editionFormat : tableau)
			{
				if (editionFormat == null)
					break;
				buffer.append(delimiter + editionFormat.getLabel());

			}
			buffer.append(delimiter);
			printWriter.println(buffer.toString());

			for (CheckItem item : CheckItem.values())
			{
				// on initialise une file (buffer) qui contient toutes les valeurs
				// d'opérations pour chaque objet
				StringBuilder sb = new StringBuilder("");// a remplir pour chaque ligne = autant de checkItems que de ligne

				sb.append(item.getCategory() + delimiter + item.getLabel());

				// remplir la liste de valeurs de l'objet par rapport à tous les modes
				String mcv_bool;

				for (EditionMode editionMode : tableau)
				{
					mcv_bool = "";
					if (editionMode == null)
						break;
					// Same shared-state order as in refreshTable: set the mode, then query the
					// item.
					EditionTracker.setCurrentMode(editionMode);
					if (item.isActive())
						mcv_bool = strings[5];
					sb.append(delimiter + mcv_bool);
				}
				sb.append(delimiter);

				// écrire dans la ligne de la feuille
				printWriter.println(sb.toString());

			}
		} finally
		{
			if (printWriter != null)
				printWriter.close();
		}

	}

	/**
	 * With strings[1] as the first argument, writes the file named by the second argument for the
	 * modes named after it and returns without opening a window; otherwise themes Swing and opens
	 * the frame on the event thread.
	 */
	public static void main(String[ ] args)
	{
		int[ ] flags = Helper.getFlags();

		// paramètres d'invocation
		if (args.length > 0)
			if (args[0].equals(strings[1]))
			{
				// l'argument suivant est le nom du fichier CSV
				// les valeurs suivantes sont des modes
				String output = "";// fichier de sortie
				// This exception is thrown, not caught, so a missing file name ends the program
				// with a stack trace.
				if (args.length < 2)
					throw new IllegalArgumentException(strings[43]);
				output = args[1];
				ArrayList<String> toExclude = new ArrayList<String>();
				// Mode arguments are upper-cased and duplicates dropped before being matched in
				// writeCsv.
				for (int i = 0; i + 2 < args.length; i++)
					if (!toExclude.contains(args[i + 2].toUpperCase()))
						toExclude.add(args[i + 2].toUpperCase());

				try
				{
					writeCsv(output, toExclude);
					System.out.println(strings[58] + output);

				} catch (FileNotFoundException e)
				{
					System.err.println(strings[13] + output);
				} catch (IllegalArgumentException e)
				{
					System.err.println(e.getMessage());
				}
				return;
			}

		Properties props = new Properties();
		props.put(strings[44], "");
		props.put(strings[39], strings[46]);
		props.put(strings[35], strings[33]);
		props.put(strings[49], strings[33]);
		props.put(strings[41], strings[7]);
		props.put(strings[2], strings[52]);
		props.put(strings[22], strings[26]);

		try
		{
			// If the theme or look and feel fails, the failure is logged at debug level and the
			// frame opens with the current look and feel.
			AluminiumLookAndFeel.setTheme(props);
			UIManager.setLookAndFeel(strings[28]);
		} catch(Exception e)
		{
			Log.logger.debug(Log.stackTrace(e));
		}

		EventQueue.invokeLater(new AppLauncher());

	}

	/**
	 * Opens a save dialog preselected on defaultPath/fileName+filename_ext and returns the chosen
	 * file, or null if the user does not approve.
	 */
	private File chooseFile(Path defaultPath, String fileName, String filename_ext)
	{
		File f = defaultPath.resolve(fileName + filename_ext).toFile();
		FileChooser fileChooser = new FileChooser(defaultPath.toFile());
		fileChooser.setDialogTitle(Localizer.translate(strings[15]));
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
		fileChooser.setSelectedFile(f);
		File selFile = null;
		int result = fileChooser.showSaveDialog(this);

		if (result == JFileChooser.APPROVE_OPTION)
		{
			selFile = fileChooser.getSelectedFile();
			String ext = FilenameUtils.getExtension(selFile.getName());
			// The comparison ignores case and adds the dot. With an extension such as .txt, a name
			// ending in .TXT is kept and a bare name gets .txt appended.
			if (!("." + ext).equalsIgnoreCase(filename_ext))
			{
				selFile = new File(selFile + filename_ext);
			}
		}
		return selFile;
	}

	/**
	 * Asks for a target file, confirms and deletes an existing one, then writes the column names
	 * and every row from the table. Returns true only when writing finished; a cancelled choice, a
	 * cancelled overwrite, a failed delete or an IOException give false.
	 */
	private boolean exportTable()
	{
		int[ ] flags = Helper.getFlags();

		// on demande un emplacement de fichier pour exporter la table
		Path defaultPath = Paths.get(System.getProperty(strings[55]));
		String filename = strings[0];
		String filename_ext = strings[9];

		File f = chooseFile(defaultPath, filename, filename_ext);
		// sélection annulée
		if (f == null)
			return false;

		boolean deleted = true;
		if (f.exists())
		{
			int result = JOptionPane.showConfirmDialog(this, strings[54], strings[56], JOptionPane.OK_CANCEL_OPTION);
			// Only an explicit Cancel stops here; any other answer goes on to delete the file.
			if (result == JOptionPane.CANCEL_OPTION)
				return false;
			else
			{
				// on supprime le fichier précédent
				try
				{
					deleted = f.delete();
				} catch(Exception e)
				{
					deleted = false;
				}
			}
		}
		// si l'exportateur ne peut écrire dans le fichier
		if (!deleted)
		{
			JOptionPane.showMessageDialog(this, strings[14] + filename + strings[19], strings[29], JOptionPane.ERROR_MESSAGE);
		} else
		{
			// on écrit dans le fichier
			try
			{
				FileWriter fstream = new FileWriter(f, false);
				PrintWriter out = new PrintWriter(fstream);
				String delimiter = "";
				int rows = table.getRowCount();
				// write 1st row containing header info
				int cols = table.getColumnCount();

				Object[ ] tableHeader1 = new Object[table.getColumnCount()];
				Object[ ] tableHeader2 = new Object[table.getRowCount()];

				StringBuilder buffer = new StringBuilder();
				for (int i = 0; i < cols; i++)
				{
					buffer.append(table.getColumnName(i) + delimiter);
				}
				out.println(buffer);
				// write one line per table row
				for (int i = 0; i < rows; i++)
				{
					StringBuilder bufferi = new StringBuilder();
					for (int col = 0; col < cols; col++)
					{
						// Every cell built by refreshTable is a String, so the cast holds for
						// tables this class fills.
						bufferi.append((String) table.getValueAt(i, col) + delimiter);
					}
					out.println(bufferi);
				}
				out.close();
				fstream.close();

				return true;
			} catch(IOException e)
			{
				Log.logger.debug(Log.stackTrace(e));
			}
		}
		return false;
	}

	/** Opens the edition table, filled. */
	static class AppLauncher implements Runnable
	{
		/**
		 * Filling the table before showing the frame creates the check boxes that the column
		 * toggles rely on.
		 */
		@Override
		public void run()
		{
			TableExportFrame frame = new TableExportFrame();
			frame.refreshTable();
			frame.setVisible(true);
		}
	}
}
