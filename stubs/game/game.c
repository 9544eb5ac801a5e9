/*
 * Stand-in for the native game (libgame.so), which the real app builds from its Cocos2d-x
 * C++ sources. It implements every native method of Slots and logs each call, with its
 * arguments, through android.util.Log under the tag GAME, so that runs and tests read what
 * the game received. startTimer keeps the activity; numberToName derives a name from the
 * number; getProVERSION answers the system property game.pro (unset: the free build).
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define SLOTS(name) JNICALL Java_dratanex_slots_millionair_Slots_##name

static jobject activity;

static void say(JNIEnv *env, const char *format, ...) {
    va_list args, again;
    va_start(args, format);
    va_copy(again, args);
    int length = vsnprintf(NULL, 0, format, args);
    va_end(args);
    char *message = malloc(length + 1);
    vsnprintf(message, length + 1, format, again);
    va_end(again);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "GAME"), (*env)->NewStringUTF(env, message));
    free(message);
}

/* A copy of the string's text ("null" for none), to be freed. */
static char *text(JNIEnv *env, jstring s) {
    if (s == NULL)
        return strdup("null");
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

static void sayText(JNIEnv *env, const char *call, jstring s) {
    char *t = text(env, s);
    say(env, "%s(%s)", call, t);
    free(t);
}

JNIEXPORT void SLOTS(startTimer)(JNIEnv *env, jclass cls, jobject slots) {
    if (activity != NULL)
        (*env)->DeleteGlobalRef(env, activity);
    activity = slots == NULL ? NULL : (*env)->NewGlobalRef(env, slots);
    say(env, "startTimer(%s)", slots == NULL ? "null" : "activity");
}

JNIEXPORT void SLOTS(otvetBonusTimeId)(JNIEnv *env, jclass cls, jlong num, jlong time) {
    say(env, "otvetBonusTimeId(%lld, %lld)", (long long) num, (long long) time);
}

JNIEXPORT void SLOTS(collectBonusEndRequest)(JNIEnv *env, jclass cls, jboolean s) {
    say(env, "collectBonusEndRequest(%s)", s ? "true" : "false");
}

JNIEXPORT void SLOTS(openUpdateWindow)(JNIEnv *env, jclass cls, jstring version) {
    sayText(env, "openUpdateWindow", version);
}

JNIEXPORT void SLOTS(openGameParseId)(JNIEnv *env, jclass cls) {
    say(env, "openGameParseId()");
}

JNIEXPORT void SLOTS(setUserSettingInteger)(JNIEnv *env, jclass cls, jstring key, jint value) {
    char *k = text(env, key);
    say(env, "setUserSettingInteger(%s, %d)", k, (int) value);
    free(k);
}

JNIEXPORT void SLOTS(setUserSettingString)(JNIEnv *env, jclass cls, jstring key, jstring value) {
    char *k = text(env, key), *v = text(env, value);
    say(env, "setUserSettingString(%s, %s)", k, v);
    free(k);
    free(v);
}

JNIEXPORT void SLOTS(downloadAtlasError)(JNIEnv *env, jclass cls) {
    say(env, "downloadAtlasError()");
}

JNIEXPORT jstring SLOTS(numberToName)(JNIEnv *env, jclass cls, jint num) {
    char name[32];
    snprintf(name, sizeof name, "slot_%d", (int) num);
    say(env, "numberToName(%d) = %s", (int) num, name);
    return (*env)->NewStringUTF(env, name);
}

JNIEXPORT void SLOTS(downloadAtlasEnded)(JNIEnv *env, jclass cls, jint num, jint i) {
    say(env, "downloadAtlasEnded(%d, %d)", (int) num, (int) i);
}

JNIEXPORT void SLOTS(completeLoadInApp)(JNIEnv *env, jclass cls, jint w) {
    say(env, "completeLoadInApp(%d)", (int) w);
}

JNIEXPORT void SLOTS(completeBuyInApp)(JNIEnv *env, jclass cls, jstring sku) {
    sayText(env, "completeBuyInApp", sku);
}

JNIEXPORT void SLOTS(completeOfferWall)(JNIEnv *env, jclass cls, jint coins) {
    say(env, "completeOfferWall(%d)", (int) coins);
}

JNIEXPORT void SLOTS(setParseUserId)(JNIEnv *env, jclass cls, jstring user) {
    sayText(env, "setParseUserId", user);
}

JNIEXPORT void SLOTS(iSopenBanner)(JNIEnv *env, jclass cls, jboolean b, jboolean b2, jboolean b3, jint kol) {
    say(env, "iSopenBanner(%s, %s, %s, %d)", b ? "true" : "false", b2 ? "true" : "false", b3 ? "true" : "false", (int) kol);
}

JNIEXPORT jboolean SLOTS(getProVERSION)(JNIEnv *env, jclass cls) {
    jclass booleans = (*env)->FindClass(env, "java/lang/Boolean");
    jmethodID getBoolean = (*env)->GetStaticMethodID(env, booleans, "getBoolean", "(Ljava/lang/String;)Z");
    jboolean pro = (*env)->CallStaticBooleanMethod(env, booleans, getBoolean, (*env)->NewStringUTF(env, "game.pro"));
    say(env, "getProVERSION() = %s", pro ? "true" : "false");
    return pro;
}
