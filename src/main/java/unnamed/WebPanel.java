package unnamed;

import com.sun.javafx.runtime.VersionInfo;
import com.sun.javafx.webkit.WebConsoleListener;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.Scene;
import javafx.scene.layout.Region;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.JFrame;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

/**
 * Panel based on JavaFX {@link WebView} that loads a local HTML page and exposes a bridge
 * object to its scripts once the page is loaded. This object is hosted in a
 * {@link javafx.embed.swing.JFXPanel}.
 */
public class WebPanel extends Region {
    /** Web view that hosts html page. */
    private final WebView webView = new WebView();

    /** Associated HTML engine. */
    private final WebEngine engine = webView.getEngine();

    /** Decoded text constants. */
    private static final String[] MSG;

    /** Path points to HTML to load to web view. */
    private static final Path htmlPath;

    static {
        // decode the packed text constants: two blocks, each with its own mask
        String[] decoded = new String[75];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\u000b';
        int pos = -1;
        int mask = 3;
        boolean lastBlock = false;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 45;
                        break;
                    case 1:
                        key = 52;
                        break;
                    case 2:
                        key = 20;
                        break;
                    case 3:
                        key = 49;
                        break;
                    case 4:
                        key = 14;
                        break;
                    case 5:
                        key = 77;
                        break;
                    default:
                        key = 4;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u001b';
            pos = -1;
            mask = 73;
            lastBlock = true;
        }
        MSG = decoded;
        htmlPath = Paths.get(MSG[44], MSG[50], MSG[26], MSG[51]);
    }

    private static String language;

    private static boolean loaded;

    /** Allows communicate between Java and JavaScript. It becomes filled when window is
     * open completely. */
    private JsBridge bridge;

    /**
     * Create panel with web view.
     */
    public WebPanel () {
        Log.logger.info(MSG[66], htmlPath);

        ChangeListener<Worker.State> listener = (final ObservableValue<? extends Worker.State> obs,
                                                                final Worker.State oldState,
                                                                final Worker.State newState) -> {
            boolean sameWindowLoaded = new File(engine.getLocation())
                    .getName().equals(htmlPath.getFileName().toString());
            if (Boolean.FALSE.equals(sameWindowLoaded)) {
                return;
            }

            if (Worker.State.SUCCEEDED == newState) {
                Log.logger.info(MSG[1]);
                final JSObject window = (JSObject) engine.executeScript(MSG[24]);
                final JSObject helper = (JSObject) engine.executeScript(MSG[56]);
                try {
                    Log.logger.info(MSG[65]);

                    // pass each parameter to the page helper
                    WebPanel.this.buildScriptParams().entrySet().forEach(entry
                                                                             -> helper.call(MSG[6],
                                                                                            entry.getKey(),
                                                                                            entry.getValue()));
                    String[] firstMenu = {Messages.text(MSG[31]), Messages.text(MSG[27])};
                    helper.call(MSG[29], MSG[40], firstMenu, 1);

                    String[] secondMenu = {Messages.text(MSG[2]), Messages.text(MSG[48]),
                                           Messages.text(MSG[38]), Messages.text(MSG[21])};
                    helper.call(MSG[52], MSG[32], secondMenu, 2);

                    bridge = new JsBridge();
                    window.setMember(MSG[8], bridge);
                } catch (JSException e) {
                    Log.logger.error(e.getMessage());
                }
            }
        };

        engine.getLoadWorker().stateProperty().addListener(listener);

        WebConsoleListener.setDefaultListener(
            (final WebView view, String message, int lineNumber, String source) -> {
                Log.logger.info(MSG[46], source.replaceFirst(MSG[45], ""), lineNumber, message);
            }
        );

        engine.load(resolveToUri(htmlPath.toString()));
        Log.logger.info(MSG[54], engine.getUserAgent());
        Log.logger.info(MSG[25], VersionInfo.getVersion());
        Log.logger.info(MSG[73], VersionInfo.getRuntimeVersion());

        getChildren().add(webView);
    }

    private static String resolveToUri (String path) {
        return Paths.get(Environment.getInstance().getRootPath()).resolve(path).toUri().toString();
    }

    /**
     * Lay out the web view over the whole panel area.
     */
    @Override
    protected void layoutChildren () {
        double w = getWidth();
        double h = getHeight();
        layoutInArea(webView, 0, 0, w, h, 0, HPos.CENTER, VPos.CENTER);
    }

    /**
     * Set preferred width.
     *
     * @param height available height value
     *
     * @return default width
     */
    protected double computePrefWidth (double height) {
        return 750.0;
    }

    /**
     * Set preferred height.
     *
     * @param width available width value
     *
     * @return default height
     */
    protected double computePrefHeight (double width) {
        return 500.0;
    }

    /**
     * Build hash map of the parameters passed to the page's helper script.
     *
     * @return map containing keys-values for the page
     */
    private HashMap<String, String> buildScriptParams () {
        String version = String.valueOf(App.getContext().getProject().getPath());
        String build = BuildInfo.getBuildInfo();
        String osUserName = Environment.getInstance().getUserHome();
        HashMap<String, String> map = new HashMap<>();
        map.put(MSG[18], version);
        map.put(MSG[67], build);
        map.put(MSG[74], Messages.text(MSG[63]));
        map.put(MSG[64], Messages.text(MSG[70]));
        map.put(MSG[22], Messages.text(MSG[49]));
        map.put(MSG[71], Messages.text(MSG[37]));
        map.put(MSG[5], osUserName);
        map.put(MSG[14], Messages.text(MSG[34]));
        map.put(MSG[35], Messages.text(MSG[30]));
        map.put(MSG[15], Messages.text(MSG[13]));
        map.put(MSG[33], Messages.text(MSG[9]));
        map.put(MSG[7], Messages.text(MSG[3]));
        map.put(MSG[58], Messages.text(MSG[42]));
        map.put(MSG[36], Messages.text(MSG[10]));
        map.put(MSG[60], Messages.text(MSG[11]));
        map.put(MSG[59], Messages.text(MSG[41]));
        map.put(MSG[16], Messages.text(MSG[12]));
        map.put(MSG[43], Messages.text(MSG[20]));
        map.put(MSG[72], Messages.text(MSG[55]));
        map.put(MSG[0], Messages.text(MSG[28]));
        map.put(MSG[23], Messages.text(MSG[19]));
        map.put(MSG[4], Messages.text(MSG[39]));
        map.put(MSG[57], Messages.text(MSG[53]));
        map.put(MSG[62], Messages.text(MSG[47]));
        return map;
    }

    /**
     * Open the document matching the current UI language.
     */
    public static void loadLanguageScript () {
        String language = Messages.locale().getLanguage();
        FileHelpers.open(FileHelpers.locate(MSG[69] + language + MSG[17], true));
    }

    public static void closeWindow () {
        WindowManager.getListener().windowClosing(null);
    }

    /**
     * Create and setup JFrame with JavaFX panel hosting HTML page.
     */
    static void showWindow () {
        JFrame rootWindow = WindowManager.createFrame();
        rootWindow.setLocationRelativeTo(Application.getInstance().getFrame());
        Log.logger.info(MSG[61]);
        JFXPanel fxPanel = new JFXPanel();
        rootWindow.add(fxPanel);
        Platform.runLater(() -> {
            Log.logger.info(MSG[68]);
            WebPanel scene = new WebPanel();
            fxPanel.setScene(new Scene(scene, 750.0, 500.0));
        });
        Platform.setImplicitExit(false);
    }

    public static boolean isLoaded () {
        return loaded;
    }
}
