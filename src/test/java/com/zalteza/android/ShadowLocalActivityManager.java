/*
 * Lets Robolectric tests run an ActivityGroup's children inside the test by replacing
 * LocalActivityManager.startActivity. It also records each child in AppHost.embedded.
 */
package com.zalteza.android;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's part for an ActivityGroup: Robolectric (SDK 35) cannot launch an embedded activity,
 * so its child is built here with the group as its parent and brought up to resumed without a
 * window of its own, as the platform's LocalActivityManager does; the group shows its decor view.
 * A test turns it on with @Config(shadows = ShadowLocalActivityManager.class); AppHost then closes
 * the group when its child finishes, as the platform does.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
	@RealObject
	private LocalActivityManager real;

	@Implementation
	public Window startActivity(String id, Intent intent) {
		// mParent is the group activity that owns this manager.
		Activity parent = ReflectionHelpers.getField(real, "mParent");
		ActivityController<? extends Activity> child = build(intent);
		// Sets both the real field and the shadow's parent, so getParent() on the child and
		// Robolectric's own record of the parent agree.
		ReflectionHelpers.setField(child.get(), "mParent", parent);
		Shadows.shadowOf(child.get()).setParent(parent);
		// Drives the lifecycle in the platform's order but never calls visible(), so the child
		// gets no window of its own attached.
		child.create().start().postCreate(null).resume();
		AppHost.embedded.add(child.get());
		// The group shows this window's decor view as the tab content.
		return child.get().getWindow();
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<? extends Activity> build(Intent intent) {
		try {
			// The class comes from the intent's explicit component, so an intent without a
			// component fails here.
			return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
