/*
 * Filters loadedContacts for the dial-pad search and publishes the result into
 * AppConfig.cachedItems for DialContactAdapter. performFiltering runs on Filter's worker thread,
 * ranks each record by the first of four tests that passes, and orders results by rank, then by
 * match position within ranks 1 and 2. publishResults runs on the UI thread, swaps the list
 * contents and asks for a redraw.
 */
package com.zalteza.android.contacts;

import android.widget.Filter;

import com.zalteza.android.base.AppConfig;
import com.zalteza.android.service.CoreService;
import org.contacts.model.CallRecord;

import java.util.ArrayList;

// 拨号联系人列表过滤器
class DialContactFilter extends Filter {

  final DialContactAdapter adapter;

  DialContactFilter(DialContactAdapter adapter) {
    super();
    this.adapter = adapter;
  }

  @Override
  protected void publishResults(CharSequence constraint, FilterResults results) {
    // Clearing first means a null or empty result empties the dial list instead of keeping old
    // rows.
    AppConfig.cachedItems.clear();
    ArrayList<CallRecord> filteredRecords = (ArrayList<CallRecord>) results.values;
    if (filteredRecords != null && filteredRecords.size() > 0) {
      AppConfig.cachedItems.addAll(filteredRecords);
    }
    adapter.notifyDataSetChanged();
  }

  @Override
  protected FilterResults performFiltering(CharSequence constraint) {
    // Same priority order as ContactSearchFilter but without the name match, so matchType is 0 to
    // 3. Both filters write fields on the same loadedContacts records, so the latest run decides the
    // highlighting.
    FilterResults results = new FilterResults();

    ArrayList<CallRecord> filteredRecords = new ArrayList<CallRecord>();
    // An empty key makes every record type 1 with matchIndex 0, so the first-character lookup
    // below never sees an empty key.
    String filterString = constraint.toString();

    // 筛选出合规的联系人
    for (CallRecord record : (ArrayList<CallRecord>) CoreService.loadedContacts) {
      // 更新传进来的关键字
      record.searchKey = filterString;
      // 号码完全匹配
      if (record.shortPinyinDigits.equals(filterString) && !filteredRecords.contains(record)) {
        // Exact equality ranks highest, and continue keeps later tests from overwriting matchType.
        record.matchType = 0;
        filteredRecords.add(record);
        continue;
      }
      // 号码包含匹配
      if (record.shortPinyinDigits.contains(filterString) && !filteredRecords.contains(record)) {
        record.matchType = 1;
        // Example: shortPinyinDigits "xyab" with key "ab" gives matchIndex 2, used to order the
        // type-1 group.
        record.matchIndex = record.shortPinyinDigits.indexOf(filterString);
        filteredRecords.add(record);
        continue;
      }
      // 数字匹配
      if (record.pinyinDigits.contains(filterString) && !filteredRecords.contains(record)) {
        // A record whose short-pinyin characters lack the key's first character goes on to the
        // checks below.
        char[] shortDigits = record.shortPinyinDigits.toCharArray();
        // Adds the record at most once, because the contains check fails after the first add.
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
        // No continue is needed here, since no test follows.
        record.matchType = 3;
        filteredRecords.add(record);
      }
    }

    // 利用气泡法对字符关联度优先级进行排序
    for (int y = 0; y < filteredRecords.size(); y++) {
      // Swaps only on strictly greater matchType, so equal types keep scan order; [3, 0, 2]
      // becomes [0, 2, 3].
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
      // Reorders only adjacent pairs of type 1 or of type 2 by matchIndex; the grouping from the
      // first pass lets each group sort fully.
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
    // count mirrors the list size for Filter's callers.
    results.values = filteredRecords;
    results.count = filteredRecords.size();
    return results;
  }
}
