/*
 * A checked exception carrying the error text of a failed native call, as OiipuUnixOps.chmod
 * declares.
 */
package oracle.sysman.oii.oiil;

/**
 * Thrown by the installer's native code when a system call fails.
 */
public class OiilNativeException extends Exception
{
  public OiilNativeException(String message)
  {
    super(message);
  }
}
