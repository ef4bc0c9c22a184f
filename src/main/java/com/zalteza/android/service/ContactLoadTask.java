package com.zalteza.android.service;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import com.zalteza.android.KcUtil;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PinyinUtil;

import org.contacts.model.CallRecord;

/**
 * Rebuilds contacts from the phone contacts cursor, copies it into loadedContacts, then loads contacts
 * and fills their numbers.
 */
class ContactLoadTask implements Runnable {

    /** The context. */
    private final Context context;
    private final int loadMode;

    /** The service. */
    final CoreService service;

    /**
     * Instantiates a new contact load task.
     *
     * @param service the service
     * @param context the context
     * @param loadMode 0 broadcasts the current-load action before loading
     */
    ContactLoadTask(CoreService service, Context context, int loadMode) {
        this.service = service;
        this.context = context;
        this.loadMode = loadMode;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        CoreService.isSyncing = true;
        CoreService.cacheMap.clear();
        CoreService.contacts.clear();

        Cursor cursor = null;

        try {
            cursor = service.queryPhoneContacts(context);

            if (cursor == null) {
                CoreService.isSyncing = false;
                return;
            }

            // With loadMode 0, listeners are told a load has started, but only if the cursor has
            // rows.
            if (cursor.getCount() > 0 && loadMode == 0) {
                CoreService.sendBroadcastAction(context, "com.zalteza.android.currentloadcontentlistaction");
            }

            // from API 8 on the cursor carries a sort key column
            if (Build.VERSION.SDK_INT >= 8)
            {
                int i = 0;
                while (true) {
                    if (i >= cursor.getCount()) {
                        break;
                    }

                    cursor.moveToPosition(i);

                    String lookKey = cursor.getString(4);
                    String tmpDisplayName = PinyinUtil.stripPunctuation(cursor.getString(1));
                    String displayNo = "";
                    // A null number column throws on trim; it is caught, and the number stays
                    // empty for this row.
                    try {
                        displayNo = cursor.getString(2).trim();
                    } catch (Exception e) {
                        Logger.errorWithThrowable("CoreService", e.getMessage(), e);
                    }

                    String tmpSortKey = cursor.getString(3);
                    // A non-Latin-1 sort key gets its pinyin initial and a space in front. If
                    // conversion fails, the key becomes "#".
                    if (!PinyinUtil.isLatin1(tmpSortKey)) {
                        try {
                            tmpSortKey = PinyinUtil.getPinyinInitial(tmpSortKey).substring(0, 1) + " " + tmpSortKey;
                        } catch (Exception e) {
                            tmpSortKey = "#";
                        }
                    }

                    String number = service.stripPhonePrefix(displayNo);

                    if (CoreService.cacheMap.get(lookKey) == null) {
                        CallRecord record = new CallRecord();
                        record.name = tmpDisplayName;
                        record.lookupKey = lookKey;
                        record.phone = number;

                        record.pinyin = PinyinUtil.toCapitalizedPinyin(tmpDisplayName);
                        record.pinyinDigits = PinyinUtil.toKeypadDigits(record.pinyin);
                        record.shortPinyin = PinyinUtil.toPinyin(tmpDisplayName);
                        record.shortPinyinDigits = PinyinUtil.toKeypadDigits(record.shortPinyin);

                        record.numbers.add(number);
                        record.sortLetter = CoreService.firstLetterIndex(tmpSortKey);

                        // merge consecutive rows of the same contact into one record
                        if (CoreService.contacts.size() > 0) {
                            // Only the immediately preceding record can be merged, so rows of one
                            // contact must be adjacent in the cursor. The new record replaces it
                            // and takes over its numbers.
                            if (((CallRecord) CoreService.contacts.get(CoreService.contacts.size() - 1)).lookupKey.equals(record.lookupKey)) {
                                record.numbers.addAll(((CallRecord) CoreService.contacts.get(CoreService.contacts.size() - 1)).numbers);
                                CoreService.contacts.remove(CoreService.contacts.size() - 1);
                            }
                        }

                        CoreService.contacts.add(record);
                    }

                    ++i;
                }
            } else {
                for (int i = 0; i < cursor.getCount(); i++) {
                	cursor.moveToPosition(i);

                    String lookKey = cursor.getString(3);
                    String tmpDisplayName = PinyinUtil.stripPunctuation(cursor.getString(1));
                    // A null number is caught per row, as above, and the number stays empty.
                    String displayNo = "";
                    try {
                        displayNo = cursor.getString(2).trim();
                    } catch (Exception e) {
                        Logger.errorWithThrowable("CoreService", e.getMessage(), e);
                    }

                    String number = service.stripPhonePrefix(displayNo);

                    if (CoreService.cacheMap.get(lookKey) == null) {
                        CallRecord record = new CallRecord();
                        
                        record.name = tmpDisplayName;
                        record.lookupKey = lookKey;
                        record.phone = number;

                        record.pinyin = PinyinUtil.toCapitalizedPinyin(tmpDisplayName);
                        record.pinyinDigits = PinyinUtil.toKeypadDigits(record.pinyin);
                        record.shortPinyin = PinyinUtil.toPinyin(tmpDisplayName);
                        record.shortPinyinDigits = PinyinUtil.toKeypadDigits(record.shortPinyin);

                        record.numbers.add(number);
                        // The sort letter comes from the first character of the name; an empty
                        // name gets "#".
                        record.sortLetter = CoreService.firstLetterIndex(tmpDisplayName.length() > 0
                                ? PinyinUtil.toPinyin(tmpDisplayName.substring(0, 1)) : "");

                             if (CoreService.contacts != null && CoreService.contacts.size() > 0) {
                                 if (((CallRecord) CoreService.contacts.get(CoreService.contacts.size() - 1)).lookupKey.equals(record.lookupKey)) {
                                     record.numbers.addAll(((CallRecord) CoreService.contacts.get(CoreService.contacts.size() - 1)).numbers);
                                     CoreService.contacts.remove(CoreService.contacts.size() - 1);
                                 }
                             }

                        CoreService.contacts.add(record);
                    }
                }
            }

            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

            // bubble sort by sort letter
            if (KcUtil.sdkVersion <= 8) {
                for (int i = 0; i < CoreService.contacts.size(); i++) {
                    for (int j = 0; j < (CoreService.contacts.size() - i) - 1; j++) {
                        if (((CallRecord) CoreService.contacts.get(j)).sortLetter.compareToIgnoreCase(((CallRecord) CoreService.contacts.get(j + 1)).sortLetter) > 0) {
                            CallRecord record = (CallRecord) CoreService.contacts.get(j + 1);
                            CoreService.contacts.set(j + 1, CoreService.contacts.get(j));
                            CoreService.contacts.set(j, record);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the loading, but the steps below still run with the records
            // gathered so far.
            Logger.errorWithThrowable("CoreService", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // loadedContacts gets the same records; later changes to the list itself are not mirrored.
        CoreService.loadedContacts.clear();
        CoreService.loadedContacts.addAll(CoreService.contacts);

        CoreService.sendBroadcastAction(context, "com.zalteza.android.refreshlistaction");

        // The cache is emptied again before loadContacts fills it.
        CoreService.cacheMap.clear();
        service.loadContacts(context);

        CoreService.fillContactNumbers(context);

        // isSyncing is cleared here after the load and the number fill, and above when there is no cursor.
        CoreService.isSyncing = false;
    }
}
