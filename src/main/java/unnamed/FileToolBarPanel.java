package unnamed;

import bibliothek.util.Path;

import annotations.NotNull;
import annotations.Nullable;

import bench.BenchMode;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class FileToolBarPanel extends ToolPanelBase {

   public static @Nullable File lastDirectory;
   private ProjectView view;
   private static final String[] strings;

   // Decodes the string table used by this panel.
   static {
      String[] decoded = new String[32];
      int count = 0;
      String encoded = "";
      int length = "".length();
      char chunkLength = '\u0004';
      int position = -1;
      outer: while (true) {
         if (encoded.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
            strings = decoded;
            break outer;
         }
         int key = 74;
         position++;
         String chunk = encoded.substring(position, position + chunkLength);
         int pass = -1;
         while (true) {
            int currentPass = pass;
            int previousPass = pass;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int charIndex = 0;
            int limit = charCount;
            char[] target = chars;
            int currentKey = key;
            int phase;
            if (charCount <= 1) {
               phase = 0;
            } else {
               phase = 1;
            }
            while (true) {
               if (phase != 0) {
                  int currentLimit = limit;
                  char[] buffer = target;
                  int bufferKey = currentKey;
                  limit = currentLimit;
                  if (currentLimit <= charIndex) {
                     String value = new String(target).intern();
                     int finalLimit = limit;
                     switch (currentPass) {
                     case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < length) {
                           chunkLength = encoded.charAt(position);
                           break;
                        }
                        strings = decoded;
                        lastDirectory = null;
                        break outer;
                     default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < length) {
                           chunkLength = encoded.charAt(position);
                           continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u001e';
                        position = -1;
                        break;
                     }
                     key = 110;
                     position++;
                     chunk = encoded.substring(position, position + chunkLength);
                     pass = 0;
                     break;
                  }
                  phase = 0;
                  continue;
               }
               int mixKey = currentKey;
               char[] source = target;
               int sourceIndex = charIndex;
               while (true) {
                  char[] output = source;
                  int outputIndex = sourceIndex;
                  int outputKey = mixKey;
                  char original = source[sourceIndex];
                  int salt;
                  switch (charIndex % 7) {
                  case 0:
                     salt = 2;
                     break;
                  case 1:
                     salt = 29;
                     break;
                  case 2:
                     salt = 16;
                     break;
                  case 3:
                     salt = 39;
                     break;
                  case 4:
                     salt = 117;
                     break;
                  case 5:
                     salt = 91;
                     break;
                  default:
                     salt = 96;
                     break;
                  }
                  output[outputIndex] = (char) (original ^ (outputKey ^ salt));
                  charIndex++;
                  if (currentKey != 0) {
                     phase = 1;
                     break;
                  }
                  mixKey = currentKey;
                  source = target;
                  sourceIndex = currentKey;
               }
            }
         }
      }
   }

   public FileToolBarPanel(@NotNull AppContext3 context, @NotNull Path path, @NotNull PropertyMap properties) {
      super(context, path, properties);
      this.init(properties);
   }

   protected final void init(PropertyMap properties) {
      this.createComponents();
      this.configureComponents();
      this.toolBar = this.createToolBar();
      this.contentArea = this.createContentArea(properties);
      this.layoutComponents();
      this.setActionOffers(this.createActionOffers());
   }

   @Override
   protected java.nio.file.Path getPath() {
      return Paths.get(strings[13]);
   }

   @Override
   public String getLabel() {
      return Messages.format(strings[2]);
   }

   @Override
   public final String getTitleText() {
      ActiveItem item = App.getInstance().getActiveItem();
      String title = Messages.format(strings[11]);
      if (item instanceof Account) {
         java.nio.file.Path file = ((Account)item).getFilePath();
         if (!CollectionUtil.isEmpty(file)) {
            String location = file.toString();
            title = title + strings[5] + location + "";
            if (!file.toFile().exists()) {
               JOptionPane.showMessageDialog((JDialog)Application.findInstance().map(Application::getDialog).orElse(null), Messages.format(strings[14], strings[9], strings[24], file.toString()), strings[15], JOptionPane.INFORMATION_MESSAGE);
            }
         }
      }

      return title;
   }

   @Override
   protected final JToolBar createToolBar() {
      JToolBar bar = super.createToolBar();
      bar.add(new JToolBar.Separator());
      this.addOpenButton(bar);
      this.addBrowseButton(bar);
      this.addExportButton(bar);
      this.addDemolitionToggle(bar);
      this.addExtraButtons(bar);
      this.addHelpButton(bar);
      return bar;
   }

   public void addOpenButton(JToolBar bar) {
      OpenListener listener = new OpenListener(this, null);
      Messages tooltip = new Messages(strings[16], new Messages(strings[6]));
      List icons = ButtonFactory.listOf(strings[20], strings[12]);
      bar.add(ButtonFactory.createButton(Messages.DEFAULT, icons, strings[4], null, listener, tooltip, 32));
   }

   public void addBrowseButton(JToolBar bar) {
      BrowseListener listener = new BrowseListener(this, null);
      List icons = ButtonFactory.listOf(new String[]{strings[28], strings[7]});
      Messages tooltip = new Messages(strings[25]);
      bar.add(ButtonFactory.createButton(Messages.DEFAULT, icons, strings[4], null, listener, tooltip, 32));
   }

   public void addExportButton(JToolBar bar) {
      ExportAction2 listener = new ExportAction2(this, null);
      List icons = ButtonFactory.listOf(new String[]{strings[23], strings[3]});
      Messages tooltip = new Messages(strings[10]);
      bar.add(ButtonFactory.createButton(Messages.DEFAULT, icons, strings[18], null, listener, tooltip, 32));
      bar.add(new JToolBar.Separator());
   }

   public void addDemolitionToggle(JToolBar bar) {
      DemolitionListener listener = new DemolitionListener(this, null);
      List icons = ButtonFactory.listOf(new String[]{strings[19], strings[17]});
      Messages tooltip = new Messages(strings[30]);
      JToggleButton button = ButtonFactory.createToggleButton(Messages.DEFAULT, icons, strings[4], null, listener, tooltip, 32);
      bar.add(button);
      button.setSelected(BenchMode.DEMOLITION.isEnabled());
   }

   public void addExtraButtons(JToolBar bar) {
   }

   public void addHelpButton(JToolBar bar) {
      List icons = ButtonFactory.listOf(new String[]{strings[22]});
      Messages tooltip = new Messages(strings[26]);
      HelpListener listener = new HelpListener(this, null);
      bar.add(ButtonFactory.createButton(Messages.DEFAULT, icons, strings[1], null, listener, tooltip, 32), strings[0]);
   }

   private Messages getToggleLabel() {
      boolean active = AppContext.current.getWorkspace().isActive();
      return new Messages(active ? strings[21] : strings[29]);
   }

   final void openFiles() {
      ArrayList filters = new ArrayList();
      filters.add(AppContext.current.fileFilters.create(new Messages(strings[8])));
      Messages title = new Messages(strings[27]);
      ChooserResult result = FileDialogs.show(FileDialogMode.OPEN_MULTIPLE, lastDirectory, null, filters, null, title);
      if (!result.isApproved()) {
         return;
      }
      List files = result.getFiles();
      lastDirectory = result.getFile().getParentFile();
      AppContext.current.getWorkspace().openAll((Collection)files);
   }

   final void openFile() {
      File file = AppContext.current.chooseFile(null, lastDirectory);
      if (file != null) {
         lastDirectory = file.getParentFile();
         AppContext.current.getWorkspace().open(file);
      }
   }

   public void rebuild() {
      if (this.contentArea.getRoot() != null) {
         Log.logger.error(strings[31]);
      }

      if (this.getCurrent().getComponentCount() > 1) {
         this.getCurrent().remove(1);
      }

      MenuModel menuModel = new MenuModel();
      MenuModelAction menuAction = new MenuModelAction(menuModel, this.controller);
      this.contentArea.addView(menuModel, this.controller, menuAction);
      ProjectView projectView = view = AppContext.current.getWorkspace().getProjectView();
      ProjectViewAction projectAction = new ProjectViewAction(projectView, this.controller);
      this.contentArea.addView(projectView, this.controller, projectAction);
      if (CheckItem.anyEnabled(new CheckItem[]{CheckItem.DebugMode})) {
         DebugView debugView = new DebugView(AppContext.current.getWorkspace());
         DebugViewAction debugAction = new DebugViewAction(debugView, this.controller);
         this.contentArea.addView(debugView, this.controller, debugAction);
      }

      this.contentArea.build();
      this.getCurrent().add(this.contentArea.getComponent(), 1);
   }

   /** The view of the open files that the panel shows. */
   ProjectView getView() {
      return view;
   }
}
