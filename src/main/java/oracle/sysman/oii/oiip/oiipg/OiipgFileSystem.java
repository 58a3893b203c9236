/*
 * Rejects a path unless it names an existing folder that this process can write to.
 */
package oracle.sysman.oii.oiip.oiipg;

import java.io.File;

/**
 * File system checks of the installer.
 */
public class OiipgFileSystem
{
  /**
   * @throws OiipgPathException when the path is not an existing writable folder
   */
  public static void checkWritablePath(String path) throws OiipgPathException
  {
    File dir = new File(path);
    // A missing path fails isDirectory, so the check creates nothing and simply throws.
    if (!dir.isDirectory() || !dir.canWrite())
    {
      throw new OiipgPathException("The path " + path + " is not a writable folder.");
    }
  }
}
