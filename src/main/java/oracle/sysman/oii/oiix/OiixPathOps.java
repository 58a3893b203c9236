/*
 * String helpers that join, normalize and convert path separators. getNativeForm picks the
 * separator from OiixPlatform's group for the current platform.
 */
package oracle.sysman.oii.oiix;

import java.io.File;

/**
 * Path helpers. The standard form of a path uses '/' separators; the native form uses those of
 * the current platform group.
 */
public class OiixPathOps
{
  /**
   * Joins a folder and a name with '/', unless the folder already ends in a separator.
   */
  public static String concatPath(String dir, String name)
  {
    // Both separator kinds are checked so no second separator is added: "C:\inv\" with "a" gives
    // "C:\inv\a", and "/u01" with "a" gives "/u01/a".
    if (dir.endsWith("/") || dir.endsWith("\\"))
    {
      return dir + name;
    }
    return dir + "/" + name;
  }

  /**
   * The path ending in exactly one separator, e.g. "/home/u//" and "/home/u" give "/home/u/".
   */
  public static String directorify(String path)
  {
    int end = path.length();
    // The end > 0 bound stops at an empty prefix, so both "/" and "" give "/".
    while ((end > 0) && ((path.charAt(end - 1) == '/') || (path.charAt(end - 1) == '\\')))
    {
      end--;
    }
    return path.substring(0, end) + "/";
  }

  public static String getStandardForm(String path)
  {
    return path.replace('\\', '/');
  }

  /**
   * The path with '\' separators on Windows and '/' on Unix; other platforms get it unchanged.
   */
  public static String getNativeForm(String path)
  {
    // Group -3 turns '/' into '\', and group -1 turns '\' into '/'; group 0, for an unknown
    // platform, returns the path untouched.
    switch (OiixPlatform.getPlatGroup(OiixPlatform.getCurrentPlatform()))
    {
    case -3:
      return path.replace('/', '\\');
    case -1:
      return getStandardForm(path);
    default:
      return path;
    }
  }

  /**
   * The folder that holds the path; a bare name gets the current folder.
   */
  public static String getParentDir(String path)
  {
    // getAbsoluteFile resolves a bare name against the current folder first, so "a.txt" yields the
    // current folder instead of null.
    return new File(path).getAbsoluteFile().getParent();
  }

  public static String getAbsolutePath(String path)
  {
    return new File(path).getAbsolutePath();
  }
}
