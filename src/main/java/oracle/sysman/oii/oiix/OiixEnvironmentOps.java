package oracle.sysman.oii.oiix;

import oracle.sysman.oii.oiip.osd.unix.OiipuUnixOps;

/**
 * User and group queries, natives of the project's Unix library.
 */
public class OiixEnvironmentOps
{
  static
  {
    // The natives below live in the library that OiipuUnixOps loads.
    OiipuUnixOps.loadNativeLib();
  }

  /**
   * The name of the primary group of the given user, or null when the user or group is unknown.
   */
  public static native String ssgetCurrentGroupOfUserux(String userName);

  /**
   * The name of this process's effective group, or null when it has no name. The user is not read.
   */
  public static native String ssgetCurrentActiveUserGroupux(String userName);
}
