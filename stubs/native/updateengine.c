/* Stand-in for the native update engine library (libupdateengine.so), for runs under Robolectric.
 * Each call prints one line to stdout. The artres folder is <UpdateEngineActivity.getAssetsOutDir()>/artres;
 * its version is the version="N" attribute of version.meta. A run reports that version as both local and
 * latest (nothing to download) and ends; with no readable version.meta it fails. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <stdarg.h>
#include <string.h>

static void say(const char *fmt, ...)
{
	/* one line to stdout and, when NATIVE_LOG names a file, the same line appended to it (tests read it) */
	const char *path = getenv("NATIVE_LOG");
	FILE *outs[2] = { stdout, path ? fopen(path, "a") : NULL };
	for (int i = 0; i < 2 && outs[i]; i++) {
		va_list a;
		va_start(a, fmt);
		fputs("updateengine: ", outs[i]);
		vfprintf(outs[i], fmt, a);
		fputc('\n', outs[i]);
		fflush(outs[i]);
		va_end(a);
	}
	if (outs[1])
		fclose(outs[1]);
}

/* version of <dir>/version.meta, or -1 when it cannot be read */
static int read_version(const char *dir)
{
	char path[4096], buf[4096];
	const char *p;
	size_t n;
	FILE *f;
	snprintf(path, sizeof path, "%s/version.meta", dir);
	if (!(f = fopen(path, "r")))
		return -1;
	n = fread(buf, 1, sizeof buf - 1, f);
	fclose(f);
	buf[n] = 0;
	p = strstr(buf, "?>"); /* skip an <?xml version="1.0"?> declaration */
	p = strstr(p ? p : buf, "version=\"");
	if (!p || p[9] < '0' || p[9] > '9')
		return -1;
	return atoi(p + 9);
}

static int readable(const char *dir, const char *name)
{
	char path[4096];
	FILE *f;
	snprintf(path, sizeof path, "%s/%s", dir, name);
	if (!(f = fopen(path, "r")))
		return 0;
	fclose(f);
	return 1;
}

/* calls UpdateEngineActivity.<name>(String); returns 0 when it threw (left pending for the Java caller) */
static int notify(JNIEnv *e, jclass c, const char *name, const char *arg)
{
	jmethodID m = (*e)->GetStaticMethodID(e, c, name, arg ? "(Ljava/lang/String;)V" : "()V");
	jstring s = NULL;
	if (!m)
		return 0;
	say("-> %s%s%s", name, arg ? " " : "", arg ? arg : "");
	if (arg && !(s = (*e)->NewStringUTF(e, arg)))
		return 0;
	if (arg)
		(*e)->CallStaticVoidMethod(e, c, m, s);
	else
		(*e)->CallStaticVoidMethod(e, c, m);
	if (s)
		(*e)->DeleteLocalRef(e, s);
	return !(*e)->ExceptionCheck(e);
}

static int finish(JNIEnv *e, jclass c)
{
	jmethodID m = (*e)->GetStaticMethodID(e, c, "NotifyStep", "(III)V");
	if (!m)
		return 0;
	say("-> NotifyStep 100 100 0");
	(*e)->CallStaticVoidMethod(e, c, m, 100, 100, 0);
	return !(*e)->ExceptionCheck(e) && notify(e, c, "NotifyEnd", NULL);
}

JNIEXPORT jint JNICALL Java_com_tortatix_mini_updateengine_UpdateEngineActivity_getDocResVersion(JNIEnv *e, jclass c, jstring dir)
{
	const char *d = dir ? (*e)->GetStringUTFChars(e, dir, NULL) : NULL;
	int v = d ? read_version(d) : -1;
	say("getDocResVersion %s -> %d", d ? d : "null", v);
	if (d)
		(*e)->ReleaseStringUTFChars(e, dir, d);
	return v;
}

/* the folder mounts when its project file and version.meta are readable: 1, else 0 */
JNIEXPORT jint JNICALL Java_com_tortatix_mini_updateengine_UpdateEngineActivity_nativemountArtresTest(JNIEnv *e, jclass c, jstring dir)
{
	const char *d = dir ? (*e)->GetStringUTFChars(e, dir, NULL) : NULL;
	int ok = d && read_version(d) >= 0 && readable(d, "darkatdawn.project");
	say("nativemountArtresTest %s -> %d", d ? d : "null", ok);
	if (d)
		(*e)->ReleaseStringUTFChars(e, dir, d);
	return ok;
}

JNIEXPORT void JNICALL Java_com_tortatix_mini_updateengine_UpdateEngineActivity_nativeStartResourceUpdate(JNIEnv *e, jclass c)
{
	jmethodID m = (*e)->GetStaticMethodID(e, c, "getAssetsOutDir", "()Ljava/lang/String;");
	jstring js;
	const char *out;
	char dir[4096], ver[16];
	int v;
	say("nativeStartResourceUpdate");
	if (!m || !(js = (*e)->CallStaticObjectMethod(e, c, m)) || (*e)->ExceptionCheck(e)
			|| !(out = (*e)->GetStringUTFChars(e, js, NULL)))
		return;
	snprintf(dir, sizeof dir, "%s/artres", out);
	(*e)->ReleaseStringUTFChars(e, js, out);
	if (!notify(e, c, "NotifyStart", "checking resources"))
		return;
	if ((v = read_version(dir)) < 0) {
		notify(e, c, "NotifyFail", NULL);
		return;
	}
	snprintf(ver, sizeof ver, "%d", v);
	if (notify(e, c, "NotifyLocalVersion", ver) && notify(e, c, "NotifyLatestVersion", ver))
		finish(e, c);
}

/* after the too-large dialog's "go on": the rest of the run */
JNIEXPORT void JNICALL Java_com_tortatix_mini_updateengine_UpdateEngineActivity_nativeContinueResourceUpdate(JNIEnv *e, jclass c)
{
	say("nativeContinueResourceUpdate");
	finish(e, c);
}
