package com.zalteza.android.service;

import android.content.Context;

class InitTask implements Runnable {

    /** The context. */
    private final Context context;

    /** The service. */
    final CoreService service;

    /**
     * Instantiates a new inits the task.
     *
     * @param service the service
     * @param context the context
     */
    InitTask(CoreService service, Context context) {
        this.service = service;
        this.context = context;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Both steps run in order on this same thread: call log locations are filled before contact
        // locations are refreshed.
        service.fillCallLogLocations(context);
        CoreService.refreshContactLocations(context);
    }
}
