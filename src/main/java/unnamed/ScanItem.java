package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import geometry.Matrix4;
import geometry.PositionSource;

import app.image.ExportFormat;

import scene.SceneProvider;

import java.awt.Color;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import org.jogamp.vecmath.Point2d;

/**
 * Wrapper around a {@link Direction} that adds the table columns, the flagged state and the pixel origin
 * used when importing, converting and publishing items.
 */
@SuppressWarnings({"WeakerAccess", "serial", "RedundantSuppression"})
public class ScanItem extends Direction {

  /**
   * Wrapped Direction
   */
  @NotNull
  final Direction inner;

  /**
   * List of all columns to display
   *
   * @see #loadColumns(List, CsvFile, int)
   * @see Check
   */
  private List<Check> columns;
  /**
   * Whether Direction is flagged
   *
   * @see #setFlagged(boolean)
   * @see #isFlagged()
   */
  private boolean flagged = false;
  /**
   * Pixel location recorded when the item is flagged
   *
   * @see #setOrigin(double, double)
   * @see #getPixelOrigin()
   * @see #loadFromSensor(PositionSource, boolean)
   */
  private Point2d origin;

  /**
   * Decoded string table
   */
  private static final String[] strings;

  /**
   * Creates an item wrapping a new default {@link Direction}
   */
  public ScanItem() {
    this(new Direction());
  }

  /**
   * Create a Direction wrapper for the provided {@link Direction}. The settings of the wrapped
   * {@code Direction} are copied into this item and the table columns are set up.
   *
   * @param direction the Direction to wrap
   */
  public ScanItem(@NotNull Direction direction) {

    inner = Objects.requireNonNull(direction);

    copyFrom(direction);

    // Setup columns table
    columns = new ArrayList<>();
    columns.add(LocationField.LOC_ID);
    columns.add(PropertyName.NAME);
    columns.add(LocationField.LOC_STATUS);
    columns.addAll(Arrays.asList(Attribute.values()));
    columns.add(PropertyName.COMMENT);
    columns.addAll(Arrays.asList(EdfField.values()));
    initColumns();
  }

  /**
   * Create new Item for a file. Applies the settings if the path is accepted, otherwise loads the path.
   *
   * @param path Path to file to use
   */
  public ScanItem(@NotNull Path path) {

    this();

    if (acceptPath(path, false)) {
      applySettings(null);
    } else {

      loadPath(path);
    }

    initColumns();
  }

  @Override
  public boolean applySettings(Context settings) {

    if (inner.applySettings(settings)) {
      copyFrom(inner);
      return true;
    }
    else return false;
  }

  /**
   * Should additionally check whether provided path is accepted by inner {@link Direction}
   *
   * @see Direction#acceptPath(Path, boolean)
   */
  @Override
  public boolean acceptPath(@Nullable Path path, boolean projectPath) {
    return super.acceptPath(path, projectPath) && inner.acceptPath(path, projectPath);
  }

  /**
   * Equal when the superclass considers both equal and both wrap the same {@link Direction} instance.
   *
   * @param obj the reference object with which to compare.
   * @return {@code true} if this object is equal to the {@code obj} argument.
   *
   * @see #hashCode()
   */
  @Override
  public boolean equals(Object obj) {
    if( !super.equals(obj) ) return false;
    if (obj instanceof ScanItem) {
      ScanItem other = (ScanItem) obj;
      return inner == other.inner;
    } else return false;
  }

  /**
   * Combines the superclass hash with the wrapped {@link Direction}
   *
   * @return a hash code value for this object.
   * @see #equals(Object)
   */
  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), inner);
  }

  /**
   * Sync settings from this {@code ScanItem} to the inner {@link Direction}.
   *
   * @return always true
   */
  public boolean linkInner() {

    inner.copyFrom(this);
    return true;
  }

  /**
   * Sync settings from the inner {@link Direction} to this {@code ScanItem}
   *
   * @return always true
   */
  public boolean pullFromInner() {

    copyFrom(inner);
    return true;
  }

  @Override
  public Object getValue(Check p) {

    Object val = null;

    Attribute attr = p.getAnnotation(Attribute.class);
    if (attr != null) val = valueOfAttribute(attr);

    if (val == null) {

      EdfField edf = p.getAnnotation(EdfField.class);
      if (edf != null) val = valueOfEdfField(edf);
    }

    if (val == null) val = super.getValue(p);
    if (val == null) val = "";

    return val;
  }

  /**
   * Return value corresponding to a given attribute
   *
   * @param attr the attribute
   * @return the corresponding value
   */
  private Object valueOfAttribute(Attribute attr) {

    switch (attr) {

      case COLOR:
        Color color = getColor();
        return String.format(strings[39], color.getRed(), color.getGreen(), color.getBlue());
      case EXTENSION:
        Path extensionPath = getState() == PageState.UNCONVERTED ? getWorkingPath() : getOriginalPath();
        return extensionPath != null ? Pattern2.of(extensionPath.toFile()).toString() : null;
      case FILENAME:
        Path originalPath = getState() == PageState.UNCONVERTED ? getWorkingPath() : getOriginalPath();
        return originalPath != null ? FileHelpers.toKey(originalPath.toString()) : null;
      case HANDPICKED:
        return String.format(strings[43], flagged);
      case LEVEL:
        return getLevel();
      case LINKED_LOCATOR:
        final Direction linkedItem = getLinkedItem();
        return (linkedItem == null) ? null : linkedItem.getIndex();
      case NORTH_ANGLE:
        return isPlaced() ? PixelMapper.normalizeLongitude(getAngle()) : 0.d;
      case PATH:
        originalPath = getState() == PageState.UNCONVERTED ? getWorkingPath() : getOriginalPath();
        return originalPath != null ? originalPath.getParent() : null;
      case PIXEL_X:
        return (origin != null) ? Math.round(origin.x) : "";
      case PIXEL_Y:
        return (origin != null) ? Math.round(origin.y) : "";
      case PRODUCER_NAME:
        return getProducer();
      case TYPE:
        return isPlaced() ? strings[18] : (isReady() ? strings[33] : strings[24]);
      case X:
      case Y:
      case Z:

        Matrix4 m = getTransform();
        return attr == Attribute.X ? m.m03
               : attr == Attribute.Y ? m.m13 :
                 (attr == Attribute.Z ? m.m23 : null);

      default:
        return null;
    }
  }

  /**
   * Return value corresponding to a given field
   *
   * @param field the field
   * @return the corresponding value
   */
  private Object valueOfEdfField(EdfField field) {

    switch (field) {

      case SURVEY_NAME:
        return getProperty(strings[17]);
      case EDF_PALIER:
        return getProperty(strings[48]);
      case EDF_CNPE:
        return getProperty(strings[29]);
      case EDF_TRANCHE:
        return getProperty(strings[11]);
      case EDF_BATIMENT:
        return getProperty(strings[51]);
      case EDF_PLANCHER:
        return getProperty(strings[40]);
      case EDF_LOCAL:
        return getProperty(strings[55]);
      case EDF_INDEX:
        return getProperty(strings[25]);
      case EDF_NIVEAU:
        return getProperty(strings[31]);
      case EDF_DED:
        return getProperty(strings[19]);
      case EDF_DATESCAN:
        return getProperty(strings[16]);
      case SCANNER_MODEL:
        return getProperty(strings[5]);
      default:
        return null;
    }
  }

  @Override
  public Stream<Check> streamColumns() {
    return columns.stream();
  }

  /**
   * Attempt to match columns provided as (headers, line) of a CSV file with columns defined in {@link #streamColumns}
   * and apply their matching values back to ScanItem properties
   *
   * @param headers property or field names
   * @param grid filled {@link CsvFile} object to read properties from
   * @param line index of line to open in CsvFile
   */
  public void loadColumns(List<String> headers, CsvFile grid, int line) {

    for (int i = 0; i < headers.size(); ++i) {

      String key = headers.get(i);
      String value = grid.valueAt(line, i);

      applyProperty(key, value);

      Check.applyTo(this, key, value);

      Check p = Check.lookup(key, this);
      if (p == null) Log.logger.error(strings[26]+key+strings[2]+getDisplayName());
      else setColumnValue(p, value, false);
    }
  } //loadColumns

  /**
   * Applies a single imported value to the property matching its column header
   *
   * @param key column header
   * @param value imported value, ignored when empty
   */
  private void applyProperty(String key, String value) {

    if ("".equals(value)) return;

    if (key.equals(strings[32])) {
      setOrigin(Double.parseDouble(value), origin != null ? origin.y : 0.d);
    } else if (key.equals(strings[10])) {
      setOrigin(origin != null ? origin.x : 0.d, Double.parseDouble(value));
    } else if (key.equals(strings[7])) {
      setFlagged(Boolean.parseBoolean(value));
    } else if (key.equals(strings[13])) {
      setColor(Color.decode(value));
    } else if (key.equals(strings[0])) {
      if (isPlaced())
        setNorthAngle(PixelMapper.toLatitude(Double.parseDouble(value.replace(',', '.'))), true);
    } else if (key.equals(strings[9])) {
      setLinkedLocator(value);
    } else if (key.equals(strings[53])) {
      setProperty(strings[51], value, false);
    } else if (key.equals(strings[35])) {
      setProperty(strings[29], value, false);
    } else if (key.equals(strings[50])) {
      setProperty(strings[19], value, false);
    } else if (key.equals(strings[45])) {
      setProperty(strings[25], value, false);
    } else if (key.equals(strings[42])) {
      setProperty(strings[55], value, false);
    } else if (key.equals(strings[28])) {
      setProperty(strings[31], value, false);
    } else if (key.equals(strings[14])) {
      setProperty(strings[48], value, false);
    } else if (key.equals(strings[3])) {
      setProperty(strings[40], value, false);
    } else if (key.equals(strings[27])) {
      setProperty(strings[11], value, false);
    } else if (key.equals(strings[30])) {
      setProperty(strings[16], value, false);
      setProperty(strings[20], DateTimeUtils.convertPattern(value, strings[21], strings[12]), false);
    } else if (key.equals(strings[1])) {
      setProperty(strings[8], value, false);
    } else if (key.equals(strings[37])) {
      setProperty(strings[54], value, false);
    }

  }

  public void setFlagged(boolean flag)
  {
    flagged = flag;
    origin = null;
  }

  private void setOrigin(double x, double y)
  { origin = new Point2d(x, y); }

  public void setState(PageState state) {
    this.state = state;
  }

  /**
   * Creates a new Item and sets up the item identifier to the value provided.
   *
   * @param itemIdentifier Wanted id for the Item
   * @return ScanItem with corresponding id
   */
  public static ScanItem fromString(String itemIdentifier) {
    return create(itemIdentifier, 0);
  }

  /**
   * Creates a new ScanItem and sets the parameters required for processing
   *
   * @param itemIdentifier item identifier
   * @param index computed item index
   * @return the created item
   */
  public static ScanItem create(String itemIdentifier, int index) {

    ScanItem item = new ScanItem(new Direction(itemIdentifier));
    item.setPlatform(PlatformType.UHD);
    item.setResolution(Resolution.UHD);
    item.setSequence(index);
    item.finishCreate();
    item.setState(PageState.UNCONVERTED);
    return item;
  }

  /**
   * Copy or move the content associated to the item to the given publish path.
   * <br>
   * <br><table>
   * <tr><td>Failure if:</td></tr>
   * <tr><td>-</td><td>the current path is missing or already equals the target path</td></tr>
   * <tr><td>-</td><td>relocating, copying or moving fails</td></tr>
   * </table>
   * <br><table>
   * <tr><td>Success if:</td></tr>
   * <tr><td>-</td><td>the item is in the PATCH state</td></tr>
   * <tr><td>-</td><td>the content was copied or moved</td></tr>
   * </table>
   *
   * @param context Used for communicating with the user
   * @param path    target publish path
   * @return boolean indicating if operation was successful
   */
  public boolean publish(TaskStatus context, Path path) {

    if (hasState(new PageState[]{PageState.PATCH})) return true;

    final boolean out = DocumentWriter.isBusy(this);
    if (out) {
      String msg = String.format(strings[36], this);
      Log.logger.warn(msg);
      context.setMessage(msg);
    }
    Path from = getCurrentPath();
    if( CollectionUtil.isEmpty(from)) return false;

    if (path.equals(from)) return false;

    Log.logger.info(strings[47]+ from+ strings[22]+path);

    Path originalPath = getOriginalPath();

    if (!relocate(path)) return false;

    boolean copied;

    if (out || !hasState(new PageState[]{PageState.LOC_RAW})) {
      copied = FileHelpers.copyFile(from.toFile(), path.toFile(), true);
    } else {
      copied = FileHelpers.moveFile(from.toFile(), path.toFile(), true);
    }
    if (!copied) {
      relocate(originalPath); // rollback in case of failure
      return false;
    }

    Path backupPath = path.resolve(originalPath.getFileName());

    if (!from.equals(originalPath)) FileHelpers.removeFile(backupPath.toFile(), true); // not the file just copied
    if (prepare(true)) {

      if (!backupPath.equals(getOriginalPath()))
        FileHelpers.deletePath(backupPath);
    }

    assign(null, getStore(), null);

    setState(PageState.PUBLISHED);
    setDirty(false);

    return copied;
  }

  /**
   * Perform the requested conversion and save the item's store upon success.
   *
   * @param options Dictates the conversion options (output properties) to use
   * @param context Contains the settings and services required for communicating with the user
   * @return true if the conversion was successful or not needed
   */
  public boolean convert(ExportOptions options, StartEvent context) {

    boolean committable = hasState(new PageState[]{PageState.PUBLISHED, PageState.DE, PageState.LOC_RAW})
                          || isCommitted();
    if ( committable ) return true;

    if (!hasState(new PageState[]{PageState.UNCONVERTED})) {
      context.getAppearance().display(strings[34]+this+ strings[23]);
      return false;
    }

    if (options == null) {
      context.getAppearance().display(strings[49]+this +strings[52]);
      return false;
    }

    switch (getPlatformType()) {
      case PANO:
      case UHD:

        if (!PatchConverter.run(this, options, context))
        { return false; }
        break;

      case POI:

        if (!runExport(context))
        { return false; }
        break;

      default:
        return false;
    }

    setDirty(true);

    if (!linkInner()) return false;

    boolean saved = getStore().save(context.getAppearance());
    if (saved) {
      conversionResult = null;
      applySettings(null);
      setDirty(false);
      reset();
    }
    return saved;
  }

  private boolean runExport(StartEvent context) {

    context.getAppearance().display(strings[15], new ItemInfo(strings[38] + getDisplayName() + strings[6]));

    SceneProvider provider = SceneProvider.create(getStore(), getPoolId(),
        PlatformType.POI, ExportFormat._8K, getDisplayName(),false,true);

    provider.withBounds(getBounds()).withSuffix(getSuffix().toString()).withVisible(true);

    final boolean out = provider.render(new ImageResult(null, null, null, Status.SUCCESS), null,
        context.getAppearance(), false);

    setLinkedLocator(provider.getLabel());

    if (out) {
      context.getAppearance().display(strings[4], new ItemInfo(strings[44] + getDisplayName() + strings[46]));
      setState(PageState.DE);
    }   else context.getAppearance().display(new ItemInfo(strings[41]));

    return out;
  }

  /**
   * Creates a new empty ScanItem and sets it as disabled
   *
   * @return the created empty ScanItem
   */
  public static ScanItem createDisabled()
  {
    ScanItem item = new ScanItem();
    item.setEnabled(false);
    return item;
  }

  @Override
  public boolean isFlagged()
  { return flagged; }

  public Point2d getPixelOrigin()
  { return origin; }

  @Override
  public boolean loadFromSensor(@Nullable PositionSource source)
  { return loadFromSensor(source, false); }

  @Override
  public boolean loadFromSensor(@Nullable PositionSource source, boolean flag) {

    if ( flag ) {
      setFlagged(source instanceof PickedPosition);
      if ( isFlagged() ) {
        setOrigin(source.getX(), source.getY());
        return true;
      }
      else origin = null;
    }
    setDirty(true);
    return super.loadFromSensor(source);
  }

  /**
   * Sets the value through {@link Direction#setColumnValue(Check, Object, boolean)}, then refreshes the dirty state.
   */
  @Override
  public boolean setColumnValue(Check p, Object value, boolean metaData) {

    super.setColumnValue(p, value, metaData);
    return refreshDirtyState();
  }

  /**
   * Marks the item dirty when there is no inner {@link Direction} or the item no longer matches it
   * @return the new dirty state
   */
  @Override
  public boolean refreshDirtyState() {
    dirty = inner == null || !matches(inner);
    return dirty;
  }

  static {

    String[] decoded = new String[56];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u000b';
    int pos = -1;
    int key = 6;
    boolean lastPart = false;
    while (true) {
      if (data.isEmpty()) {
        java.util.Arrays.fill(decoded, "");
        break;
      }
      pos++;
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 72;
            break;
          case 1:
            mask = 51;
            break;
          case 2:
            mask = 53;
            break;
          case 3:
            mask = 42;
            break;
          case 4:
            mask = 6;
            break;
          case 5:
            mask = 59;
            break;
          default:
            mask = 18;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < dataLength) {
        chunkLength = data.charAt(pos);
        continue;
      }
      if (lastPart) break;
      // switch to the second encoded block
      data = "";
      dataLength = "".length();
      chunkLength = '\n';
      pos = -1;
      key = 55;
      lastPart = true;
    }
    strings = decoded;
  }
}
