/*
 * Writes installer text either to standard output or to a log file per session in the scratch
 * folder.
 */
package oracle.sysman.oii.oiio.oiiol;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import oracle.sysman.oii.oiix.OiixUtilityOps;

/**
 * The installer's text log and console.
 */
public class OiiolTextLogger
{
  /**
   * Appends a line to installActions<session timestamp>.log in the oracle.installer.scratchPath
   * folder, else in java.io.tmpdir. A line that can't be written goes to standard error.
   */
  public static void appendText(String text)
  {
    // The property is read on every call, so the log follows the scratch path as it changes; the
    // tests point it at their temporary folder.
    String logDir = System.getProperty("oracle.installer.scratchPath", System.getProperty("java.io.tmpdir"));
    // The session timestamp is fixed for the process, so every call in one run appends to the same
    // file.
    File logFile = new File(logDir, "installActions" + OiixUtilityOps.getSessionTimeStamp() + ".log");
    // Append mode creates the file on first use and adds to it afterwards.
    try (FileWriter writer = new FileWriter(logFile, true))
    {
      writer.write(text + System.lineSeparator());
    }
    catch (IOException ioExc)
    {
      // When the folder is missing or read-only, the line goes to standard error so it isn't lost.
      System.err.println(text);
    }
  }

  public static void writeMessageToConsole(String text)
  {
    System.out.println(text);
  }
}
