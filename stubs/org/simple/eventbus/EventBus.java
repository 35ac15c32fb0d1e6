/*
 * Stand-in for AndroidEventBus (org.simple.eventbus), which no registry here serves: only the
 * members this app calls. post(event, tag) calls, on the main thread, every registered method
 * annotated @Subscriber with that tag whose parameter accepts the event, non-public ones too.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final List<Object> mSubscribers = new ArrayList<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        if (!mSubscribers.contains(subscriber)) {
            mSubscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        mSubscribers.remove(subscriber);
    }

    public void post(Object event, String tag) {
        List<Object> subscribers;
        synchronized (this) {
            subscribers = new ArrayList<>(mSubscribers);
        }
        for (Object subscriber : subscribers) {
            for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    Subscriber annotation = method.getAnnotation(Subscriber.class);
                    if (annotation != null && annotation.tag().equals(tag) && method.getParameterTypes().length == 1
                            && method.getParameterTypes()[0].isInstance(event)) {
                        method.setAccessible(true);
                        deliver(subscriber, method, event);
                    }
                }
            }
        }
    }

    private void deliver(Object subscriber, Method method, Object event) {
        Runnable call = () -> {
            try {
                method.invoke(subscriber, event);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            new Handler(Looper.getMainLooper()).post(call);
        }
    }
}
