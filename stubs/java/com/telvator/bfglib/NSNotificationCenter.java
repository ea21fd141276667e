package com.telvator.bfglib;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Working replacement for the bfglib SDK's notification center. A posted notification calls, on
 * each observer registered under its name (and its object, where one was given), the observer's
 * public method of the registered name, with the notification as the argument. A registration
 * that is already there is not added again.
 */
public class NSNotificationCenter {

	private static final NSNotificationCenter sDefaultCenter = new NSNotificationCenter();

	private static class Observer {
		final Object mObserver;
		final String mMethodName;
		final String mName;
		final Object mObject;

		Observer(Object observer, String methodName, String name, Object object) {
			mObserver = observer;
			mMethodName = methodName;
			mName = name;
			mObject = object;
		}

		boolean sameAs(Observer other) {
			return mObserver == other.mObserver && mMethodName.equals(other.mMethodName) && mName.equals(other.mName)
					&& mObject == other.mObject;
		}
	}

	private final List<Observer> mObservers = new ArrayList<Observer>();

	public static NSNotificationCenter defaultCenter() {
		return sDefaultCenter;
	}

	public synchronized void addObserver(Object observer, String methodName, String name, Object object) {
		Observer added = new Observer(observer, methodName, name, object);
		for (Observer registered : mObservers)
			if (registered.sameAs(added))
				return;
		mObservers.add(added);
	}

	public void postNotification(NSNotification notification) {
		List<Observer> observers;
		synchronized (this) {
			observers = new ArrayList<Observer>(mObservers);
		}
		for (Observer observer : observers) {
			if (!observer.mName.equals(notification.mName)
					|| (observer.mObject != null && observer.mObject != notification.mObject))
				continue;
			try {
				observer.mObserver.getClass().getMethod(observer.mMethodName, NSNotification.class)
						.invoke(observer.mObserver, notification);
			} catch (InvocationTargetException e) {
				if (e.getCause() instanceof RuntimeException)
					throw (RuntimeException) e.getCause();
				throw new RuntimeException(e.getCause());
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Posts on the main looper, as the SDK does when something it started ends.
	 */
	static void postLater(final String name) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				sDefaultCenter.postNotification(new NSNotification(name, null));
			}
		});
	}
}
