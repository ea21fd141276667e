/*
 * Stand-in for the game's native engine (libandroid_magic_engine), which is not rebuilt here: one
 * JNI function for each native method of GameEngineInterface. It keeps what it is told, answers
 * as an engine without a menu that takes no key, and writes each call with its arguments as one
 * line of engine.log in the files folder given to nativeInitActivity (calls made before a folder
 * can be written wait for the next one). Its archive is that files folder.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define JNI(type, name) JNIEXPORT type JNICALL Java_com_telvator_brinkofconsciousness_GameEngineInterface_##name

/* MagicEngineActivity.BFG_SPLASH_SHOWED and BFG_SPLASH_NOT_SHOWED */
#define SPLASH_SHOWED 13500
#define SPLASH_NOT_SHOWED 13501

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *files_dir = NULL;
static char *locale = NULL;
static char *expansion = NULL;
static int splash_state = SPLASH_NOT_SHOWED;
static char pending[16384];
static size_t pending_length = 0;

static void log_call(const char *format, ...)
{
	char line[1024];
	char path[4096];
	FILE *file = NULL;
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof line - 1, format, args);
	va_end(args);
	strcat(line, "\n");

	pthread_mutex_lock(&lock);
	if (files_dir != NULL) {
		snprintf(path, sizeof path, "%s/engine.log", files_dir);
		file = fopen(path, "a");
	}
	if (file == NULL) {
		if (pending_length + strlen(line) < sizeof pending) {
			strcpy(pending + pending_length, line);
			pending_length += strlen(line);
		}
	} else {
		fwrite(pending, 1, pending_length, file);
		pending_length = 0;
		fputs(line, file);
		fclose(file);
	}
	pthread_mutex_unlock(&lock);
}

/* A copy of a Java string, which the caller frees. */
static char *copy_string(JNIEnv *env, jstring string)
{
	const char *chars;
	char *copy;
	if (string == NULL)
		return strdup("");
	chars = (*env)->GetStringUTFChars(env, string, NULL);
	copy = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, string, chars);
	return copy;
}

static int file_exists(const char *path)
{
	struct stat status;
	return path != NULL && stat(path, &status) == 0;
}

static void log_string(JNIEnv *env, const char *name, jstring value)
{
	char *text = copy_string(env, value);
	log_call("%s %s", name, text);
	free(text);
}

static void log_points(JNIEnv *env, const char *name, jintArray xs, jintArray ys)
{
	char text[1000] = "";
	jsize count = (*env)->GetArrayLength(env, xs);
	jint *x = (*env)->GetIntArrayElements(env, xs, NULL);
	jint *y = (*env)->GetIntArrayElements(env, ys, NULL);
	jsize i;
	for (i = 0; i < count && strlen(text) < sizeof text - 30; i++)
		sprintf(text + strlen(text), " %d,%d", x[i], y[i]);
	(*env)->ReleaseIntArrayElements(env, xs, x, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, ys, y, JNI_ABORT);
	log_call("%s%s", name, text);
}

JNI(jboolean, nativeInit)(JNIEnv *env, jclass clazz) { log_call("nativeInit"); return JNI_TRUE; }
JNI(void, nativeRender)(JNIEnv *env, jclass clazz) { log_call("nativeRender"); }
JNI(void, nativeResize)(JNIEnv *env, jclass clazz, jint w, jint h) { log_call("nativeResize %d %d", w, h); }
JNI(void, nativeDoPause)(JNIEnv *env, jclass clazz) { log_call("nativeDoPause"); }
JNI(void, nativeDoResume)(JNIEnv *env, jclass clazz) { log_call("nativeDoResume"); }
JNI(void, nativeOnCloseApp)(JNIEnv *env, jclass clazz) { log_call("nativeOnCloseApp"); }
JNI(jboolean, nativeMainMenuIsLoaded)(JNIEnv *env, jclass clazz) { log_call("nativeMainMenuIsLoaded"); return JNI_FALSE; }
JNI(void, nativeInsertEvent)(JNIEnv *env, jclass clazz, jint event) { log_call("nativeInsertEvent %d", event); }
JNI(void, nativeSetFullUserName)(JNIEnv *env, jclass clazz, jstring name) { log_string(env, "nativeSetFullUserName", name); }
JNI(void, nativeSetTempUserName)(JNIEnv *env, jclass clazz, jstring name) { log_string(env, "nativeSetTempUserName", name); }
JNI(void, nativeRemoveLastChar)(JNIEnv *env, jclass clazz) { log_call("nativeRemoveLastChar"); }
JNI(void, nativeOnKeyDown)(JNIEnv *env, jclass clazz, jint key) { log_call("nativeOnKeyDown %d", key); }
JNI(jboolean, nativeOnKeyUp)(JNIEnv *env, jclass clazz, jint key) { log_call("nativeOnKeyUp %d", key); return JNI_FALSE; }
JNI(void, nativeOnTouchMove)(JNIEnv *env, jclass clazz, jfloat x, jfloat y) { log_call("nativeOnTouchMove %g %g", x, y); }
JNI(void, nativeOnTouchDown)(JNIEnv *env, jclass clazz, jfloat x, jfloat y) { log_call("nativeOnTouchDown %g %g", x, y); }
JNI(void, nativeOnTouchUp)(JNIEnv *env, jclass clazz, jfloat x, jfloat y) { log_call("nativeOnTouchUp %g %g", x, y); }
JNI(void, nativeOnMTouchMove)(JNIEnv *env, jclass clazz, jintArray x, jintArray y) { log_points(env, "nativeOnMTouchMove", x, y); }
JNI(void, nativeOnMTouchDown)(JNIEnv *env, jclass clazz, jintArray x, jintArray y) { log_points(env, "nativeOnMTouchDown", x, y); }
JNI(void, nativeOnMTouchUp)(JNIEnv *env, jclass clazz, jintArray x, jintArray y) { log_points(env, "nativeOnMTouchUp", x, y); }
JNI(void, nativeNeedInitialize)(JNIEnv *env, jclass clazz) { log_call("nativeNeedInitialize"); }
JNI(void, nativeNeedResume)(JNIEnv *env, jclass clazz, jboolean immediately) { log_call("nativeNeedResume %d", immediately); }

JNI(jint, nativeGetSplashState)(JNIEnv *env, jclass clazz)
{
	log_call("nativeGetSplashState %d", splash_state);
	return splash_state;
}

JNI(void, nativeSplashesShowed)(JNIEnv *env, jclass clazz)
{
	splash_state = SPLASH_SHOWED;
	log_call("nativeSplashesShowed");
}

JNI(void, nativeInitActivity)(JNIEnv *env, jclass clazz, jobject assets, jstring filesDir, jstring newLocale)
{
	pthread_mutex_lock(&lock);
	free(files_dir);
	files_dir = copy_string(env, filesDir);
	free(locale);
	locale = copy_string(env, newLocale);
	pthread_mutex_unlock(&lock);
	log_call("nativeInitActivity %s %s", files_dir, locale);
}

JNI(void, nativeSetExpatsionLocation)(JNIEnv *env, jclass clazz, jstring location)
{
	free(expansion);
	expansion = copy_string(env, location);
	log_call("nativeSetExpatsionLocation %s", expansion);
}

JNI(jboolean, nativeGameResourceExist)(JNIEnv *env, jclass clazz)
{
	log_call("nativeGameResourceExist");
	return file_exists(expansion) ? JNI_TRUE : JNI_FALSE;
}

/* Without the expansion file, asks GameEngineInterface to start its download. */
JNI(jboolean, nativeStartDownloadIfNeed)(JNIEnv *env, jclass clazz)
{
	log_call("nativeStartDownloadIfNeed");
	if (file_exists(expansion))
		return JNI_FALSE;
	(*env)->CallStaticVoidMethod(env, clazz, (*env)->GetStaticMethodID(env, clazz, "startDownloadActivity", "()V"));
	return JNI_TRUE;
}

/* Copies the archive's file (the files folder's) to the path given; true when it was written. */
JNI(jboolean, nativeCreateCopyFileFromArch)(JNIEnv *env, jclass clazz, jstring from, jstring to)
{
	char *name = copy_string(env, from);
	char *target = copy_string(env, to);
	char source[4096];
	char buffer[8192];
	size_t count;
	int written = 0;
	FILE *in, *out;
	log_call("nativeCreateCopyFileFromArch %s %s", name, target);
	snprintf(source, sizeof source, "%s/%s", files_dir != NULL ? files_dir : ".", name);
	in = fopen(source, "rb");
	if (in != NULL) {
		out = fopen(target, "wb");
		if (out != NULL) {
			written = 1;
			while ((count = fread(buffer, 1, sizeof buffer, in)) > 0)
				if (fwrite(buffer, 1, count, out) != count)
					written = 0;
			if (fclose(out) != 0)
				written = 0;
		}
		fclose(in);
	}
	free(name);
	free(target);
	return written ? JNI_TRUE : JNI_FALSE;
}
