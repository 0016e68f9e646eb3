/* Example native host: starts a JVM on the built classes, gives NativeCompletionCallback its
 * handlers and has the library process each INPUT into INPUT.out.
 * Usage: host CLASSPATH ROSOKA_HOME INPUT... */
#include <jni.h>
#include <stdio.h>

#define E (*env)
#define PKG "com/peldenix/RosokaSDKWrapper/"
#define CHECK if ( E->ExceptionCheck(env) ) goto failed

static void JNICALL onSuccess(JNIEnv *env, jobject self, jstring output) {
    printf("done: %s\n", E->GetStringUTFChars(env, output, NULL));
}

static void JNICALL onFailed(JNIEnv *env, jobject self, jstring output, jstring message) {
    printf("failed: %s: %s\n", E->GetStringUTFChars(env, output, NULL),
        message ? E->GetStringUTFChars(env, message, NULL) : "(no message)");
}

int main(int argc, char **argv) {
    char option[4096], output[4096];
    snprintf(option, sizeof option, "-Djava.class.path=%s", argc > 1 ? argv[1] : ".");
    JavaVMOption options[] = { { option, NULL } };
    JavaVMInitArgs args = { JNI_VERSION_10, 1, options, JNI_FALSE };
    JavaVM *vm;
    JNIEnv *env;
    if ( argc < 3 || JNI_CreateJavaVM(&vm, (void **) &env, &args) != JNI_OK )
        return 2;
    setvbuf(stdout, NULL, _IOLBF, 0);
    int status = 1;
    jclass wrapper = E->FindClass(env, PKG "NativeWrapper"); CHECK;
    jclass callbackClass = E->FindClass(env, PKG "NativeWrapper$NativeCompletionCallback"); CHECK;
    jclass sessionClass = E->FindClass(env, PKG "RosokaAsyncSession"); CHECK;
    JNINativeMethod handlers[] = { { "onSuccess", "(Ljava/lang/String;)V", onSuccess },
        { "onFailed", "(Ljava/lang/String;Ljava/lang/String;)V", onFailed } };
    E->RegisterNatives(env, callbackClass, handlers, 2); CHECK;
    E->CallStaticVoidMethod(env, wrapper, E->GetStaticMethodID(env, wrapper, "initializeRosoka",
        "(Ljava/lang/String;)V"), E->NewStringUTF(env, argv[2])); CHECK;
    jobject session = E->CallStaticObjectMethod(env, wrapper, E->GetStaticMethodID(env, wrapper,
        "createRosokaAsyncSession", "(I)L" PKG "RosokaAsyncSession;"), 2); CHECK;
    jobject outer = E->NewObject(env, wrapper, E->GetMethodID(env, wrapper, "<init>", "()V")); CHECK;
    jobject callback = E->NewObject(env, callbackClass,
        E->GetMethodID(env, callbackClass, "<init>", "(L" PKG "NativeWrapper;)V"), outer); CHECK;
    jmethodID process = E->GetMethodID(env, sessionClass, "processFileAsync",
        "(Ljava/lang/String;Ljava/lang/String;L" PKG "RosokaAsyncSession$CompletionCallback;)V"); CHECK;
    for ( int i = 3; i < argc; i++ ) {
        snprintf(output, sizeof output, "%s.out", argv[i]);
        E->CallVoidMethod(env, session, process, E->NewStringUTF(env, argv[i]), E->NewStringUTF(env, output),
            callback); CHECK;
    }
    E->CallVoidMethod(env, session, E->GetMethodID(env, sessionClass, "close", "(J)V"), (jlong) 60); CHECK;
    status = 0;
failed:
    E->ExceptionDescribe(env);
    (*vm)->DestroyJavaVM(vm);
    return status;
}
