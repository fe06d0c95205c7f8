/* Stand-in for the native game library (lib<R.string.gameso_name>.so = libicefire.so), for runs under
 * Robolectric. It holds the natives of GameJNILib, JniProxy and GameApp (JNI looks them up in every library
 * the class loader has loaded; GameJNILib.loadLib loads this one). Each call prints one line to stdout;
 * the volume getter returns what was last set, initGame succeeds for a non-empty frame buffer. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static float volume = 1.0f;

static void say(const char *fmt, ...)
{
	/* one line to stdout and, when NATIVE_LOG names a file, the same line appended to it (tests read it) */
	const char *path = getenv("NATIVE_LOG");
	FILE *outs[2] = { stdout, path ? fopen(path, "a") : NULL };
	for (int i = 0; i < 2 && outs[i]; i++) {
		va_list a;
		va_start(a, fmt);
		fputs("game: ", outs[i]);
		vfprintf(outs[i], fmt, a);
		fputc('\n', outs[i]);
		fflush(outs[i]);
		va_end(a);
	}
	if (outs[1])
		fclose(outs[1]);
}

/* string arguments: S(x) takes the chars, P(x) prints them, R(x) gives them back */
#define S(x) const char *x##c = x ? (*e)->GetStringUTFChars(e, x, NULL) : NULL
#define P(x) (x##c ? x##c : "null")
#define R(x) if (x##c) (*e)->ReleaseStringUTFChars(e, x, x##c)
#define FN(n) JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameJNILib_##n
#define V0(n) FN(n)(JNIEnv *e, jclass c) { say(#n); }
#define VI(n) FN(n)(JNIEnv *e, jclass c, jint a) { say(#n " %d", a); }
#define VII(n) FN(n)(JNIEnv *e, jclass c, jint a, jint b) { say(#n " %d %d", a, b); }
#define VIIII(n) FN(n)(JNIEnv *e, jclass c, jint a, jint b, jint d, jint f) { say(#n " %d %d %d %d", a, b, d, f); }
#define VS(n) FN(n)(JNIEnv *e, jclass c, jstring a) { S(a); say(#n " %s", P(a)); R(a); }
#define VIS(n) FN(n)(JNIEnv *e, jclass c, jint a, jstring b) { S(b); say(#n " %d %s", a, P(b)); R(b); }
#define VSI(n) FN(n)(JNIEnv *e, jclass c, jstring a, jint b) { S(a); say(#n " %s %d", P(a), b); R(a); }
#define VSS(n) FN(n)(JNIEnv *e, jclass c, jstring a, jstring b) { S(a); S(b); say(#n " %s %s", P(a), P(b)); R(a); R(b); }
#define VISS(n) FN(n)(JNIEnv *e, jclass c, jint a, jstring b, jstring d) { S(b); S(d); say(#n " %d %s %s", a, P(b), P(d)); R(b); R(d); }

JNIEXPORT jboolean JNICALL Java_com_melmemex_icefire_GameJNILib_initGame(JNIEnv *e, jclass c, jobject assets, jint w, jint h)
{
	say("initGame %s %d %d", assets ? "assets" : "null", w, h);
	return w > 0 && h > 0;
}
VSS(setAssetsPath)
V0(renderframe)
V0(tick)
VII(resetWindowSize)
V0(enableEnterButton)
VS(nativeInsertText)
V0(nativeDeleteBackward)
VI(nativeKeyDown)
VI(nativeKeyUp)
FN(nativehandleMotionController)(JNIEnv *e, jclass c, jfloat a, jfloat b, jfloat d, jfloat f, jfloat g, jfloat h)
{
	say("nativehandleMotionController %g %g %g %g %g %g", a, b, d, f, g, h);
}
V0(onPause)
V0(onResume)
VS(nativeSetEditTextDialogResult)
V0(Destory)
VS(setWritablePath)
VI(onBatteryPowerChange)
VIS(onFinishPlay)
VI(onStopPlay)
VISS(onUploadAudio)
VI(onStopRecord)
VIS(onOnlyDownloadAudio)
VIS(onDownloadAudio)
VISS(onRecognizeResult)
VI(onStartRecord)
V0(onMixerSuspend)
V0(onMixerResume)
FN(OnNodeDetectSucceed)(JNIEnv *e, jclass c, jboolean a) { say("OnNodeDetectSucceed %d", a); }
VSS(OnPayParam)
VI(joinSessionCallBack)
VI(leaveSessionCallBack)
VS(YunDingPushChannelToser)
FN(OnQiniuUploadResult)(JNIEnv *e, jclass c, jstring a, jboolean b) { S(a); say("OnQiniuUploadResult %s %d", P(a), b); R(a); }
FN(setSystemVolum)(JNIEnv *e, jclass c, jfloat v) { say("setSystemVolum %g", v); volume = v; }
JNIEXPORT jfloat JNICALL Java_com_melmemex_icefire_GameJNILib_getSystemVolum(JNIEnv *e, jclass c)
{
	say("getSystemVolum -> %g", volume);
	return volume;
}
VS(OnTakePhotoFinish)
VS(SetPayParam)
VI(setUCVipState)
V0(CheckDanDiantuisong)
VSI(OnPaySuc)
VS(SetSubPlatform)
FN(onBindUserResult)(JNIEnv *e, jclass c, jboolean a, jstring b) { S(b); say("onBindUserResult %d %s", a, P(b)); R(b); }
VIIII(touchBegin)
VIIII(touchMove)
VIIII(touchEnd)
FN(SetMemory)(JNIEnv *e, jclass c, jlong a) { say("SetMemory %lld", (long long)a); }
FN(SetPhoneinformation)(JNIEnv *e, jclass c, jint a, jint b, jstring d) { S(d); say("SetPhoneinformation %d %d %s", a, b, P(d)); R(d); }
VSI(OnQiniuDownloadFail)
VSI(OnQiniuDownloadSeccess)
FN(OnHttpRequest)(JNIEnv *e, jclass c, jstring a, jint b, jstring d) { S(a); S(d); say("OnHttpRequest %s %d %s", P(a), b, P(d)); R(a); R(d); }
VS(SetMainTainUrl)
VS(SetUpdateNoticeUrl)
V0(OnSelectQQOrWeixin)
V0(onSetGameServerIp)
VSI(OnDownloadURLFailed)
VSI(OnDownloadURLSuc)
VI(onSpeedManagerInit)
VS(onSpeedManagerGetMessage)
VII(onSpeedManagerGetLong)
VIS(onSpeedManagerGetString)
VS(SetDownLoadServerUrl)

JNIEXPORT void JNICALL Java_com_melmemex_icefire_JniProxy_nativeOnLogined(JNIEnv *e, jclass c, jint a) { say("nativeOnLogined %d", a); }
JNIEXPORT void JNICALL Java_com_melmemex_icefire_JniProxy_nativeOnLogout(JNIEnv *e, jclass c) { say("nativeOnLogout"); }
JNIEXPORT void JNICALL Java_com_melmemex_icefire_JniProxy_nativeOnGuestRegistered(JNIEnv *e, jclass c, jint a) { say("nativeOnGuestRegistered %d", a); }
JNIEXPORT void JNICALL Java_com_melmemex_icefire_JniProxy_nativeSetMAC(JNIEnv *e, jclass c, jstring a) { S(a); say("nativeSetMAC %s", P(a)); R(a); }

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameApp_setUpBreakpad(JNIEnv *e, jobject o, jstring a) { S(a); say("setUpBreakpad %s", P(a)); R(a); }
