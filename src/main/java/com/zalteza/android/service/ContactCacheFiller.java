package com.zalteza.android.service;

import java.util.List;

import org.contacts.model.CallRecord;

class ContactCacheFiller implements Runnable {
	private final List list;

	ContactCacheFiller(List list) {
		this.list = list;
	}

	/* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Number and name are appended together, so index i in contactNumbers and contactNames
        // refers to the same record while nothing else appends to them.
        for (int i = 0; i < list.size(); i++) {
            CoreService.contactNumbers.add(((CallRecord) list.get(i)).phone);
            CoreService.contactNames.add(((CallRecord) list.get(i)).name);
        }
    }
}
