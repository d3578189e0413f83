// Replacement for the photofilters library's NativeImageProcessor: the pixel work of its sub-filters.
#include <jni.h>

#define JNI_NAME(name) Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_##name

static int clamp(float v) {
    if (v < 0) return 0;
    if (v > 255) return 255;
    return (int) (v + 0.5f);
}

static int argb(int p, float r, float g, float b) {
    return (p & 0xff000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
}

#define RED(p) (((p) >> 16) & 0xff)
#define GREEN(p) (((p) >> 8) & 0xff)
#define BLUE(p) ((p) & 0xff)

JNIEXPORT void JNICALL JNI_NAME(doBrightness)(JNIEnv *env, jclass cls, jintArray array, jint value) {
    jint *pixels = (*env)->GetIntArrayElements(env, array, NULL);
    jsize n = (*env)->GetArrayLength(env, array);
    for (jsize i = 0; i < n; i++) {
        int p = pixels[i];
        pixels[i] = argb(p, RED(p) + value, GREEN(p) + value, BLUE(p) + value);
    }
    (*env)->ReleaseIntArrayElements(env, array, pixels, 0);
}

JNIEXPORT void JNICALL JNI_NAME(doContrast)(JNIEnv *env, jclass cls, jintArray array, jfloat contrast) {
    jint *pixels = (*env)->GetIntArrayElements(env, array, NULL);
    jsize n = (*env)->GetArrayLength(env, array);
    for (jsize i = 0; i < n; i++) {
        int p = pixels[i];
        pixels[i] = argb(p, (RED(p) - 128) * contrast + 128, (GREEN(p) - 128) * contrast + 128,
                (BLUE(p) - 128) * contrast + 128);
    }
    (*env)->ReleaseIntArrayElements(env, array, pixels, 0);
}

JNIEXPORT void JNICALL JNI_NAME(doSaturation)(JNIEnv *env, jclass cls, jintArray array, jfloat level) {
    jint *pixels = (*env)->GetIntArrayElements(env, array, NULL);
    jsize n = (*env)->GetArrayLength(env, array);
    for (jsize i = 0; i < n; i++) {
        int p = pixels[i];
        float grey = 0.299f * RED(p) + 0.587f * GREEN(p) + 0.114f * BLUE(p);
        pixels[i] = argb(p, grey + (RED(p) - grey) * level, grey + (GREEN(p) - grey) * level,
                grey + (BLUE(p) - grey) * level);
    }
    (*env)->ReleaseIntArrayElements(env, array, pixels, 0);
}

JNIEXPORT void JNICALL JNI_NAME(doColorOverlay)(JNIEnv *env, jclass cls, jintArray array, jint depth,
        jfloat red, jfloat green, jfloat blue) {
    jint *pixels = (*env)->GetIntArrayElements(env, array, NULL);
    jsize n = (*env)->GetArrayLength(env, array);
    for (jsize i = 0; i < n; i++) {
        int p = pixels[i];
        pixels[i] = argb(p, RED(p) + depth * red, GREEN(p) + depth * green, BLUE(p) + depth * blue);
    }
    (*env)->ReleaseIntArrayElements(env, array, pixels, 0);
}

JNIEXPORT void JNICALL JNI_NAME(applyToneCurves)(JNIEnv *env, jclass cls, jintArray array, jintArray rgbArray,
        jintArray redArray, jintArray greenArray, jintArray blueArray) {
    jint rgb[256], red[256], green[256], blue[256];
    (*env)->GetIntArrayRegion(env, rgbArray, 0, 256, rgb);
    (*env)->GetIntArrayRegion(env, redArray, 0, 256, red);
    (*env)->GetIntArrayRegion(env, greenArray, 0, 256, green);
    (*env)->GetIntArrayRegion(env, blueArray, 0, 256, blue);
    jint *pixels = (*env)->GetIntArrayElements(env, array, NULL);
    jsize n = (*env)->GetArrayLength(env, array);
    for (jsize i = 0; i < n; i++) {
        int p = pixels[i];
        pixels[i] = argb(p, rgb[red[RED(p)]], rgb[green[GREEN(p)]], rgb[blue[BLUE(p)]]);
    }
    (*env)->ReleaseIntArrayElements(env, array, pixels, 0);
}

JNIEXPORT void JNICALL JNI_NAME(doVignette)(JNIEnv *env, jclass cls, jintArray array, jint width, jint height,
        jint alpha) {
    jint *pixels = (*env)->GetIntArrayElements(env, array, NULL);
    float cx = (width - 1) / 2.0f, cy = (height - 1) / 2.0f;
    // Squared distance from the centre to a corner, so the darkening is alpha / 255 there
    float corner = cx * cx + cy * cy;
    for (jint y = 0; y < height; y++) {
        for (jint x = 0; x < width; x++) {
            int p = pixels[y * width + x];
            float d = corner > 0 ? ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / corner : 0;
            float keep = 1 - d * alpha / 255.0f;
            pixels[y * width + x] = argb(p, RED(p) * keep, GREEN(p) * keep, BLUE(p) * keep);
        }
    }
    (*env)->ReleaseIntArrayElements(env, array, pixels, 0);
}
