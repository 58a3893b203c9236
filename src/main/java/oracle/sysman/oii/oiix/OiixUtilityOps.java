/*
 * Holds one timestamp, computed when the class initializes, that names every log file in the
 * process.
 */
package oracle.sysman.oii.oiix;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Session-wide utilities.
 */
public class OiixUtilityOps
{
  /**
   * Dashes and an underscore stand in for colons and spaces so the value fits in file names.
   */
  private static final String s_sessionTimeStamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());

  /**
   * One timestamp for the life of the process, fit for a file name, e.g. "2026-12-16_10-38-57".
   */
  public static String getSessionTimeStamp()
  {
    return s_sessionTimeStamp;
  }
}
