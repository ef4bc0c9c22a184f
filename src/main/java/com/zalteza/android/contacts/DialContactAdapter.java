/*
 * Shows dial-pad search results from the static AppConfig.cachedItems, which DialContactFilter
 * fills, while DialActivity.hasDialInput is set. Each row shows name, pinyin, number and location
 * with the search key highlighted by matchType. Each draw attaches two listeners: the info block
 * opens contact details through DetailClickListener, and the detail block dials through
 * DialClickListener. Both listeners read the adapter's package-private context and toastHelper.
 */
package com.zalteza.android.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcUtil;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.SdkAdapter;
import com.zalteza.android.base.ToastHelper;
import com.zalteza.android.view.DialActivity;
import org.contacts.model.CallRecord;

/**
 * 拨号联系人列表适配器
 */
public class DialContactAdapter extends BaseAdapter implements Filterable {

  public SdkAdapter  settings     = SdkAdapter.create();

  /**
   * Kept as the row view's tag so a recycled view skips the findViewById lookups.
   */
  private class ViewHolder {                 // 项目展示详述类
    LinearLayout     infoLayout   = null;
    LinearLayout     detailLayout = null;
    TextView         nameView;
    TextView         namePyView;
    TextView         numberView;
    TextView         belongingView;
  }

  private LayoutInflater inflater      = null;                                             // 布局文件解析器
  /**
   * Package-private so the click listeners can start activities and dial with it.
   */
  Context                context       = null;                                             // 上下文
  ToastHelper            toastHelper   = null;                                             // 提示辅助类

  public DialContactAdapter(Context context) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    toastHelper = new ToastHelper(context);
  }

  // 返回列表总数
  public int getCount() {
    // Zero rows unless DialActivity.hasDialInput is true and cachedItems is non-null.
    return DialActivity.hasDialInput && AppConfig.cachedItems != null ? AppConfig.cachedItems.size() : 0;
  }

  // 返回指定项目
  public Object getItem(int position) {
    // Returns a boxed 0 when there is no dial input, and getView casts the result to CallRecord,
    // so callers must stay within a non-zero getCount.
    return DialActivity.hasDialInput ? AppConfig.cachedItems.get(position) : 0;
  }

  // 返回指定项目ID
  public long getItemId(int position) {
    return position;
  }

  // 返回列表项显示的View对象
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    ViewHolder viewHolder = null;

    // 获取联系人信息
    CallRecord item = (CallRecord) this.getItem(position);

    // A recycled view keeps the text and visibility its previous row left, apart from what the
    // switch below sets.
    if (convertView == null) {
      viewHolder = new ViewHolder();

      view = inflater.inflate(R.layout.kc_dia_contact_search, null);
      viewHolder.infoLayout = (LinearLayout) view.findViewById(R.id.layout_information);
      viewHolder.detailLayout = (LinearLayout) view.findViewById(R.id.layout_enter_detail);
      viewHolder.nameView = (TextView) view.findViewById(R.id.search_name_textview);
      viewHolder.namePyView = (TextView) view.findViewById(R.id.search_namepy_textview);
      viewHolder.numberView = (TextView) view.findViewById(R.id.search_number_textview);
      viewHolder.belongingView = (TextView) view.findViewById(R.id.search_belongingto_textview);
      view.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    // 根据不同匹配类型进行设置
    switch (item.matchType) {
    // matchType 0 to 3 come from DialContactFilter; -10 hides detailLayout, so such a row has no
    // dial target. A value outside these cases leaves the row fields as last drawn.
    case -10:
      viewHolder.nameView.setText(item.name);
      viewHolder.namePyView.setText(item.pinyin);
      viewHolder.belongingView.setText(item.location);
      viewHolder.numberView.setVisibility(View.VISIBLE);
      viewHolder.detailLayout.setVisibility(View.GONE);
      break;
    case 0:
    case 1:
      viewHolder.nameView.setText(item.name);
      viewHolder.namePyView.setText(KcUtil.highlightMatch(item.shortPinyin, item.pinyin, item.searchKey, item.shortPinyinDigits, item.matchType));
      viewHolder.numberView.setText(item.phone);
      viewHolder.belongingView.setText(item.location);
      viewHolder.detailLayout.setVisibility(View.VISIBLE);
      break;
    case 2:
      viewHolder.nameView.setText(item.name);
      viewHolder.namePyView.setText(KcUtil.highlightMatch(item.pinyin, null, item.searchKey, item.pinyinDigits, item.matchType));
      viewHolder.numberView.setText(item.phone);
      viewHolder.belongingView.setText(item.location);
      viewHolder.detailLayout.setVisibility(View.VISIBLE);
      break;
    case 3:
      viewHolder.nameView.setText(item.name);
      viewHolder.namePyView.setText(item.pinyin);
      viewHolder.numberView.setText(KcUtil.highlightMatch(item.phone, null, item.searchKey, null, item.matchType));
      viewHolder.belongingView.setText(item.location);
      viewHolder.detailLayout.setVisibility(View.VISIBLE);
      break;
    }

    // 设置监听器
    viewHolder.infoLayout.setOnClickListener(new DetailClickListener(DialContactAdapter.this, item));
    // Both listeners are rebuilt on every draw, replacing those a recycled view carried for its
    // previous record.
    viewHolder.detailLayout.setOnClickListener(new DialClickListener(DialContactAdapter.this, item));

    return view;
  }

  // 返回过滤器
  public Filter getFilter() {
    // Each call builds a new filter; every instance shares the static cachedItems.
    return new DialContactFilter(DialContactAdapter.this);
  }
}
