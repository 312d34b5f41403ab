/* JNI part of the Mono runtime stand-in (stubs/mono/android/Runtime.java): binds each native n_
 * method of a wrapper to one trampoline per argument shape; the trampoline boxes the arguments
 * and calls Runtime.invoke(peer, args). */
#include <jni.h>
#include <string.h>

static void deliver(JNIEnv *env, jobject self, jobject a, jobject b, int n)
{
    jclass object = (*env)->FindClass(env, "java/lang/Object");
    jobjectArray args = (*env)->NewObjectArray(env, n, object, NULL);
    if (args == NULL)
        return;
    if (n > 0)
        (*env)->SetObjectArrayElement(env, args, 0, a);
    if (n > 1)
        (*env)->SetObjectArrayElement(env, args, 1, b);
    /* Resolved through the wrapper's class loader, so each sandbox reaches its own Runtime. */
    jclass rt = (*env)->FindClass(env, "mono/android/Runtime");
    if (rt == NULL)
        return;
    jmethodID invoke = (*env)->GetStaticMethodID(env, rt, "invoke",
            "(Ljava/lang/Object;[Ljava/lang/Object;)V");
    if (invoke != NULL)
        (*env)->CallStaticVoidMethod(env, rt, invoke, self, args);
}

static jobject box(JNIEnv *env, const char *cls, const char *sig, jvalue v)
{
    jclass c = (*env)->FindClass(env, cls);
    jmethodID valueOf = (*env)->GetStaticMethodID(env, c, "valueOf", sig);
    return (*env)->CallStaticObjectMethodA(env, c, valueOf, &v);
}

static void t_L(JNIEnv *env, jobject self, jobject a)
{
    deliver(env, self, a, NULL, 1);
}

static void t_LL(JNIEnv *env, jobject self, jobject a, jobject b)
{
    deliver(env, self, a, b, 2);
}

static void t_LZ(JNIEnv *env, jobject self, jobject a, jboolean z)
{
    jvalue v = {.z = z};
    deliver(env, self, a, box(env, "java/lang/Boolean", "(Z)Ljava/lang/Boolean;", v), 2);
}

static void t_I(JNIEnv *env, jobject self, jint i)
{
    jvalue v = {.i = i};
    deliver(env, self, box(env, "java/lang/Integer", "(I)Ljava/lang/Integer;", v), NULL, 1);
}

static const struct { const char *shape; void *fn; } trampolines[] = {
    {"L", t_L}, {"LL", t_LL}, {"LZ", t_LZ}, {"I", t_I},
};

/* Reduces "(Lx;Z)V" to "LZ"; refuses arrays, other types, more than two parameters and non-void
 * returns. */
static int shape_of(const char *sig, char *shape)
{
    int n = 0;
    if (*sig++ != '(')
        return 0;
    while (*sig != ')') {
        if (n == 2)
            return 0;
        if (*sig == 'L') {
            sig = strchr(sig, ';');
            if (sig == NULL)
                return 0;
            shape[n++] = 'L';
        } else if (*sig == 'Z' || *sig == 'I') {
            shape[n++] = *sig;
        } else {
            return 0;
        }
        sig++;
    }
    shape[n] = 0;
    return strcmp(sig, ")V") == 0;
}

JNIEXPORT jboolean JNICALL Java_mono_android_Runtime_bind(JNIEnv *env, jclass rt, jclass type,
        jstring name, jstring sig)
{
    char shape[3];
    jboolean ok = JNI_FALSE;
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    const char *s = (*env)->GetStringUTFChars(env, sig, NULL);
    if (shape_of(s, shape)) {
        for (size_t i = 0; i < sizeof trampolines / sizeof trampolines[0]; i++) {
            if (strcmp(shape, trampolines[i].shape) == 0) {
                JNINativeMethod m = {(char *) n, (char *) s, trampolines[i].fn};
                ok = (*env)->RegisterNatives(env, type, &m, 1) == 0;
                break;
            }
        }
    }
    if (!ok)
        (*env)->ExceptionClear(env);
    (*env)->ReleaseStringUTFChars(env, name, n);
    (*env)->ReleaseStringUTFChars(env, sig, s);
    return ok;
}
