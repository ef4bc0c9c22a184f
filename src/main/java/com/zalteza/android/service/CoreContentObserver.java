package com.zalteza.android.service;

import android.database.ContentObserver;
import android.os.Handler;

import com.zalteza.android.base.Logger;

class CoreContentObserver extends ContentObserver {

    /** The service. */
    final CoreService service;

    /**
     * Instantiates a new core content observer.
     *
     * @param service the service
     * @param handler the handler
     */
    CoreContentObserver(CoreService service, Handler handler) {
        // The handler passed in decides which thread onChange runs on.
        super(handler);
        this.service = service;
    }

    /* (non-Javadoc)
     * @see android.database.ContentObserver#onChange(boolean)
     */
    @Override
    public void onChange(boolean selfChange) {
        Logger.info("CoreService", "ContentObserver onChange");

        // Every observed change asks the service for a sync; the service itself decides whether
        // one is needed.
        service.startContactsSyncIfNeeded();
    }
}
