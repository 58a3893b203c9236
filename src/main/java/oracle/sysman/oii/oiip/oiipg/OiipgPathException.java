/*
 * A checked exception whose message names the path that can't be used, as OiipgFileSystem builds
 * it.
 */
package oracle.sysman.oii.oiip.oiipg;

/**
 * Thrown when a path can't be used as the installer needs it.
 */
public class OiipgPathException extends Exception
{
  public OiipgPathException(String message)
  {
    super(message);
  }
}
