/*
 * Requests push info from the service right away when a network is connected. Otherwise it waits
 * 30 seconds on this thread and tries once more, only if the network is then connected.
 */
package com.zalteza.android.service;

import com.zalteza.android.base.Logger;

import com.velnenex.tools.NetworkUtils;

class PushRequestTask implements Runnable {

    /** The service. */
    final CoreService service;

    /**
     * Instantiates a new push request task.
     *
     * @param service the service
     */
    PushRequestTask(CoreService service) {
        this.service = service;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        Logger.debug("CoreService", "requestPush run---begin");

        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(service.context);
        if (isNetworkConnected) {
            service.requestPushInfo();
        } else {
            try {
            	// Blocks the running thread for 30000 ms; if interrupted, the wait ends early and
            	// the second network check still runs.
            	Thread.sleep(30000L);
            } catch (InterruptedException e) {
                Logger.errorWithThrowable("CoreService", e.getMessage(), e);
                e.printStackTrace();
            }

            Logger.debug("CoreService", "requestPush Thread.sleep--end");
            Logger.debug("CoreService", "requestPush requestPushInfo--begin");

	        isNetworkConnected = NetworkUtils.isNetworkConnected(service.context);
	        if (isNetworkConnected) {
				service.requestPushInfo();
            }
        }

        Logger.debug("CoreService", "requestPush run---end");
    }
}
