/*
 * Reports the clone and silent modes by reading system properties on every call, so a property set
 * mid-run takes effect at once; only the exact text "true" turns a mode on.
 */
package oracle.sysman.oii.oiic;

/**
 * The installer session's modes, read from system properties.
 */
public class OiicPullSession
{
  /**
   * @return true when the oracle.installer.clone property is "true"
   */
  public boolean isCloneMode()
  {
    return "true".equals(System.getProperty("oracle.installer.clone"));
  }

  /**
   * @return true when the oracle.installer.silent property is "true"
   */
  public static boolean isSilentMode()
  {
    return "true".equals(System.getProperty("oracle.installer.silent"));
  }
}
