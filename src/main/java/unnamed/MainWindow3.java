/*
 * Builds the main frame around one DockController with three stations: the side station and the
 * view station on the left and right of a split pane, and a screen station for floating windows.
 * The constructor makes the stations, the menu bar and the status bar; addPanels must follow to
 * dock the views and panels and to set renderer, which the Scene, screenshot and render entries
 * read when clicked. The timeline views, their tabs and the playback clock are made lazily on
 * first request and shared by every window that shows them. The static instance always points at
 * the last frame constructed.
 */
package unnamed;

import app.calibration.CalibrationRunner;
import app.calibration.DepthInpainter;
import app.calibration.StitchJob;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import bibliothek.gui.DockController;
import bibliothek.gui.dock.ScreenDockStation;
import bibliothek.gui.dock.SplitDockStation;
import bibliothek.gui.dock.station.split.SplitDockProperty;
import bibliothek.util.Path;

/**
 * The program's main frame: the frame of {@link AppContext3#getFrame()} and of
 * {@link Application#getFrame()}. Its tool bars are above a split pane: on the left the side
 * panels, on the right the views, both docked (DockingFrames); a view can also float in its own
 * window. A window that nothing else opens is joined by one entry in its menu bar
 * ({@link #addEntry}).
 */
public class MainWindow3 extends JFrame {

	/**
	 * Written only by the constructor; null until the first frame is made.
	 */
	private static MainWindow3 instance;

	/** The file filters of the exports: spreadsheets, and the model in its binary and its media form. */
	public static final javax.swing.filechooser.FileFilter spreadsheetFilter = new javax.swing.filechooser.FileNameExtensionFilter("Spreadsheet (*.xlsx)", "xlsx");
	public static final javax.swing.filechooser.FileFilter modelFilter = new javax.swing.filechooser.FileNameExtensionFilter("Model (*.bin)", "bin");
	public static final javax.swing.filechooser.FileFilter mediaFilter = new javax.swing.filechooser.FileNameExtensionFilter("Media (*.dat)", "dat");
	/** A take's export is a spreadsheet too. */
	public static final javax.swing.filechooser.FileFilter scriptFilter = spreadsheetFilter;
	/** The timeline's scroll step: a row's height. */
	public static final int scrollIncrement = TimelineView.itemHeight;

	/**
	 * Owns the three stations; its root window is this frame.
	 */
	private final DockController dockController = new DockController();
	private final SplitDockStation sideStation = new SplitDockStation();
	private final SplitDockStation viewStation = new SplitDockStation();
	private final ScreenDockStation screenStation;
	private final JSplitPane splitPane;
	/**
	 * Left-aligned, with 4 pixels between tool bars and none above or below; the step popups are
	 * placed below it.
	 */
	private final JPanel toolBars = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
	/**
	 * The divider position, in pixels, to restore when the side panels are shown again;
	 * setSidePanelsVisible saves the current position here before hiding them.
	 */
	private int sideWidth = 280;
	/** The renderer of the main 3D view, once the panels are in. */
	Reference3D renderer;
	/**
	 * mainToolBar and modePanel stay null until addPanels, and refreshToolBars checks for that.
	 */
	private MainToolBar mainToolBar;
	private ModeRadioPanel modePanel;

	public MainWindow3(String title) {
		super(title);
		instance = this;
		// Closing the frame, including through the Quit entry, ends the program.
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		dockController.setRootWindow(this);
		dockController.add(sideStation);
		dockController.add(viewStation);
		screenStation = new ScreenDockStation(this);
		// The screen station takes this frame as the owner of its floating windows.
		dockController.add(screenStation);
		// a station paints its drop markers on a see-through layer over its panels, under which Swing cuts
		// the 3D view's (heavyweight) canvas out: the layer stays hidden
		for (SplitDockStation station : new SplitDockStation[] { sideStation, viewStation }) {
			for (Component layer : station.getComponents()) {
				// Only the content pane and the base pane stay visible; every other child of the
				// station is hidden.
				if (layer != station.getContentPane() && layer != station.getBasePane()) {
					layer.setVisible(false);
				}
			}
		}
		// Continuous layout (true) lays out both sides again while the divider is dragged.
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, sideStation.getComponent(),
				viewStation.getComponent());
		splitPane.setOneTouchExpandable(true);
		// The side panels start 280 pixels wide.
		splitPane.setDividerLocation(sideWidth);
		getContentPane().add(toolBars, BorderLayout.NORTH);
		getContentPane().add(splitPane, BorderLayout.CENTER);
		// statusBar is initialised where it is declared; Java runs such initialisers before this
		// body, so it is already set here although it is declared at the end.
		getContentPane().add(statusBar, BorderLayout.SOUTH);
		// The entries are lambdas that read fields such as renderer only when clicked, so the menu
		// can be built before addPanels.
		setJMenuBar(createMenuBar());
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				// The floating windows are shown only once the frame itself is open.
				screenStation.setShowing(true);
			}

			@Override
			public void windowClosed(WindowEvent e) {
				// Runs when the frame is disposed, and stops the controller with its stations.
				dockController.kill();
			}
		});
		// 1100 by 720 pixels, centred on the screen.
		setSize(1100, 720);
		setLocationRelativeTo(null);
	}

	/** Puts the panels of {@code context} into the frame: the views, the side panels and the tool bars. */
	public void addPanels(AppContext3 context) {
		// The 3D view, dockable under the path "view"; it is initialised before its renderer
		// component is added to it.
		final MatConverter mainView = new MatConverter(context, new Path("view"));
		mainView.initialize();
		mainView.add(mainView.getOwner());
		mainView.setTitleText("3D");
		context.getPanels().add(mainView);
		viewStation.drop(mainView);
		// An overlay menu with every NavigationAction, centred on the view.
		mainView.getOwner().addOverlay(NavigationMenu.create(mainView.getOwner(), List.of(NavigationAction.values()),
				Alignment.CENTER));
		context.registerView(mainView.getOwner());
		// renderer is set here, after the view is registered with the context.
		renderer = mainView.getOwner();
		addWindowFocusListener(new WindowFocusHandler3(this));
		// The view is opened last, once the focus handler is in place.
		mainView.openView();

		// the map control panel's buttons and places are hidden strings, which its layout refuses: the map shows alone
		final ToolPanelBase map = new ToolPanelBase(context, new Path("map"));
		// Only the map canvas is docked; the same canvas is given to the 3D view's map control and
		// to the session's map.
		final MapControlPanel mapControl = new MapControlPanel(context, null, mainView.getOwner());
		map.add(mapControl.getMapCanvas());
		mainView.getOwner().setMapControl(mapControl);
		context.getWorkspace().getSession().setMap(mapControl.getMapCanvas());
		map.setTitleText("Map");
		// Fractions of the station: starting at x 0.7, the right 30 percent of its width at full
		// height, beside the 3D view.
		viewStation.drop(map, new SplitDockProperty(0.7, 0, 0.3, 1));

		// Dropped with no position, so the station places it itself.
		final ToolPanel pages = new ToolPanel(context, new Path("pages"), new PropertyMap());
		sideStation.drop(pages);
		final ToolPanelBase navigation = new ToolPanelBase(context, new Path("navigation"));
		navigation.add(navigationPanel);
		navigation.setTitleText("Navigation");
		// The top 30 percent of the side station, at full width.
		sideStation.drop(navigation, new SplitDockProperty(0, 0, 1, 0.3));
		try {
			// The bottom half of the side station.
			sideStation.drop(new SurveyDockable(context, new Path("survey")), new SplitDockProperty(0, 0.5, 1, 0.5));
		} catch (IllegalArgumentException e) {
			// the survey panel's layout places are hidden strings, which its layout refuses
			Log.logger.warn(e.getMessage());
		}

		mainToolBar = new MainToolBar(context, 24);
		modePanel = new ModeRadioPanel(context, 24);
		toolBars.add(mainToolBar);
		toolBars.add(modePanel);
		// The search box gets its names through a supplier that reads the store and the stations
		// each time it is called, and sends a chosen name to find.
		toolBars.add(new PopupHost(() -> findNames(context), name -> find(context, name)));
		// Lays out the frame again now that the tool bars are added.
		validate();
	}

	/**
	 * Entries appear in the order they are added, and each runs its action on the event thread
	 * when chosen.
	 */
	private JMenuBar createMenuBar() {
		final JMenuBar bar = new JMenuBar();
		final JMenu file = new JMenu("File");
		final JMenu view = new JMenu("View");
		final JMenu tools = new JMenu("Tools");
		final JMenu window = new JMenu("Window");
		final JMenu scene = new JMenu("Scene");
		final JMenu take = new JMenu("Take");
		final JMenu help = new JMenu("Help");

		// File
		addEntry(file, "Save document", () -> new DocumentEditDialog(this, AppSession.getInstance(), AppContext.getInstance().getProject().getModel().getActiveConfig()).showAndGetResult());

		// The project, context and session are read when an entry is chosen, not when the menu is
		// built, here as in the entries around it.
		addEntry(file, "Import files", () -> ImportDialog.open(null, AppContext.getInstance(), AppSession.getInstance()));
		addEntry(file, "Sync import", () -> ImportDialog2.show(AppContext.getInstance()));
		addEntry(file, "Import records (CSV)", () -> BaseTask.runOnFile(new FileStructureCheck(AppContext.getInstance().getProject(), null), ".csv"));
		addEntry(file, "Save as export", this::saveAsExport);
		addEntry(file, "Convert text model", this::convertTextModel);
		addEntry(file, "Publish", () -> new PublishDialog(this, AppContext.getInstance().getActiveProject()).showAndWait());
		addEntry(file, "Add report pages", () -> BaseTask.runOnFile(new ExportSettings(AppContext.getInstance().getProject())));
		addEntry(file, "Import stations (CSV)", this::chooseStations);
		// Sends a closing event rather than exiting directly, so the frame's EXIT_ON_CLOSE
		// handling ends the program just as the close button does.
		addEntry(file, "Quit", () -> dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING)));

		// View
		addEntry(view, "Timeline", this::showTimeline);
		// The refresh action is run with a null event.
		addEntry(view, "Go to date", () -> new RefreshAction(this, "").actionPerformed(null));
		addEntry(view, "Playback", () -> getEventBus().showFrame());
		// Move and Turn each toggle their own stepper popup; see showSteps.
		addEntry(view, "Move steps", () -> showSteps(PopupHandler.TRANSLATE));
		addEntry(view, "Turn steps", () -> showSteps(PopupHandler.ROTATE));
		addEntry(view, "Screenshot", this::showScreenshot);
		addEntry(view, "Panorama sphere", this::showPanoramaSphere);
		addEntry(view, "Page images", this::showPageImages);
		addEntry(view, "Page tiles", this::showPageTiles);
		addEntry(view, "Save screenshot", this::saveScreenshot);

		// Tools
		addEntry(tools, "Colour picker", () -> new ColorPickerDialog().setVisible(true));
		// The selected node is passed only when it is a Record, otherwise null.
		addEntry(tools, "Presets", () -> new PathChooserDialog(this, AppContext.getInstance(), AppSession.getInstance(), new IconResources(), AppContext2.getSelectedNode() instanceof Record record ? record : null).init().showAndGet());
		addEntry(tools, "Edition table", new TableExportFrame.AppLauncher());
		addEntry(tools, "Parameters", () -> JOptionPane.showMessageDialog(this, new SettingsPanel4(), "Parameters", JOptionPane.PLAIN_MESSAGE));
		addEntry(tools, "Image settings", () -> new SettingsDialog(this).setVisible(true));
		addEntry(tools, "Render settings", () -> JOptionPane.showMessageDialog(this, new RenderSettingsPanel(AppContext3.getInstance()), "Render settings", JOptionPane.PLAIN_MESSAGE));
		addEntry(tools, "Units", () -> JOptionPane.showMessageDialog(this, new SettingsPanel2(), "Units", JOptionPane.PLAIN_MESSAGE));
		addEntry(tools, "Settings panel", new PanelLauncher());
		addEntry(tools, "Configuration", () -> new Flags(this, AppContext3.getInstance()).setVisible(true));
		addEntry(tools, "Preferences", () -> new SettingsDialog2(this, AppContext3.getInstance()).showDialog());
		addEntry(tools, "Box editor", new AppLauncher2());
		addEntry(tools, "Track records", new TrackRecordsStarter());
		addEntry(tools, "Save viewer options", () -> OptionsManager.saveOptionsFile(Application.getInstance()));
		addEntry(tools, "Reload viewer options", () -> new OptionsManager(Application.getInstance()).loadOptions(Application.getInstance(), null));
		addEntry(tools, "Workspace settings", this::openWorkspaceSettings);
		addEntry(tools, "Font chooser", () -> JOptionPane.showMessageDialog(this, new RecentFontComboBox(), "Font chooser", JOptionPane.PLAIN_MESSAGE));
		addEntry(tools, "Pack rectangles", () -> RectPacker.main(new String[0]));
		addEntry(tools, "Tile panorama", this::tilePanorama);
		// With new AppLauncher()::run the launcher is made once, when the menu is built, and that
		// same object runs on every click; the three entries below work alike, as do the launchers
		// passed directly above.
		addEntry(tools, "Absences", new AppLauncher()::run);
		addEntry(tools, "Track points", new TrackListLauncher()::run);
		addEntry(tools, "Scenario", new AppStarter()::run);
		addEntry(tools, "Annotation", new EntryEditorLauncher()::run);
		addEntry(tools, "Scene settings", () -> new SceneSettingsFrame(this, getSelectedTrack()).setVisible(true));
		addEntry(tools, "Stitch panorama", this::stitchPanorama);
		// Runs in a new unnamed thread each time, off the event thread.
		addEntry(tools, "Calibration run", () -> new Thread(CalibrationRunner::alignAll).start());
		addEntry(tools, "Depth inpainting", () -> DepthInpainter.main(new String[0]));
		addEntry(tools, "Record video", () -> new RecordDialog(this));
		addEntry(tools, "Compute device", () -> JOptionPane.showMessageDialog(this, new OpenClDevicePanel(), "Compute device", JOptionPane.PLAIN_MESSAGE));
		addEntry(tools, "Render pose", this::showRenderPose);
		addEntry(tools, "Scene builder", () -> new MainDialog(this, MatrixMath.getMatrix(), PlatformType.VIRTUAL, ""));
		addEntry(tools, "Search", () -> new SearchFrame(AppContext.getInstance(), new PropertyMap(), AppContext.getInstance().getProject().getName(false), new PropertyMap()).setShown(true));
		addEntry(tools, "Sequence", () -> SequenceDialog.show(AppContext2.getSelectedNode()));
		addEntry(tools, "Key frames", () -> new NodeFrameEditor("Key frames", this, null).setVisible(true));
		addEntry(tools, "Direction picker", this::showDirectionPicker);
		addEntry(tools, "Objects", () -> new ObjectEditorFrame(controller).setVisible(true));

		// Scene: the items of the 3D view, made from their data at its target
		addEntry(scene, "Add panel", () -> addSceneItem(new PlanarPanel(), 1.2, 0.8, 0.02));
		// The sizes go to addSceneItem as width, height and depth: the panel above is 1.2 by 0.8
		// by 0.02, this box 0.6 by 0.4 by 0.3, and the axis frame has depth 0.
		addEntry(scene, "Add box", () -> addSceneItem(new ShapeElement(), 0.6, 0.4, 0.3));
		addEntry(scene, "Add sphere", () -> addSceneItem(new SphereItem(), 0.8, 0.8, 0.8));
		addEntry(scene, "Add axis frame", () -> addSceneItem(new AxisHandle(), 0.5, 0.5, 0));
		addEntry(scene, "Add extrusion", () -> addSceneItem(new ExtrudedShape(), 0.6, 0.4, 0.5));
		addEntry(scene, "Import model…", () -> {
			final JFileChooser chooser = new JFileChooser();
			chooser.setFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("OBJ models", "obj"));
			// Cancelling does nothing; the warning shows only when a file was chosen and no item
			// with points was shown.
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION && importModel(chooser.getSelectedFile()).isEmpty()) {
				JOptionPane.showMessageDialog(this, "No points read from " + chooser.getSelectedFile().getName(), "Import model", JOptionPane.WARNING_MESSAGE);
			}
		});
		addEntry(scene, "Point size…", () -> {
			// The choices are Float values, so the cast below holds; the current size is
			// preselected, and cancelling returns null, which changes nothing.
			final Object size = JOptionPane.showInputDialog(this, "Size of the points, in pixels", "Point size",
					JOptionPane.PLAIN_MESSAGE, null, new Object[] { 1f, 2f, 3f, 5f, 8f }, Application.getInstance().getPointSize());
			if (size != null) {
				Application.getInstance().setPointSize((Float) size);
			}
		});
		// detectCylinder returns null only when no item is selected.
		addEntry(scene, "Detect cylinder", () -> { if (detectCylinder() == null) JOptionPane.showMessageDialog(this, "Select an item with points first", "Detect cylinder", JOptionPane.WARNING_MESSAGE); });
		addEntry(scene, "Remove selected", () -> { if (renderer.getSelectedElement() == null) JOptionPane.showMessageDialog(this, "Select an item first", "Remove selected", JOptionPane.WARNING_MESSAGE); else renderer.removeElement(renderer.getSelectedElement()); });
		addEntry(scene, "Save items…", () -> chooseItemsFile(true));
		addEntry(scene, "Open items…", () -> chooseItemsFile(false));
		// A null selection is reported as "Not stored" without opening the database.
		addEntry(scene, "Store selected in database", () -> JOptionPane.showMessageDialog(this, storeItem(renderer.getSelectedElement()) ? "Stored" : "Not stored", "Database", JOptionPane.PLAIN_MESSAGE));

		// Take: the actions on the take of the track selected on the timeline
		addEntry(take, "Edit", () -> withTake(t -> PageActions.editPage(this, t)));
		// Each Take entry goes through withTake, which checks the selection first.
		addEntry(take, "View", () -> withTake(t -> PageActions.openPageView(this, t)));
		addEntry(take, "Play", () -> withTake(t -> PageActions.showSummary(this, t, true)));
		addEntry(take, "Stop", () -> withTake(t -> PageActions.showSummary(this, t, false)));
		addEntry(take, "Regions", () -> withTake(t -> PageActions.chooseRegion(this, t)));
		addEntry(take, "Make a node", () -> withTake(t -> PageActions.convertPage(getGuard(), t)));
		addEntry(take, "Open in a window", () -> withTake(t -> PageActions.openPageWindow(this, t)));
		addEntry(take, "Show on the timeline", () -> withTake(t -> PageActions.scrollToItem(this, t)));
		addEntry(take, "Export", () -> withTake(t -> PageActions.exportPage(this, t)));
		addEntry(take, "Delete", () -> withTake(t -> PageActions.deletePage(this, t)));

		// Window
		addEntry(window, "Files", this::showFilePanel);
		addEntry(window, "Nodes", this::showNodes);
		addEntry(window, "Elements", () -> MainWindow.show(Application.getInstance()));
		addEntry(window, "Element editor", this::showElementEditor);
		addEntry(window, "Media library", () -> new MediaDialog(this).showDocument(new MediaLibrary(getTitle())));
		addEntry(window, "Notifications", () -> JOptionPane.showMessageDialog(this, new JScrollPane(Application.getInstance().getFactory().getNotificationView()), "Notifications", JOptionPane.PLAIN_MESSAGE));

		// Help
		addEntry(help, "Licence holder", () -> new ItemListDialog(this, AppSession.getInstance().getLicenseHelper(), "USER_NAME", "USER_MAIL", "USER_COMPANY").setVisible(true));
		addEntry(help, "Licence", () -> new LicenseDialog(this, AppSession.getInstance()).setVisible(true));
		addEntry(help, "Web page", WebPanel::showWindow);
		addEntry(help, "Report a bug", () -> new BugReporter(AppSession.getInstance()).sendReport());
		addEntry(help, "About", () -> new AboutDialog(AppContext.getInstance(), this, AppSession.getInstance()).setVisible(true));

		// The bar order differs from the declaration order, with Scene and Take before Window; a
		// menu without entries is left out.
		for (JMenu menu : new JMenu[] { file, view, tools, scene, take, window, help }) {
			if (menu.getMenuComponentCount() > 0) {
				bar.add(menu);
			}
		}
		return bar;
	}

	/** Saves the active group of the open project as an export page, in the background, to a file that the user chooses. */
	private void saveAsExport() {
		// A null path means the user cancelled.
		final java.nio.file.Path page = FileChooser.choose("Save as export", null, null, this, javax.swing.JFileChooser.FILES_ONLY, List.of(), true);
		if (page != null) {
			// The project, the active group and the date are read on the worker thread when the
			// task runs.
			Application.getInstance().submit(() -> new PageSaver(AppContext.getInstance().getProject().getModel().getActiveConfig(), Environment.current(), page.toFile(), null, AppContext.getInstance().getProject(), null, false, null, ElementUtils.current(), null, getTitle(), new java.util.Date(), AppSession.getInstance().getMachineId(), true, null).run());
		}
	}

	/** Converts a text model that the user chooses into the active group's bounds, in the background, and reports the run. */
	private void convertTextModel() {
		final java.nio.file.Path model = FileChooser.choose("Convert text model", null, null, this, javax.swing.JFileChooser.FILES_ONLY, List.of(), false);
		if (model != null) {
			Application.getInstance().submit(() -> {
				final ImportSettings job = new ImportSettings(AppContext.getInstance(), model.toFile());
				// The converted model goes into the bounds of the group that is active when the
				// task runs.
				job.setTarget(AppContext.getInstance().getProject().getModel().getActiveConfig().getBounds());
				final BaseConfig tree = SourceConverterTask.create(job);
				// The report is shown even when no tree was made, with an empty name in that case.
				Application.getInstance().showReport(new Messages(model.getFileName().toString()), new Messages(tree == null ? "" : tree.getName()), job.getMessageSink().getText());
			});
		}
	}

	/** Imports the stations of a CSV file that the user chooses and shows them. */
	private void chooseStations() {
		final java.nio.file.Path csv = FileChooser.choose("Import stations (CSV)", null, null, this, javax.swing.JFileChooser.FILES_ONLY, List.of(), false);
		if (csv != null) {
			// The CSV is read and the stations assigned on the event thread before the table
			// shows.
			showStations(importStations(csv));
		}
	}

	/** Opens the screenshot dialog of the 3D view. */
	private void showScreenshot() {
		try {
			new ScreenshotDialog(this, renderer, AppContext.getInstance()).setVisible(true);
		} catch (java.awt.AWTException e) {
			Log.logger.error(e);
		}
	}

	/** Shows an image that the user chooses as a panorama sphere in the 3D view, in 8 x 4 patches. */
	private void showPanoramaSphere() {
		final java.nio.file.Path image = FileChooser.choose("Panorama sphere", null, null, this, javax.swing.JFileChooser.FILES_ONLY, List.of(ImageFormat.JPG.toResult(), ImageFormat.PNG.toResult()), false);
		if (image != null) {
			// One Direction owns the image, set as its page 0, and all patches share it.
			final Direction owner = new Direction(image);
			owner.setPage(0, null, image, null);
			final org.jogamp.java3d.BranchGroup sphere = new org.jogamp.java3d.BranchGroup();
			final List<TexturedSphere> patches = new java.util.ArrayList<>();
			// 8 rows by 4 columns make 32 patches; each patch's transform group is a child of the
			// one branch group.
			for (int row = 0; row < 8; row++) {
				for (int column = 0; column < 4; column++) {
					patches.add(TexturedSphere.create(null, row, column, 4, 2f, CacheKey.DEFAULT, owner));
					sphere.addChild(patches.get(patches.size() - 1).transformGroup);
				}
			}
			// The branch is added to the view before any patch is set to shown.
			getRenderer().addItem(sphere);
			patches.forEach(patch -> patch.setState(VisibilityState.SHOWN));
		}
	}

	/** Shows the page images of an image that the user chooses. */
	private void showPageImages() {
		final java.nio.file.Path image = FileChooser.choose("Page images", null, null, this, javax.swing.JFileChooser.FILES_ONLY, List.of(ImageFormat.JPG.toResult(), ImageFormat.PNG.toResult()), false);
		try {
			if (image != null) {
				// A malformed URL from the path is logged and nothing shows.
				SceneContext.showPage(image);
			}
		} catch (java.net.MalformedURLException e) {
			Log.logger.error(e);
		}
	}

	/** Shows the tiles of an image that the user chooses. */
	private void showPageTiles() {
		final java.nio.file.Path image = FileChooser.choose("Page tiles", null, null, this, javax.swing.JFileChooser.FILES_ONLY, List.of(ImageFormat.JPG.toResult(), ImageFormat.PNG.toResult()), false);
		if (image != null) {
			ImageLoadTask.showTiles(image);
		}
	}

	/** Opens the save dialog of a screenshot of the 3D view. */
	private void saveScreenshot() {
		try {
			// The screenshot dialog is made only to take its image; it is not shown.
			final ScreenshotDialog shot = new ScreenshotDialog(this, renderer, AppContext.getInstance());
			new ImageSaveDialog(shot, shot.getImage(), AppContext.getInstance()).setVisible(true);
		} catch (java.awt.AWTException | IllegalArgumentException e) {
			Log.logger.error(e);
		}
	}

	/** Loads the workspace settings of the folder of a file that the user chooses. */
	private void openWorkspaceSettings() {
		final java.nio.file.Path chosen = FileChooser.choose("Workspace settings", null, null, this, javax.swing.JFileChooser.FILES_ONLY, List.of(), false);
		if (chosen != null) {
			// The chosen file only picks the folder: its parent becomes the account's folder.
			new SettingsLoader(new Account(null, chosen.getParent(), false)).isReady(false);
		}
	}

	/** Exports the tiles of a panorama image that the user chooses beside it, in the background. */
	private void tilePanorama() {
		final java.nio.file.Path image = FileChooser.choose("Tile panorama", null, null, this, javax.swing.JFileChooser.FILES_ONLY, List.of(ImageFormat.JPG.toResult(), ImageFormat.PNG.toResult()), false);
		if (image != null) {
			// The tiles are named after the image's base name and written to its folder:
			// "pano/hall.jpg" gives the base name "hall" in "pano".
			Application.getInstance().submit(() -> new TiledImageExporter(0, org.apache.commons.io.FilenameUtils.getBaseName(image.toString()), PlatformType.PANO, image.toFile(), image.getParent()).exportTiles(new StartEvent(ImageSettings.DEFAULT_LISTENER)));
		}
	}

	/** Stitches the panorama of a folder that the user chooses, in its own thread. */
	private void stitchPanorama() {
		final JFileChooser c = new JFileChooser();
		c.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (c.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			// The chooser runs on the event thread, and each stitching run gets a new thread.
			new Thread(() -> StitchJob.stitchImage(new Direction(c.getSelectedFile().toPath()))).start();
		}
	}

	/** Renders the 3D view's camera pose in the background and shows its depth and shadow images. */
	private void showRenderPose() {
		Application.getInstance().submit(() -> {
			// Rendering runs on a worker; the dialog is posted back to the event thread, where
			// Swing components must be used.
			final ImageResult shot = renderPose(new TaskStatus());
			// On success the getDepth and getIrgb images show side by side; otherwise the status
			// text is shown.
			javax.swing.SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(this, shot.isSuccess() ? new Object[] { new javax.swing.ImageIcon(shot.getDepth()), new javax.swing.ImageIcon(shot.getIrgb()) } : "Render: " + shot.getStatus(), "Render pose", JOptionPane.PLAIN_MESSAGE));
		});
	}

	/** Opens the direction picker in a dialog of its own. */
	private void showDirectionPicker() {
		// A new non-modal dialog each time; earlier ones stay open.
		final javax.swing.JDialog picker = new javax.swing.JDialog(this, "Direction picker");
		picker.add(new PickerToolPanel(new Messages("Direction"), false, false, CheckType.POSITION3, ButtonState.ENABLED, null));
		picker.pack();
		picker.setVisible(true);
	}

	/** Shows the element editor, made for the open project the first time. */
	private void showElementEditor() {
		(MainWindow2.getInstance() != null ? MainWindow2.getInstance() : new MainWindow2(Application.getInstance(), new PropertyMap(), AppContext.getInstance().getProject().getName(false), new PropertyMap())).setVisibleAndRefresh(true);
	}

	/** Adds an entry named {@code label} that runs {@code action} to {@code menu}. */
	public static JMenuItem addEntry(JMenu menu, String label, Runnable action) {
		final JMenuItem item = new JMenuItem(label);
		// The event is ignored, and the same Runnable runs on every click.
		item.addActionListener(_ -> action.run());
		menu.add(item);
		// Returned so that callers can adjust the item further.
		return item;
	}

	public static MainWindow3 getInstance() {
		// Null before the first frame is made, and the last frame made after that.
		return instance;
	}

	public Component getComponent() {
		return this;
	}

	public JSplitPane getSplitPane() {
		return splitPane;
	}

	public DockController getDockController() {
		return dockController;
	}

	/** The station of the views, on the right. */
	public SplitDockStation getViewStation() {
		return viewStation;
	}

	/** The station of the side panels, on the left. */
	public SplitDockStation getSideStation() {
		return sideStation;
	}

	/** The station of the panels that float in their own windows. */
	public ScreenDockStation getScreenStation() {
		return screenStation;
	}

	public MainToolBar getMainToolBar() {
		return mainToolBar;
	}

	public ModeRadioPanel getModePanel() {
		return modePanel;
	}

	/** Shows or hides the side panels; the views take the whole width while they are hidden. */
	public void setSidePanelsVisible(boolean visible) {
		// Nothing changes when the panels are already in that state; otherwise hiding twice would
		// save the divider position 0 as the width.
		if (visible == sideStation.getComponent().isVisible()) {
			return;
		}
		if (!visible) {
			// For example, with the divider at 320 when hiding, sideWidth becomes 320 and the
			// divider goes to 0; showing again puts it back at 320.
			sideWidth = splitPane.getDividerLocation();
		}
		sideStation.getComponent().setVisible(visible);
		splitPane.setDividerLocation(visible ? sideWidth : 0);
		splitPane.revalidate();
	}

	/** The names the search box finds: the session's items and the stations of the main view. */
	private static List<String> findNames(AppContext3 context) {
		final List<String> names = new java.util.ArrayList<>();
		// Item names come first, then station labels; duplicates are kept.
		PageStore.getInstance().getStore().forEach(item -> names.add(item.getName()));
		context.getStations(true).forEach(station -> names.add(station.getLabel()));
		return names;
	}

	/** Selects the item named {@code name}, or moves the main view to the station of that label. */
	private static void find(AppContext3 context, String name) {
		// Items win over stations of the same name, and the first match of each kind is used.
		for (AddNotification item : PageStore.getInstance().getStore()) {
			if (item.getName().equals(name)) {
				context.getSelectionModel().select(item);
				return;
			}
		}
		for (Direction station : context.getStations(true)) {
			// A matching station is skipped when there is no main view, so the name then selects
			// nothing.
			if (station.getLabel().equals(name) && context.getMainView() != null) {
				context.getMainView().setDirection(station);
				return;
			}
		}
	}

	/** Shows the session's nodes as a tree; each node's context menu opens on it (NodeMenuProvider). */
	TreeController showNodes() {
		// Each call makes a new tree and a new window; the controller returned is the one shown.
		final TreeController nodes = new TreeController();
		PageStore.getInstance().getStore().forEach(nodes::add);
		// Without an account the list is empty and no folder node is added.
		final List<DocumentNode> groups = AppContext2.getAccount() == null ? List.of() : AppContext2.getAccount().getItems().getRoot().getBounds().getChildren();
		if (!groups.isEmpty()) { // the project's folder of groups, with the import menu
			nodes.add(new FolderObject(AppContext2.getAccount().getName(false), groups.stream().map(DocumentNode::getElement).toList()));
		}
		final JFrame window = new JFrame("Nodes");
		window.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		window.add(new JScrollPane(nodes.getTree()));
		window.setSize(300, 400);
		window.setLocationRelativeTo(this);
		window.setVisible(true);
		return nodes;
	}

	private FileToolBarPanel filePanel;

	/** Docks the file panel (open, browse, export, demolition, help; the menu, project and debug views) among the side panels. */
	void showFilePanel() {
		// The panel is made and built once, then kept for later calls.
		if (filePanel == null) {
			filePanel = new FileToolBarPanel(AppContext.getInstance(), new Path("files"), new PropertyMap());
			filePanel.rebuild();
		}
		// A panel closed from its station has no dock parent, and is dropped again into the top
		// half of the side station.
		if (filePanel.getDockParent() == null) {
			sideStation.drop(filePanel, new SplitDockProperty(0, 0, 1, 0.5));
		}
		// Brought to the front whether it was just dropped or already docked.
		sideStation.setFrontDockable(filePanel);
	}

	public FileToolBarPanel getFilePanel() {
		return filePanel;
	}

	private final Map<PopupHandler, FloatingPopup> stepPopups = new HashMap<>();

	/** Shows the stepper of {@code unit} (moving or turning the selection) below the tool bars, or hides it if it shows. */
	void showSteps(PopupHandler unit) {
		// One popup per unit, kept for the frame's life; it is placed below the tool bars on every
		// call.
		final FloatingPopup steps = stepPopups.computeIfAbsent(unit, _ -> new FloatingPopup(Application.getInstance(), unit));
		steps.positionBelow(toolBars);
		// Toggles: the first call shows the popup, the next hides it.
		steps.setVisible(!steps.isVisible());
	}

	/**
	 * The four tables are made with the frame, and the same objects are returned for its whole
	 * life.
	 */
	private final Controller sourceTable = new Controller();
	private final Controller groupTable = new Controller();
	private final Controller metadataTable = new Controller();
	private final EntityHandler extraTable = new EntityHandler();

	/** The plan's source rows. */
	public Controller getSourceTable() {
		return sourceTable;
	}

	public Controller getGroupTable() {
		return groupTable;
	}

	public Controller getMetadataTable() {
		return metadataTable;
	}

	/** The entities attached for a closer look. */
	public EntityHandler getExtraTable() {
		return extraTable;
	}

	/** Draws the frame and its views again. */
	public void refresh() {
		// Tool bars first, then a repaint of everything in the content pane.
		refreshToolBars();
		getContentPane().repaint();
	}

	/** Brings the tool bars in line with the state of the context. */
	public void refreshToolBars() {
		// Both checks let this run before addPanels, when the tool bars do not exist yet.
		if (mainToolBar != null) {
			mainToolBar.refreshOptionToggle();
			mainToolBar.refreshQuickToggle();
			mainToolBar.updateState();
		}
		if (modePanel != null) {
			modePanel.updateState();
		}
	}

	// The open document, its timeline (the outline and the summary) and its playback clock.
	private final Guard controller = new Guard("", Application.getInstance());
	/**
	 * Made by getEventBus on first use.
	 */
	private PlaybackClock eventBus;
	/**
	 * Both views are made by getTabs and are null before that.
	 */
	TimelineView outlineView;
	TimelineView summaryPanel;
	private JScrollPane scrollPane;
	private JTabbedPane tabs;
	/**
	 * Filled by getTabs: Timeline at 0 and Summary at 1, in the order the tabs are added.
	 */
	private final Map<String, Integer> tabIndices = new HashMap<>();

	/** Keeps {@code category}'s placement as its own and shows it. */
	public static void saveItem(Category category) {
		// The placement is stored under Category.TRANSFORM in the category's properties.
		category.getProperties().put(Category.TRANSFORM, category.getPlacement());
		// Repainted only when a frame exists and is on screen.
		if (instance != null && instance.isShowing()) {
			instance.repaint();
		}
	}

	/** The track selected on the timeline, or null. */
	public Track getSelectedTrack() {
		// Null while the timeline has not been made yet, or when the mouse state's selection is
		// not a Track.
		return outlineView != null && ((MouseState) outlineView.getMouseState()).selected instanceof Track track ? track
				: null;
	}

	/** Runs {@code action} on the take of the track selected on the timeline, or says that none is. */
	void withTake(java.util.function.Consumer<Employee> action) {
		// Accepted only when the track's parent is an Employee among this document's takes; a take
		// of another document is refused just as no selection is.
		if (getSelectedTrack() != null && getSelectedTrack().getParent() instanceof Employee take
				&& controller.getTakes().contains(take)) {
			action.accept(take);
		} else {
			JOptionPane.showMessageDialog(this, "Select a track of a take on the timeline first", "Take", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * getController, getModel and getGuard all return the same Guard.
	 */
	public Guard getController() {
		return controller;
	}

	public Guard getModel() {
		return controller;
	}

	public Guard getGuard() {
		return controller;
	}

	/** The playback clock of the document's takes (ticking every 40 ms). */
	public PlaybackClock getEventBus() {
		if (eventBus == null) {
			// 40 ms per tick gives 25 ticks a second; the clock is made once and kept.
			eventBus = new PlaybackClock(40, new HashMap<>(), new HashMap<>());
		}
		return eventBus;
	}

	/** The timeline's tabs: the outline (in its scroll pane) and the summary. */
	public JTabbedPane getTabs() {
		// Built once: both timeline views, the scroll pane the outline lives in, and the clock's
		// subscription of the outline view.
		if (tabs == null) {
			outlineView = new TimelineView(this);
			summaryPanel = new TimelineView(this);
			scrollPane = new JScrollPane(outlineView);
			outlineView.setScrollPane(scrollPane);
			// The outline view listens to the clock, so the clock exists as soon as the tabs do.
			getEventBus().addListener(outlineView);
			tabs = new JTabbedPane();
			tabs.addTab("Timeline", scrollPane);
			tabs.addTab("Summary", summaryPanel);
			tabIndices.put("Timeline", 0);
			tabIndices.put("Summary", 1);
		}
		return tabs;
	}

	public Map<String, Integer> getTabIndices() {
		return tabIndices;
	}

	public TimelineView getOutlineView() {
		// getTabs makes sure the view exists before it is returned, as getScrollPane does below.
		getTabs();
		return outlineView;
	}

	public JScrollPane getScrollPane() {
		getTabs();
		return scrollPane;
	}

	/** Shows the timeline in its own window. */
	void showTimeline() {
		final JFrame frame = new JFrame("Timeline");
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// The same tabs component goes into each new window; since a Swing component has only one
		// parent, it leaves any earlier timeline window.
		frame.add(getTabs());
		// while its window has the focus the timeline takes the key events (Ctrl zooms with the wheel)
		frame.addWindowFocusListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowGainedFocus(java.awt.event.WindowEvent e) {
				// The outline view gets the key events only while this window has the focus, and
				// stops when it loses it.
				Application.getInstance().addKeyHandler(outlineView);
			}

			@Override
			public void windowLostFocus(java.awt.event.WindowEvent e) {
				Application.getInstance().removeKeyHandler(outlineView);
			}
		});
		// 1000 by 500 pixels, centred on the main frame.
		frame.setSize(1000, 500);
		frame.setLocationRelativeTo(this);
		frame.setVisible(true);
	}

	/**
	 * Shows {@code item} in the 3D view: an item of the open project, made from the data of a {@code width} x
	 * {@code height} x {@code depth} item at the view's target, facing the camera.
	 */
	SceneElement addSceneItem(SceneElement item, double width, double height, double depth) {
		final PropertyMap data = new PropertyMap();
		final geometry.Vector3 target = renderer.getTarget();
		// The target becomes the origin as "x y z" text; the x and y axes are the fixed unit axes.
		data.put("origin", target.x + " " + target.y + " " + target.z);
		data.put("xAxis", "1 0 0");
		data.put("yAxis", "0 1 0");
		data.put("width", width);
		data.put("height", height);
		data.put("depth", depth);
		// Named after its class and the number of items shown plus one: with two items shown, a
		// sphere is named "SphereItem 3"; names can repeat after removals.
		data.put("name", item.getClass().getSimpleName() + " " + (renderer.getElements().size() + 1));
		// The item is initialised with the application and the account before its data is set, and
		// is shown only after its geometry is loaded and updated.
		item.initialize(Application.getInstance(), AppContext2.getAccount());
		item.setAttributes(data);
		item.loadGeometry(null);
		item.updateAfterChange();
		renderer.showElement(item);
		return item;
	}

	/**
	 * Shows the model file {@code file} in the 3D view: read as a model node of a scene project, its points placed
	 * at the view's target (the node puts the top centre of the model's box there, for the model's y up). The items shown; none when the file is not read.
	 */
	java.util.List<SceneElement> importModel(java.io.File file) {
		final SceneNode node = new SceneNode(new SceneProject(new ProjectFolder("models")));
		// Loaded under the file's own name and path.
		node.load(file.getName(), file.getPath(), true);
		final java.util.List<SceneElement> shown = new java.util.ArrayList<>();
		// A file that gives no document yields the empty list.
		if (!node.hasDocument()) {
			return shown;
		}
		final BaseConfig placed = node.compute(renderer);
		if (placed != null) {
			placed.forEachNode(item -> {
				// Only scene items with at least one vertex are shown and returned.
				if (item instanceof SceneElement element && !element.getVertices().isEmpty()) {
					renderer.showElement(element);
					shown.add(element);
				}
			});
		}
		return shown;
	}

	/**
	 * The stations that the CSV file {@code csv} lists, a row each (ScanItem: of the file beside the CSV file that its
	 * first value names, else a new station of that name; its columns' values read from the row by the header's names),
	 * put into the project's document. A row with a value that cannot be read (a colour, a number) is refused in the
	 * import's report.
	 */
	java.util.List<ScanItem> importStations(java.nio.file.Path csv) {
		final CsvFile grid = CsvFile.read(csv);
		final java.util.List<ScanItem> stations = new java.util.ArrayList<>();
		final StringBuilder refused = new StringBuilder();
		for (int row = 0; row < grid.getRows().length; row++) {
			// The first value names a file beside the CSV; when that is a regular file the station
			// reads it, otherwise a new station of that name is made with the row index.
			final java.nio.file.Path file = csv.resolveSibling(grid.valueAt(row, 0));
			final ScanItem station = java.nio.file.Files.isRegularFile(file) ? new ScanItem(file) : ScanItem.create(grid.valueAt(row, 0), row);
			try {
				station.loadColumns(grid.getHeader(), grid, row);
			} catch (NumberFormatException e) {
				// A refused row stays out of the result and is not assigned to the document; its
				// values, joined with ";", and the error go into the report.
				refused.append(String.join(";", grid.getRows()[row])).append(": ").append(e.getMessage()).append('\n');
				continue;
			}
			station.assign(null, AppContext.getInstance().getProject().getDocumentWriter(), null);
			stations.add(station);
		}
		// One report covers all refused rows, after the loop.
		if (!refused.isEmpty()) {
			Application.getInstance().showReport(new Messages("Import stations (CSV)"), new Messages("Rows refused:"), refused.toString());
		}
		return stations;
	}

	/** Shows the stations in a table of their columns until closed: Convert converts them (reporting those it does not), Publish… publishes them into a folder. */
	private void showStations(java.util.List<ScanItem> stations) {
		// The columns come from the first station; an empty list gives a table without columns.
		final java.util.List<Check> columns = stations.isEmpty() ? List.of() : stations.get(0).streamColumns().toList();
		final javax.swing.table.DefaultTableModel table = new javax.swing.table.DefaultTableModel(columns.stream().map(Check::getName).toArray(), 0);
		final javax.swing.JTable view = new javax.swing.JTable(table);
		view.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
		final JScrollPane scroll = new JScrollPane(view);
		scroll.setPreferredSize(new java.awt.Dimension(900, 200));
		int choice;
		do {
			// The rows are rebuilt each round, so the table shows values as Convert changed them.
			table.setRowCount(0);
			stations.forEach(station -> table.addRow(columns.stream().map(station::getValue).toArray()));
			// The index is 0 for Convert, 1 for Publish… and 2 for Close; closing the dialog gives
			// -1, which also ends the loop.
			choice = JOptionPane.showOptionDialog(this, scroll, "Stations", JOptionPane.DEFAULT_OPTION,
					JOptionPane.PLAIN_MESSAGE, null, new String[] { "Convert", "Publish…", "Close" }, "Close");
			final JFileChooser folder = new JFileChooser();
			folder.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (choice == 0) {
				// Stations whose convert returns false are named in the report; the others are
				// converted.
				final String skipped = stations.stream().filter(station -> !station.convert(new ExportOptions(), new StartEvent(ImageSettings.DEFAULT_LISTENER)))
						.map(ScanItem::getName).collect(java.util.stream.Collectors.joining("\n"));
				if (!skipped.isEmpty()) {
					Application.getInstance().showReport(new Messages("Convert"), new Messages("Not converted (see the log):"), skipped);
				}
			} else if (choice == 1 && folder.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
				// Reached only when a folder was chosen; cancelling the folder choice keeps the
				// dialog loop going without publishing.
				publishStations(stations, folder.getSelectedFile().toPath());
			}
		} while (choice == 0 || choice == 1);
	}

	/** Publishes each station into a folder of its name in {@code folder}, and reports those it does not publish, leaving no new folder for them. */
	void publishStations(java.util.List<ScanItem> stations, java.nio.file.Path folder) {
		final StringBuilder skipped = new StringBuilder();
		for (ScanItem station : stations) {
			final java.nio.file.Path stationFolder = folder.resolve(station.getName());
			// Checked before the folder is created, so a failed publish removes only folders this
			// call made and keeps those that were there before.
			final boolean existed = java.nio.file.Files.exists(stationFolder);
			FileHelpers.createDirectories(stationFolder);
			if (!station.publish(new StartEvent(ImageSettings.DEFAULT_LISTENER).getAppearance(), stationFolder)) {
				if (!existed) {
					FileHelpers.removeFile(stationFolder.toFile(), true);
				}
				skipped.append(station.getName()).append('\n');
			}
		}
		if (!skipped.isEmpty()) {
			Application.getInstance().showReport(new Messages("Publish…"), new Messages("Not published (see the log):"), skipped.toString());
		}
	}

	/** Asks for the file of the 3D view's items and saves them to it ({@code save}) or opens the items it holds. */
	private void chooseItemsFile(boolean save) {
		final JFileChooser chooser = new JFileChooser();
		// One chooser serves both cases; save picks its save dialog.
		if ((save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this)) == JFileChooser.APPROVE_OPTION) {
			try {
				if (save) {
					saveItems(chooser.getSelectedFile());
				} else {
					openItems(chooser.getSelectedFile());
				}
			} catch (Exception e) {
				// Any exception while reading or writing is logged with its stack trace, and its
				// message is shown as a warning.
				Log.logger.error(Log.stackTrace(e));
				JOptionPane.showMessageDialog(this, e.getMessage(), "Items", JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	/** Writes the 3D view's items that can be read back (their type id names a class that DocumentFactory makes) to {@code file}: each its type id and its binary form. The number written. */
	int saveItems(java.io.File file) throws java.io.IOException {
		// Counts only the items actually written.
		int count = 0;
		try (java.io.DataOutputStream out = new java.io.DataOutputStream(new java.io.FileOutputStream(file))) {
			for (SceneElement item : renderer.getElements()) {
				// An item is written only when its type id has a packet class and the id was
				// written; its state follows the id, so the file is a run of id and state pairs.
				if (DocumentFactory.resultForId(item.getTypeId()).packetClass != null && DocumentFactory.writeId(out, item.getTypeId(), DocumentFactory.defaultFilter)) {
					item.writeTo(new StateWriter(out));
					count++;
				}
			}
		}
		return count;
	}

	/** Reads the items that {@link #saveItems} wrote to {@code file}, each made by its type id, and shows them in the 3D view. */
	java.util.List<SceneElement> openItems(java.io.File file) throws Exception {
		final java.util.List<SceneElement> shown = new java.util.ArrayList<>();
		try (java.io.DataInputStream in = new java.io.DataInputStream(new java.io.BufferedInputStream(new java.io.FileInputStream(file)))) {
			// Reads packets until the stream reports nothing more available; packets that are not
			// scene items are read and dropped.
			while (in.available() > 0) {
				if (DocumentFactory.readPacket(in, AppContext2.getAccount(), null, null, null) instanceof SceneElement item) {
					renderer.showElement(item);
					shown.add(item);
				}
			}
		}
		return shown;
	}

	/** Stores {@code item} as an annotation row of the program's database (QueryBuilder); false when it is not stored. */
	boolean storeItem(AddNotification item) {
		// A null item returns false before any connection is made.
		if (item == null) {
			return false;
		}
		// Each call opens a new connection named "annotations" and prepares the schema before
		// saving.
		final ConnectionManager database = new ConnectionManager(null, "annotations", "annotations");
		database.openConnection("annotations", true);
		database.putStatement("annotations", StatementType.SIMPLE);
		QueryBuilder.prepareSchema(database, "annotations");
		return QueryBuilder.saveEntity(database, "annotations", item);
	}

	/**
	 * Looks for a cylinder in the points of the selected item (a model shown as its points), from the centre of its
	 * box, traced to its ends, in the background: the run's notices show in the status bar, and the cylinder found in
	 * the 3D view. The run; null without a selected item.
	 */
	DetectContext detectCylinder() {
		final SceneElement selected = renderer.getSelectedElement();
		if (selected == null) {
			return null;
		}
		final java.util.List<Cell> points = new java.util.ArrayList<>();
		// Each vertex becomes a Cell at its position, with the two further values 0.
		selected.getVertices().forEach(p -> points.add(new Cell(p.x, p.y, p.z, 0, 0)));
		final ShapeOptions options = new ShapeOptions();
		options.traceEnds = true;
		// The search starts at the centre of the item's bounds, with the item's account.
		final DetectContext run = new DetectContext(points, new geometry.Point32(selected.getBounds().getCenter()), selected.getAccount(), options);
		run.label = "Cylinder {0}";
		final java.util.function.Consumer<DetectEvent> listener = new java.util.function.Consumer<>() {
			@Override
			public void accept(DetectEvent event) {
				final StatusMessage status = event.getStatus();
				// Events of other runs are ignored.
				if (status.getContext() == run) {
					if (status.getState() != DetectState.ONGOING) {
						// The listener leaves the bus at the first state that is not ONGOING, so
						// it handles one final event per run.
						EventBus.unsubscribe(this);
					}
					// The status bar and the view are changed on the event thread, since the event
					// may come from the detection thread.
					javax.swing.SwingUtilities.invokeLater(() -> {
						statusBar.show(status.describe(false), 10, null, null, null, null);
						if (status.getNotification() instanceof SceneElement found) {
							renderer.showElement(found);
						}
					});
				}
			}
		};
		// Subscribed before the thread starts, so no event of the run is missed.
		EventBus.subscribe(listener);
		new Thread(() -> ShapeBuilder.execute2(run, 0, null), "detect cylinder").start();
		return run;
	}

	public Reference3D getRenderer() {
		return renderer;
	}

	/** Renders the 3D view's camera pose (at its eye) on the OpenCL device to depth and shadow images. */
	public ImageResult renderPose(TaskStatus progress) {
		final geometry.Matrix4 pose = new geometry.Matrix4();
		// An identity rotation translated to the eye: only the camera's position, not its
		// direction, goes into the pose.
		pose.setIdentity();
		pose.setTranslation(renderer.getEyePosition());
		return new Pose(pose, AppContext.getInstance().getProject()).render(pose, app.image.ExportFormat._2K, progress);
	}

	/**
	 * Like statusBar, initialised before the constructor body runs, so the constructor and
	 * addPanels can use it.
	 */
	private final NavigationPanel navigationPanel = new NavigationPanel();
	private final StatusBar statusBar = new StatusBar();

	/** The side panel of the scene's items and the project's groups, which the shortcuts command. */
	public NavigationPanel getNavigationPanel() {
		return navigationPanel;
	}

	public StatusBar getStatusBar() {
		return statusBar;
	}
}
