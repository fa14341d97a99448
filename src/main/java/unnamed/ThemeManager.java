package unnamed;

import com.jtattoo.plaf.aero.AeroLookAndFeel;
import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;
import com.jtattoo.plaf.fast.FastLookAndFeel;
import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;
import com.jtattoo.plaf.hifi.HiFiLookAndFeel;
import com.jtattoo.plaf.mcwin.McWinLookAndFeel;
import com.jtattoo.plaf.noire.NoireLookAndFeel;
import com.jtattoo.plaf.texture.TextureLookAndFeel;

import java.awt.Color;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * Manages UI themes and look-and-feel configuration.
 *
 * <p>Supported look-and-feels:
 * <ul>
 *   <li><b>JTattoo:</b> Aero, Fast, McWin, Aluminium, Graphite, HiFi, Noire, Texture</li>
 *   <li><b>Nimbus</b></li>
 * </ul>
 *
 * <p><b>Theme Selection:</b> Themes can be selected via {@code selectTheme()} and the
 * active one queried via {@code getTheme()}. The class keeps the current theme and
 * propagates theme changes to the initialized UI components.
 *
 * @see LookAndFeelType
 */
public class ThemeManager {
    private static final String defaultThemeName;

    /**
     * Array of available theme identifiers.
     */
    public static final String[] themeIds =
            { LookAndFeelType.AERO.getId(), LookAndFeelType.FAST.getId(),
                    LookAndFeelType.MCWIN.getId(), LookAndFeelType.ALUMINIUM.getId(),
                    LookAndFeelType.GRAPHITE.getId(),  LookAndFeelType.HIFI.getId(),
                    LookAndFeelType.NOIRE.getId(), LookAndFeelType.TEXTURE.getId(),
                    LookAndFeelType.NIMBUS.getId() };

    /**
     * Array of display names for themes (for UI presentation).
     *
     * <p>Indices correspond to themeIds array positions.
     */
    public static final String themeNames[] =
            { LookAndFeelType.AERO.getDisplayName(), LookAndFeelType.FAST.getDisplayName(),
                    LookAndFeelType.MCWIN.getDisplayName(), LookAndFeelType.ALUMINIUM.getDisplayName(),
                    LookAndFeelType.GRAPHITE.getDisplayName(), LookAndFeelType.HIFI.getDisplayName(),
                    LookAndFeelType.NOIRE.getDisplayName(), LookAndFeelType.TEXTURE.getDisplayName(),
                    LookAndFeelType.NIMBUS.getDisplayName() };

    /**
     * Currently active theme identifier.
     *
     * <p>Updated when themes are applied.
     */
    public static String currentTheme;

    /**
     * Override theme identifier.
     *
     * <p>When not empty, this theme is returned by {@link #getTheme()} instead of
     * the current theme.
     */
    private static String overrideTheme;

    /**
     * Creates a new Properties instance for theme configuration.
     *
     * @return a new Properties instance
     */
    private static Properties newProperties() {
        return new Properties();
    }

    /**
     * Gets the current theme name.
     *
     * <p>Returns the override theme if one is set, otherwise the currently
     * active theme.
     *
     * @return the current theme name
     * @see #readCurrentTheme()
     */
    public static String getTheme() {
        return "".equals(overrideTheme) ? readCurrentTheme() : overrideTheme;
    }

    /**
     * Reads the currently active theme.
     *
     * @return the currently active theme identifier
     */
    private static String readCurrentTheme() {
        return currentTheme;
    }

    /**
     * Selects and applies a theme by name.
     *
     * <p>Searches for the theme first among the theme identifiers, then among the
     * display names, and applies the first match. Unknown names are ignored.
     *
     * @param theme the theme name to apply
     */
    public static void selectTheme(final String theme) {
        int i = 0;
        for (String comp : themeIds) {
            if (comp.equals(theme)) {
                if (applyThemeIndex(i)) {
                    if (Log.logger != null) {
                        Log.logger.info(Messages.get(strings[33]) + theme);
                    }
                    return;
                }
                if (Log.logger != null) {
                    Log.logger.error(Messages.get(strings[32]) + theme);
                }
                return;
            }
            i++;
        }
        i = 0;
        for (String comp : themeNames) {
            if (comp.equals(theme)) {
                if (applyThemeIndex(i)) {
                    if (Log.logger != null) {
                        Log.logger.info(Messages.get(strings[35]) + theme);
                    }
                    return;
                }
                if (Log.logger != null) {
                    Log.logger.error(Messages.get(strings[0]) + theme);
                }
                return;
            }
            i++;
        }
    }

    /**
     * Applies a theme by its index.
     *
     * <p>Converts the numeric theme index to a LookAndFeelType enum and applies it.
     *
     * @param themeIdx the numeric index of the theme in themeIds array
     * @return true if the theme was successfully applied, false otherwise
     * @see #installTheme(LookAndFeelType)
     */
    public static boolean applyThemeIndex(int themeIdx) {
        return installTheme(LookAndFeelType.fromIndex(themeIdx));
    }

    /**
     * Installs a theme using LookAndFeelType enum.
     *
     * <p>Configures the theme properties shared by the JTattoo look-and-feels, sets the
     * look-and-feel matching the given type, updates the initialized UI components and
     * applies common UI defaults.
     *
     * @param theme the LookAndFeelType enum specifying the theme to apply
     * @return true if the theme was successfully applied, false otherwise
     * @see LookAndFeelType
     */
    public static boolean installTheme(final LookAndFeelType theme) {
        try {
            boolean applied = true;
            Properties props = newProperties();
            props.put(strings[17], strings[16]);
            props.put(strings[28], "");
            props.put(strings[18], strings[7]);
            props.put(strings[34], strings[4]);
            props.put(strings[20], strings[4]);
            props.put(strings[26], strings[24]);
            props.put(strings[19], strings[2]);
            props.put(strings[15], strings[4]);
            props.put(strings[11], strings[22]);
            props.put(strings[9], strings[5]);
            props.put(strings[6], strings[22]);
            try {
                switch (theme) {
                case AERO:
                    AeroLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[31]);
                    break;
                case FAST:
                    FastLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[10]);
                    break;
                case MCWIN:
                    McWinLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[29]);
                    break;
                case ALUMINIUM:
                    AluminiumLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[14]);
                    break;
                case GRAPHITE:
                    GraphiteLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[25]);
                    break;
                case HIFI:
                    HiFiLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[3]);
                    break;
                case NOIRE:
                    NoireLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[27]);
                    break;
                case TEXTURE:
                    TextureLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[21]);
                    break;
                case NIMBUS:
                    UIManager.setLookAndFeel(strings[30]);
                    break;
                default:
                    applied = false;
                }
            } catch (Exception ex) {
                throw ex;
            }
            Environment.setThemeName(theme.toString());
            currentTheme = themeIds[theme.getIndex()];
            AppContext.forEachInstance(ctx0 -> {
                if (ctx0.reloadFromModel().hasReached(LifecycleState.INITIALIZED)
                        && ctx0 instanceof AppContext ctx) {
                    SwingUtilities.updateComponentTreeUI(
                            ctx.getView().getComponent());
                }
            });
            final var defaults = UIManager.getDefaults();
            defaults.put(strings[1], strings[23]);
            final var yellow = new ColorUIResource(255, 247, 200);
            UIManager.put(strings[13], yellow);
            final var lineBorder = BorderFactory
                    .createLineBorder(new Color(76, 79, 83));
            UIManager.put(strings[8], lineBorder);
            ToolTipManager.sharedInstance().setDismissDelay(15_000);
            return applied;
        } catch (Exception e) {
            Log.logger.error(e.getMessage());
            Log.logger.debug(Log.stackTrace(e));
            return false;
        }
    }

    // Encoded strings array
    private static final String strings[];
    static {
        String[] result = new String[36];
        int index = 0;
        String data = "";
        int length = data.length();
        char chunk = ' ';
        int pos = -1;
        int key = 42;
        int group = -1;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(result, ""); break; }
            String part = data.substring(++pos, pos + chunk);
            char[] chars = part.toCharArray();
            for (int p = 0; chars.length > p; p++) {
                int mask;
                switch (p % 7) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 34;
                    break;
                case 4:
                    mask = 43;
                    break;
                case 5:
                    mask = 105;
                    break;
                default:
                    mask = 72;
                    break;
                }
                chars[p] = (char) (chars[p] ^ (key ^ mask));
            }
            part = new String(chars).intern();
            result[index++] = part;
            pos += chunk;
            if (length > pos) {
                chunk = data.charAt(pos);
                continue;
            }
            if (group == 0) {
                break;
            }
            // switch to the second block of encoded data
            data = "";
            length = data.length();
            chunk = '\u0011';
            pos = -1;
            key = 62;
            group = 0;
        }
        strings = result;
        defaultThemeName = strings[12];
        currentTheme = LookAndFeelType.ALUMINIUM.getId();
        overrideTheme = "";
    }
}
