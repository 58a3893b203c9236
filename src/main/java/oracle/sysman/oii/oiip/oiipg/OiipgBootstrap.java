package oracle.sysman.oii.oiip.oiipg;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Properties;

import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionInterfaceManager;
import oracle.sysman.oii.oiif.oiifm.OiifmAlert;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiil.OiilNativeException;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiip.osd.unix.OiipuUnixOps;
import oracle.sysman.oii.oiip.osd.win32.OiipwWin32NativeCalls;
import oracle.sysman.oii.oiix.OiixEnvironmentOps;
import oracle.sysman.oii.oiix.OiixFileOps;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oii.oiix.OiixUtilityOps;

/**
 * Platform-specific bootstrap for the installer. It covers native library names and locations, the
 * executable's path and the default inventory location. It records that location in the Windows
 * registry or the Unix pointer file, using a root script when this process can't write it.
 */
public class OiipgBootstrap
{
  private static final boolean s_debug = false;
  private static final int s_debugCategory = 131072;

  // Environment strings
  public static final String WIN32_NATIVE_LOC = "bin\\win32";
  public static final String WIN64_NATIVE_LOC = "bin\\win64";
  public static final String SOLARIS_NATIVE_LOC = "bin/solaris";
  public static final String AIX_NATIVE_LOC = "bin/aix";
  public static final String DIGITAL_UNIX_NATIVE_LOC = "bin/decunix";
  public static final String LINUX_NATIVE_LOC = "bin/linux";
  public static final String HP_UX_NATIVE_LOC = "bin/hpunix";
  public static final String WIN32_NATIVE_NM = "oraInstaller.dll";
  public static final String UNIX_NATIVE_NM = "liboraInstaller";
  public static final String SHARED_NM = "oraInstaller";

  // PropsFile handling
  public static final String HKEY_LOCAL_MACHINE = "HKEY_LOCAL_MACHINE";
  public static final String ORACLE_KEY = "SOFTWARE\\ORACLE";
  public static final String DEFAULT_INVENTORY = "oraInventory";
  public static final String DEFAULT_INVENTORY_WIN32 = "Inventory";
  public static final String JAR_FILENAME = "OraInstaller.jar";

  // Copy constants
  public static final String WIN32_MSVCR71 = "msvcr71.dll";
  public static final String WIN64_MSVCRT = "msvcrt.dll";

  private static final String OUI_EXEC_UNIX = "runInstaller";
  private static final String OUI_EXEC_WINDOWS = "setup.exe";

  /**
   * This is null until writeRootScript has run. showGroupAlert, getInstRootSHNeededMsg and
   * writeInvLoc's error messages read it.
   */
  public static String S_UNIX_ROOT_SCRIPT_NAME = null;

  public static final String EXECFILE_SOL = "runInstaller";
  public static final String Z_OS_NATIVE_LOC = "bin/os390";

  /**
   * Throughout this class, group -1 is Unix and -3 is Windows. Other groups match no case in the
   * switches.
   */
  public static final int s_curPlatformId = OiixPlatform.getCurrentPlatform();
  public static final int s_curPlatformGroup = OiixPlatform.getPlatGroup(s_curPlatformId);

  /**
   * The inventory group is shared across instances. It is set by setUnixGroup, writeInvLoc and the
   * group fallbacks, and read by changeGroup and writeRootScript.
   */
  public static String s_UnixGroup = null;

  /**
   * Get the complete location of OUI executable based on the type of OS.
   *
   * @return String
   * The location of OUI Exec file
   */
  public static String getOUIExecLoc(String homeDir)
  {
    String execLoc = null;
    String subPath = OiixPathOps.concatPath(homeDir, "bin");

    // Only the Unix (-1) and Windows (-3) groups set execLoc, so this must be called only on
    // those.
    if (s_curPlatformGroup == -1)
    {
      // First look at bin
      execLoc = OiixPathOps.concatPath(subPath, OUI_EXEC_UNIX);
    } else
    if(s_curPlatformGroup == -3)
    {
      execLoc = OiixPathOps.concatPath(subPath, OUI_EXEC_WINDOWS);
    }

    // The arch-dir fallback applies only on Unix, and its result isn't checked for existence. For
    // example, "/oh" gives "/oh/bin/runInstaller", or "/oh/bin/<platform dir>/runInstaller" when
    // that is missing.
    if (!(new File(execLoc)).exists())
    {
      // Then look at bin with the arch dir
      String archDir = OiixPlatform.getCurrentPlatformDirectoryName();
      subPath = OiixPathOps.concatPath(subPath, archDir);

      if(s_curPlatformGroup == -1)
      {
        execLoc = OiixPathOps.concatPath(subPath, OUI_EXEC_UNIX);
      }
    }

    execLoc = OiixPathOps.getNativeForm(execLoc);

    return execLoc;
  }

  private void initRootScriptName(String installDir)
  {
    if (installDir == null || installDir.equals("")) {
      // With no install dir, the ORACLE_HOME property is used, else "/tmp", giving
      // "/tmp/orainstRoot.sh". This sets a static shared by all instances.
      installDir = System.getProperty("oracle.installer.ORACLE_HOME", "/tmp");
    }
    S_UNIX_ROOT_SCRIPT_NAME = installDir + "/orainstRoot.sh";
  }

  /**
   * Returns true if there are to be no location checks of any kind performed.
   *
   * @return true on Unix platforms
   */
  public boolean ignoreLocChecks()
  {
    return s_curPlatformGroup == -1;
  }

  public static void loadNativeLib()
  {
    switch (s_curPlatformGroup)
    {
    case -3: // Windows
      {
        OiipwWin32NativeCalls.loadNativeLib();
        break;
      }

    case -1: // Unix
      {
        OiipuUnixOps.loadNativeLib();
        break;
      }
    }
  }

  /**
   *  Return true if an execution of the native lib is need prior to other JNI functions.
   */
  public static boolean isNatLibExecNeeded()
  {
    // Only platform id 2 qualifies, the id getNativeLibraryLoc maps to HP_UX_NATIVE_LOC.
    if(s_curPlatformId == 2)
    {return true;}
    else
    {return false;}
  }

  /**
   * Sets the inventory location into the appropriate
   * location.
   *
   * @param inventoryLoc The location of the inventory
   */
  public void setInventoryLoc(String inventoryLoc) throws IOException
  {
    switch (s_curPlatformGroup)
    {
    case -3:
      {
        setInstallerKey(inventoryLoc);
        break;
      }

    case -1:
      {
        modifyUnixInstallFile(inventoryLoc);
        break;
      }
    }
  }
  /**
   * This will update the inventory location and post the
   * process to perform the root operations if necessary.
   *
   * @param invLoc The inventory location.
   */
  public void updateInventoryLoc(OiicSessionInterfaceManager bean, String invLoc, String invGroup) throws IOException
  {
    switch (s_curPlatformGroup)
    {
    case -3:
    {
      try
      {
        // A failed registry read is treated like a different value, so the key is written. The
        // compare ignores case.
        String regInvLoc = OiipwWin32NativeCalls.RegGetValue(HKEY_LOCAL_MACHINE, ORACLE_KEY, "inst_loc");
        if (!regInvLoc.equalsIgnoreCase(invLoc))
        {
            setInstallerKey(invLoc);
        }
      }
      catch (OiilNativeException nativeExc)
      {
        setInstallerKey(invLoc);
      }
      break;
    }

    case -1:
    {
      if (!checkInvFile(invLoc, invGroup))
      {
        writeInvLoc(bean, invLoc, invGroup, null);
      }
      break;
    }
    }
  }

  /**
   * Determine if this machine has any inventory setup on it
   * yet or not.
   */
  public boolean isCleanMachine()
  {
    boolean isMachineClean = false;

    switch (s_curPlatformGroup)
    {
    case -3:
      {
        try
        {
          // Any exception or a null value counts as clean.
          String regInvLoc = OiipwWin32NativeCalls.RegGetValue(HKEY_LOCAL_MACHINE, ORACLE_KEY, "inst_loc");
          if ((regInvLoc != null) && (regInvLoc.length() >= 0))
          {
            isMachineClean = false;
          }
          else
          {
            isMachineClean = true;
          }
        }
        catch (Exception exc)
        {
          isMachineClean = true;
        }
        break;
      }

    case -1:
      {
        FileInputStream fis = null;
        try
        {
          // A pointer file that opens and parses counts as an existing inventory, whatever its
          // keys.
          String fileLoc = OiipgPropertyLoader.getUnixPtrFileLoc();

          fis = new FileInputStream(fileLoc);
          Properties props = new Properties();
          props.load(fis);

          isMachineClean = false;
        }
        catch (Exception exc)
        {
          isMachineClean = true;
        }
        finally
        {
          if (fis != null)
          {
            try
            {
              fis.close();
            }
            catch (Exception e)
            {}
          }
        }
        break;
      }
    }

    return isMachineClean;
  }

  /**
   * This method will set the inventory location into the Windows registry.
   * @param invLoc - The inventory location.
   */
  public void setInstallerKey(String invLoc) throws IOException
  {
    try
    {
      OiipwWin32NativeCalls.RegSetValue(HKEY_LOCAL_MACHINE, ORACLE_KEY, "inst_loc", invLoc);
    }
    catch (OiilNativeException nativeExc)
    {
      System.err.println("Error accessing the registry" + nativeExc);
      // The native error goes only to stderr, and callers get a localized message.
      throw new IOException(OiixResourceBundle.getString("S_ERR_REG_ACCESS"));
    }
  }

  /**
   * Modify a unix install file (the pointer file) to the default location.
   *
   * @param inventoryFileLoc the location where the inventory resides.
   */
  public void modifyUnixInstallFile(String inventoryFileLoc) throws IOException
  {
    modifyUnixInstallFile(inventoryFileLoc, null);
  }

  /**
   * Writes the inventory location and group into the
   * pointer file.
   *
   * @param invLoc the inventory location, the default one if empty
   * @param ptrLocFile the pointer file, the configured one if empty
   */
  public void modifyUnixInstallFile(String invLoc, String ptrLocFile) throws IOException
  {
    if ((ptrLocFile == null) || (ptrLocFile.length() <= 0))
    {
      // If the ptr location file isnt passed in directly get the value from
      // the PropsLoader.
      ptrLocFile = OiipgPropertyLoader.getUnixPtrFileLoc();
    }
    Properties props = new Properties();

    if ((invLoc == null) || (invLoc.length() <= 0))
    {
      // If there is no root location passed in, then set it to default
      invLoc = getDefaultLocationFileLoc();
    }

    // This is the same group fallback as writeInvLoc, and the result persists in s_UnixGroup.
    if ((s_UnixGroup == null) || (s_UnixGroup.length() == 0))
    {
      s_UnixGroup = getCurrentActiveUserGroupName();
    }

    if ((s_UnixGroup == null) || (s_UnixGroup.length() == 0))
    {
      s_UnixGroup = getCurrentUserGroupName();
    }

    s_UnixGroup = (s_UnixGroup != null) ? s_UnixGroup.trim() : "";

    // Setup the properties file
    //  to have the location of the inventory
    props.put("inventory_loc", invLoc);
    props.put("inst_group", s_UnixGroup);

    //  Setup the properties file
    //  into the Java install file
    String ptrLocDir = OiixPathOps.getParentDir(ptrLocFile);
    // The pointer file's parent directories are created first. Properties.save writes the comment,
    // a date line and the two keys in Properties format.
    try
    {
      OiixFileOps.mkdirs(new File(ptrLocDir));
	  FileOutputStream fos = new FileOutputStream(ptrLocFile);
	  props.save(fos, "Oracle Installer Location File Location");
	  fos.close();
    }
    catch (IOException ioExc)
    {
      throw ioExc;
    }
  }

  /**
   * Check the inventory pointer file on Unix to see if the inventory location
   * specified matches the one in the pointer file.
   *
   * @return boolean indicating whether the information matches or not.
   */
  private boolean checkInvFile(String invLoc, String invGroup)
  {
    // The result is true only when inventory_loc equals invLoc exactly and the groups agree.
    // Groups agree when they are equal after trimming, or when either is empty. A file without
    // inst_group agrees only with an empty invGroup. A missing or unreadable file, a missing
    // inventory_loc or a null invGroup throws inside the try and yields false.
    boolean match = false;
    try
    {
      String fileLoc = OiipgPropertyLoader.getUnixPtrFileLoc();
      FileInputStream fis = new FileInputStream(fileLoc);

      Properties props = new Properties();
      try
      {
        props.load(fis);
      }
      finally
      {
        fis.close();
      }

      String rootLoc = (String) props.get("inventory_loc");
      String group = (String) props.get("inst_group");

      if (rootLoc.equals(invLoc))
      {
        match = true;
      }

      invGroup = invGroup.trim();

      if (group != null)
      {
        group = group.trim();
        if (!group.equals(invGroup) && ((group.length() != 0) && (invGroup.length() != 0)))
        {
          match = false;
        }
      }
      else
        if (invGroup.length() != 0)
        {
          match = false;
        }
    }
    catch (Exception exc)
    {
      match = false;
    }
    return (match);
  }

  /**
   * Get the location where we want the default inventory to go.
   *
   * @returns the file location for the inventory.
   */
  public String getDefaultLocationFileLoc()
  {
    String retStr;

    String cVar = OiipgEnvironment.getEnv("ORACLE_BASE");

    // With ORACLE_BASE unset or empty, Windows gives "<Program Files>\Oracle\Inventory" and keeps
    // cVar if the lookup throws. Unix takes the oracle.installer.inventory_location property, else
    // user.home with "oraInventory" appended. Other groups return cVar.
    if ((cVar == null) || (cVar.equals("")))
    {
      retStr = cVar;

      if (s_curPlatformGroup == -3)
      {
        try
        {
          retStr = OiipwWin32NativeCalls.GetProgramFilesDir();
          if (!retStr.endsWith("\\"))
          {
            retStr += "\\";
          }
          retStr += "Oracle\\" + DEFAULT_INVENTORY_WIN32;
        }
        catch (OiilNativeException nativeExc)
        {
          nativeExc.printStackTrace();
        }
      }

      if (s_curPlatformGroup == -1)
      {
        retStr = System.getProperty("oracle.installer.inventory_location");
        if (retStr == null)
        {
          // if no inventory location was specified build the standard one
          String homedir = System.getProperty("user.home");
          retStr = OiixPathOps.directorify(OiixPathOps.getStandardForm(homedir));
          retStr += DEFAULT_INVENTORY;
        }
      }
    }
    else
    {
      // Make sure the cVar is in the standard form.
      cVar = OiixPathOps.getStandardForm(cVar);

      // For example, ORACLE_BASE "/u01/base" gives "/u01/base/oraInventory" on Unix before
      // conversion to native form.
      switch (s_curPlatformGroup)
      {
      case -3:
        {
          retStr = OiixPathOps.concatPath(cVar, DEFAULT_INVENTORY_WIN32);
          break;
        }

      case -1:
        {
          retStr = OiixPathOps.concatPath(cVar, DEFAULT_INVENTORY);
          break;
        }

      default:
        {
          // Other platforms use ORACLE_BASE itself
          retStr = cVar;
          break;
        }
      }

      // Now truly convert as per platform
      retStr = OiixPathOps.getNativeForm(retStr);
    }
    return (retStr);
  }

  /**
   * Return the name of the group of the current user.
   * This is only functional on Unix
   */
  public String getCurrentUserGroupName()
  {
    String groupName;

    String userName = System.getProperty("user.name");
    groupName = OiixEnvironmentOps.ssgetCurrentGroupOfUserux(userName);

    return groupName;
  }

  /**
   * Return the name of the group of the current active user.
   * This is mostly used on Unix only
   */
  public String getCurrentActiveUserGroupName()
  {
    String groupName;

    String userName = System.getProperty("user.name");
    groupName = OiixEnvironmentOps.ssgetCurrentActiveUserGroupux(userName);

    return groupName;
  }


  /**
   * Show the dialog to get the inventory location.
   * This is only used on Unix at this point
   */
  public boolean showInventoryLocationDialog(OiicPullSession session)
  {
    boolean showDialog = false;
    switch (s_curPlatformGroup)
    {
    case -3:
      {
        showDialog = false;
        break;
      }

    case -1:
      {
        // The dialog is shown only on Unix, and only outside clone and silent modes.
        showDialog = !session.isCloneMode() && !OiicPullSession.isSilentMode();
        break;
      }
    }
    return showDialog;
  }

  /**
   * get the inventory location on the first accessible drive
   * @return "" for Unix, otherwise the inventory location on the first drive that could be checked
   */
  public String getFirstWritableDrive()
  {
    String invLoc = "";
    if (OiixPlatform.isPlatInGroup(-3, s_curPlatformId))
    {
      char[] rootLoc = {'c'};
      File drive;
      while (rootLoc[0] < 'z')
      {
        String rootLocStr = new String(rootLoc);
        invLoc = rootLocStr + ":" + File.separatorChar + DEFAULT_INVENTORY;
        drive = new File(invLoc);
        try
        {
          if (drive.exists() && drive.isDirectory() && drive.canWrite())
          {
            break;
          }
          else
          {
            break;
          }
        }
        catch (SecurityException e)
        {
          invLoc = "";
          e.printStackTrace();
          rootLoc[0]++;
        }
      }
    }
    return (invLoc);
  }

  public static String getNativeLibraryLoc()
  {
    String retVal = null;
    // Any platform id not listed gets null.
    switch (s_curPlatformGroup)
    {
      case -3:
        {
          switch (s_curPlatformId)
          {
          case 208:
          case 233:
            retVal = WIN64_NATIVE_LOC;
            break;
          case 50:
          case 615:
          case 912:
            retVal = WIN32_NATIVE_LOC;
            break;
          }
        }
        break;
      case -1:
        {
          switch (s_curPlatformId)
          {
            case 453:
              retVal = SOLARIS_NATIVE_LOC;
              break;
            case 610:
              retVal = AIX_NATIVE_LOC;
              break;
            case 87:
              retVal = DIGITAL_UNIX_NATIVE_LOC;
              break;
            case 46:
              retVal = LINUX_NATIVE_LOC;
              break;
            case 2:
              retVal = HP_UX_NATIVE_LOC;
              break;
            case 30:
              retVal = Z_OS_NATIVE_LOC;
              break;
          }
        }
        break;
    }
    return retVal;
  }

  public static String getNativeLibraryExt()
  {
    // Id 2 gives "liboraInstaller.sl", and every other id gives "liboraInstaller.so".
    return((s_curPlatformId != 2) ? ".so":".sl");
  }

  public static String getNativeLibraryFileName()
  {
    String retVal = null;
    // Groups other than Windows and Unix get null.
    switch (s_curPlatformGroup)
    {
      case -3:
        retVal = WIN32_NATIVE_NM;
        break;
      case -1:
        retVal = UNIX_NATIVE_NM + getNativeLibraryExt();
        break;
    }
    return retVal;
  }

  public static String getSharedLibraryName()
  {
    return SHARED_NM;
  }

  /**
   * This method is called to set the location of the inventory.
   * It determines what is necessary to set the inventory and, where
   * root access is needed, writes the root script and hands the
   * root operations to the session manager.
   *
   * @param invLoc the inventory location.
   */
  public void writeInvLoc(OiicSessionInterfaceManager bean, String invLoc, String invGroup, String[] rparms)
    throws IOException
  {
    // Nothing is done for the Windows group.
    switch (s_curPlatformGroup)
    {
      case -3:
        break;
      case -1:
        {
          // Group resolution order: the given group trimmed, then the active group of user.name,
          // then that user's group, then "". The result replaces s_UnixGroup.
          if (null != invGroup)
          {
            invGroup = invGroup.trim();
          }

          if ((invGroup == null) || (invGroup.length() == 0))
          {
            invGroup = getCurrentActiveUserGroupName();
          }

          if ((invGroup == null) || (invGroup.length() == 0))
          {
            invGroup = getCurrentUserGroupName();
          }

          invGroup = (invGroup != null) ? invGroup.trim() : "";
          s_UnixGroup = invGroup;

          String groupName = invGroup;
          // If the pointer file and the inventory location are both writable
          // and no root parameters were given, write the pointer file directly
          // (with a root script only when the group can't be changed);
          // otherwise write the root script and run the root operations.
          String ptrFileLoc = OiipgPropertyLoader.getUnixPtrFileLoc();
          String rootFileLoc = invLoc;
          // changeGroup reads s_UnixGroup, so the resolved group must be stored first. With no
          // group it reports success without calling chgrp.
          boolean grpFound = changeGroup(invLoc);

          if (!grpFound)
          {
            OiiolTextLogger.appendText("Can't chgrp " + invLoc + " to " + s_UnixGroup);
          }

          // Modify the directory to have all permission to user/group but not write to others.
          setUnixPermissions(invLoc, 0775);

          // invLoc has just been set to 0775. hasWritePermissions walks up to the nearest existing
          // ancestor, so paths not yet created count as writable when that ancestor is.
          boolean canWritePtr = hasWritePermissions(ptrFileLoc);
          boolean canWriteRoot = hasWritePermissions(rootFileLoc);

          // This is the direct path: both locations are writable and no root parameters were
          // given. If chgrp failed, a root script is still written and the group alert shown, and
          // the pointer file is then written by this process with mode 0644.
          if (canWritePtr && canWriteRoot && ((rparms == null) || (rparms.length <= 0)))
          {
            if (!grpFound)
            {
              try
              {
                writeRootScript(ptrFileLoc, invLoc);
                showGroupAlert(groupName);
              }
              catch (IOException ioExc)
              {
                String scriptFileLoc[] = new String[1];
                scriptFileLoc[0] = S_UNIX_ROOT_SCRIPT_NAME;

                String msg = OiixResourceBundle.getString("S_UNIX_SCRIPT_ERR");
                OiiolTextLogger.writeMessageToConsole(MessageFormat.format(msg, scriptFileLoc));
                throw new IOException(msg);
              }
            }

            setInventoryLoc(invLoc);
            setUnixPermissions(ptrFileLoc, 0644);
          }
          else
          {
            String scriptFileLoc;
            try
            {
              scriptFileLoc = writeRootScript(ptrFileLoc, invLoc);
            }
            catch (IOException ioExc)
            {
              String params[] = new String[1];
              params[0] = S_UNIX_ROOT_SCRIPT_NAME;

              String msg = OiixResourceBundle.getString("S_UNIX_SCRIPT_ERR");
              OiiolTextLogger.writeMessageToConsole(MessageFormat.format(msg, params));
              throw new IOException(msg);
            }
            // Without a session manager the root operations can't be run, so the IOException
            // message carries the script's location.
            if (bean == null)
            {
              Object[] tmpVal = new Object[1];
              tmpVal[0]=scriptFileLoc;
              throw new IOException(OiixResourceBundle.getString("S_INV_SETUP_API_ERR", tmpVal));
            }
            else
            {
              // A false result aborts with an IOException, and writePlatformFile is skipped.
              if (!bean.performInvSetupRootOperations(rparms))
              {
                throw new IOException("");
              }
            }
          }
          OiiiInstallAreaControl.writePlatformFile(invLoc);
          break;
        }
    }
  }

  public static void setUnixGroup(String groupName)
  {
    s_UnixGroup = groupName;
  }

  // For Unix, the group page is to be added (currently not used for win32)
  public boolean isUnixGroupNeeded()
  {
    // The group page is used only on Unix, outside silent mode.
    return (s_curPlatformGroup == -1) ? (!OiicPullSession.isSilentMode()) : false;
  }

  public boolean isRepaintRequired()
  {
    return (s_curPlatformGroup == -1);
  }

  // Writes the orainstRoot.sh script that creates the pointer file and the
  // inventory directory as root, and writes a copy of the pointer file into
  // the inventory location.
  public String writeRootScript(String ptrFileLoc, String invLoc) throws IOException
  {
    // Group fallback: keep a set group, else the active group of user.name, else that user's
    // group, else "". The result stays in s_UnixGroup and feeds GRP, chgrp and the copy of the
    // pointer file.
    if ((s_UnixGroup == null) || (s_UnixGroup.length() == 0))
    {
      s_UnixGroup = getCurrentActiveUserGroupName();
    }

    if ((s_UnixGroup == null) || (s_UnixGroup.length() == 0))
    {
      s_UnixGroup = getCurrentUserGroupName();
    }

    s_UnixGroup = (s_UnixGroup != null) ? s_UnixGroup.trim() : "";

    String scriptVals[] = { "#!/bin/sh",
                            "INVPTR=",
                            "INVLOC=",
                            "GRP=",
                            "PTRDIR=`dirname \"$INVPTR\"`;",
                            OiixResourceBundle.getString("S_ROOTSH_INV_LOC_COM"),
                            "if [ ! -d \"$PTRDIR\" ]; then",
                            " mkdir -p \"$PTRDIR\";",
                            "fi",
                            "echo \"" +
                            OiixResourceBundle.getString("S_ROOTSH_INV_LOC") +
                            "($INVPTR)\";",
                            "echo    \"inventory_loc=$INVLOC\" > \"$INVPTR\"",
                            "echo    \"inst_group=$GRP\" >> \"$INVPTR\"",
                            "chmod 644 \"$INVPTR\"",
                            OiixResourceBundle.getString("S_ROOTSH_INV_DIR_COM"),
                            "if [ ! -d \"$INVLOC\" ];then",
                            " echo \"" +
                            OiixResourceBundle.getString("S_ROOTSH_INV_DIR") +
                            "($INVLOC)\";",
                            " mkdir -p \"$INVLOC\";",
                            "fi" };

    // Sets S_UNIX_ROOT_SCRIPT_NAME to invLoc + "/orainstRoot.sh", so the script sits in the
    // inventory directory, which is created here if missing.
    initRootScriptName(invLoc);
    File scriptFile = new File(S_UNIX_ROOT_SCRIPT_NAME);
    OiixFileOps.mkdirs(new File(scriptFile.getParent()));
    BufferedWriter bw = new BufferedWriter(new FileWriter(S_UNIX_ROOT_SCRIPT_NAME));

    // Write out an interpretation line on the first line of the script
    int lc = 0;
    // lc is 1 after this, so the three assignments below fill scriptVals[1], [2] and [3] in turn.
    String outStr = scriptVals[lc++] + "\n";
    bw.write(outStr,
             0,
             outStr.length());

    String ptrLocDir = ptrFileLoc;
    // ptrFileLoc must contain a "/". With none, lastIndexOf returns -1 and substring throws.
    // "/a/b/ptr.loc" gives "/a/b", and "/ptr.loc" gives "".
    ptrLocDir = ptrLocDir.substring(0, ptrLocDir.lastIndexOf("/"));

    // Make sure the permissions are correct on the
    // parent directory of the pointer file.
    String commandStr = "if [ -d " + shellQuote(ptrLocDir) + " ]; then\n";
    bw.write(commandStr, 0, commandStr.length());
    commandStr = "chmod 755 " + shellQuote(ptrLocDir) + ";\n";
    bw.write(commandStr, 0, commandStr.length());

    commandStr = "fi\n";
    bw.write(commandStr, 0, commandStr.length());

    // Copy of the pointer file inside the inventory location
    int index = ptrFileLoc.lastIndexOf("/");
    int len = ptrFileLoc.length();
    // Names a pointer file of the same name inside the inventory. For example, "/a/ptr.loc" with
    // invLoc "/u/inv" gives "/u/inv/ptr.loc". invLoc is used as given.
    String invPtrFileLoc = invLoc + ptrFileLoc.substring(index, len);

    // The first three lines go before the setup block, the last six after it
    String rootScriptExec[] = {
                          "if [ -f " + shellQuote(invPtrFileLoc) + " ]; then",
                          "cp " + shellQuote(invPtrFileLoc) + " " + shellQuote(ptrFileLoc) + ";",
                          "else",
                          "fi",
                          "echo " + shellQuote(
                          OiixResourceBundle.getString("S_ROOTSH_CHMOD") +
                          invLoc +
                          OiixResourceBundle.getString("S_ROOTSH_TO") +
                          "770" +
                          ".") + ";",
                          "chmod -R g+rw,o-rwx " + shellQuote(invLoc) + ";",
                          "if [ $? != 0 ]; then",
                          " echo " + shellQuote(
                          OiixResourceBundle.getString(
    "S_ROOTSH_CHMOD_ERR") +
    invLoc +
    OiixResourceBundle.getString(
    "S_ROOTSH_TO") +
    "770" + OiixResourceBundle.getString("S_ROOTSH_FAILED")) + ";",
    "fi" };

    String rootScriptGrpExec[] = {
                                 "echo " + shellQuote(
                                 OiixResourceBundle.getString("S_ROOTSH_CHGRP") +
                                 invLoc +
                                 OiixResourceBundle.getString("S_ROOTSH_TO") +
                                 s_UnixGroup + ".") + ";",
                                 "chgrp " + shellQuote(s_UnixGroup) + " " + shellQuote(invLoc) + ";",
                                 "if [ $? != 0 ]; then",
                                 " echo " + shellQuote(
                                 OiixResourceBundle.getString(
    "S_ROOTSH_CHGRP_ERR") +
    invLoc +
    OiixResourceBundle.getString(
    "S_ROOTSH_TO") +
    s_UnixGroup + OiixResourceBundle.getString("S_ROOTSH_FAILED")) + ";",
    "fi"
    };

    // Display the information about any modification
    for (int i = 0; i < (rootScriptExec.length - 6); i++)
    {
      outStr = rootScriptExec[i] + "\n";
      bw.write(outStr, 0, outStr.length());
    }

    // Overwrite these lines in script...
    scriptVals[lc++] = "INVPTR=" + shellQuote(ptrFileLoc);

    outStr = scriptVals[1] + "\n";
    bw.write(outStr, 0, outStr.length());

    scriptVals[lc++] = "INVLOC=" + shellQuote(invLoc);

    outStr = scriptVals[2] + "\n";
    bw.write(outStr, 0, outStr.length());

    scriptVals[lc++] = "GRP=" + shellQuote(s_UnixGroup);

    outStr = scriptVals[3] + "\n";
    bw.write(outStr, 0, outStr.length());

    // lc is 4 here, so the placeholders in scriptVals[1..3], already written with quoted values,
    // are skipped.
    for (int i = lc; i < scriptVals.length; i++)
    {
      outStr = scriptVals[i] + "\n";
      bw.write(outStr, 0, outStr.length());
    }

    // Display the information about any modification
    outStr = rootScriptExec[rootScriptExec.length - 6] + "\n";
    bw.write(outStr, 0, outStr.length());
    outStr = rootScriptExec[rootScriptExec.length - 5] + "\n";
    bw.write(outStr, 0, outStr.length());
    outStr = rootScriptExec[rootScriptExec.length - 4] + "\n";
    bw.write(outStr, 0, outStr.length());
    outStr = rootScriptExec[rootScriptExec.length - 3] + "\n";
    bw.write(outStr, 0, outStr.length());
    outStr = rootScriptExec[rootScriptExec.length - 2] + "\n";
    bw.write(outStr, 0, outStr.length());
    outStr = rootScriptExec[rootScriptExec.length - 1] + "\n";
    bw.write(outStr, 0, outStr.length());

    // The chgrp block is written only when a group was resolved.
    if (s_UnixGroup.length() > 0)
    {
      // Display the information about any modification
      for (int i = 0; i < rootScriptGrpExec.length; i++)
      {
        outStr = rootScriptGrpExec[i] + "\n";
        bw.write(outStr, 0, outStr.length());
      }
    }

    // Display the information about any modification
    outStr = "echo \"" + OiixResourceBundle.getString("S_ROOTSH_COMPLETE") + "\"" + "\n";
    bw.write(outStr, 0, outStr.length());

    bw.flush();
    bw.close();

    // 0755 is an octal literal (rwxr-xr-x). A failed chmod only prints a warning.
    setUnixPermissions(S_UNIX_ROOT_SCRIPT_NAME, 0755);

    // Now generate the pointer file
    bw = new BufferedWriter(new FileWriter(invPtrFileLoc));

    // These are the same two key=value lines the script echoes into the pointer file, and the cp
    // branch copies this file over it.
    outStr = "inventory_loc=" + invLoc + "\n";
    bw.write(outStr, 0, outStr.length());

    outStr = "inst_group=" + s_UnixGroup + "\n";
    bw.write(outStr, 0, outStr.length());

    bw.flush();
    bw.close();
    setUnixPermissions(invPtrFileLoc, 0644);

    return (S_UNIX_ROOT_SCRIPT_NAME);
  }

  // Quotes a value as a single word for the Bourne shell.
  private static String shellQuote(String value)
  {
    // Wraps the value in single quotes and turns each embedded ' into '\'' (close, escaped quote,
    // reopen), so O'x becomes 'O'\''x'. A null value throws NullPointerException.
    return "'" + value.replace("'", "'\\''") + "'";
  }

  /**
   * Reports canWrite of the nearest existing ancestor. For "/a/b/c" with only "/a" existing, the
   * answer is whether "/a" is writable. A missing name with no parent gives false.
   */
  public static boolean hasWritePermissions(String fileLoc)
  {
    boolean exists = false, canwrite = false;
    File file = new File(fileLoc);
    exists = file.exists();

    if (exists)
    {
      canwrite = file.canWrite();
    }
    else
    {
      String parentDir = file.getParent();
      if (parentDir != null)
      {
        exists = true;
        canwrite = hasWritePermissions(parentDir);
      }
    }

    return (exists && canwrite);
  }

  /**
   * This will change the group of the given file to
   * the configured Unix group, if one is set.
   *
   * @return true if the group is set properly
   */
  public static boolean changeGroup(String fileLoc)
  {
    // No configured group counts as success. Otherwise only a chgrp result of 0 is success.
    int groupResult = 0;

    if ((s_UnixGroup != null) && (s_UnixGroup.length() != 0))
    {
      groupResult = OiipuUnixOps.chgrp(fileLoc, s_UnixGroup);
    }

    return (groupResult == 0);
  }

  /**
   * Sets the file permissions
   *
   * @param fileLoc the path of the file whose permissions are to be set
   * @param perms mode bits
   */
  public static void setUnixPermissions(String fileLoc, int perms)
  {
    boolean success;
    String errorMessage = null;
    try
    {
      // perms are mode bits: 0644 is decimal 420 and prints as "644". Failures go only to stderr,
      // and callers never see them.
      success = (OiipuUnixOps.chmod(fileLoc, perms) == 0);
    }
    catch (OiilNativeException nativeExc)
    {
      success = false;
      errorMessage = OiixResourceBundle.getString("S_PERMISSIONS_NOT_SET", new Object[]{fileLoc, Integer.toOctalString(perms), nativeExc.getMessage()});
    }

    if (!success)
    {
      if (errorMessage != null)
      {
          System.err.println(errorMessage);
      }
      else
      {
        System.err.println("Warning: Can't chmod " + fileLoc + " to "
                         + Integer.toOctalString(perms) + "");
      }
    }
  }

  public void showGroupAlert(String grpName)
  {
    String[] msgArgs = new String[2];
    msgArgs[0] = grpName;
    msgArgs[1] = S_UNIX_ROOT_SCRIPT_NAME;

    String message = MessageFormat.format(OiixResourceBundle.getString("S_UNIX_GROUP_ERR"), msgArgs);

    OiifmAlert.displayAlert(OiixResourceBundle.getString("S_CAUTION"), message, 30, 1, 10);
  }

  public static String getInstRootSHNeededMsg()
  {
    String rootSHNeededMsg = null;

    OiipgDetectCluster detectCluster = OiipgDetectCluster.getDetectCluster();
    boolean clusterMode = detectCluster.isClusterMode();

    // check to see if the cluster flag is true, if so, use the message with cluster support;
    // otherwise, use the normal message
    if (clusterMode)
    {
      Object[] tmpVal = new Object[1];
      tmpVal[0]=S_UNIX_ROOT_SCRIPT_NAME;
      rootSHNeededMsg = OiixResourceBundle.getString("S_ROOTSH_NEEDED_CLUSTER", tmpVal);
    }
    else
    {
      Object[] tmpVal2 = new Object[1];
      tmpVal2[0]=S_UNIX_ROOT_SCRIPT_NAME;
      rootSHNeededMsg = OiixResourceBundle.getString("S_ROOTSH_NEEDED", tmpVal2);
    }
    return rootSHNeededMsg;
  }

  /**
   * initialScratchLoc
   * This method is used to initialize a scratch location in the temp directory.
   * The scratch directory is used for files that need to be outside of OUI directory
   * and are removed upon completion.  The sessionName+timestamp is appended to the
   * string passed in to enable you to call this method multiple times.
   *
   * @param sScratchType Scratch directory type for the operation.
   * @exception IOException
   */
  static public String initScratchLoc(String sScratchType) throws IOException
  {
    String str2ReturnDir = null;

    // A set oracle.installer.scratchPath is used as is, without the writable check or the session
    // suffix. After success the property holds the new directory, so a later call starts from it
    // and, since it exists, gets it with a counter appended, e.g. "/tmp/S1" then "/tmp/S10".
    String theSpecifiedScratchDir = System.getProperty("oracle.installer.scratchPath");
    if ((theSpecifiedScratchDir != null) && (theSpecifiedScratchDir.length() != 0))
    {
      str2ReturnDir = theSpecifiedScratchDir;
    }
    else
    {
       // look for the scratch directory
       String sScratchDir = OiipgEnvironment.getEnv("TEMP");
       if ((sScratchDir == null) || (0 == sScratchDir.length()))
       {
          sScratchDir = OiipgEnvironment.getEnv("TMP");
       }

       if ((sScratchDir == null) || (0 == sScratchDir.length()))
       {
         // This is the last fallback, reached when both TEMP and TMP are unset or empty.
         switch (s_curPlatformGroup)
         {
         case -3:
           {
             sScratchDir = "c:\\temp";
             break;
           }

         default:
           {
             sScratchDir = "/tmp";
             break;
           }
         } // switch
       }

      // Check to verify that the directory is writable
      try
      {
         OiipgFileSystem.checkWritablePath(sScratchDir);
      }
      catch (OiipgPathException pathExc)
      {
         Object[] tmpVal = new Object[1];
         tmpVal[0]= sScratchDir;
         String sTmpStr = OiixResourceBundle.getString("S_SCRATCHPATH_ERROR", tmpVal);
         System.err.println(sTmpStr);
         throw new IOException(pathExc.getMessage());

      }
      str2ReturnDir = OiixPathOps.concatPath(sScratchDir, (sScratchType+OiixUtilityOps.getSessionTimeStamp()));
    }

    // check to see if the initScratchLoc has already been run... if so, create
    // another to temp directory to append to the isstance we created in the previous instance
    int tmpFileIndex = 0;
    File newTempDir = new File(str2ReturnDir);
    // The counter is appended cumulatively. If "/tmp/x" exists it tries "/tmp/x0", then
    // "/tmp/x01", then "/tmp/x012", until a name is free.
    while (newTempDir.exists())
    {
      str2ReturnDir += tmpFileIndex;
      newTempDir = new File(str2ReturnDir);
      tmpFileIndex++;
    }

    // If mkdirs returns false, an IOException naming the directory is thrown.
    if (newTempDir.mkdirs())
    {
       //Important Setting the scratchPath property, so we know where to look for OUI data below this directory
       System.setProperty("oracle.installer.scratchPath", str2ReturnDir);
       return str2ReturnDir;
    }
    else
    {
       // the directory couldn't be created correctly
       Object[] tmpVal2 = new Object[1];
       tmpVal2[0]= str2ReturnDir;
       String str = OiixResourceBundle.getString("S_SCRATCHPATH_ERROR", tmpVal2);
       throw new IOException(str);
    }
  }
}
