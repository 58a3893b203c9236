/*
 * STAND-IN for the installer's Windows native library, so that OiipwWin32NativeCalls and the
 * Windows branches of OiipgBootstrap run on Linux. It is not the Windows library: it implements
 * for real only the natives that the project's Java calls. The registry is kept as folders (keys)
 * and files (values) under the folder named by the OIIPW_REGISTRY_DIR environment variable, e.g.
 * HKEY_LOCAL_MACHINE\SOFTWARE\ORACLE value inst_loc is the file
 * $OIIPW_REGISTRY_DIR/HKEY_LOCAL_MACHINE/SOFTWARE/ORACLE/inst_loc. A string array value holds one
 * line a string. Drives are this machine's mount points, and GetProgramFilesDir answers the
 * ProgramFiles environment variable.
 */
#define _GNU_SOURCE
#include <dirent.h>
#include <errno.h>
#include <ftw.h>
#include <limits.h>
#include <mntent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/statvfs.h>
#include <unistd.h>

#include <jni.h>

#define NATIVE(name) JNICALL Java_oracle_sysman_oii_oiip_osd_win32_OiipwWin32NativeCalls_##name

/* Throws OiilNativeException with the message, followed by ": " and a detail when one is given. */
static void throwNative(JNIEnv *env, const char *message, const char *detail)
{
  char text[PATH_MAX + 256];
  jclass excClass = (*env)->FindClass(env, "oracle/sysman/oii/oiil/OiilNativeException");

  snprintf(text, sizeof(text), detail ? "%s: %s" : "%s", message, detail);
  if (excClass != NULL)
  {
    (*env)->ThrowNew(env, excClass, text);
  }
}

/* Copies a Java string into buf; a null string gives "". */
static void copyString(JNIEnv *env, jstring jstr, char *buf, size_t size)
{
  const char *chars;

  buf[0] = '\0';
  if (jstr != NULL && (chars = (*env)->GetStringUTFChars(env, jstr, NULL)) != NULL)
  {
    snprintf(buf, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, jstr, chars);
  }
}

/* Makes the folder and its missing parents. */
static int makeDirs(char *path)
{
  char *sep;

  for (sep = strchr(path + 1, '/'); sep != NULL; sep = strchr(sep + 1, '/'))
  {
    *sep = '\0';
    if (mkdir(path, 0755) != 0 && errno != EEXIST)
    {
      *sep = '/';
      return -1;
    }
    *sep = '/';
  }
  return (mkdir(path, 0755) != 0 && errno != EEXIST) ? -1 : 0;
}

/*
 * Puts the folder of a key into path, with '\' turned into '/'. Throws and returns -1 for a
 * non-empty machine name, an unset registry folder or, when mustExist, a missing key.
 */
static int keyPath(JNIEnv *env, jstring jroot, jstring jsub, jstring jmachine, int mustExist, char *path)
{
  char root[128], sub[PATH_MAX / 2], machine[256];
  const char *regDir = getenv("OIIPW_REGISTRY_DIR");
  struct stat st;
  char *c;

  copyString(env, jmachine, machine, sizeof(machine));
  if (machine[0] != '\0')
  {
    throwNative(env, "The stand-in has no remote registry", machine);
    return -1;
  }
  if (regDir == NULL || regDir[0] == '\0')
  {
    throwNative(env, "OIIPW_REGISTRY_DIR is not set", NULL);
    return -1;
  }
  copyString(env, jroot, root, sizeof(root));
  copyString(env, jsub, sub, sizeof(sub));
  for (c = sub; *c != '\0'; c++)
  {
    if (*c == '\\')
    {
      *c = '/';
    }
  }
  snprintf(path, PATH_MAX, "%s/%s/%s", regDir, root, sub);
  if (mustExist && (stat(path, &st) != 0 || !S_ISDIR(st.st_mode)))
  {
    throwNative(env, "No such registry key", path);
    return -1;
  }
  return 0;
}

/* Puts the file of a value into path; the key must exist, or is made when create is set. */
static int valuePath(JNIEnv *env, jstring jroot, jstring jsub, jstring jname, jstring jmachine, int create, char *path)
{
  char name[256];

  if (keyPath(env, jroot, jsub, jmachine, !create, path) != 0)
  {
    return -1;
  }
  if (create && makeDirs(path) != 0)
  {
    throwNative(env, path, strerror(errno));
    return -1;
  }
  copyString(env, jname, name, sizeof(name));
  strncat(path, "/", PATH_MAX - strlen(path) - 1);
  strncat(path, name, PATH_MAX - strlen(path) - 1);
  return 0;
}

/* Reads a whole value file; the caller frees the result. Throws and returns NULL when missing. */
static char *readValue(JNIEnv *env, const char *path)
{
  FILE *file = fopen(path, "r");
  char *data;
  long size;

  if (file == NULL)
  {
    throwNative(env, "No such registry value", path);
    return NULL;
  }
  fseek(file, 0, SEEK_END);
  size = ftell(file);
  rewind(file);
  data = calloc(size + 1, 1);
  if (data != NULL)
  {
    size = fread(data, 1, size, file);
  }
  fclose(file);
  return data;
}

/* Writes a value file holding the data. */
static void writeValue(JNIEnv *env, const char *path, const char *data)
{
  FILE *file = fopen(path, "w");

  if (file == NULL)
  {
    throwNative(env, path, strerror(errno));
    return;
  }
  fputs(data, file);
  fclose(file);
}

/* Sets a value from a Java string: the body of each RegSet* native that takes a string. */
static void setStringValue(JNIEnv *env, jstring jroot, jstring jsub, jstring jname, jstring jvalue, jstring jmachine)
{
  char path[PATH_MAX];
  const char *value;

  if (valuePath(env, jroot, jsub, jname, jmachine, 1, path) != 0)
  {
    return;
  }
  value = (*env)->GetStringUTFChars(env, jvalue, NULL);
  if (value != NULL)
  {
    writeValue(env, path, value);
    (*env)->ReleaseStringUTFChars(env, jvalue, value);
  }
}

static int removeEntry(const char *path, const struct stat *st, int flag, struct FTW *ftw)
{
  return remove(path);
}

/* Copies the folder from into the folder to, with its files and subfolders. */
static int copyTree(const char *from, const char *to)
{
  char src[PATH_MAX], dest[PATH_MAX], buf[8192];
  DIR *dir = opendir(from);
  struct dirent *entry;
  struct stat st;
  FILE *in, *out;
  size_t count;
  int result = 0;

  if (dir == NULL || (mkdir(to, 0755) != 0 && errno != EEXIST))
  {
    if (dir != NULL)
    {
      closedir(dir);
    }
    return -1;
  }
  while (result == 0 && (entry = readdir(dir)) != NULL)
  {
    if (strcmp(entry->d_name, ".") == 0 || strcmp(entry->d_name, "..") == 0)
    {
      continue;
    }
    snprintf(src, sizeof(src), "%s/%s", from, entry->d_name);
    snprintf(dest, sizeof(dest), "%s/%s", to, entry->d_name);
    if (stat(src, &st) == 0 && S_ISDIR(st.st_mode))
    {
      result = copyTree(src, dest);
    }
    else if ((in = fopen(src, "r")) != NULL && (out = fopen(dest, "w")) != NULL)
    {
      while ((count = fread(buf, 1, sizeof(buf), in)) > 0)
      {
        fwrite(buf, 1, count, out);
      }
      fclose(in);
      result = fclose(out);
    }
    else
    {
      if (in != NULL)
      {
        fclose(in);
      }
      result = -1;
    }
  }
  closedir(dir);
  return result;
}

JNIEXPORT jstring NATIVE(getenv)(JNIEnv *env, jclass cls, jstring jvar)
{
  char var[256];
  const char *value;

  copyString(env, jvar, var, sizeof(var));
  value = getenv(var);
  return (value == NULL) ? NULL : (*env)->NewStringUTF(env, value);
}

JNIEXPORT jstring NATIVE(GetProgramFilesDir)(JNIEnv *env, jclass cls)
{
  const char *dir = getenv("ProgramFiles");

  if (dir == NULL)
  {
    throwNative(env, "ProgramFiles is not set", NULL);
    return NULL;
  }
  return (*env)->NewStringUTF(env, dir);
}

/* This machine's mount points, in the order of the mount table. */
JNIEXPORT jobjectArray NATIVE(GetAllDrives)(JNIEnv *env, jclass cls)
{
  FILE *table = setmntent("/proc/self/mounts", "r");
  jclass stringClass = (*env)->FindClass(env, "java/lang/String");
  jobjectArray drives;
  struct mntent *mount;
  jsize count = 0;

  if (table == NULL)
  {
    throwNative(env, "/proc/self/mounts", strerror(errno));
    return NULL;
  }
  while (getmntent(table) != NULL)
  {
    count++;
  }
  drives = (*env)->NewObjectArray(env, count, stringClass, NULL);
  rewind(table);
  for (count = 0; drives != NULL && (mount = getmntent(table)) != NULL && count < (*env)->GetArrayLength(env, drives); count++)
  {
    (*env)->SetObjectArrayElement(env, drives, count, (*env)->NewStringUTF(env, mount->mnt_dir));
  }
  endmntent(table);
  return drives;
}

/* Fills st for the drive's folder; throws and returns -1 when it can't be read. */
static int driveStat(JNIEnv *env, jstring jroot, struct statvfs *st)
{
  char root[PATH_MAX];

  copyString(env, jroot, root, sizeof(root));
  if (statvfs(root, st) != 0)
  {
    throwNative(env, root, strerror(errno));
    return -1;
  }
  return 0;
}

JNIEXPORT jlong NATIVE(GetDriveTotalSpace)(JNIEnv *env, jclass cls, jstring jroot)
{
  struct statvfs st;

  return (driveStat(env, jroot, &st) != 0) ? -1 : (jlong) (st.f_blocks * st.f_frsize);
}

JNIEXPORT jlong NATIVE(GetDriveFreeSpace)(JNIEnv *env, jclass cls, jstring jroot)
{
  struct statvfs st;

  return (driveStat(env, jroot, &st) != 0) ? -1 : (jlong) (st.f_bavail * st.f_frsize);
}

JNIEXPORT jstring NATIVE(RegGetValue)(JNIEnv *env, jclass cls, jstring jroot, jstring jsub, jstring jname)
{
  char path[PATH_MAX];
  char *data;
  jstring value;

  if (valuePath(env, jroot, jsub, jname, NULL, 0, path) != 0 || (data = readValue(env, path)) == NULL)
  {
    return NULL;
  }
  value = (*env)->NewStringUTF(env, data);
  free(data);
  return value;
}

JNIEXPORT void NATIVE(RegSetValue)(JNIEnv *env, jclass cls, jstring jroot, jstring jsub, jstring jname, jstring jvalue,
                                   jboolean expandString, jint regType, jstring jmachine)
{
  setStringValue(env, jroot, jsub, jname, jvalue, jmachine);
}

JNIEXPORT void NATIVE(RegSetWideCharsetValue)(JNIEnv *env, jclass cls, jstring jroot, jstring jsub, jstring jname, jstring jvalue,
                                              jboolean expandString, jboolean stringValue, jstring jmachine)
{
  setStringValue(env, jroot, jsub, jname, jvalue, jmachine);
}

JNIEXPORT void NATIVE(RegSetBinValue)(JNIEnv *env, jclass cls, jstring jroot, jstring jsub, jstring jname, jstring jvalue, jstring jmachine)
{
  setStringValue(env, jroot, jsub, jname, jvalue, jmachine);
}

JNIEXPORT void NATIVE(RegSetNumValue)(JNIEnv *env, jclass cls, jstring jroot, jstring jsub, jstring jname, jint value, jstring jmachine)
{
  char path[PATH_MAX], number[16];

  if (valuePath(env, jroot, jsub, jname, jmachine, 1, path) == 0)
  {
    snprintf(number, sizeof(number), "%d", (int) value);
    writeValue(env, path, number);
  }
}

JNIEXPORT void NATIVE(RegSetStringArrayValue)(JNIEnv *env, jclass cls, jstring jroot, jstring jsub, jstring jname, jobjectArray jtokens, jstring jmachine)
{
  char path[PATH_MAX];
  FILE *file;
  jsize i, count = (jtokens == NULL) ? 0 : (*env)->GetArrayLength(env, jtokens);
  const char *token;
  jstring jtoken;

  if (valuePath(env, jroot, jsub, jname, jmachine, 1, path) != 0)
  {
    return;
  }
  if ((file = fopen(path, "w")) == NULL)
  {
    throwNative(env, path, strerror(errno));
    return;
  }
  for (i = 0; i < count; i++)
  {
    jtoken = (*env)->GetObjectArrayElement(env, jtokens, i);
    if (jtoken != NULL && (token = (*env)->GetStringUTFChars(env, jtoken, NULL)) != NULL)
    {
      fprintf(file, "%s\n", token);
      (*env)->ReleaseStringUTFChars(env, jtoken, token);
    }
  }
  fclose(file);
}

/* Undoes a set: deletes the value while it still holds regValue, and leaves any other value. */
JNIEXPORT void NATIVE(RegUnSetValue)(JNIEnv *env, jclass cls, jstring jroot, jstring jsub, jstring jname, jstring jvalue, jstring jmachine)
{
  char path[PATH_MAX], value[PATH_MAX];
  char *data;

  if (valuePath(env, jroot, jsub, jname, jmachine, 0, path) != 0 || (data = readValue(env, path)) == NULL)
  {
    return;
  }
  copyString(env, jvalue, value, sizeof(value));
  if (strcmp(data, value) == 0)
  {
    unlink(path);
  }
  free(data);
}

JNIEXPORT void NATIVE(RegDeleteValue)(JNIEnv *env, jclass cls, jstring jroot, jstring jsub, jstring jname, jstring jmachine)
{
  char path[PATH_MAX];

  if (valuePath(env, jroot, jsub, jname, jmachine, 0, path) == 0 && unlink(path) != 0)
  {
    throwNative(env, "No such registry value", path);
  }
}

JNIEXPORT void NATIVE(RegCreateKey)(JNIEnv *env, jclass cls, jstring jroot, jstring jsub, jstring jmachine)
{
  char path[PATH_MAX];

  if (keyPath(env, jroot, jsub, jmachine, 0, path) == 0 && makeDirs(path) != 0)
  {
    throwNative(env, path, strerror(errno));
  }
}

/* Deletes the key with all its values and subkeys. */
JNIEXPORT void NATIVE(RegDeleteKey)(JNIEnv *env, jclass cls, jstring jroot, jstring jsub, jstring jmachine)
{
  char path[PATH_MAX];

  if (keyPath(env, jroot, jsub, jmachine, 1, path) == 0 && nftw(path, removeEntry, 16, FTW_DEPTH | FTW_PHYS) != 0)
  {
    throwNative(env, path, strerror(errno));
  }
}

/* Deletes the key only when it holds no value and no subkey. */
JNIEXPORT void NATIVE(RegDeleteEmptyKey)(JNIEnv *env, jclass cls, jstring jroot, jstring jsub, jstring jmachine)
{
  char path[PATH_MAX];

  if (keyPath(env, jroot, jsub, jmachine, 1, path) == 0)
  {
    rmdir(path);
  }
}

/* Copies the values and subkeys of the source key into the destination key, made if missing. */
JNIEXPORT void NATIVE(RegCopyKey)(JNIEnv *env, jclass cls, jstring jsrcRoot, jstring jsrcSub, jstring jdestSub, jstring jdestRoot, jstring jmachine)
{
  char src[PATH_MAX], dest[PATH_MAX];

  if (keyPath(env, jsrcRoot, jsrcSub, jmachine, 1, src) != 0 || keyPath(env, jdestRoot, jdestSub, jmachine, 0, dest) != 0)
  {
    return;
  }
  if (makeDirs(dest) != 0 || copyTree(src, dest) != 0)
  {
    throwNative(env, dest, strerror(errno));
  }
}
