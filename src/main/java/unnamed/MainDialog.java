/*
 * A non-modal Swing dialog that collects what a Scene2 needs (a source image or coordinates, work
 * directory, name, export format, location, description and output path), renders previews of it
 * and finally runs it. The constructor creates the scene and then builds the input, output,
 * coordinate, settings and button panels in that order, because later builders and refresh read
 * widgets that earlier ones create. Renders go through renderAsync and scene.render(), and their
 * completion stages are posted to the Swing event thread. renderState starts at 0, becomes 1 after
 * a successful 2K preview and 2 after a successful render in the selected format, and a settings
 * change lowers 2 to 1. Most changes end in validateInputs, which copies field text into coords
 * and the scene name and enables the start button only when the required fields are filled.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import core.DemoFeature;
import core.Scene2;

import geometry.Matrix4;
import geometry.PlanarPoint;
import geometry.Vector3;

import app.image.ExportFormat;
import imaging.loader.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import javafx.stage.FileChooser;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/**
 * Registered as a KeyHandler. handleKey claims every key while the dialog is active and treats
 * Escape like the cancel button.
 */
public class MainDialog extends JDialog implements KeyHandler
{
  private static final long serialVersionUID = 2980663771578329442L;

  /**
   * Holds every sub-panel. The constructor gives it a MigLayout and its fixed preferred and
   * minimum size.
   */
  private final JPanel contentPanel = new ContentPanel(AppContext.getInstance());

  /**
   * Owns the name, work directory, transform, format, locations and run state, and performs render
   * and run. It is created once in the constructor.
   */
  @NotNull private final Scene2 scene;

  /**
   * Base size of the content panel. Once an image is shown, setImage widens the dialog's minimum
   * width by imageWidth.
   */
  private int panelHeight = 450;
  private int panelWidth = 400;

  private int imageWidth = 800;

  /**
   * Position in display coordinates. refresh writes it from the renderer transform, validateInputs
   * writes it from the text fields, and applyFields reads it through getPosition.
   */
  private double[] coords = {0, 0, 0};
  /**
   * Radians. updateSizeLabel receives it through VectorMath.toDisplayValue, and applyFields uses
   * it for the Z rotation through VectorMath.toRotation.
   */
  double rotationAngle = Math.PI;
  private JButton browseButton;
  private JButton startButton;
  private JButton cancelButton;
  private JButton saveButton;
  private JComboBox<Path> locationCombo;
  private JPanel inputPanel;
  private JPanel outputPanel;
  JPanel settingsPanel;
  private JLabel pathLabel;
  private JLabel sizeLabel;
  JTextField sourcePathField;
  private JTextField workDirField;
  private JTextField nameField;
  /**
   * Filled with JFormattedTextFields by buildCoordinateFields before anything reads them.
   */
  private JTextField[] coordFields = new JTextField[3];
  private JTextField outputPathField;
  private JTextArea descriptionArea;
  private ImagePanel imagePanel;
  /**
   * Latest render or image result. It starts with Status.UNKNOWN, each render completion replaces
   * it, setImage attaches its image with withIrgb, and runOrClose passes it to scene.run.
   */
  @NotNull
  private ImageResult result;
  /**
   * Stays null until setImage receives a file path. It is handed to scene.run.
   */
  private File sourceFile = null;
  protected JButton addFileButton;
  private JButton renderButton;
  private JCheckBox autoUpdateCheck;
  /**
   * 0 means no render has succeeded yet, 1 a 2K preview succeeded, 2 a render in the selected
   * format succeeded. The start button reads it to decide between rendering first and running.
   */
  private int renderState = 0;
  private JComboBox<String> modeCombo;
  private MouseAdapter mouseHandler;
  /**
   * Ensures the image panel is added and the minimum size is widened only on the first shown
   * image.
   */
  private boolean imageShown = false;
  /**
   * Start directory for the file dialogs. It is replaced by the file last chosen.
   */
  private File lastDirectory = Paths.get(strings[65]).toFile();
  private JButton settingsButton;
  private JLabel outputLabel;
  /**
   * Location to preselect. While it is null, applyLocation fills it once from the scene or from a
   * lookup by position.
   */
  private Handler initialLocation;
  Marker marker;
  /**
   * Index into scene.getLocations(). It is -1 when selectLocation finds no match, and
   * currentLocation turns -1 or an index past the end into null.
   */
  private int locationIndex;
  private final DropTarget dropTarget = new DropHandler(this);
  private final InputVerifier inputVerifier = new InputCheck(this);
  private JCheckBox poiCheck;
  /**
   * Set only by the SourceItem constructor, after the delegated constructor has returned. finish
   * hands it to closeWithSource after a successful run.
   */
  private SourceItem selectedSource;

  @Override
  public boolean handleKey(KeyEvent e)
  {
    // Returning false while inactive lets other handlers see the key. Otherwise every key counts
    // as handled, even when it is not Escape.
    if (!isActive())
    {
      return false;
    }
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
    {
      runOrClose(false);
    }
    return true;
  }

  public Vector3 getPosition()
  {
    // Builds a new vector from coords as last written by refresh or validateInputs.
    return new Vector3(coords);
  }

  public MainDialog(@Nullable Frame parent, Matrix4 transform, PlatformType type,
    @Nullable Handler initialLocation, String name)
  {
    // The third argument false makes the dialog non-modal, so the setVisible(true) at the end of
    // this constructor returns immediately.
    super(parent, "", false);
    boolean debug = DebugFlags.isDebug();
    // The scene root comes from initialLocation when one is given, otherwise from the current
    // project. The initial export format is _8K.
    scene =
      Scene2.create(initialLocation != null ? initialLocation.getRootPath() :
        AppContext.getInstance().getProject().getRootPath(), transform, type, ExportFormat._8K, name, false, false);
    contentPanel.setPreferredSize(new Dimension(this.panelWidth, this.panelHeight));
    contentPanel.setMinimumSize(new Dimension(this.panelWidth, this.panelHeight));
    this.initialLocation = initialLocation;
    result = ImageResult.ofCode(Status.UNKNOWN);
    setMinimumSize(new Dimension(panelWidth + 10, panelHeight));
    updateTitle(type);
    getContentPane().setLayout(new BorderLayout());
    contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    getContentPane().add(contentPanel, strings[97]);
    contentPanel.setLayout(new MigLayout("", strings[21], strings[52]));
    // Order matters: buildSettingsPanel enables addFileButton from buildCoordinateFields,
    // updateStartButton in buildButtonPanel reads autoUpdateCheck from buildSettingsPanel, and
    // refresh touches the widgets of all builders.
    buildInputPanel();
    buildOutputPanel();
    buildCoordinateFields();
    imagePanel = new ImagePanel(null, "", strings[60], new Color(128, 128, 128));
    imagePanel.setPreferredSize(new Dimension(imageWidth, this.panelHeight));
    buildSettingsPanel();
    buildButtonPanel();
    // refresh(true) is the only call that copies the scene name, format and source path into the
    // widgets.
    refresh(true);
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    setLocationRelativeTo(getParent());
    setVisible(true);
    if (MarkerState.current() == null)
    {
      DebugFlags.setDebug(!debug);
    }
  }

  public MainDialog(Frame parent, Matrix4 transform, PlatformType type, String name)
  {
    this(parent, transform, type, null, name);
  }

  /**
   * Always uses the POI platform and the item's name. selectedSource is still null while the
   * delegated constructor builds and shows the dialog.
   */
  public MainDialog(Frame parent, Matrix4 transform, SourceItem sourceItem)
  {
    this(parent, transform, PlatformType.POI, null, sourceItem.getName());
    selectedSource = sourceItem;
  }

  @NotNull
  private Application application()
  {
    return Application.getInstance();
  }

  private void updateTitle(PlatformType type)
  {
    String baseTitle = null;
    // PANO, UHD and any other type share the default title.
    switch (type)
    {
      case VIRTUAL:
        baseTitle = strings[32];
        break;
      case POI:
        baseTitle = strings[107];
        break;
      case PANO:
      case UHD:
      default:
        baseTitle = strings[16];
    }
    setTitle(Localizer.translate(baseTitle));
  }

  private void buildInputPanel()
  {
    inputPanel = new JPanel();
    inputPanel.setBorder(
      new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
        Localizer.translate(strings[7]), TitledBorder.LEADING, TitledBorder.TOP,
        null, null));
    boolean devmode = DebugFlags.isDevMode();
    contentPanel.add(inputPanel, strings[42]);
    inputPanel.setLayout(new MigLayout("", strings[26], strings[62]));
    // The label text depends on whether the scene already has a source.
    String inputLabelString = scene.hasSource() ? strings[0] : Localizer.translate(strings[96]);
    final PlatformType platformType = getPlatformType();
    // POI dialogs get no source path field or browse button, so both stay null and later code
    // checks them before use.
    if (platformType != PlatformType.POI)
    {
      JLabel pathLabel = new JLabel(inputLabelString);
      inputPanel.add(pathLabel, strings[51]);
      sourcePathField = new JTextField();
      sourcePathField.setToolTipText(Localizer.translate(strings[108]));
      sourcePathField.setDropTarget(dropTarget);
      sourcePathField.setInputVerifier(inputVerifier);
      sourcePathField.setFont(new Font(strings[81], Font.PLAIN, 11));
      sourcePathField.setColumns(10);
      // Read-only. refresh and setImage fill it, and the document listener reacts to those
      // programmatic changes.
      sourcePathField.setEditable(false);
      inputPanel.add(sourcePathField, strings[4]);
      sourcePathField.getDocument().addDocumentListener(new DocumentListener2(this));
      browseButton = buildBrowseButton();
      inputPanel.add(browseButton, strings[22]);
    }
    final JLabel workDirLabel = new JLabel(Localizer.translate(strings[37]));
    inputPanel.add(workDirLabel, strings[78]);
    // Shows the scene's work directory as it was at construction. Later scene changes do not
    // update it.
    workDirField = new JTextField(scene.getWorkDir().toString());
    workDirField.setToolTipText(Localizer.translate(strings[61]));
    workDirField.setEditable(false);
    workDirField.setFont(new Font(strings[43], Font.PLAIN, 11));
    workDirField.setColumns(10);
    inputPanel.add(workDirField, strings[54]);
    JLabel nameLabel = new JLabel(Localizer.translate(strings[5]));
    inputPanel.add(nameLabel, strings[57]);
    nameField = new JTextField("");
    inputPanel.add(nameField, strings[89]);
    nameField.setInputVerifier(inputVerifier);
    nameField.setFont(new Font(strings[43], Font.PLAIN, 11));
    nameField.setColumns(10);
    // POI dialogs get a preselected checkbox that finish passes on as asPOI. Outside dev mode they
    // return here, so modeCombo stays null for them.
    if (platformType == PlatformType.POI)
    {
      poiCheck = new JCheckBox(Messages.format(strings[87]));
      inputPanel.add(poiCheck, strings[3]);
      poiCheck.setSelected(true);
      if (!devmode)
      {
        return;
      }
    }
    final JLabel modeLabel = new JLabel(strings[91]);
    inputPanel.add(modeLabel, strings[18]);
    // selectedFormat maps the selected index back into ExportFormat.values(), so labels() must
    // list the formats in the same order.
    modeCombo = new JComboBox<>(ExportFormat.labels());
    modeCombo.setToolTipText(Localizer.translate(strings[99]));
    inputPanel.add(modeCombo, strings[11]);
  }

  /**
   * applyFields reads the description and output path just before a run. The save button's file
   * dialog can fill the path field.
   */
  private void buildOutputPanel()
  {
    outputPanel = new JPanel();
    outputPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
      Localizer.translate(strings[112]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
    contentPanel.add(outputPanel, strings[41]);
    outputPanel.setLayout(new MigLayout("", strings[66], strings[50]));
    outputLabel = new JLabel(Localizer.translate(strings[30]));
    outputPanel.add(outputLabel, strings[74]);
    descriptionArea = new JTextArea();
    outputPanel.add(descriptionArea, strings[113]);
    pathLabel = new JLabel(Localizer.translate(strings[53]));
    outputPanel.add(pathLabel, strings[104]);
    outputPathField = new JTextField();
    outputPanel.add(outputPathField, strings[47]);
    outputPathField.setColumns(10);
    saveButton = buildSaveButton();
    outputPanel.add(saveButton, strings[34]);
  }

  private void buildCoordinateFields()
  {
    // create the formatter to handle text input
    DecimalFormat decimalFormat = (DecimalFormat)NumberFormat.getNumberInstance(Locale.getDefault());
    DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
    decimalFormatSymbols.setDecimalSeparator('.');
    decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
    for (int i = 0; i < 3; i++)
    {
      coordFields[i] = new JFormattedTextField(decimalFormat);
    }
    JPanel coordPanel = new JPanel();
    coordPanel.setLayout(new MigLayout("", strings[23], strings[100]));
    coordPanel.add(new JLabel(Localizer.translate(strings[59])), strings[78]);
    coordPanel.add(coordFields[0], strings[86]);
    coordPanel.add(new JLabel(Localizer.translate(strings[63])), strings[57]);
    coordPanel.add(coordFields[1], strings[44]);
    coordPanel.add(new JLabel(Localizer.translate(strings[24])), strings[18]);
    coordPanel.add(coordFields[2], strings[92]);
    coordPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
      Localizer.translate(strings[28]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
    // Loads a transform from a settings file through openFileChooser. buildSettingsPanel enables
    // it only when the scene has a source.
    addFileButton = new JButton(Localizer.translate(strings[75]));
    coordPanel.add(addFileButton, strings[82]);
    addFileButton.addActionListener(e -> openFileChooser());
    // This border replaces the one set just above, so the panel shows only this title.
    coordPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
      Localizer.translate(strings[93]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
    contentPanel.add(coordPanel, strings[58]);

  }

  private void openFileChooser()
  {
    List<FileChooser.ExtensionFilter> filters = new ArrayList<>();
    filters.add(new FileChooser.ExtensionFilter(strings[111], new String[]{strings[10]}));
    // Only the first chosen file is used. A cancelled or unapproved dialog and an empty path both
    // return without changing anything.
    ChooserResult result = FileDialogs.show(FileDialogMode.OPEN_MULTIPLE, null, null, filters, null, null);
    if (result == null || !result.isApproved())
    {
      return;
    }
    Path file = result.getFile().toPath();
    if (CollectionUtil.isEmpty(file))
    {
      return;
    }
    // The loaded matrix is combined as rotation, loaded matrix, inverse rotation, in that array
    // order. The product becomes the scene transform.
    Matrix4 settings = MatrixMath.readSettingsJson(file);
    Matrix4 sceneMatrix = Coordinates.getRotation();
    Matrix4 nmea = MatrixMath.inverse(sceneMatrix);
    Matrix4 newTransform = MatrixMath.multiply(new Matrix4[]{sceneMatrix, settings, nmea});
    scene.setTransform(newTransform);
    // refresh(false) updates the coordinates from the renderer but leaves the name and format
    // widgets alone. onSettingsChanged then forces a full re-render before the next run.
    refresh(false);
    onSettingsChanged();
  }

  private void buildSettingsPanel()
  {
    // With a source, the size label is empty and disabled, while auto-update, add-file and
    // settings are enabled. Without a source it is the other way round.
    boolean hasSource = scene.hasSource();
    settingsPanel = new JPanel();
    settingsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
      Localizer.translate(strings[27]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
    contentPanel.add(settingsPanel, strings[8]);
    settingsPanel.setLayout(new MigLayout("", strings[95], strings[14]));
    String autoSizeLabel = hasSource ? "" : Localizer.translate(strings[36]);
    JLabel sizeCombo = new JLabel(autoSizeLabel);
    sizeCombo.setEnabled(!hasSource);
    settingsPanel.add(sizeCombo, strings[9]);
    sizeLabel = new JLabel("");
    sizeLabel.setEnabled(!hasSource);
    settingsPanel.add(sizeLabel, strings[98]);
    // For non-VIRTUAL, non-POI types this gives sizeLabel the text that validateInputs requires.
    updateSizeLabel(VectorMath.toDisplayValue(rotationAngle));
    JLabel loctionLabel = new JLabel(Localizer.translate(strings[88]));
    settingsPanel.add(loctionLabel, strings[84]);
    autoUpdateCheck = new JCheckBox(Localizer.translate(strings[40]), true);
    autoUpdateCheck.setToolTipText(Localizer.translate(strings[110]));
    autoUpdateCheck.setEnabled(hasSource);
    autoUpdateCheck.addActionListener(e -> onSettingsChanged());
    autoUpdateCheck.setSelected(true);
    settingsPanel.add(autoUpdateCheck, strings[105]);

    settingsButton = new JButton(Localizer.translate(strings[106]));
    settingsButton.addActionListener(e -> {
      // Only a true result from the settings dialog counts as a change.
      if (ActionHelper.showDialog(SwingUtilities.getWindowAncestor(this), DemoFeature.VIRTUAL, false))
      {
        onSettingsChanged();
      }
    });

    addFileButton.setEnabled(hasSource);
    settingsButton.setEnabled(hasSource);
    settingsPanel.add(settingsButton, strings[85]);
    // A second listener calling onSettingsChanged. Because that method gives the same result when
    // repeated, the extra call only repeats the update.
    autoUpdateCheck.addActionListener(e -> onSettingsChanged());
    // setLocationModel creates locationCombo. Because the listener below is added afterwards, the
    // initial selection sets locationIndex through selectLocation, not through the listener.
    setLocationModel(new LocationModel(this, scene.getLocationItems()));
    locationCombo.addActionListener(event -> {
      // Keeps locationIndex in step with the user's choice, which currentLocation uses when the
      // dialog runs.
      locationIndex = ((JComboBox<?>)event.getSource()).getSelectedIndex();
      validateInputs();
    });
    settingsPanel.add(locationCombo, strings[25]);
  }

  protected void setLocationModel(LocationModel locationModel)
  {
    // A new combo is created on each call, so listeners attached to an earlier combo are not
    // carried over.
    locationCombo = new JComboBox<>();
    locationCombo.setModel(locationModel);
    locationCombo.setInputVerifier(inputVerifier);
    // An empty model leaves the combo without a selection and locationIndex unchanged.
    if (locationModel.getSize() == 0)
    {
      return;
    }
    if (initialLocation == null)
    {
      locationCombo.setSelectedIndex(0);
    }
    selectLocation(initialLocation);
  }

  private void buildButtonPanel()
  {
    // Captured once here, so the start and render handlers keep the source state the scene had at
    // build time.
    boolean hasSource = scene.hasSource();
    JPanel buttonPanel = new JPanel();
    contentPanel.add(buttonPanel, strings[35]);
    startButton = new JButton();
    startButton.setIcon(IconLoader.load(strings[55], strings[31], 12));
    updateStartButton();
    startButton.addActionListener(event -> {
      boolean devmode = DebugFlags.isDevMode();
      // With a source, a click before a full render (renderState 0 or 1) renders in the selected
      // format toward state 2. Outside dev mode it returns here, so a second click is needed to
      // run. Without a source, a click runs at once.
      if (hasSource)
      {
        if (renderState < 2)
        {
          runRender(selectedFormat(), 2);
          if (!devmode)
          {
            return;
          }
        }
      }
      runOrClose(true);
    });
    buttonPanel.add(startButton, strings[76]);
    cancelButton = new JButton(Messages.format(strings[83]));
    cancelButton.setIcon(IconLoader.load(strings[71], strings[1], 12));
    cancelButton.addActionListener(event -> runOrClose(false));
    buttonPanel.add(cancelButton, strings[102]);
    renderButton = new JButton(Messages.format(strings[33]));
    renderButton.setToolTipText(Messages.format(strings[15]));
    renderButton.setIcon(IconLoader.load(strings[71], strings[77], 16));
    renderButton.setEnabled(hasSource);
    // Quick preview in _2K. Its success sets renderState to 1, never to 2.
    renderButton.addActionListener(event -> runRender(ExportFormat._2K, 1));
    buttonPanel.add(renderButton);
  }

  private void onSettingsChanged()
  {
    // Example: after a full render, renderState is 2; changing the mode lowers it to 1, so the
    // next start click renders again before running. States 0 and 1 are kept.
    if (renderState >= 2)
    {
      renderState = 1;
    }
    updateStartButton();
  }

  private void updateStartButton()
  {
    boolean devmode = DebugFlags.isDevMode();
    // When a click will run (no source, or a full render done), the button shows the run label.
    // Otherwise it shows the render-first label. The auto-update checkbox is pushed to the scene
    // on both paths.
    if (!scene.hasSource() || renderState == 2)
    {
      startButton.setText(Localizer.translate(strings[109]));
      if (!devmode)
      {
        scene.setAutoUpdate(autoUpdateCheck.isSelected());
        return;
      }
    }
    if (renderState < 2)
    {
      startButton.setText(strings[6]);
    }
    scene.setAutoUpdate(autoUpdateCheck.isSelected());
  }

  private void setBusyState(int busyState)
  {
    // 0 is idle; any other value means busy (1 for renders, 2 for runs). While busy, the window
    // close button does nothing, the listed controls are disabled and the cancel button changes
    // its text. The add-file and browse buttons are left as they are.
    setDefaultCloseOperation(busyState == 0 ? JDialog.DISPOSE_ON_CLOSE : JDialog.DO_NOTHING_ON_CLOSE);
    startButton.setEnabled(busyState == 0);
    if (settingsButton != null)
    {
      settingsButton.setEnabled(busyState == 0);
    }
    if (modeCombo != null)
    {
      modeCombo.setEnabled(busyState == 0);
    }
    autoUpdateCheck.setEnabled(busyState == 0);
    renderButton.setEnabled(busyState == 0);
    cancelButton.setText(Messages.format(busyState == 0 ? strings[56] : strings[12]));
  }

  private ExportFormat selectedFormat()
  {
    // Needs modeCombo, which exists only outside the POI branch of buildInputPanel or in dev mode.
    return ExportFormat.values()[modeCombo.getSelectedIndex()];
  }

  private void runRender(ExportFormat mode, int newState)
  {
    // The format is set before rendering so that scene.render uses it.
    scene.setFormat(mode);
    CompletableFuture<ImageResult> render = renderAsync(mode);
    // Chained after onRenderDone and also run on the event thread. renderState advances only on
    // success, so a failed render keeps the earlier state. If the scene has no renderer, both the
    // state and the button stay untouched.
    render.thenAcceptAsync(r -> {
      if (scene.getRenderer() == null)
      {
        return;
      }
      if (r.isSuccess())
      {
        renderState = newState;
      }
      updateStartButton();
    }, SwingUtilities::invokeLater);
  }

  private CompletableFuture<ImageResult> renderAsync(ExportFormat exportFormat)
  {
    // Controls are disabled before the render starts. onRenderDone enables them again on the event
    // thread.
    setBusyState(1);
    return scene.render().thenApplyAsync(this::onRenderDone, SwingUtilities::invokeLater);
  }

  private ImageResult onRenderDone(ImageResult image)
  {
    // Stores the new result and calls refresh(false). refresh then shows the rendered image when
    // the result succeeded.
    setBusyState(0);
    result = image;
    refresh(false);
    return image;
  }

  private void refresh(boolean updateSettings)
  {
    boolean debug = DebugFlags.isDebug();
    boolean hasSource = scene.hasSource();
    boolean poi = getPlatformType() == PlatformType.POI;
    String name = scene.getName();
    if (updateSettings)
    {
      // The name check's result is ignored here. On failure the user only sees the message dialog.
      applyName(false, name);
      // Example: work directory /w and name a give /w/a followed by the default format's
      // extension. It is shown only when the scene has a source.
      Path currentPath = scene.getWorkDir().resolve(name + Pose.defaultFormat.getExtension());
      nameField.setText(name);
      if (modeCombo != null)
      {
        if (hasSource)
        {
          modeCombo.setSelectedItem(scene.getFormat().getLabel());
          // The listener is added after the scene format is selected, so that initial selection
          // does not trigger onSettingsChanged. Only refresh(true) reaches this, so it is added
          // once.
          modeCombo.addActionListener(event -> onSettingsChanged());
          // Outside debug mode the combo is reset to the first format and locked, even when the
          // scene has a source.
          if (!debug)
          {
            modeCombo.setSelectedIndex(0);
            modeCombo.setEnabled(false);
          }
        }
        else
        {
          modeCombo.setSelectedIndex(0);
          modeCombo.setEnabled(false);
        }
      }
      if (sourcePathField != null)
      {
        sourcePathField.setText(hasSource ? currentPath.toString() : "");
      }
    }
    if (browseButton != null)
    {
      // Browsing is offered only for scenes without a source, because a source scene already
      // supplies the path.
      browseButton.setEnabled(!hasSource);
    }
    Pose renderer = scene.getRenderer();
    if (renderer != null)
    {
      // Transforming the origin gives the renderer's world position, which is then converted to
      // display coordinates.
      Vector3 position = new Vector3();
      renderer.getTransform().transform(position);
      Vector3 displayPosition = Coordinates.toDisplay(position.x, position.y, position.z);
      // The float cast narrows each value before it is stored. For example, 1.1 becomes
      // 1.100000023841858, and Double.toString below writes that text.
      coords[0] = (float)displayPosition.x;
      coords[1] = (float)displayPosition.y;
      coords[2] = (float)displayPosition.z;
      // Only a successful result is shown. setImage with addMarker false also clears the markers
      // and the mouse handler.
      BufferedImage image = result.isSuccess() ? result.getIrgb() : null;
      if (image != null)
      {
        setImage(image, null, false);
      }
      applyLocation(position);
    }
    for (int i = 0; i < 3; i++)
    {
      coordFields[i].setText(Double.toString(coords[i]));
      coordFields[i].setInputVerifier(inputVerifier);
      // Coordinates can be edited only for scenes without a source that are not POI.
      coordFields[i].setEnabled(!hasSource && !poi);
    }
    validateInputs();
    pack();
  }

  public boolean applyLocation(Vector3 position)
  {
    Handler currentLocation = scene.getLocation();
    if (currentLocation == null)
    {
      // Falls back to a lookup by position when the scene has no location. The combo is set only
      // once, while initialLocation is still null, and that selection also reaches the combo
      // listener.
      currentLocation = ResultFinder.findFirst(position);
    }
    if (initialLocation == null && currentLocation != null)
    {
      initialLocation = currentLocation;
      locationCombo.setSelectedItem(currentLocation.getPath(false));
      return true;
    }
    else
    {
      return false;
    }
  }

  final void fitWindow()
  {
    Dimension panelSize1 = contentPanel.getLayout().minimumLayoutSize(contentPanel);
    // Keeps the current width and uses the layout's minimum height plus 35, for example 420
    // becomes 455. The resize is deferred to the event thread.
    panelSize1.width = getSize().width;
    // give it some extra margin
    panelSize1.height += 35;
    SwingUtilities.invokeLater(() -> setSize(panelSize1));
  }

  final void validateInputs()
  {
    boolean devmode = DebugFlags.isDevMode();
    boolean valid = true;
    // Each non-empty field is parsed into coords. An empty field makes the input invalid and,
    // outside dev mode, stops the loop, so later coords keep their old values.
    for (int i = 0; i < 3; i++)
    {
      String coordText = coordFields[i].getText();
      if (coordText.isEmpty())
      {
        valid = false;
        if (!devmode)
        {
          break;
        }
      }
      Number number = NumberParser.parse(coordText);
      coords[i] = number.doubleValue();
    }
    String sourceText = nameField.getText();
    Path path = Paths.get(sourcePathField != null ? sourcePathField.getText() : strings[13]);
    // The scene name is updated on every validation, valid or not.
    scene.setName(sourceText);
    // Despite its name, poi is true for VIRTUAL as well as POI. Only other types need the size
    // label text.
    boolean poi = getPlatformType() == PlatformType.VIRTUAL || getPlatformType() == PlatformType.POI;
    // Requires a non-empty name, source path text and selected location path. When there is no
    // source path field, the path comes from the string table.
    if (sourceText.isEmpty() || !poi && sizeLabel.getText().isEmpty() ||
      path.toString().isEmpty() || CollectionUtil.isEmpty((Path)locationCombo.getSelectedItem()))
    {
      valid = false;
    }
    startButton.setEnabled(valid);
  }

  /**
   * Assigned together with strings on each exit of the static initializer. showFileDialog uses it
   * only for one item name.
   */
  private static final FileNameExtensionFilter imageFilter;
  /**
   * Indexed by fixed positions across the class. It has 115 slots.
   */
  private static final String[] strings;
  // decodes the string table
  static
  {
    String[] decoded = new String[115];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    // Holds the length of the chunk about to be read. After the first chunk it is taken from the
    // character that precedes each chunk.
    char chunkLength = '\f';
    int position = -1;
  LOOP:
    while (true)
    {
      // With no encoded data, every slot gets the empty string, so indexed lookups never return
      // null.
      if (data.isEmpty())
      {
        java.util.Arrays.fill(decoded, "");
        strings = decoded;
        imageFilter =
          new FileNameExtensionFilter(strings[103],
            strings[69],
            strings[67],
            strings[79],
            strings[20],
            strings[19]);
        break;
      }
      // Characters of the first chunk in a pass are XORed with this key, later ones in the same
      // pass with 77.
      int key = 93;
      position++;
      String chunk = data.substring(position, position + chunkLength);
      int mode = -1;
      while (true)
      {
        char[] chars = chunk.toCharArray();
        int charIndex = 0;
        do
        {
          int salt;
          // The salt cycles through seven constants by character index, and each character is
          // XORed with key ^ salt.
          switch (charIndex % 7)
          {
            case 0:
              salt = 73;
              break;

            case 1:
              salt = 48;
              break;

            case 2:
              salt = 123;
              break;

            case 3:
              salt = 36;
              break;

            case 4:
              salt = 57;
              break;

            case 5:
              salt = 70;
              break;

            default:
              salt = 21;
              break;
          }
          chars[charIndex] = (char)(chars[charIndex] ^ (key ^ salt));
          charIndex++;
        }
        while (charIndex < chars.length);
        // Interned, then stored in the next free slot.
        String value = new String(chars).intern();
        switch (mode)
        {
          // Once the data runs out, this branch assigns strings and imageFilter and leaves the
          // initializer. While data remains, it reads the next chunk length.
          case 0:
            decoded[count++] = value;
            if ((position += chunkLength) < dataLength)
            {
              chunkLength = data.charAt(position);
              break;
            }
            strings = decoded;
            imageFilter =
              new FileNameExtensionFilter(strings[103],
                strings[69],
                strings[67],
                strings[79],
                strings[20],
                strings[19]);
            break LOOP;
          default:
            decoded[count++] = value;
            // While more data remains, the next length character is read and the outer loop starts
            // over with the first key.
            if ((position += chunkLength) < dataLength)
            {
              chunkLength = data.charAt(position);
              continue LOOP;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\r';
            position = -1;
            break;
        }
        key = 77;
        position++;
        chunk = data.substring(position, position + chunkLength);
        mode = 0;
      }
    }
  }

  private boolean showFileDialog(ActionEvent actionEvent, String dialogTitle, File ref,
    String itemName)
  {
    // The dialog opens at ref, the last directory or file chosen.
    FileChooserDialog fileChooser_ = new FileChooserDialog(ref);
    fileChooser_.setDialogTitle(dialogTitle);
    fileChooser_.setMultiSelectionEnabled(true);
    fileChooser_.setFileSelectionMode(JFileChooser.FILES_ONLY);
    // The image filter is offered only for one item name. All files stay selectable.
    if (itemName.equals(strings[64]))
    {
      fileChooser_.addChoosableFileFilter(imageFilter);
    }
    fileChooser_.setAcceptAllFileFilterUsed(true);
    if (fileChooser_.showDialog(this, Localizer.translate(strings[38])) == JFileChooser.APPROVE_OPTION)
    {
      File dest_ = fileChooser_.getSelectedFile();
      // For the browse item, the chosen file is loaded as the source. If loading fails, this
      // returns false and leaves lastDirectory unchanged.
      if (itemName.equals(strings[17]))
      {
        if (!loadSource(dest_.toPath()))
        {
          return false;
        }
      }
      else
      {
        // For the matching output item, the absolute path goes into outputPathField.
        if (itemName.equals(strings[29]))
        {
          String path_ = dest_.getAbsolutePath();
          outputPathField.setText(path_);
        }
      }
      lastDirectory = dest_;
    }
    // A cancelled dialog also returns true.
    return true;
  }

  @Override
  public void setVisible(boolean isVisible)
  {
    boolean devmode = DebugFlags.isDevMode();
    Application application = application();
    // Registers the dialog with the Application while it is shown and removes it when it is
    // hidden, before the Swing call.
    if (isVisible)
    {
      application.addWindow(this);
      if (devmode)
      {
        application.removeWindow(this);
      }
    }
    else
    {
      application.removeWindow(this);
    }
    super.setVisible(isVisible);
  }

  private boolean loadSource(Path sourceFile)
  {
    boolean jpgOk = DebugFlags.isDebug();
    // An empty path returns false without touching the scene.
    if (CollectionUtil.isEmpty(sourceFile))
    {
      return false;
    }
    BufferedImage image = ImageLoader.load(sourceFile).getImage();
    Integer width = image.getWidth();
    int limit = SettingsData.uhdWidth();
    // Example: if the limit were 8000, an 8000-wide image takes this branch and a 7999-wide one
    // becomes PANO. Wide images need UHD enabled; otherwise the user sees a message and false is
    // returned.
    if (width >= limit)
    {
      if (application().isUhdEnabled())
      {
        scene.setPlatformType(PlatformType.UHD);
        // Without the debug flag, a wide image still ends up as PANO.
        if (!jpgOk)
        {
          scene.setPlatformType(PlatformType.PANO);
        }
      }
      else
      {
        JOptionPane.showMessageDialog(this,
          strings[46],
          strings[2],
          JOptionPane.INFORMATION_MESSAGE);
        return false;
      }
    }
    else
    {
      scene.setPlatformType(PlatformType.PANO);
    }
    return setImage(image, sourceFile, true);
  }

  PlatformType getPlatformType()
  {
    return scene.getPlatformType();
  }

  private boolean setImage(@Nullable BufferedImage sourceImage, @Nullable Path sourceFile,
    boolean addMarker)
  {
    boolean devmode = DebugFlags.isDevMode();
    // A null image or an unsupported one (with a message) returns false. The image is attached to
    // result before the support check.
    if (sourceImage == null)
    {
      return false;
    }
    if (sourceFile != null)
    {
      this.sourceFile = sourceFile.toFile();
    }
    result.withIrgb(sourceImage);
    if (!Scene2.isSupported(sourceImage))
    {
      JOptionPane.showMessageDialog(this,
        strings[80],
        strings[70],
        JOptionPane.INFORMATION_MESSAGE);
      return false;
    }

    // The first shown image adds the image panel and raises the minimum width to imageWidth plus
    // panelWidth, 800 + 400 = 1200.
    if (!imageShown)
    {
      imagePanel.setSize(imageWidth, getHeight());
      int width_ = imageWidth + panelWidth;
      setMinimumSize(new Dimension(width_, panelHeight));
      getContentPane().add(imagePanel, strings[101]);
      imageShown = true;
    }
    imagePanel.setImage(ImageUtil.toIntArgb(sourceImage));
    if (addMarker)
    {
      if (marker != null)
      {
        imagePanel.clearMarkers();
      }
      marker = new Marker(sourceImage);
      // Integer halves: a 4001 by 2000 image puts the marker at (2000, 1000).
      marker.setPosition(new PlanarPoint(// default position is image center
        sourceImage.getWidth() / 2,
        sourceImage.getHeight() / 2));
      imagePanel.addMarker(0, marker, true);
      if (mouseHandler != null)
      {
        imagePanel.removeMouseListener(mouseHandler);
      }
      // Any earlier handler is removed first, so only one mouse handler is attached.
      mouseHandler = new ImageMouseHandler(this, sourceImage);
      if (devmode)
      {
        marker = null;
        imagePanel.clearMarkers();
        mouseHandler = null;
      }
    }
    else
    {
      marker = null;
      imagePanel.clearMarkers();
      mouseHandler = null;
    }
    // When mouseHandler is null, Swing's addMouseListener does nothing.
    imagePanel.addMouseListener(mouseHandler);
    // This branch reads sourceFile, so callers must pass a path when the scene has no source. For
    // example, the base name of pano.jpg gives the name pano, and the mode follows the KeyVariant
    // for the image height, shifted down by one.
    if (!scene.hasSource())
    {
      String name = FilenameUtils.getBaseName(sourceFile.getFileName().toString());
      nameField.setText(name);
      modeCombo.setSelectedIndex(KeyVariant.forHeight(result.getIrgb().getHeight()).ordinal() - 1);
      sourcePathField.setText(sourceFile.toString());
    }
    validateInputs();
    setLocationRelativeTo(getParent());
    revalidate();
    pack();
    return true;
  }

  private JButton buildBrowseButton()
  {
    // The item name passed to showFileDialog selects loading a source.
    JButton button1 = new JButton(strings[90]);
    button1.setToolTipText(Localizer.translate(strings[45]));
    button1.addActionListener(event -> showFileDialog(event,
      Localizer.translate(strings[94]),
      lastDirectory,
      strings[17]));
    return button1;
  }

  private JButton buildSaveButton()
  {
    // The item name passed here decides in showFileDialog what happens to the chosen file.
    JButton extractButton = new JButton(strings[48]);
    extractButton.setToolTipText(Localizer.translate(strings[49]));
    extractButton.addActionListener(event -> showFileDialog(event,
      Localizer.translate(strings[73]),
      lastDirectory,
      strings[114]));
    return extractButton;
  }

  private void updateSizeLabel(double sizeMeters)
  {
    // Does nothing for VIRTUAL and POI, which do not need the size label.
    if (getPlatformType() == PlatformType.VIRTUAL || getPlatformType() == PlatformType.POI)
    {
      return;
    }
    // Always exactly two fractional digits in the default locale, for example 3.14159 gives 3.14,
    // followed by the unit text from the table.
    DecimalFormat decimalFormat = new DecimalFormat();
    decimalFormat.setMaximumFractionDigits(2);
    decimalFormat.setMinimumFractionDigits(2);
    decimalFormat.setDecimalSeparatorAlwaysShown(true);
    String sizeMetersString = decimalFormat.format(sizeMeters);
    if (sizeLabel != null)
    {
      sizeLabel.setText(sizeMetersString + strings[72]);
    }
  }

  private CompletableFuture<Void> runOrClose(boolean runMode)
  {
    boolean devmode = DebugFlags.isDevMode();
    // In close mode, a scene with a non-zero run state only gets its controls enabled again.
    // Outside dev mode the method returns there without disposing.
    boolean canRerun = scene.getRunState() != 0;
    if (!runMode)
    {
      if (canRerun)
      {
        setBusyState(0);
        if (!devmode)
        {
          return CompletableFuture.completedFuture(null);
        }
      }
      // The image mouse listener is removed before disposing.
      if (imagePanel != null && mouseHandler != null)
      {
        imagePanel.removeMouseListener(mouseHandler);
      }
      dispose();
      return CompletableFuture.completedFuture(null);
    }
    // run mode
    TaskStatus overlay = ProgressFactory.create(strings[39]);
    // The run uses the current result, the loaded file and the selected location, or null when the
    // index is out of range.
    Handler location = currentLocation();
    CompletableFuture<Void> future =
      scene.run(result, sourceFile, location, runMode, overlay);
    setBusyState(2);
    // The description, output path and, for scenes without a source, the transform are pushed
    // after scene.run has been called.
    applyFields();
    // When scene.run returns no future, finish is called at once.
    if (future == null)
    {
      finish(overlay);
      if (!devmode)
      {
        return future;
      }
    }
    future.thenRunAsync(() -> finish(overlay));
    return future;
  }

  private void applyFields()
  {
    // Always copies the description and output path to the scene.
    scene.setDescription(descriptionArea.getText()).setOutputPath(outputPathField.getText());
    if (scene.hasSource())
    {
      return;
    }
    // For scenes without a source, the transform is built from the Z rotation of rotationAngle,
    // converted, with its translation taken from coords converted back from display coordinates.
    Matrix4 transform = MatrixMath.getMatrix();
    transform.rotZ(VectorMath.toRotation(rotationAngle));
    transform = Coordinates.convert(transform);
    Vector3 coordinates = Coordinates.fromDisplay(getPosition().x, getPosition().y, getPosition().z);
    transform.setTranslation(new Vector3(coordinates));
    scene.setTransform(transform);
  }

  protected void selectLocation(Handler handler)
  {
    // Finds the handler by equality. If it is absent the index is -1, and JComboBox treats -1 as
    // clearing the selection.
    locationIndex = scene.getLocations().indexOf(handler);
    locationCombo.setSelectedIndex(locationIndex);
  }

  protected Handler currentLocation()
  {
    List<Handler> locations = scene.getLocations();
    // Example: with three locations, index 3 or -1 gives null.
    return locationIndex >= locations.size() || locationIndex == -1 ? null :
      locations.get(locationIndex);
  }

  private void finish(@NotNull TaskStatus prg)
  {
    // Controls are always enabled again and the progress is deactivated. Only Status.SUCCESS
    // disposes the dialog; otherwise it stays open for another try.
    boolean shouldFinish = scene.getStatus() == Status.SUCCESS;
    setBusyState(0);
    prg.setActive(false);
    if (!shouldFinish)
    {
      return;
    }
    if (imagePanel != null && mouseHandler != null)
    {
      imagePanel.removeMouseListener(mouseHandler);
    }
    dispose();
    // Passes the POI checkbox state, or false when there is no checkbox.
    closeWithSource(selectedSource, poiCheck != null && poiCheck.isSelected());
  }

  private static boolean closeWithSource(SourceItem sourceItem, boolean asPOI)
  {
    // A null item leaves the application unchanged. Every path returns true.
    if (sourceItem == null)
    {
      return true;
    }
    Application application = Application.getInstance();
    // The item becomes a POI only when asked and an Application exists. Otherwise it is removed
    // with the flags false and true.
    if (asPOI && application != null)
    {
      application.addPoi(sourceItem);
    }
    else
    {
      sourceItem.remove(false, true);
    }
    return true;
  }

  private boolean applyName(boolean useSuffix, String name)
  {
    // Delegates to the scene. On failure a message dialog with no parent is shown and false is
    // returned.
    if (scene.validateName(useSuffix, name))
    {
      // valid
      return true;
    }
    JOptionPane.showMessageDialog(null, strings[68]);
    return false;
  }
}
