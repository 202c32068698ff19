/*
 * Stand-in for the game's native engine library (libwalaber). The real engine is not part of this
 * project. Each JNI function below answers one `native` method of the Java bridges: it prints one
 * line with its name and arguments through System.out, so a run shows what reached the engine, and
 * returns a plain default (nothing, 0, false, the key for a text lookup, an empty array). It calls
 * nothing back into Java.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define LINE_MAX_LEN 4096

static void add(char *line, const char *text)
{
    size_t used = strlen(line);
    snprintf(line + used, LINE_MAX_LEN - used, "%s", text);
}

static void sep(char *line)
{
    size_t used = strlen(line);
    if (line[used - 1] != '(')
        add(line, ", ");
}

static void begin(char *line, const char *name)
{
    snprintf(line, LINE_MAX_LEN, "[engine] %s(", name);
}

static void end(JNIEnv *env, char *line)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    add(line, ")");
    (*env)->CallVoidMethod(env, out,
            (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V"),
            (*env)->NewStringUTF(env, line));
}

static void say_number(char *line, const char *format, double value)
{
    char text[64];
    sep(line);
    snprintf(text, sizeof text, format, value);
    add(line, text);
}

static void say_bool(JNIEnv *env, char *line, jboolean v) { sep(line); add(line, v ? "true" : "false"); }
static void say_int(JNIEnv *env, char *line, jint v) { say_number(line, "%.0f", v); }
static void say_long(JNIEnv *env, char *line, jlong v) { say_number(line, "%.0f", (double) v); }
static void say_float(JNIEnv *env, char *line, jfloat v) { say_number(line, "%g", v); }

static void say_string(JNIEnv *env, char *line, jstring v)
{
    const char *text, *chars;
    if (v == NULL) { sep(line); add(line, "null"); return; }
    text = chars = (*env)->GetStringUTFChars(env, v, NULL);
    sep(line);
    add(line, "\"");
    for (; *chars; chars++)     /* a newline is written as \n, so each call stays on one line */
        add(line, *chars == '\n' ? "\\n" : (char[]) { *chars, 0 });
    add(line, "\"");
    (*env)->ReleaseStringUTFChars(env, v, text);
}

static void say_floats(JNIEnv *env, char *line, jfloatArray v)
{
    jsize n, i;
    jfloat *items;
    if (v == NULL) { sep(line); add(line, "null"); return; }
    n = (*env)->GetArrayLength(env, v);
    items = (*env)->GetFloatArrayElements(env, v, NULL);
    sep(line);
    add(line, "[");
    for (i = 0; i < n; i++) { char text[32]; snprintf(text, sizeof text, i ? " %g" : "%g", items[i]); add(line, text); }
    add(line, "]");
    (*env)->ReleaseFloatArrayElements(env, v, items, JNI_ABORT);
}

static void say_ints(JNIEnv *env, char *line, jintArray v)
{
    jsize n, i;
    jint *items;
    if (v == NULL) { sep(line); add(line, "null"); return; }
    n = (*env)->GetArrayLength(env, v);
    items = (*env)->GetIntArrayElements(env, v, NULL);
    sep(line);
    add(line, "[");
    for (i = 0; i < n; i++) { char text[32]; snprintf(text, sizeof text, i ? " %d" : "%d", (int) items[i]); add(line, text); }
    add(line, "]");
    (*env)->ReleaseIntArrayElements(env, v, items, JNI_ABORT);
}

static void say_strings(JNIEnv *env, char *line, jobjectArray v)
{
    jsize n, i;
    if (v == NULL) { sep(line); add(line, "null"); return; }
    n = (*env)->GetArrayLength(env, v);
    sep(line);
    add(line, "[");
    for (i = 0; i < n; i++) {
        char part[LINE_MAX_LEN] = "(";
        say_string(env, part, (jstring) (*env)->GetObjectArrayElement(env, v, i));
        if (i) add(line, " ");
        add(line, part + 1);
    }
    add(line, "]");
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_AppEvents_BridgeAppFocusEvents_jniAppLostFocusPleaseShowPauseMenu(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeAppFocusEvents.jniAppLostFocusPleaseShowPauseMenu");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_AppEvents_BridgeAppFocusEvents_jniBridgeInit(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeAppFocusEvents.jniBridgeInit");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_AppEvents_BridgeAppFocusEvents_jniBridgeDone(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeAppFocusEvents.jniBridgeDone");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_AppEvents_BridgeAudioAppInfo_jniBridgeInit(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeAudioAppInfo.jniBridgeInit");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_AppEvents_BridgeAudioAppInfo_jniBridgeDone(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeAudioAppInfo.jniBridgeDone");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_AppEvents_BridgeAudioAppInfo_jniAudioIsSafeToPlay(JNIEnv *env, jobject self, jboolean a0)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeAudioAppInfo.jniAudioIsSafeToPlay");
    say_bool(env, line, a0);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_AppEvents_BridgeGameFlowEvents_jniBridgeInit(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeGameFlowEvents.jniBridgeInit");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_AppEvents_BridgeGameFlowEvents_jniBridgeDone(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeGameFlowEvents.jniBridgeDone");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_AppEvents_CompatibilityIssue_BridgeCompatibilityIssue_jniBridgeInit(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeCompatibilityIssue.jniBridgeInit");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_AppEvents_CompatibilityIssue_BridgeCompatibilityIssue_jniBridgeDone(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeCompatibilityIssue.jniBridgeDone");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_AppEvents_CompatibilityIssue_BridgeCompatibilityIssue_ShowMessage(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeCompatibilityIssue.ShowMessage");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_AppEvents_ForceUpdate_BridgeForceUpdate_jniBridgeInit(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeForceUpdate.jniBridgeInit");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_AppEvents_ForceUpdate_BridgeForceUpdate_jniBridgeDone(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeForceUpdate.jniBridgeDone");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_AppEvents_ForceUpdate_BridgeForceUpdate_SendForceUpdateSignalToGameCode(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeForceUpdate.SendForceUpdateSignalToGameCode");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DeviceIO_BridgeKeyboardHandling_jniBridgeInit(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeKeyboardHandling.jniBridgeInit");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DeviceIO_BridgeKeyboardHandling_jniBridgeDone(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeKeyboardHandling.jniBridgeDone");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DeviceIO_BridgeKeyboardHandling_jniBackKeyPressed(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeKeyboardHandling.jniBackKeyPressed");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DeviceIO_BridgeSensorHandling_jniAccelerometerChanged(JNIEnv *env, jobject self, jfloat a0, jfloat a1, jfloat a2)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeSensorHandling.jniAccelerometerChanged");
    say_float(env, line, a0);
    say_float(env, line, a1);
    say_float(env, line, a2);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DeviceIO_BridgeSensorHandling_jniBridgeInit(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeSensorHandling.jniBridgeInit");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DeviceIO_BridgeSensorHandling_jniBridgeDone(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeSensorHandling.jniBridgeDone");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DeviceIO_BridgeTouchHandling_jniTouchBegan(JNIEnv *env, jobject self, jint a0, jfloatArray a1, jfloatArray a2, jintArray a3)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeTouchHandling.jniTouchBegan");
    say_int(env, line, a0);
    say_floats(env, line, a1);
    say_floats(env, line, a2);
    say_ints(env, line, a3);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DeviceIO_BridgeTouchHandling_jniTouchMoved(JNIEnv *env, jobject self, jint a0, jfloatArray a1, jfloatArray a2, jfloatArray a3, jfloatArray a4, jintArray a5)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeTouchHandling.jniTouchMoved");
    say_int(env, line, a0);
    say_floats(env, line, a1);
    say_floats(env, line, a2);
    say_floats(env, line, a3);
    say_floats(env, line, a4);
    say_ints(env, line, a5);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DeviceIO_BridgeTouchHandling_jniTouchEnded(JNIEnv *env, jobject self, jint a0, jfloatArray a1, jfloatArray a2, jintArray a3)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeTouchHandling.jniTouchEnded");
    say_int(env, line, a0);
    say_floats(env, line, a1);
    say_floats(env, line, a2);
    say_ints(env, line, a3);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DeviceIO_BridgeTouchHandling_jniBridgeInit(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeTouchHandling.jniBridgeInit");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DeviceIO_BridgeTouchHandling_jniBridgeDone(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeTouchHandling.jniBridgeDone");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoAnalyticals_jniBridgeInit(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoAnalyticals.jniBridgeInit");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoAnalyticals_jniBridgeDone(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoAnalyticals.jniBridgeDone");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoGcs_jniBridgeInit(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoGcs.jniBridgeInit");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoGcs_jniBridgeDone(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoGcs.jniBridgeDone");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoGcs_jniGCSResponseServerTimestamp(JNIEnv *env, jobject self, jlong a0)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoGcs.jniGCSResponseServerTimestamp");
    say_long(env, line, a0);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoGcs_jniGCSResponseDBSyncResult(JNIEnv *env, jobject self, jint a0)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoGcs.jniGCSResponseDBSyncResult");
    say_int(env, line, a0);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoGcs_jniGCSResponseCatalogSyncResult(JNIEnv *env, jobject self, jboolean a0, jfloat a1)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoGcs.jniGCSResponseCatalogSyncResult");
    say_bool(env, line, a0);
    say_float(env, line, a1);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoGcs_jniGCSReportDownloadCancellationConfirmed(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoGcs.jniGCSReportDownloadCancellationConfirmed");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoGcs_jniGCSReportDownloadOverallStarting(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoGcs.jniGCSReportDownloadOverallStarting");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoGcs_jniGCSReportDownloadOverallProgress(JNIEnv *env, jobject self, jfloat a0)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoGcs.jniGCSReportDownloadOverallProgress");
    say_float(env, line, a0);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoGcs_jniGCSReportDownloadOverallComplete(JNIEnv *env, jobject self, jobjectArray a0)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoGcs.jniGCSReportDownloadOverallComplete");
    say_strings(env, line, a0);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoGcs_jniGCSReportDownloadOverallFailed(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoGcs.jniGCSReportDownloadOverallFailed");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoGcs_jniGCSReportDownloadSubItemStarting(JNIEnv *env, jobject self, jstring a0)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoGcs.jniGCSReportDownloadSubItemStarting");
    say_string(env, line, a0);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoGcs_jniGCSReportDownloadSubItemProgress(JNIEnv *env, jobject self, jstring a0, jfloat a1)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoGcs.jniGCSReportDownloadSubItemProgress");
    say_string(env, line, a0);
    say_float(env, line, a1);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoGcs_jniGCSReportDownloadSubItemComplete(JNIEnv *env, jobject self, jstring a0)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoGcs.jniGCSReportDownloadSubItemComplete");
    say_string(env, line, a0);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoGcs_jniGCSReportDownloadSubItemFailed(JNIEnv *env, jobject self, jstring a0)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoGcs.jniGCSReportDownloadSubItemFailed");
    say_string(env, line, a0);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoGcs_jniGCSReportInstallStarting(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoGcs.jniGCSReportInstallStarting");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoGcs_jniGCSReportInstallProgress(JNIEnv *env, jobject self, jfloat a0)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoGcs.jniGCSReportInstallProgress");
    say_float(env, line, a0);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoGcs_jniGCSReportInstallComplete(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoGcs.jniGCSReportInstallComplete");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoGcs_jniGCSReportInstallFailure(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoGcs.jniGCSReportInstallFailure");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniBridgeInit(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoMigs.jniBridgeInit");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniBridgeDone(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoMigs.jniBridgeDone");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniUpdateGameWithMigsProfile(JNIEnv *env, jobject self, jstring a0)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoMigs.jniUpdateGameWithMigsProfile");
    say_string(env, line, a0);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniUpdateGameWithMigsStoreItems(JNIEnv *env, jobject self, jstring a0)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoMigs.jniUpdateGameWithMigsStoreItems");
    say_string(env, line, a0);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniUpdateGameWithMigsNewsItems(JNIEnv *env, jobject self, jstring a0)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoMigs.jniUpdateGameWithMigsNewsItems");
    say_string(env, line, a0);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniUpdateGameWithMigsGiftItems(JNIEnv *env, jobject self, jstring a0)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoMigs.jniUpdateGameWithMigsGiftItems");
    say_string(env, line, a0);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniNotifyNewMigsInfoGiftConsumed(JNIEnv *env, jobject self, jint a0)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoMigs.jniNotifyNewMigsInfoGiftConsumed");
    say_int(env, line, a0);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniNotifyNewMigsInfoRewardsBalance(JNIEnv *env, jobject self, jint a0)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoMigs.jniNotifyNewMigsInfoRewardsBalance");
    say_int(env, line, a0);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniNotifyNewMigsInfoRewardsConsumed(JNIEnv *env, jobject self, jint a0)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoMigs.jniNotifyNewMigsInfoRewardsConsumed");
    say_int(env, line, a0);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniNotifyNewMigsInfoStoreProductPurchased(JNIEnv *env, jobject self, jboolean a0, jboolean a1, jstring a2)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoMigs.jniNotifyNewMigsInfoStoreProductPurchased");
    say_bool(env, line, a0);
    say_bool(env, line, a1);
    say_string(env, line, a2);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniNotifyNewMigsInfoStoreProductToRestore(JNIEnv *env, jobject self, jobjectArray a0)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoMigs.jniNotifyNewMigsInfoStoreProductToRestore");
    say_strings(env, line, a0);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniNotifyNewMigsInfoStoreNothingToRestore(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoMigs.jniNotifyNewMigsInfoStoreNothingToRestore");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniNotifyNewMigsInfoStoreSingleItemInfoResult(JNIEnv *env, jobject self, jstring a0, jstring a1)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoMigs.jniNotifyNewMigsInfoStoreSingleItemInfoResult");
    say_string(env, line, a0);
    say_string(env, line, a1);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniNotifyNewMigsInfoLeaderboard(JNIEnv *env, jobject self, jstring a0)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoMigs.jniNotifyNewMigsInfoLeaderboard");
    say_string(env, line, a0);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniNotifyNewMigsInfoCustCareEmailResult(JNIEnv *env, jobject self, jboolean a0)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoMigs.jniNotifyNewMigsInfoCustCareEmailResult");
    say_bool(env, line, a0);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniShowDownloadingPopup(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoMigs.jniShowDownloadingPopup");
    end(env, line);
}

JNIEXPORT jboolean JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniHideDownloadingPopup(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoMigs.jniHideDownloadingPopup");
    end(env, line);
    return 0;
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniRewardVideoCompleted(JNIEnv *env, jobject self, jstring a0)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoMigs.jniRewardVideoCompleted");
    say_string(env, line, a0);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniRewardVideoCanceled(JNIEnv *env, jobject self, jstring a0)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoMigs.jniRewardVideoCanceled");
    say_string(env, line, a0);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniRewardVideoFailed(JNIEnv *env, jobject self, jstring a0)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoMigs.jniRewardVideoFailed");
    say_string(env, line, a0);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniRewardVideoInit(JNIEnv *env, jobject self, jboolean a0)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoMigs.jniRewardVideoInit");
    say_bool(env, line, a0);
    end(env, line);
}

JNIEXPORT jobjectArray JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniGetRewardVideoIdsToPreload(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoMigs.jniGetRewardVideoIdsToPreload");
    end(env, line);
    return (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, "java/lang/String"), NULL);
}

JNIEXPORT jint JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniGetUserAge(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoMigs.jniGetUserAge");
    end(env, line);
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniGetUserPreferredLang(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoMigs.jniGetUserPreferredLang");
    end(env, line);
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoReferralStore_jniBridgeInit(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoReferralStore.jniBridgeInit");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoReferralStore_jniBridgeDone(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeDisMoReferralStore.jniBridgeDone");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Display_BridgeWalaberCustomLayout_jniBridgeInit(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeWalaberCustomLayout.jniBridgeInit");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Display_BridgeWalaberCustomLayout_jniBridgeDone(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeWalaberCustomLayout.jniBridgeDone");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Display_BridgeWalaberCustomLayout_jniNotifyMovieFinished(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeWalaberCustomLayout.jniNotifyMovieFinished");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Display_BridgeWalaberVideoView_jniBridgeInit(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeWalaberVideoView.jniBridgeInit");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Display_BridgeWalaberVideoView_jniBridgeDone(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeWalaberVideoView.jniBridgeDone");
    end(env, line);
}

JNIEXPORT jfloat JNICALL Java_com_evtetec_GameLib_Bridge_Display_BridgeWalaberVideoView_jniRequestVideoVolume(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeWalaberVideoView.jniRequestVideoVolume");
    end(env, line);
    return 0;
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Net_Adverts_BridgeAdverts_jniNotifyHandleUrl(JNIEnv *env, jobject self, jstring a0)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeAdverts.jniNotifyHandleUrl");
    say_string(env, line, a0);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Net_Adverts_BridgeAdverts_jniNotifyRewardCurrency(JNIEnv *env, jobject self, jint a0, jint a1)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeAdverts.jniNotifyRewardCurrency");
    say_int(env, line, a0);
    say_int(env, line, a1);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Net_Adverts_BridgeAdverts_jniNotifyAllAdsCreated(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeAdverts.jniNotifyAllAdsCreated");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Net_Adverts_BridgeAdverts_jniNotifyAdEvent(JNIEnv *env, jobject self, jint a0, jint a1, jint a2)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeAdverts.jniNotifyAdEvent");
    say_int(env, line, a0);
    say_int(env, line, a1);
    say_int(env, line, a2);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Net_Adverts_BridgeAdverts_jniBridgeInit(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeAdverts.jniBridgeInit");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Net_Adverts_BridgeAdverts_jniBridgeDone(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeAdverts.jniBridgeDone");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Net_BridgeNetGeneral_jniBridgeInit(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeNetGeneral.jniBridgeInit");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Net_BridgeNetGeneral_jniBridgeDone(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeNetGeneral.jniBridgeDone");
    end(env, line);
}

JNIEXPORT jstring JNICALL Java_com_evtetec_GameLib_Bridge_Net_BridgeNetGeneral_jniGetLocalizedString(JNIEnv *env, jobject self, jstring a0)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeNetGeneral.jniGetLocalizedString");
    say_string(env, line, a0);
    end(env, line);
    return a0;
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Net_PushNewsService_BridgePushy_jniPushMessage(JNIEnv *env, jobject self, jstring a0)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgePushy.jniPushMessage");
    say_string(env, line, a0);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Rendering_BridgeRendering_jniBridgeInit(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeRendering.jniBridgeInit");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Rendering_BridgeRendering_jniBridgeDone(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeRendering.jniBridgeDone");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Rendering_BridgeRendering_jniRenderInit(JNIEnv *env, jobject self, jint a0, jint a1, jfloat a2, jfloat a3)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeRendering.jniRenderInit");
    say_int(env, line, a0);
    say_int(env, line, a1);
    say_float(env, line, a2);
    say_float(env, line, a3);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Rendering_BridgeRendering_jniRenderAreaResized(JNIEnv *env, jobject self, jint a0, jint a1)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeRendering.jniRenderAreaResized");
    say_int(env, line, a0);
    say_int(env, line, a1);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Rendering_BridgeRendering_jniRenderAreaCreated(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeRendering.jniRenderAreaCreated");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Rendering_BridgeRendering_jniRenderAreaDestroyed(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeRendering.jniRenderAreaDestroyed");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Rendering_BridgeRendering_jniRenderAreaReload(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeRendering.jniRenderAreaReload");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Rendering_BridgeRendering_jniRenderDrawPreDraw(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeRendering.jniRenderDrawPreDraw");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Rendering_BridgeRendering_jniRenderDrawFrame(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeRendering.jniRenderDrawFrame");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Text_BridgeTextL18Ning_jniBridgeDone(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeTextL18Ning.jniBridgeDone");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Text_BridgeTextL18Ning_jniBridgeInit(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeTextL18Ning.jniBridgeInit");
    end(env, line);
}

JNIEXPORT jstring JNICALL Java_com_evtetec_GameLib_Bridge_Text_BridgeTextL18Ning_jniGetLocalizedText(JNIEnv *env, jobject self, jstring a0)
{
    char line[LINE_MAX_LEN];
    begin(line, "BridgeTextL18Ning.jniGetLocalizedText");
    say_string(env, line, a0);
    end(env, line);
    return a0;
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_WalaberNativeChassis_jniBridgeInit(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "WalaberNativeChassis.jniBridgeInit");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_WalaberNativeChassis_jniBridgeDone(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "WalaberNativeChassis.jniBridgeDone");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_WalaberNativeChassis_jniWalaberChassisStartup(JNIEnv *env, jobject self, jstring a0, jstring a1, jstring a2, jint a3, jstring a4, jstring a5, jstring a6, jstring a7, jstring a8)
{
    char line[LINE_MAX_LEN];
    begin(line, "WalaberNativeChassis.jniWalaberChassisStartup");
    say_string(env, line, a0);
    say_string(env, line, a1);
    say_string(env, line, a2);
    say_int(env, line, a3);
    say_string(env, line, a4);
    say_string(env, line, a5);
    say_string(env, line, a6);
    say_string(env, line, a7);
    say_string(env, line, a8);
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_WalaberNativeChassis_jniWalaberChassisShutdown(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "WalaberNativeChassis.jniWalaberChassisShutdown");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_WalaberNativeChassis_jniWalaberChassisAppResume(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "WalaberNativeChassis.jniWalaberChassisAppResume");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_WalaberNativeChassis_jniWalaberChassisAppPause(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "WalaberNativeChassis.jniWalaberChassisAppPause");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Junction_JunctionTester_jniConfirmStaticConnect(JNIEnv *env, jclass cls)
{
    char line[LINE_MAX_LEN];
    begin(line, "JunctionTester.jniConfirmStaticConnect");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Junction_JunctionTester_jniConfirmNonStaticConnect(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "JunctionTester.jniConfirmNonStaticConnect");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Junction_JunctionTester_jniDoLoggerTests(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "JunctionTester.jniDoLoggerTests");
    end(env, line);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Junction_JunctionTester_jniManipulateManagedField(JNIEnv *env, jobject self)
{
    char line[LINE_MAX_LEN];
    begin(line, "JunctionTester.jniManipulateManagedField");
    end(env, line);
}
