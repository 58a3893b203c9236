/*
 * Runs the root script named by the shared static OiipgBootstrap.S_UNIX_ROOT_SCRIPT_NAME as a
 * child process, optionally behind a wrapper command, and copies its output to the console line by
 * line. Success is judged only by the exit status, and whatever last set the static field decides
 * which script runs.
 */
package oracle.sysman.oii.oiic;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiip.oiipg.OiipgBootstrap;

/**
 * Runs the session's operations that need root, on behalf of OiipgBootstrap.writeInvLoc.
 */
public class OiicSessionInterfaceManager
{
  /**
   * Runs the root script that writeRootScript wrote, with the root parameters as the command before
   * it (e.g. {"sudo"}), and passes its output to the console.
   *
   * @param rparms the command that runs the script as root; none runs the script itself
   * @return true when the script exits 0; otherwise the root script message is shown
   */
  public boolean performInvSetupRootOperations(String[] rparms)
  {
    // For rparms {"sh"} the command is sh followed by the script path; with null the script path
    // is executed directly, so the script itself must then be executable.
    List<String> command = new ArrayList<String>();
    if (rparms != null)
    {
      command.addAll(Arrays.asList(rparms));
    }
    command.add(OiipgBootstrap.S_UNIX_ROOT_SCRIPT_NAME);

    try
    {
      // Standard error is merged into standard output so one reader drains everything and the
      // child can't stall on an unread error pipe.
      Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream())))
      {
        String line;
        while ((line = reader.readLine()) != null)
        {
          OiiolTextLogger.writeMessageToConsole(line);
        }
      }
      // waitFor runs only after the output has been read to its end; a non-zero exit falls through
      // to the message below.
      if (process.waitFor() == 0)
      {
        return true;
      }
    }
    catch (IOException ioExc)
    {
      OiiolTextLogger.writeMessageToConsole(ioExc.getMessage());
    }
    catch (InterruptedException intExc)
    {
      // The interrupt flag is set again and the method reports failure instead of waiting any
      // longer.
      Thread.currentThread().interrupt();
    }
    // Reached after a non-zero exit, an I/O error or an interrupt; the message asks the user to
    // run the script by hand.
    OiiolTextLogger.writeMessageToConsole(OiipgBootstrap.getInstRootSHNeededMsg());
    return false;
  }
}
