// Working replacement for the AndroidEventBus library (org.simple.eventbus): delivers posted events to the
// @Subscriber methods of registered objects.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An event reaches a subscriber method when the tags are equal and the method's parameter type
 * (boxed, for primitives) can hold the event.
 */
public class EventBus {
    public static final String DEFAULT_TAG = "default_tag";

    private static final EventBus defaultBus = new EventBus();

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService asyncExecutor = Executors.newSingleThreadExecutor();

    public static EventBus getDefault() {
        return defaultBus;
    }

    /**
     * Finds the @Subscriber methods of the object's class and its superclasses, of any visibility.
     * A method overridden in a subclass is registered once. Registering an object twice has no
     * further effect.
     */
    public synchronized void register(Object subscriber) {
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) {
                return;
            }
        }
        Set<String> seen = new HashSet<>();
        for (Class<?> c = subscriber.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Subscriber annotation = method.getAnnotation(Subscriber.class);
                if (annotation == null || method.getParameterTypes().length != 1) {
                    continue;
                }
                Class<?> type = method.getParameterTypes()[0];
                if (!seen.add(method.getName() + "(" + type.getName() + ")")) {
                    continue;
                }
                method.setAccessible(true);
                subscriptions.add(new Subscription(subscriber, method, annotation.tag(), annotation.mode(), box(type)));
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        List<Subscription> removed = new ArrayList<>();
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) {
                removed.add(s);
            }
        }
        subscriptions.removeAll(removed);
    }

    public void post(Object event) {
        post(event, DEFAULT_TAG);
    }

    public void post(final Object event, String tag) {
        for (final Subscription s : subscriptions) {
            if (!s.tag.equals(tag) || !s.eventType.isInstance(event)) {
                continue;
            }
            // Checked again when run, so an object unregistered in the meantime gets nothing.
            Runnable delivery = new Runnable() {
                @Override
                public void run() {
                    if (subscriptions.contains(s)) {
                        s.invoke(event);
                    }
                }
            };
            switch (s.mode) {
                case POST:
                    delivery.run();
                    break;
                case ASYNC:
                    asyncExecutor.execute(delivery);
                    break;
                case MAIN:
                default:
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        delivery.run();
                    } else {
                        mainHandler.post(delivery);
                    }
                    break;
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }

    private static class Subscription {
        final Object subscriber;
        final Method method;
        final String tag;
        final ThreadMode mode;
        final Class<?> eventType;

        Subscription(Object subscriber, Method method, String tag, ThreadMode mode, Class<?> eventType) {
            this.subscriber = subscriber;
            this.method = method;
            this.tag = tag;
            this.mode = mode;
            this.eventType = eventType;
        }

        void invoke(Object event) {
            try {
                method.invoke(subscriber, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            }
        }
    }
}
