/*
 * A thin wrapper over System.getenv, giving null for an unset variable.
 */
package oracle.sysman.oii.oiip.oiipg;

/**
 * Access to the process environment.
 */
public class OiipgEnvironment
{
  /**
   * @return the value of the environment variable, or null when it is not set
   */
  public static String getEnv(String name)
  {
    return System.getenv(name);
  }
}
