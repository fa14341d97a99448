package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.util.Path;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.nio.file.Paths;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SurveyDockable extends ToolPanelBase {

  @Nullable
  private final Refresher view;

  @Override
  protected final DefaultDockActionSource createActionSource() {
    return new DefaultDockActionSource(new LocationHint(LocationHint.DOCKABLE, LocationHint.LEFT_OF_ALL));
  }

  @Nullable
  public Refresher getView() {
    return view;
  }


  /**
   *
   * @return the view
   */
  @Nullable
  @Override
  public Component getMainComponent() {
    return getView();
  }

  /**
   * Create a new SurveyDockable.
   * @param window the owning context
   * @param path the path of the dockable
   */
  public SurveyDockable(@NotNull AppContext3 window,
                        @NotNull Path path) {
    super(window, path);

    view = getAppContext() != null ?
            getAppContext().getRefresher() : null;

    DefaultDockActionSource actionSource = createActionSource();
    setActionOffers(actionSource);

    initDockable();

    setLayout(new BorderLayout());
    buildLayout();

    addButton(actionSource);
  }



  /**
   * Initialize this dockable.
   */
  private void buildLayout() {
    if (getAppContext() != null && view != null) {
      FilterPanel filterPanel = new FilterPanel(getAppContext(), getAppContext().getKnownItems(), Refresher.DEFAULT_FILTER);

      filterPanel.addFilterListener(view);
      view.setFilterPanel(filterPanel);
      JPanel container = new JPanel(new BorderLayout());
      container.add(filterPanel, strings[3]);
      JScrollPane scrollPane = new JScrollPane(view);
      view.setHorizontalScrollEnabled(true);
      container.add(scrollPane, strings[2]);
      add(container);

      setTitleText(Localizer.translate(strings[1]));
    }
  }

  /**
   * Add a button to the given action source.
   */
  public void addButton(DefaultDockActionSource source) {
    SimpleButtonAction buttonAction = new SimpleButtonAction();
    buttonAction.setText(Localizer.translate(strings[5]));
    buttonAction.setIcon(IconLoader.load(strings[7], strings[8], 18));

    buttonAction.addActionListener(event -> {
      RootGroups selectedItem = AppContext2.getInstance().getSelectedItem();
      String filterName = Localizer.translate(strings[6]) + String.valueOf(selectedItem.getIndex() + 1);

      BaseConfig currentConfig = AppContext2.getConfig(true);
      currentConfig.getFilters().createFilter(filterName, 0, currentConfig != null ? currentConfig.getId() : 0L, null);
    });

    source.add(buttonAction);
  }

  @Override
  public void onShow() {
    super.onShow();
    view.setVisible(true);
  }

  @Override
  public void onHide() {
    super.onHide();
    view.setVisible(false);
  }


  /**
   * @return the default path
   */
  @Override
  protected java.nio.file.Path getPath() {
    return Paths.get(strings[4], strings[0]);
  }


  private static final String[] strings;
  static {
    // Decode the obfuscated string table.
    String encodedString = "";
    String[] decoded = new String[9];
    int stringsIndex = 0;
    int encodedStringLength = encodedString.length();
    int substringStartIndex = -1;
    int substringLength = '\u0006';
    int key = 13;
    boolean secondPass = false;
    while (true) {
      if (encodedString.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
      substringStartIndex++;
      String encodedChunk = encodedString.substring(
          substringStartIndex, substringStartIndex + substringLength);
      char[] characters = encodedChunk.toCharArray();
      int i = 0;

      do {
        int switchStatementOperand;

        switch (i % 7) {
          case 0:
            switchStatementOperand = 63;
            break;
          case 1:
            switchStatementOperand = 97;
            break;
          case 2:
            switchStatementOperand = 29;
            break;
          case 3:
            switchStatementOperand = 100;
            break;
          case 4:
            switchStatementOperand = 6;
            break;
          case 5:
            switchStatementOperand = 12;
            break;
          default:
            switchStatementOperand = 90;
            break;
        }

        characters[i] = (char) (characters[i] ^ (key ^ switchStatementOperand));
        i++;
      } while (i < characters.length);

      decoded[stringsIndex++] = new String(characters).intern();
      substringStartIndex += substringLength;
      if (substringStartIndex < encodedStringLength) {
        substringLength = encodedString.charAt(substringStartIndex);
        continue;
      }
      if (secondPass) {
        break;
      }

      encodedString = "";
      encodedStringLength = encodedString.length();
      substringLength = '\u0014';
      substringStartIndex = -1;
      key = 31;
      secondPass = true;
    }
    strings = decoded;
  }
}
