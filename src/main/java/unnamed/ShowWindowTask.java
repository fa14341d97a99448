/*
 * Runnable that shows the progress panel of a main window or search frame, taken at construction,
 * with a fixed status text and an indeterminate bar. The text is built once in the static
 * initializer by XORing each character with 125 ^ an operand chosen by position modulo 7.
 */
package unnamed;

class ShowWindowTask implements Runnable {
  final ProgressPanel progress;

  ShowWindowTask(MainWindow2 mainWindow2) {
    progress = mainWindow2.progressDialog;
  }

  ShowWindowTask(SearchFrame frame) {
    progress = frame.progressModel;
  }

  @Override
  public void run() {
    // The text and indeterminate mode are set only when the panel goes from hidden to shown, so
    // running this on a visible panel leaves its current status and mode alone.
    if (!progress.isVisible()) {
      progress.setVisible(true);
      progress.setStatusText(title);
      progress.setIndeterminate(true);
    }
  }

  private static final String title;

  static {
    // Decode the obfuscated string.
    char[] characters = "".toCharArray();
    int i = 0;
    if (characters.length > 0) do {
      int switchStatementOperand;

      switch (i % 7) {
        case 0:
          switchStatementOperand = 78;
          break;
        case 1:
          switchStatementOperand = 45;
          break;
        case 2:
          switchStatementOperand = 70;
          break;
        case 3:
          switchStatementOperand = 35;
          break;
        case 4:
          switchStatementOperand = 20;
          break;
        case 5:
          switchStatementOperand = 10;
          break;
        default:
          switchStatementOperand = 54;
          break;
      }

      characters[i] = (char) (characters[i] ^ (125 ^ switchStatementOperand));
      i++;
    } while (i < characters.length);
    title = new String(characters).intern();
  }
}
