/*
 * Wraps File.mkdirs; a caller that needs the folder must check that it exists afterwards, because
 * false also covers a folder that was already there.
 */
package oracle.sysman.oii.oiix;

import java.io.File;

/**
 * File system helpers.
 */
public class OiixFileOps
{
  /**
   * Makes the folder and any missing parents.
   *
   * @return true if the folder was made, false if it existed or could not be made
   */
  public static boolean mkdirs(File dir)
  {
    return dir.mkdirs();
  }
}
