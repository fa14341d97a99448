package unnamed;

import annotations.NotNull;
import geometry.Point2d2;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Stack;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

/**
 * <p>
 * Shape/image annotation dialog
 */
public class ScreenshotDialog extends JDialog implements KeyHandler {
	private static final long serialVersionUID = 1L;

	private static final String[] strings;

	// decodes the string table: chunks of XOR-encoded text, each preceded by its length
	static {
		String[] decoded = new String[34];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u000e';
		int pos = -1;
		int base = 41;
		boolean lastPart = false;
		while (true) {
			if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int key;
				switch (i % 7) {
				case 0:
					key = 83;
					break;

				case 1:
					key = 40;
					break;

				case 2:
					key = 73;
					break;

				case 3:
					key = 101;
					break;

				case 4:
					key = 53;
					break;

				case 5:
					key = 21;
					break;

				default:
					key = 48;
					break;
				}
				chars[i] = (char) (chars[i] ^ (base ^ key));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < length) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			// second part of the table uses another key
			encoded = "";
			length = "".length();
			chunkLength = '$';
			pos = -1;
			base = 19;
			lastPart = true;
		}
		strings = decoded;
	}

	private AppContext host;

	private JPanel contentPanel;
	private final ButtonGroup toolGroup = new ButtonGroup();
	private JLabel widthLabel;
	private JLabel firstColorLabel;
	private JLabel secondColorLabel;
	private JSpinner lineWidthSpinner;
	private JSpinner fontSizeSpinner;
	private ColorPicker firstColorPicker;
	private ColorPicker secondColorPicker;
	private JPanel toolOptionsPanel;
	private BufferedImage image;
	transient ImagePanel canvas;

	transient Tool activeTool = null;
	Stack<Tool> toolStack = new Stack<>();
	private Reference source;
	private boolean dialogOpen = true;
	private JButton saveButton;
	private JProgressBar progressBar;
	private Future<?> pendingTask;
	private Path currentFile;
	boolean needsRepaint = false;
	AffineTransform viewTransform;

	private final Robot r;
	private double progress;
	private boolean progressVisible;
	private static Settings settings = new Settings();
	private JMenuBar menuBar;

	public BufferedImage getImage() {
		return image;
	}

	public final static Path outputDir = Paths.get(strings[25]);
	private static final Color overlayColor = new Color(1.0f, 1.0f, 1.0f, 0.5f);
	private static Path savedDir;

	/**
	 * Create the dialog UI
	 */
	public ScreenshotDialog(Window parent, @NotNull Reference source, AppContext host) throws AWTException {
		this(parent, Objects.requireNonNull(source, strings[26]), host, 1);
	}

	public ScreenshotDialog(Window parent, Reference source, AppContext host, int scale) throws AWTException {
		this(parent, (BufferedImage) null, host, scale);
		this.source = source;
		BufferedImage image = captureScreen(r, source.getView());
		initUi(image);
	}

	public static BufferedImage captureScreen(@NotNull Robot r, @NotNull Reference view) {
		Rectangle bounds = view.getBounds();
		if (bounds.width != 0 && bounds.height != 0) {
			bounds.setLocation(view.getLocationOnScreen());
			BufferedImage imageRegion = r.createScreenCapture(bounds);
			return imageRegion;
		}
		return null;
	}

	/**
	 * Full constructor
	 * 
	 * @param parent
	 *            parent window
	 * @param image
	 *            image to display/edit
	 * @param host
	 *            host
	 * @param scale
	 *            scaling factor of image
	 * @throws AWTException
	 */
	public ScreenshotDialog(Window parent, BufferedImage image, AppContext host, int scale) throws AWTException {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		this.host = host;
		r = new Robot();
		if (scale > 1) {
			image = ImageUtil.scale(image, scale * image.getWidth(), scale * image.getHeight(), 4);
		}
		if (image != null) {
			initUi(image);
		}
	}

	private void initUi(BufferedImage image) {
		this.image = image;
		if (this.image == null) {
			Log.logger.error(strings[29]);
			return;
		}
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		canvas = new EditorCanvas(this, this.image, strings[6], "");
		contentPanel = new JPanel();
		contentPanel.setBorder(null);
		canvas.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[22], strings[11]));

		JPanel toolbarPanel = new JPanel();
		toolbarPanel.setBorder(new LineBorder(Color.GRAY));
		contentPanel.add(toolbarPanel, strings[8]);
		toolbarPanel.setLayout(new MigLayout("", strings[16], strings[15]));

		ShapeButton mntmNewMenuItem = new ShapeButton(strings[14], this, toolGroup, AnnotationShape.ARROWS);
		toolGroup.add(mntmNewMenuItem);
		toolbarPanel.add(mntmNewMenuItem, strings[20]);

		ShapeButton mntmRect = new ShapeButton(strings[12], this, toolGroup, AnnotationShape.RECTANGLES);
		toolGroup.add(mntmRect);
		toolbarPanel.add(mntmRect, strings[0]);

		ShapeButton mntmCirc = new ShapeButton(strings[23], this, toolGroup, AnnotationShape.CIRCLES);
		toolGroup.add(mntmCirc);
		toolbarPanel.add(mntmCirc, strings[9]);

		ShapeButton mntmText = new ShapeButton(strings[28], this, toolGroup, AnnotationShape.TEXTS);
		toolGroup.add(mntmText);
		toolbarPanel.add(mntmText, strings[30]);

		saveButton = new JButton(strings[7]);
		saveButton.setIcon(new ImageIcon(ScreenshotDialog.class.getResource(strings[32])));
		saveButton.addActionListener(e -> saveScreenshot());
		toolOptionsPanel = new JPanel();
		toolOptionsPanel.setBorder(new LineBorder(new Color(0, 0, 0)));
		toolbarPanel.add(toolOptionsPanel, strings[31]);
		toolOptionsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

		lineWidthSpinner = new JSpinner();
		SpinnerListModel model;
		lineWidthSpinner.setModel(model = new SpinnerListModel(
				IntStream.range(1, 61).boxed().collect(Collectors.toList())));
		lineWidthSpinner.setValue(settings.lineWidth);
		lineWidthSpinner.setFocusable(false);
		toolOptionsPanel.add(lineWidthSpinner);
		lineWidthSpinner.addChangeListener(e1 -> settings.lineWidth = (int) model.getValue());

		fontSizeSpinner = new JSpinner();
		SpinnerListModel fontSizeModel;
		fontSizeSpinner.setModel(fontSizeModel = new SpinnerListModel(
				IntStream.range(8, 80).boxed().collect(Collectors.toList())));
		fontSizeSpinner.setValue(settings.fontSize);
		fontSizeSpinner.setFocusable(false);
		toolOptionsPanel.add(fontSizeSpinner);
		fontSizeSpinner.addChangeListener(e1 -> settings.fontSize = (int) fontSizeModel.getValue());

		widthLabel = new JLabel(strings[10]);
		toolOptionsPanel.add(widthLabel);

		firstColorPicker = new ColorPicker();
		toolOptionsPanel.add(firstColorPicker);

		firstColorPicker.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
		firstColorPicker.setColor(settings.firstColor);
		firstColorPicker.addActionListener(e12 -> settings.firstColor = firstColorPicker.getColor());

		firstColorLabel = new JLabel(strings[17]);
		toolOptionsPanel.add(firstColorLabel);
		secondColorPicker = new ColorPicker();
		toolOptionsPanel.add(secondColorPicker);
		secondColorPicker.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
		secondColorPicker.setColor(settings.secondColor);
		secondColorPicker.addActionListener(e12 -> settings.secondColor = secondColorPicker.getColor());
		secondColorLabel = new JLabel(strings[1]);
		toolOptionsPanel.add(secondColorLabel);

		menuBar = new JMenuBar();
		toolOptionsPanel.add(menuBar);
		toolbarPanel.add(saveButton, strings[18]);
		contentPanel.add(canvas, strings[13]);
		setBounds(100, 100, 1073, 767);

		progressBar = new JProgressBar(0, 100);
		contentPanel.add(progressBar, strings[2]);
		updateControls();
	}

	private boolean saveScreenshot() {
		Path path;
		if (currentFile != null) {
			path = currentFile;
		} else {
			path = chooseSavePath();
			if (path == null) {
				return false;
			}
		}
		FileHelpers.ensureDir(path.getParent());
		ImageUtil.save(renderImage(), path, ImageFormat.fromFile(path.toFile()));
		return true;
	}

	private Path chooseSavePath() {
		Path save = null;
		try {
			Path defaultPath = defaultSavePath();
			String defaultFile = buildFileName();
			String title = Messages.format(strings[19]);
			dialogOpen = false;
			List<FileFilter> allowedFilters = Arrays.asList(ImageFormat.JPG.toResult(), ImageFormat.PNG.toResult());
			save = FileChooser.choose(title, defaultPath, defaultFile, this, JFileChooser.FILES_ONLY, allowedFilters,
					true);
		} catch (Exception r) {
			Log.logger.error(Log.stackTrace(r));
		}
		dialogOpen = true;
		return save;
	}

	private BufferedImage renderImage() {
		boolean debug = DebugFlags.isDebug();
		BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), image.getType());
		Graphics g = result.createGraphics();
		g.drawImage(image, 0, 0, null);
		final AffineTransform transform = new AffineTransform();
		Iterator<Tool> it = toolStack.iterator();
		// without the flag the first tool, if any, is drawn before checking for more
		boolean checkNext = debug || toolStack.isEmpty();
		while (!checkNext || it.hasNext()) {
			it.next().draw(g, transform, false);
			checkNext = true;
		}
		g.dispose();
		return result;
	}

	protected Path defaultSavePath() {
		Path res;
		try {
			ActiveItem curWpt = App.getInstance().getActiveItem();
			res = curWpt.getLocation().resolve(outputDir);
		} catch (Exception r) {
			Log.logger.error(Log.stackTrace(r));
			res = FileHelpers.DEFAULT_PATH;
		}
		return res;
	}

	/**
	 * Composes file name
	 * 
	 * @return
	 */
	private String buildFileName() {
		String title = strings[4];
		if (source instanceof MapCanvas) {
			try {
				App.getInstance().getActiveItem().getName(false);
				title = ((MapCanvas) source).getName() + " ";
			} catch (Exception r) {
				Log.logger.error(Log.stackTrace(r));
			}
		}
		title += DateTimeUtils.formatCurrent(strings[3]);
		return title;

	}

	public void setProgress(boolean visible, double fraction) {
		this.progressVisible = visible;
		this.progress = fraction;
		updateControls();
	}

	public Path getSavedDir() {
		return savedDir;
	}

	public void setSavedDir(Path savedDir) {
		ScreenshotDialog.savedDir = savedDir;
	}

	public void showProgress(String baseName, Path curFile, Future<?> pendingTask) {
		setTitle(CollectionUtil.format(strings[21], baseName));
		currentFile = curFile;
		TextTool s = new TextTool(this);
		s.setText(baseName, new Point2D.Double(5.0, 5.0), Color.BLACK, overlayColor);
		s.setWidth(100);
		toolStack.push(s);
		selectTool(AnnotationShape.CIRCLES);
		updateControls();
		if (this.pendingTask != null && !this.pendingTask.isDone()) {
			this.pendingTask.cancel(true);
		}
		this.pendingTask = pendingTask;
	}

	/**
	 * Activates tool of given type
	 * 
	 * @param type
	 * @return newly activated tool
	 */
	public Tool selectTool(AnnotationShape type) {
		final boolean verbose = DebugFlags.isVerbose();
		boolean append = toolStack.isEmpty() || toolStack.peek().isComplete() || toolStack.peek().getShape() != type;
		switch (type) {
		case NOTHING:
			if (!verbose) {
				break;
			}
		case ARROWS:
			if (append) {
				toolStack.push(new ArrowTool(this));
			}
			activeTool = (ArrowTool) toolStack.peek();
			if (!verbose) {
				break;
			}
		case CIRCLES:
			if (append) {
				toolStack.push(new CircleTool(this));
			}
			activeTool = (CircleTool) toolStack.peek();
			if (!verbose) {
				break;
			}
		case RECTANGLES:
			if (append) {
				toolStack.push(new RectangleTool(this));
			}
			activeTool = (RectangleTool) toolStack.peek();
			if (!verbose) {
				break;
			}
		case TEXTS:
			if (append) {
				toolStack.push(new TextTool(this));
			}
			activeTool = (TextTool) toolStack.peek();
			break;
		default:
			break;
		}
		needsRepaint = false;
		updateControls();
		int cursorType = Cursor.DEFAULT_CURSOR;
		if (activeTool != null) {
			cursorType = activeTool.getCursorType();
		}
		setCursor(new Cursor(cursorType));
		return activeTool;
	}

	/**
	 * Removes all unfinished tools
	 */
	public void clearTools() {
		final boolean verbose = DebugFlags.isVerbose();
		if (toolStack.isEmpty()) {
			return;
		}
		Iterator<Tool> it = toolStack.iterator();
		boolean checkNext = !verbose;
		while (!checkNext || it.hasNext()) {
			Tool tool = it.next();
			if (!tool.isComplete()) {
				it.remove();
			}
			checkNext = true;
		}
		revalidate();
		repaint();
		needsRepaint = false;
		activeTool = null;
		updateControls();
	}

	public void hideDialog() {
		setVisible(false);
		if (host != null) {
			host.removeWindow(this);
		}
	}

	/**
	 * Updates controls
	 */
	public void updateControls() {
		final boolean debug = DebugFlags.isDebug();
		if (progressBar == null) {
			return;
		}
		AnnotationShape shape = getActiveShape();
		lineWidthSpinner.setVisible(shape.hasLineWidth());
		fontSizeSpinner.setVisible(shape.hasFontSize());
		widthLabel.setVisible(shape.hasLineWidth() || shape.hasFontSize());
		firstColorPicker.setVisible(shape.hasFirstColor());
		firstColorLabel.setVisible(shape.hasFirstColor());
		secondColorPicker.setVisible(shape.hasSecondColor());
		secondColorLabel.setVisible(shape.hasSecondColor());
		menuBar.setVisible(shape.hasMenu());
		if (currentFile != null) {
			boolean busy = progressVisible && progress < 0.05;
			if (busy) {
				saveButton.setText(strings[27]);
				saveButton.setEnabled(false);
			}
			if (!busy || !debug) {
				saveButton.setText(strings[24] + currentFile.getFileName());
				saveButton.setEnabled(true);
				if (!debug)
					saveButton.setText(strings[33]);
			}
		} else {
			saveButton.setText(strings[33]);
		}
		toolOptionsPanel.revalidate();
		toolOptionsPanel.repaint();
		progressBar.setVisible(progressVisible);
		progressBar.setValue((int) (progress * 100));
		canvas.repaint();

	}

	public static Point2d2 toPoint(Point2D res) {
		return new Point2d2(res.getX(), res.getY());
	}

	public void setFirstColor(Color c) {
		firstColorPicker.setColor(c);
		settings.firstColor = c;
	}

	public Color getFirstColor() {
		return settings.firstColor;
	}

	public void setSecondColor(Color c) {
		secondColorPicker.setColor(c);
		settings.secondColor = c;
	}

	public Color getSecondColor() {
		return settings.secondColor;
	}

	public void setLineWidth(int width) {
		lineWidthSpinner.setValue(width);
		settings.lineWidth = width;
	}

	/**
	 * @return the lineWidth
	 */
	public int getLineWidth() {
		return settings.lineWidth;
	}

	public void setFontSize(int size) {
		fontSizeSpinner.setValue(size);
		settings.fontSize = size;
	}

	/**
	 * @return the fontSize
	 */
	public int getFontSize() {
		return settings.fontSize;
	}

	/**
	 * @return font spinner value
	 */
	public int getFontSizeSpinner() {
		return (int) fontSizeSpinner.getValue();
	}

	@Override
	public boolean handleKey(KeyEvent event) {
		final boolean debug = DebugFlags.isDebug();
		boolean handled = isActive();

		if (event.getID() == KeyEvent.KEY_PRESSED && dialogOpen) {
			if (activeTool instanceof TextTool) {
				handled = ((TextTool) activeTool).handleKey(event);
			}

			if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
				boolean noTool = activeTool == null;
				if (noTool) {
					toolGroup.clearSelection();
				}
				if (!noTool || !debug) {
					AnnotationShape activeShape = activeTool.getShape();
					clearTools();
					if (needsRepaint) {
						selectTool(activeShape);
					}
				}
				updateControls();
				handled = true;
			}
			if (event.getKeyCode() == KeyEvent.VK_Z && event.isControlDown()) {
				Log.logger.debug(strings[5]);
				handled = true;
			}
			if (event.getKeyCode() == KeyEvent.VK_DELETE) {
				if (activeTool != null && needsRepaint) {
					removeTool(activeTool);
				}
				handled = true;
			}
			revalidate();
			repaint();
		}
		if (handled)
			event.consume();
		return handled;

	}

	/**
	 * Gets a small rectangle at the mouse position in canvas coordinates
	 * 
	 * @return small rect at the cursor, or null if the mouse is outside the canvas
	 */
	public Rectangle2D cursorBounds() {
		float width = 20;
		float height = 20;
		Point2D pos = canvas.getMousePosition();
		if (pos != null) {
			Rectangle2D selr = new Rectangle2D.Double(pos.getX() - width / 2, pos.getY() - height / 2, width / 2,
					height / 2);
			return selr;
		}
		return null;
	}

	private void removeTool(Tool activeTool) {
		toolStack.remove(activeTool);

	}

	@Override
	public void setVisible(boolean b) {
		final boolean debug = DebugFlags.isDebug();
		if (b) {
			host.addWindow(this);
			if (debug) {
				super.setVisible(b);
				return;
			}
		}
		host.removeWindow(this);
		if (pendingTask != null && !pendingTask.isDone()) {
			pendingTask.cancel(true);
		}
		super.setVisible(b);
	}

	public AnnotationShape getActiveShape() {
		if (activeTool == null) {
			return AnnotationShape.NOTHING;
		}
		return activeTool.getShape();
	}

}
