/*
 * The installer's Unix native library: file modes and groups, and the groups of the user, for
 * OiipuUnixOps and OiixEnvironmentOps.
 */
#include <errno.h>
#include <grp.h>
#include <pwd.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/types.h>
#include <unistd.h>

#include <jni.h>

/* Throws OiilNativeException with the given message. */
static void throwNativeException(JNIEnv *env, const char *message)
{
  jclass excClass = (*env)->FindClass(env, "oracle/sysman/oii/oiil/OiilNativeException");
  if (excClass != NULL)
  {
    (*env)->ThrowNew(env, excClass, message);
  }
}

/* The name of a group id as a Java string, or null when the group has no name. */
static jstring groupName(JNIEnv *env, gid_t gid)
{
  struct group *grp = getgrgid(gid);
  return (grp == NULL) ? NULL : (*env)->NewStringUTF(env, grp->gr_name);
}

/* chmod(file, mode): 0 on success; a failure throws with the system's error text. */
JNIEXPORT jint JNICALL Java_oracle_sysman_oii_oiip_osd_unix_OiipuUnixOps_chmod
  (JNIEnv *env, jclass cls, jstring jfile, jint mode)
{
  const char *file = (*env)->GetStringUTFChars(env, jfile, NULL);
  int result;

  if (file == NULL)
  {
    return -1;
  }
  result = chmod(file, (mode_t) mode);
  if (result != 0)
  {
    throwNativeException(env, strerror(errno));
  }
  (*env)->ReleaseStringUTFChars(env, jfile, file);
  return result;
}

/* chgrp(file, group): 0 on success, 1 when the group is unknown, else the chown error number. */
JNIEXPORT jint JNICALL Java_oracle_sysman_oii_oiip_osd_unix_OiipuUnixOps_chgrp
  (JNIEnv *env, jclass cls, jstring jfile, jstring jgroup)
{
  const char *file = (*env)->GetStringUTFChars(env, jfile, NULL);
  const char *group = (*env)->GetStringUTFChars(env, jgroup, NULL);
  struct group *grp;
  int result = 1;

  if ((file != NULL) && (group != NULL))
  {
    grp = getgrnam(group);
    if (grp != NULL)
    {
      result = (chown(file, (uid_t) -1, grp->gr_gid) == 0) ? 0 : errno;
    }
  }
  if (file != NULL)
  {
    (*env)->ReleaseStringUTFChars(env, jfile, file);
  }
  if (group != NULL)
  {
    (*env)->ReleaseStringUTFChars(env, jgroup, group);
  }
  return result;
}

/* The name of the user's primary group, or null when the user or group is unknown. */
JNIEXPORT jstring JNICALL Java_oracle_sysman_oii_oiix_OiixEnvironmentOps_ssgetCurrentGroupOfUserux
  (JNIEnv *env, jclass cls, jstring juser)
{
  const char *user;
  struct passwd *pwd;

  if (juser == NULL)
  {
    return NULL;
  }
  user = (*env)->GetStringUTFChars(env, juser, NULL);
  if (user == NULL)
  {
    return NULL;
  }
  pwd = getpwnam(user);
  (*env)->ReleaseStringUTFChars(env, juser, user);
  return (pwd == NULL) ? NULL : groupName(env, pwd->pw_gid);
}

/* The name of this process's effective group; the user is not read. */
JNIEXPORT jstring JNICALL Java_oracle_sysman_oii_oiix_OiixEnvironmentOps_ssgetCurrentActiveUserGroupux
  (JNIEnv *env, jclass cls, jstring juser)
{
  return groupName(env, getegid());
}
