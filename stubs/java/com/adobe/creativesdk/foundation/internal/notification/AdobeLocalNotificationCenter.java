// Stand-in for the maker's SDK in-process notification center: observers registered per
// notification id hear each notification posted under that id, on the main thread.
package com.adobe.creativesdk.foundation.internal.notification;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Posting copies the observer list under the lock, then calls each update with a null Observable,
 * directly on the main thread or else posted to it; an observer already registered for an id is
 * not added twice.
 */
public final class AdobeLocalNotificationCenter {

    private static final AdobeLocalNotificationCenter sDefaultCenter = new AdobeLocalNotificationCenter();
    private final Map<IAdobeNotificationID, List<Observer>> mObservers = new HashMap<>();

    public static AdobeLocalNotificationCenter getDefaultNotificationCenter() {
        return sDefaultCenter;
    }

    public synchronized void addObserver(IAdobeNotificationID id, Observer observer) {
        List<Observer> observers = mObservers.get(id);
        if (observers == null) {
            observers = new ArrayList<>();
            mObservers.put(id, observers);
        }
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void removeObserver(IAdobeNotificationID id, Observer observer) {
        List<Observer> observers = mObservers.get(id);
        if (observers != null) {
            observers.remove(observer);
        }
    }

    public void postNotification(final AdobeNotification notification) {
        final List<Observer> observers;
        synchronized (this) {
            List<Observer> registered = mObservers.get(notification.getId());
            observers = registered == null ? new ArrayList<Observer>() : new ArrayList<>(registered);
        }
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                for (Observer observer : observers) {
                    observer.update(null, notification);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            new Handler(Looper.getMainLooper()).post(deliver);
        }
    }
}
