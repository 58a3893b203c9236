/*
 * Resolves the Unix pointer file path, with a system property overriding the fixed default;
 * OiipgBootstrapTest sets that property to a file in its temporary folder.
 */
package oracle.sysman.oii.oiip.oiipg;

/**
 * Locations the installer reads from its system properties.
 */
public class OiipgPropertyLoader
{
  private static final String DEFAULT_UNIX_PTR_FILE = "/etc/oraInst.loc";

  /**
   * The Unix pointer file: the oracle.installer.invPtrLoc property when set, else /etc/oraInst.loc.
   */
  public static String getUnixPtrFileLoc()
  {
    return System.getProperty("oracle.installer.invPtrLoc", DEFAULT_UNIX_PTR_FILE);
  }
}
