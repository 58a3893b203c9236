/*
 * Maps the os.name and os.arch properties to an integer platform id, and maps ids to groups that
 * OiixPathOps uses to pick separators. The native library folder name comes from OiipgBootstrap's
 * location string. Only ids listed in getPlatGroup get a group, so an id that getCurrentPlatform
 * returns must also appear there or it falls into group 0.
 */
package oracle.sysman.oii.oiix;

import oracle.sysman.oii.oiip.oiipg.OiipgBootstrap;

/**
 * Platform ids and groups. Group -1 is Unix and -3 is Windows; the ids are the ones the
 * installer's bootstrap names.
 */
public class OiixPlatform
{
  /**
   * This machine's platform id, read from the os.name and os.arch properties.
   *
   * @return the platform id, or 0 for a platform the installer does not know
   */
  public static int getCurrentPlatform()
  {
    String osName = System.getProperty("os.name", "");
    String osArch = System.getProperty("os.arch", "");

    // Windows is matched by prefix because its os.name carries a version, as in "Windows 10"; the
    // other systems must match exactly.
    if (osName.startsWith("Windows"))
    {
      if (osArch.equals("amd64") || osArch.equals("x86_64"))
      {
        return 233;
      }
      // Any other Windows architecture, such as x86, gets 912.
      return osArch.equals("ia64") ? 208 : 912;
    }
    switch (osName)
    {
    case "Linux":
      return 46;
    case "SunOS":
      return 453;
    case "AIX":
      return 610;
    case "OSF1":
      return 87;
    case "HP-UX":
      return 2;
    case "z/OS":
      return 30;
    default:
      // An os.name not listed gets 0, and getPlatGroup also maps 0 to group 0.
      return 0;
    }
  }

  /**
   * The group of a platform id: -3 for Windows, -1 for Unix, 0 for any other id.
   */
  public static int getPlatGroup(int platId)
  {
    switch (platId)
    {
    case 50:
    case 208:
    case 233:
    case 615:
    case 912:
      return -3;
    case 2:
    case 30:
    case 46:
    case 87:
    case 453:
    case 610:
      return -1;
    default:
      return 0;
    }
  }

  public static boolean isPlatInGroup(int platGroup, int platId)
  {
    return getPlatGroup(platId) == platGroup;
  }

  /**
   * The current platform's folder under bin/, the last part of its native library location, e.g.
   * "linux" for "bin/linux".
   *
   * @return the folder name, or null for a platform with no native library location
   */
  public static String getCurrentPlatformDirectoryName()
  {
    String nativeLoc = OiipgBootstrap.getNativeLibraryLoc();
    if (nativeLoc == null)
    {
      return null;
    }
    // Keeps the text after the last separator of either kind, so "bin/linux" gives "linux"; with
    // no separator, both indexes are -1 and the whole string is returned.
    return nativeLoc.substring(Math.max(nativeLoc.lastIndexOf('/'), nativeLoc.lastIndexOf('\\')) + 1);
  }
}
