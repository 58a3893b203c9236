/*
 * Shows an installer alert as a modal Swing dialog. When no dialog may or can appear, it writes
 * the alert as a single console line of the form "title: message".
 */
package oracle.sysman.oii.oiif.oiifm;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;

/**
 * The installer's alerts.
 */
public class OiifmAlert
{
  /**
   * Shows a modal message dialog; in silent mode, or with no display, writes the title and message
   * to the console instead.
   *
   * @param columns the width of the message text, in columns
   * @param messageType a JOptionPane message type, e.g. JOptionPane.WARNING_MESSAGE
   * @param rows the height of the message text, in rows
   */
  public static void displayAlert(String title, String message, int columns, int messageType, int rows)
  {
    // Silent mode is checked first; in a headless JVM, Swing dialogs throw HeadlessException, so
    // that case also takes the console path.
    if (OiicPullSession.isSilentMode() || GraphicsEnvironment.isHeadless())
    {
      OiiolTextLogger.writeMessageToConsole(title + ": " + message);
      return;
    }
    // A read-only, word-wrapping text area inside a scroll pane keeps a long message within a
    // dialog sized by rows and columns.
    JTextArea text = new JTextArea(message, rows, columns);
    text.setLineWrap(true);
    text.setWrapStyleWord(true);
    text.setEditable(false);
    // With a null parent the dialog gets a default frame; the call blocks until the user closes
    // it.
    JOptionPane.showMessageDialog(null, new JScrollPane(text), title, messageType);
  }
}
