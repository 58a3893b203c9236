/*
 * Declares natives that give a user's primary group name and this process's effective group name.
 * They can link only after the library is loaded, which the static block arranges through
 * OiipuUnixOps.
 */
package oracle.sysman.oii.oiix;

import oracle.sysman.oii.oiip.osd.unix.OiipuUnixOps;

/**
 * User and group queries, natives of the project's Unix library.
 */
public class OiixEnvironmentOps
{
  static
  {
    // The natives below live in the library that OiipuUnixOps's initializer loads; initializing
    // the class loads it once, where calling loadNativeLib here would load it a second time.
    try
    {
      // Class.forName with its default initialize flag runs OiipuUnixOps's static block, which
      // loads the library if it isn't loaded yet.
      Class.forName(OiipuUnixOps.class.getName());
    }
    catch (ClassNotFoundException cnfExc)
    {
      // Wrapping the exception makes a missing class fail this class's initialization outright,
      // rather than leaving the natives unlinked.
      throw new ExceptionInInitializerError(cnfExc);
    }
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
