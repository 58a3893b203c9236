/*
 * Exposes native Windows operations to Java as static methods: registry reads and writes, drive
 * and memory queries, environment variables, DLL versions, services and process launching. The
 * static initializer calls loadNativeLib when the class is first initialized, so the native
 * library is bound before any native method can run. Many registry writers have Java overloads
 * that fill in defaults and forward to one native variant. loadNativeLib first tries the directory
 * named by the oracle.installer.library_loc property, loading by absolute path, and falls back to
 * a name-based search of the library path.
 */
package oracle.sysman.oii.oiip.osd.win32;

import java.io.IOException;

import oracle.sysman.oii.oiil.OiilNativeException;
import oracle.sysman.oii.oiip.oiipg.OiipgBootstrap;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixPlatform;

public class OiipwWin32NativeCalls {
   /**
    * Runs once at class initialization; the fallback System.loadLibrary in loadNativeLib is not
    * wrapped in a catch, so if it fails the UnsatisfiedLinkError ends class initialization and no
    * method here is usable.
    */
   static
   {
      loadNativeLib();
   }

   //Win32 internal natives

   public native static int changeDir(String s);

   public native static String getCurrentWorkingDir();

   public native static void RegModifyPath(String s)
      throws OiilNativeException;

   public native static String RegGetValue(String hk, String key, String type)
      throws OiilNativeException;

   public native static boolean RegKeyExists(String hk, String key)
      throws OiilNativeException;

   public native static String[] RegGetAllSubkeys(String hk, String key)
      throws OiilNativeException;

   public native static String GetProgramFilesDir()
      throws OiilNativeException;

   public native static String[] GetLogicalDrives()
      throws OiilNativeException;

   public native static void asyncExec(String cmd)
      throws IOException;

   public native static String[] GetAllDrives()
      throws OiilNativeException;

   public native static int GetDriveTypeInfo(String root)
      throws OiilNativeException;

   public native static long GetDriveTotalSpace(String root)
      throws OiilNativeException;

   public native static long GetDriveFreeSpace(String root)
      throws OiilNativeException;

   public native static String GetDefaultOracleHome()
      throws OiilNativeException;

   public native static String[] GetAllOracleHomes()
      throws OiilNativeException;

   public native static String[] GetAllOracleHomeKeys()
      throws OiilNativeException;

   public native static String[] GetAllOracleHomeNames()
      throws OiilNativeException;

   public native static void SendIniChangeMessage();

   public native static String getenv(String var);

   public native static void PutEnv(String var, String value);

   public native static String getDllVersion(String dllName)
      throws OiilNativeException;

   public native static String getFixedDllVersion(String dllName)
      throws OiilNativeException;

   public native static boolean isFileInUse(String file)
      throws OiilNativeException;

   public native static int RegGetValueDataTypew32(String rootKey, String subKey, String regKey)
      throws OiilNativeException;

   public native static String RegGetStringValuew32(String rootKey, String subKey, String regKey)
      throws OiilNativeException;

   public native static int RegGetNumValuew32(String rootKey, String subKey, String regKey)
      throws OiilNativeException;

   public native static String[] RegGetStringArrValuew32(String rootKey, String subKey, String regKey)
      throws OiilNativeException;

   public native static String[] RegEnumKeysw32(String rootKey, String subKey)
      throws OiilNativeException;

   public native static String[] RegEnumValuesw32(String rootKey, String subKey)
      throws OiilNativeException;

   /**
    * Forwards with an empty machine name; note that the destination subkey comes before the
    * destination root key in both overloads.
    */
   public static void RegCopyKey(String sSrcRootKey, String sSrcSubKey, String sDestSubKey, String sDestRootKey)
      throws OiilNativeException
   {
      RegCopyKey(sSrcRootKey, sSrcSubKey, sDestSubKey, sDestRootKey, "");
   }

   public native static void RegCopyKey(String sSrcRootKey, String sSrcSubKey, String sDestSubKey, String sDestRootKey, String sMachineName)
      throws OiilNativeException;

   /**
    * Forwards to the native three-argument form with an empty machine name.
    */
   public static void RegCreateKey(String rootKey, String subKey)
      throws OiilNativeException
   {
      RegCreateKey(rootKey, subKey, "");
   }

   public native static void RegCreateKey(String rootKey, String subKey, String machineName)
      throws OiilNativeException;

   /**
    * Forwards to the native form with an empty machine name.
    */
   public static void RegDeleteKey(String rootKey, String subKey)
      throws OiilNativeException
   {
      RegDeleteKey(rootKey, subKey, "");
   }

   public native static void RegDeleteKey(String rootKey, String subKey, String machineName)
      throws OiilNativeException;

   public native static void RegDeleteEmptyKey(String rootKey, String subKey, String machineName)
      throws OiilNativeException;

   /**
    * Forwards to the native form with an empty machine name.
    */
   public static void RegDeleteEmptyKey(String rootKey, String subKey)
      throws OiilNativeException
   {
      RegDeleteEmptyKey(rootKey, subKey, "");
   }

   /**
    * Overload chain: this forwards with machine name "" and type 0 to the six-argument form, which
    * forwards to the native seven-argument form with expandString false.
    */
   public static void RegSetValue(String rootKey, String subKey, String regKey, String regValue)
      throws OiilNativeException
   {
      RegSetValue(rootKey, subKey, regKey, regValue, "", 0);
   }

   public static void RegSetValue(String rootKey, String subKey, String regKey, String regValue, String machineName)
      throws OiilNativeException
   {
      RegSetValue(rootKey, subKey, regKey, regValue, machineName, 0);
   }

   /**
    * Every non-native RegSetValue overload that takes no expandString flag ends here, so
    * expandString is always false on this path.
    */
   public static void RegSetValue(String rootKey, String subKey, String regKey, String regValue, String machineName, int regType)
      throws OiilNativeException
   {
      RegSetValue(rootKey, subKey, regKey, regValue, false, regType, machineName);
   }

   /**
    * Fills in an empty machine name and keeps the caller's type, then joins the same chain through
    * the six-argument form.
    */
   public static void RegSetValue(String rootKey, String subKey, String regKey, String regValue, int regType)
      throws OiilNativeException
   {
      RegSetValue(rootKey, subKey, regKey, regValue, "", regType);
   }

   public native static void RegSetValue(String rootKey, String subKey, String regKey, String regValue, boolean expandString, int regType, String machineName)
      throws OiilNativeException;

   /**
    * Unlike the other overloads, this routes to RegSetWideCharsetValue with stringValue true
    * rather than to the native RegSetValue, and passes no registry type.
    */
   public static void RegSetValue(String rootKey, String subKey, String regKey, String regValue, boolean expandString, String machineName)
      throws OiilNativeException
   {
      RegSetWideCharsetValue(rootKey, subKey, regKey, regValue, expandString, true, machineName);
   }

   public native static void RegSetWideCharsetValue(String rootKey, String subKey, String regKey, String regValue, boolean expandString, boolean stringValue, String machineName)
      throws OiilNativeException;

   public native static void RegUnSetValue(String rootKey, String subKey, String regKey, String regValue, String machineName)
      throws OiilNativeException;

   /**
    * Forwards with an empty machine name.
    */
   public static void RegUnSetValue(String rootKey, String subKey, String regKey, String regValue)
      throws OiilNativeException
   {
      RegUnSetValue(rootKey, subKey, regKey, regValue, "");
   }

   public native static void RegSetNumValue(String rootKey, String subKey, String regKey, int regValue, String machineName)
      throws OiilNativeException;

   /**
    * Forwards the integer value with an empty machine name.
    */
   public static void RegSetNumValue(String rootKey, String subKey, String regKey, int regValue)
      throws OiilNativeException
   {
      RegSetNumValue(rootKey, subKey, regKey, regValue, "");
   }

   public native static void RegSetBinValue(String rootKey, String subKey, String regKey, String regValue, String machineName)
      throws OiilNativeException;

   /**
    * Forwards with an empty machine name; the binary data is passed as a String.
    */
   public static void RegSetBinValue(String rootKey, String subKey, String regKey, String regValue)
      throws OiilNativeException
   {
      RegSetBinValue(rootKey, subKey, regKey, regValue, "");
   }

   public native static void RegSetStringArrayValue(String rootKey, String subKey, String regKey, String[] tokens, String machineName)
      throws OiilNativeException;

   /**
    * Forwards the token array unchanged with an empty machine name.
    */
   public static void RegSetStringArrayValue(String rootKey, String subKey, String regKey, String[] tokens)
      throws OiilNativeException
   {
      RegSetStringArrayValue(rootKey, subKey, regKey, tokens, "");
   }

   /**
    * Forwards with an empty machine name to the native four-argument form.
    */
   public static void RegDeleteValue(String rootKey, String subKey, String regKey)
      throws OiilNativeException
   {
      RegDeleteValue(rootKey, subKey, regKey, "");
   }

   public native static void RegDeleteValue(String rootKey, String subKey, String regKey, String machineName)
      throws OiilNativeException;

   public native static String expandEnvironmentStrings(String s);

   public native static void registerFileToDelete(String fileName)
      throws OiilNativeException;

   public native static int chmod(String s, int i)
      throws OiilNativeException;

   public native static int rebootWindows()
      throws OiilNativeException;

   public native static long ssGetTotalPhysicalMemoryw32();

   public native static long ssGetAvailablePhysicalMemoryw32();

   public native static long ssGetAvailableSwapMemoryw32();

   public native static long ssGetTotalSwapMemoryw32();

   public native static String ssGetServicePack();

   public native static String getWindowsDirectory()
      throws OiilNativeException;

   public native static String getWindowsSystemDirectory()
      throws OiilNativeException;

   public native static Object[] ssntGetAllServicesw32()
      throws OiilNativeException;

   public native static Object[] ssntGetAllOracleServicesw32()
      throws OiilNativeException;

   public native static int ssntQueryServicew32(String serviceName)
      throws OiilNativeException;

   public native static String ssntGetServiceExeNamew32(String serviceName)
      throws OiilNativeException;

   public native static int ssntGetServiceTypew32(String serviceName)
      throws OiilNativeException;

   public native static int ssntGetServiceStartTypew32(String serviceName)
      throws OiilNativeException;

   public native static int ssntGetServiceErrorControlw32(String serviceName)
      throws OiilNativeException;

   public native static int ssntSetPermissionsw32(String serviceName, boolean start)
      throws OiilNativeException;

   //Loads the installer native library and the matching C runtime library
   public static void loadNativeLib()
   {
      // May be null when the property is unset; null and "" are both treated as no directory
      // below.
      String sDir = System.getProperty("oracle.installer.library_loc");
      String sFileName = OiipgBootstrap.getNativeLibraryFileName();

      boolean bLoadlib = (null != sDir) && (!sDir.equals(""));

      //Try to load the lib from oracle.installer.library_loc location
      if (bLoadlib)
      {
         try
         {
            // System.load needs an absolute path, so the file name is joined to the directory and
            // made absolute before loading; the installer library is loaded first, then the C
            // runtime.
            System.load(OiixPathOps.getAbsolutePath(OiixPathOps.concatPath(sDir, sFileName)));
            //Platforms 208 and 233 use msvcrt.dll, all others msvcr71.dll
            String s = (208 == OiixPlatform.getCurrentPlatform() || 233 == OiixPlatform.getCurrentPlatform()) ? OiipgBootstrap.WIN64_MSVCRT : OiipgBootstrap.WIN32_MSVCR71;
            System.load(OiixPathOps.getAbsolutePath(OiixPathOps.concatPath(sDir, s)));
         }
         catch (java.lang.UnsatisfiedLinkError UE)
         {
            // Clearing the flag sends control into the name-based fallback below, so a failure in
            // either explicit-path load is retried through the library search path.
            bLoadlib = false;
            UE.printStackTrace();
         }
      }
      if (!bLoadlib)
      {
         // System.loadLibrary maps the name to a platform file and searches java.library.path; it
         // sits outside the try, so a failure here propagates to the caller or the static
         // initializer.
         System.loadLibrary(OiipgBootstrap.getSharedLibraryName());
         // A missing runtime library is not fatal: the error is swallowed, so the class still
         // initializes once the main library is loaded.
         try {

          if(208 == OiixPlatform.getCurrentPlatform() || 233 == OiixPlatform.getCurrentPlatform()) {
          System.loadLibrary(OiipgBootstrap.WIN64_MSVCRT);
          }
          else {
           System.loadLibrary(OiipgBootstrap.WIN32_MSVCR71);
         }
        }
        catch (java.lang.UnsatisfiedLinkError UE)
        {
         // Boolean.getBoolean reads the system property and is true only when it equals "true"
         // ignoring case, so the trace is printed only in that case.
         if(Boolean.getBoolean("oracle.installer.debug"))
         {
          UE.printStackTrace();
         }
        }
      }
   }

   /* Tester method */
   public static void main(String[] args)
   {
      // Manual check that prints CLASSPATH and, for each drive root, its free and total space; any
      // exception is printed instead of propagated.
      try
      {
         String name = OiipwWin32NativeCalls.getenv("CLASSPATH");
         System.out.println("name is " + name);

         String[] list = OiipwWin32NativeCalls.GetAllDrives();
         long total_space, rem_space;
         // GetAllDrives can return null here, in which case the per-drive loop is skipped.
         if (list != null)
         {
            for (int i = 0, j = list.length; i < j; i++)
            {
               System.out.println("Drive " + i + " : " + list[i]);
               total_space = OiipwWin32NativeCalls.GetDriveTotalSpace(list[i]);
               rem_space = OiipwWin32NativeCalls.GetDriveFreeSpace(list[i]);
               System.out.println("Free Space " + rem_space);
               System.out.println("Total Space " + total_space);
            }
         }
      }
      catch (Exception exc)
      {
         exc.printStackTrace();
      }
   }
}
