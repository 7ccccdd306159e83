/*
 * libgobinder: the native event queue of net.calviza.gobinder.GoEventRunner.
 *
 * sendEvent copies an event's fields (what, _id, priority, arg1, arg2, desc, ext) into the queue
 * of the runner it is called on and wakes that runner's thread waiting in handleEvent. A runner
 * that GoBinder replaced keeps its own queue, so it takes no wake event of the new one. handleEvent takes the event of highest
 * priority (the oldest one among equals, as GoEventQueue does) and fills the given GoEvent with it.
 * With timeoutMillis 0 it waits without limit; otherwise, when nothing comes in time, it fills a
 * wake event (what "0", GoEventConst.TYPE_WAKE), so the runner goes back to its own queue and its
 * dispatcher check, and returns NATIVE_RLT_TIMEOUT.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <errno.h>

#define RLT_OK 0
#define RLT_TIMEOUT (-2)
#define TYPE_WAKE "0"

struct item {
    char *what;
    char *desc;
    jlong id, arg1, arg2;
    jint priority;
    jobject ext; /* global reference to the Bundle, or NULL */
    struct item *next;
};

struct queue {
    jweak runner; /* the GoEventRunner this queue belongs to */
    struct item *head; /* highest priority first */
    pthread_cond_t ready;
    struct queue *next;
};

static struct queue *queues;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* The runner's queue, made on first use. Called with lock held. */
static struct queue *queue_of(JNIEnv *env, jobject runner)
{
    struct queue *q;
    pthread_condattr_t attr;
    for (q = queues; q != NULL; q = q->next)
        if ((*env)->IsSameObject(env, q->runner, runner))
            return q;
    q = calloc(1, sizeof(*q));
    q->runner = (*env)->NewWeakGlobalRef(env, runner);
    pthread_condattr_init(&attr);
    pthread_condattr_setclock(&attr, CLOCK_MONOTONIC);
    pthread_cond_init(&q->ready, &attr);
    pthread_condattr_destroy(&attr);
    q->next = queues;
    queues = q;
    return q;
}

static char *get_string(JNIEnv *env, jobject obj, jclass cls, const char *name)
{
    jstring s = (jstring) (*env)->GetObjectField(env, obj, (*env)->GetFieldID(env, cls, name, "Ljava/lang/String;"));
    char *copy = NULL;
    if (s != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
        copy = strdup(chars);
        (*env)->ReleaseStringUTFChars(env, s, chars);
        (*env)->DeleteLocalRef(env, s);
    }
    return copy;
}

static void set_string(JNIEnv *env, jobject obj, jclass cls, const char *name, const char *value)
{
    jstring s = value != NULL ? (*env)->NewStringUTF(env, value) : NULL;
    (*env)->SetObjectField(env, obj, (*env)->GetFieldID(env, cls, name, "Ljava/lang/String;"), s);
}

static void free_item(JNIEnv *env, struct item *it)
{
    if (it->ext != NULL)
        (*env)->DeleteGlobalRef(env, it->ext);
    free(it->what);
    free(it->desc);
    free(it);
}

JNIEXPORT jint JNICALL
Java_net_calviza_gobinder_GoEventRunner_nativeInit(JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&lock);
    queue_of(env, thiz);
    pthread_mutex_unlock(&lock);
    return RLT_OK;
}

/* Drops the events still queued. */
JNIEXPORT jint JNICALL
Java_net_calviza_gobinder_GoEventRunner_nativeQuit(JNIEnv *env, jobject thiz)
{
    struct item *it;
    struct queue *q;
    pthread_mutex_lock(&lock);
    q = queue_of(env, thiz);
    it = q->head;
    q->head = NULL;
    pthread_mutex_unlock(&lock);
    while (it != NULL) {
        struct item *next = it->next;
        free_item(env, it);
        it = next;
    }
    return RLT_OK;
}

JNIEXPORT jint JNICALL
Java_net_calviza_gobinder_GoEventRunner_sendEvent(JNIEnv *env, jobject thiz, jobject event)
{
    jclass cls;
    jobject ext;
    struct item *it, **pos;
    struct queue *q;

    cls = (*env)->GetObjectClass(env, event);
    it = calloc(1, sizeof(*it));
    it->what = get_string(env, event, cls, "what");
    it->desc = get_string(env, event, cls, "desc");
    it->id = (*env)->GetLongField(env, event, (*env)->GetFieldID(env, cls, "_id", "J"));
    it->arg1 = (*env)->GetLongField(env, event, (*env)->GetFieldID(env, cls, "arg1", "J"));
    it->arg2 = (*env)->GetLongField(env, event, (*env)->GetFieldID(env, cls, "arg2", "J"));
    it->priority = (*env)->GetIntField(env, event, (*env)->GetFieldID(env, cls, "priority", "I"));
    ext = (*env)->GetObjectField(env, event, (*env)->GetFieldID(env, cls, "ext", "Landroid/os/Bundle;"));
    if (ext != NULL)
        it->ext = (*env)->NewGlobalRef(env, ext);

    pthread_mutex_lock(&lock);
    q = queue_of(env, thiz);
    pos = &q->head;
    while (*pos != NULL && (*pos)->priority >= it->priority)
        pos = &(*pos)->next;
    it->next = *pos;
    *pos = it;
    pthread_cond_signal(&q->ready);
    pthread_mutex_unlock(&lock);
    return RLT_OK;
}

JNIEXPORT jint JNICALL
Java_net_calviza_gobinder_GoEventRunner_handleEvent(JNIEnv *env, jobject thiz, jobject event, jlong timeoutMillis)
{
    jclass cls;
    struct item *it;
    struct timespec deadline;
    int rc = 0;
    struct queue *q;

    if (timeoutMillis > 0) {
        clock_gettime(CLOCK_MONOTONIC, &deadline);
        deadline.tv_sec += timeoutMillis / 1000;
        deadline.tv_nsec += (timeoutMillis % 1000) * 1000000L;
        if (deadline.tv_nsec >= 1000000000L) {
            deadline.tv_sec += 1;
            deadline.tv_nsec -= 1000000000L;
        }
    }
    pthread_mutex_lock(&lock);
    q = queue_of(env, thiz);
    while (q->head == NULL && rc != ETIMEDOUT) {
        if (timeoutMillis > 0)
            rc = pthread_cond_timedwait(&q->ready, &lock, &deadline);
        else
            pthread_cond_wait(&q->ready, &lock);
    }
    it = q->head;
    if (it != NULL)
        q->head = it->next;
    pthread_mutex_unlock(&lock);

    cls = (*env)->GetObjectClass(env, event);
    if (it == NULL) {
        set_string(env, event, cls, "what", TYPE_WAKE);
        (*env)->SetIntField(env, event, (*env)->GetFieldID(env, cls, "priority", "I"), 0);
        return RLT_TIMEOUT;
    }
    set_string(env, event, cls, "what", it->what);
    set_string(env, event, cls, "desc", it->desc);
    (*env)->SetLongField(env, event, (*env)->GetFieldID(env, cls, "_id", "J"), it->id);
    (*env)->SetLongField(env, event, (*env)->GetFieldID(env, cls, "arg1", "J"), it->arg1);
    (*env)->SetLongField(env, event, (*env)->GetFieldID(env, cls, "arg2", "J"), it->arg2);
    (*env)->SetIntField(env, event, (*env)->GetFieldID(env, cls, "priority", "I"), it->priority);
    (*env)->SetObjectField(env, event, (*env)->GetFieldID(env, cls, "ext", "Landroid/os/Bundle;"), it->ext);
    free_item(env, it);
    return RLT_OK;
}
