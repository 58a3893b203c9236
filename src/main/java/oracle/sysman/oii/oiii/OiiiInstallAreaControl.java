/*
 * Writes platform.loc into an inventory folder, creating the folder and its parents first. On
 * Linux the file holds platform_id=46 and the os.name value.
 */
package oracle.sysman.oii.oiii;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import oracle.sysman.oii.oiix.OiixFileOps;
import oracle.sysman.oii.oiix.OiixPlatform;

/**
 * Keeps the inventory's own files.
 */
public class OiiiInstallAreaControl
{
  public static final String PLATFORM_FILE = "platform.loc";

  /**
   * Writes the platform file into the inventory folder, making the folder if needed: the current
   * platform's id and name, as platform_id and platform_name lines.
   */
  public static void writePlatformFile(String invLoc) throws IOException
  {
    File invDir = new File(invLoc);
    // The mkdirs result is ignored: false means either that the folder already existed or that it
    // couldn't be made, and the latter surfaces as an IOException when the FileWriter opens.
    OiixFileOps.mkdirs(invDir);
    // The file is overwritten, not appended, so repeated calls leave exactly two lines.
    try (FileWriter writer = new FileWriter(new File(invDir, PLATFORM_FILE)))
    {
      writer.write("platform_id=" + OiixPlatform.getCurrentPlatform() + "\n");
      writer.write("platform_name=" + System.getProperty("os.name") + "\n");
    }
  }
}
