/*
 * Filters loadedContacts against a typed key for the search mode of ContactListAdapter.
 * performFiltering, which Filter runs on a worker thread, tests each record in priority order,
 * writes searchKey, matchType and matchIndex onto the shared record objects, then sorts by
 * matchType and, inside types 1 and 2, by matchIndex. publishResults, run on the UI thread,
 * replaces the contents of AppConfig.pendingList with the result and asks the adapter to redraw.
 */
package com.zalteza.android.contacts;

import android.widget.Filter;

import com.zalteza.android.base.AppConfig;
import com.zalteza.android.service.CoreService;
import org.contacts.model.CallRecord;

import java.util.ArrayList;

// 联系人过滤器
class ContactSearchFilter extends Filter {
  final ContactListAdapter adapter;

  ContactSearchFilter(ContactListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  protected void publishResults(CharSequence constraint, FilterResults results) {
    // Clearing first means a null or empty result leaves an empty search list rather than the
    // previous matches.
    AppConfig.pendingList.clear();

    ArrayList<CallRecord> filteredRecords = (ArrayList<CallRecord>) results.values;
    if (filteredRecords != null && filteredRecords.size() > 0) {
      AppConfig.pendingList.addAll(filteredRecords);
    }

    adapter.notifyDataSetChanged();
  }

  @Override
  protected FilterResults performFiltering(CharSequence constraint) {
    FilterResults results = new FilterResults();

    ArrayList<CallRecord> filteredRecords = new ArrayList<CallRecord>();
    // With an empty key every record passes the short-pinyin contains test as type 1 with
    // matchIndex 0, so the first-character lookup further down is never reached with an empty key.
    String filterString = constraint.toString();

    // 针对所有项遍历，对每一项进行匹配，比较字符关联度的大小，从而有序进行记录
    for (CallRecord record : (ArrayList<CallRecord>) CoreService.loadedContacts) {
      // Written on every record, matched or not, so bindItem highlights with the latest key.
      record.searchKey = filterString;
      // 号码完全匹配
      if (record.shortPinyinDigits.equals(filterString) && !filteredRecords.contains(record)) {
        // The first test that passes decides matchType; continue keeps later tests from
        // overwriting it.
        record.matchType = 0;
        filteredRecords.add(record);
        continue;
      }
      // 号码包含匹配
      if (record.shortPinyinDigits.contains(filterString) && !filteredRecords.contains(record)) {
        record.matchType = 1;
        // matchIndex is where the key starts in shortPinyinDigits; for "xyab" and key "ab" it is
        // 2, and the second sort orders type-1 records by it.
        record.matchIndex = record.shortPinyinDigits.indexOf(filterString);
        filteredRecords.add(record);
        continue;
      }
      // 数字匹配
      if (record.pinyinDigits.contains(filterString) && !filteredRecords.contains(record)) {
        // A record whose short-pinyin characters lack the key's first character goes on to the
        // checks below.
        char[] shortDigits = record.shortPinyinDigits.toCharArray();
        // Example: key "ab", pinyinDigits "xaby", shortPinyinDigits "xa": 'a' is found, so the
        // record becomes type 2 with matchIndex 1. The contains check stops a second add when the
        // character occurs twice.
        for (char c : shortDigits) {
          if (c == filterString.toCharArray()[0] && !filteredRecords.contains(record)) {
            record.matchType = 2;
            record.matchIndex = record.pinyinDigits.indexOf(filterString);
            filteredRecords.add(record);
          }
        }
        if (filteredRecords.contains(record)) {
          continue;
        }
      }
      // 电话号码匹配
      if (record.phone.contains(filterString) && !filteredRecords.contains(record)) {
        record.matchType = 3;
        filteredRecords.add(record);
        continue;
      }
      // 姓名匹配
      if ((record.name.contains(filterString) && !filteredRecords.contains(record)) || (record.pinyin.toUpperCase().contains(filterString.toUpperCase()) && !filteredRecords.contains(record))) {
        // The name test is case-sensitive, while the pinyin test compares both sides in upper
        // case.
        record.matchType = 4;
        filteredRecords.add(record);
      }
    }

    // 利用气泡法对字符关联度优先级进行排序
    for (int y = 0; y < filteredRecords.size(); y++) {
      // Bubble sort swaps only when the left type is strictly greater, so records of equal type
      // keep their scan order; types [3, 0, 1] become [0, 1, 3].
      for (int x = 0; x < filteredRecords.size() - y - 1; x++) {
        if (filteredRecords.get(x).matchType > filteredRecords.get(x + 1).matchType) {
          CallRecord temp = filteredRecords.get(x + 1);
          filteredRecords.set(x + 1, filteredRecords.get(x));
          filteredRecords.set(x, temp);
        }
      }
    }

    // 对号码匹配进行排序
    for (int y = 0; y < filteredRecords.size(); y++) {
      // Swaps only adjacent pairs that are both type 1 or both type 2. Because the first pass
      // grouped equal types together, each of those groups ends up in matchIndex order, and types
      // 0, 3 and 4 keep their order.
      for (int x = 0; x < filteredRecords.size() - y - 1; x++) {
        if (filteredRecords.get(x).matchType == 1 && filteredRecords.get(x + 1).matchType == 1) {

          if (filteredRecords.get(x).matchIndex > filteredRecords.get(x + 1).matchIndex) {
            CallRecord temp = filteredRecords.get(x + 1);
            filteredRecords.set(x + 1, filteredRecords.get(x));
            filteredRecords.set(x, temp);
          }
        }
        if (filteredRecords.get(x).matchType == 2 && filteredRecords.get(x + 1).matchType == 2) {
          if (filteredRecords.get(x).matchIndex > filteredRecords.get(x + 1).matchIndex) {
            CallRecord temp = filteredRecords.get(x + 1);
            filteredRecords.set(x + 1, filteredRecords.get(x));
            filteredRecords.set(x, temp);
          }
        }
      }
    }
    results.values = filteredRecords;
    results.count = filteredRecords.size();
    return results;
  }
}
