/*
 * Loading this class runs loadNativeLib once, which makes the chmod and chgrp natives callable.
 * OiixEnvironmentOps forces this class's initialization to reach the same library. The library
 * comes from the folder in oracle.installer.library_loc when loading it from there succeeds, and
 * otherwise from java.library.path by its short name.
 */
package oracle.sysman.oii.oiip.osd.unix;

import oracle.sysman.oii.oiil.OiilNativeException;
import oracle.sysman.oii.oiip.oiipg.OiipgBootstrap;
import oracle.sysman.oii.oiix.OiixPathOps;

/**
 * Static bindings for Unix native calls, the counterpart of OiipwWin32NativeCalls. The static
 * initializer loads the native library.
 */
public class OiipuUnixOps
{
   static
   {
      loadNativeLib();
   }

   /**
    * Sets the mode bits of a file.
    *
    * @return 0 on success
    * @throws OiilNativeException with the system's error text when the mode can't be set
    */
   public native static int chmod(String file, int mode)
      throws OiilNativeException;

   /**
    * Sets the group of a file.
    *
    * @return 0 on success, non-zero when the group is unknown or the change fails
    */
   public native static int chgrp(String file, String group);

   //Loads the installer native library
   public static void loadNativeLib()
   {
      String sDir = System.getProperty("oracle.installer.library_loc");
      // An empty property counts as unset and goes straight to the short-name load.
      boolean bLoadlib = (null != sDir) && (!sDir.equals(""));

      //Try to load the lib from oracle.installer.library_loc location
      if (bLoadlib)
      {
         try
         {
            // For a library_loc of /opt/x on Linux this loads /opt/x/liboraInstaller.so, made
            // absolute because System.load needs an absolute path.
            System.load(OiixPathOps.getAbsolutePath(OiixPathOps.concatPath(sDir, OiipgBootstrap.getNativeLibraryFileName())));
         }
         catch (java.lang.UnsatisfiedLinkError UE)
         {
            // As in OiipwWin32NativeCalls, a failed explicit load falls back to java.library.path.
            bLoadlib = false;
            // The stack trace goes to standard error; the test looks for UnsatisfiedLinkError
            // there to confirm the fallback ran.
            UE.printStackTrace();
         }
      }
      if (!bLoadlib)
      {
         // loadLibrary maps the short name to the platform's file name and searches
         // java.library.path; a failure here is not caught and propagates to the caller.
         System.loadLibrary(OiipgBootstrap.getSharedLibraryName());
      }
   }
}
