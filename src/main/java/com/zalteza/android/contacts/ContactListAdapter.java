/*
 * Backs a contact list that shows either all loaded contacts or the current search results, chosen
 * by KcContactsListActivity.isFiltering, with an optional select box on each row. Rows come from
 * the static lists CoreService.loadedContacts and AppConfig.pendingList; ContactSearchFilter fills
 * pendingList, and the adapter only reads both. A per-position selected array holds check state. A
 * tap on a row or its box goes through ItemRowClickListener or ItemCheckClickListener, which call
 * toggleSelected and then onSelectClick, so onSelectClick sees the already flipped flag and
 * reports it to the handler as message 12 (selected) or 22 (deselected).
 */
package com.zalteza.android.contacts;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcUtil;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.NetHelper;
import com.zalteza.android.base.SdkAdapter;
import com.zalteza.android.service.CoreService;
import org.contacts.model.CallRecord;

import java.util.Arrays;

/**
 * 电话簿列表适配器
 */
public class ContactListAdapter extends BaseAdapter implements Filterable {
  public SdkAdapter       settings      = SdkAdapter.create();				// 项目配置

  private LayoutInflater  inflater;												// 布局文件解析器
  private boolean         selectHidden  = true;									// 是否隐藏选择框
  /**
   * One flag per list position, indexed by position in getView and onSelectClick. getView grows it
   * when the list has outgrown it.
   */
  private boolean[]       selected;												// 是否被选中标志位状态数组
  /**
   * Only the three-argument constructor sets this; without it sendContactMessage sends nothing.
   */
  private Handler         handler;												// 数据交互消息通道

  /**
   * Holds the views of one row. getView fills only the fields its chosen layout has, so
   * infoLayout, namePyView, numberView and belongingView stay null for rows drawn outside
   * filtering.
   */
  class ViewHolder {
    LinearLayout          infoLayout;											// 项目信息布局
    TextView              nameView;												// 项目标题
    TextView              namePyView;											// 项目拼音
    TextView              numberView;											// 项目号码
    TextView              belongingView;										// 项目归属
    LinearLayout          selectLayout;											// 选中布局
    ImageView             selectYes;											// 选中标志

    private ViewHolder() {}
  }

  // 构造器,参数为界面上下文和是否隐藏选框
  public ContactListAdapter(Context context, boolean hideCheckBox) {
    // This constructor leaves handler null. selectAll, toggleSelected and the select-box path of
    // getView all read selected.
    inflater = LayoutInflater.from(context);
    selectHidden = hideCheckBox;
    // getCount reads the static lists at construction time, so the array fits whichever list is
    // active now; if that list grows later, getView extends the array when select boxes are shown.
    selected = new boolean[getCount()];
  }

  // 构造器,参数为界面上下文、是否隐藏选框和消息通道
  public ContactListAdapter(Context context, boolean hideCheckBox, Handler handler) {
    inflater = LayoutInflater.from(context);
    selectHidden = hideCheckBox;

    // Messages are queued to whatever thread this handler is bound to, not run inside the click.
    this.handler = handler;

    // 如果呼叫记录不为空，则点选数组以呼叫记录长度为依据初始化，否者以联系人总数为依据初始化
    if (CoreService.contacts.size() > 0) {
      // Sized by CoreService.contacts rather than by getCount, so the length can differ from the
      // number of rows shown; getView copies it larger when a drawn position falls outside it.
      selected = new boolean[CoreService.contacts.size()];
    } else {
      // A count of zero gives an empty array, which getView grows on the first draw with select
      // boxes.
      selected = new boolean[NetHelper.getContactCount(context)];
    }
  }

  // 返回列表总数
  public int getCount() {
    int count = 0;

    // isFiltering picks the source: pendingList while filtering, loadedContacts otherwise. A null
    // list counts as zero rows.
    if (KcContactsListActivity.isFiltering) {
      if (AppConfig.pendingList != null) {
        count = AppConfig.pendingList.size();
      }
    } else {
      if (CoreService.loadedContacts != null) {
        count = CoreService.loadedContacts.size();
      }
    }

    return count;
  }

  // 返回指定项目
  public Object getItem(int position) {
    // Precondition: the list chosen by isFiltering is non-null and position is below its size,
    // which getView ensures by checking getCount first.
    return KcContactsListActivity.isFiltering ? AppConfig.pendingList.get(position) : CoreService.loadedContacts.get(position);
  }

  // 返回指定项目ID
  public long getItemId(int position) {
    // The id is just the position, so the same id names a different record after each re-filter.
    return position;
  }

  // 返回列表项显示的View对象
  public View getView(int position, View convertView, ViewGroup parent) {
    // convertView is not reused: each in-range call inflates a fresh layout and sets its tag, so
    // only an out-of-range position returns convertView unchanged.
    View view = convertView;
    // 判断索引是否合法
    if (position >= 0 && position + 1 <= getCount()) {
      // 获取项，通过位置索引
      CallRecord item = (CallRecord) this.getItem(position);
      ViewHolder viewHolder = new ViewHolder();
      // 如果过滤标志位为否，则为普通列表项布局
      if (!KcContactsListActivity.isFiltering) {
        // Plain rows show only the name; the search fields of the holder stay null here.
        view = inflater.inflate(R.layout.kc_contact_list_item, null);
        viewHolder.nameView = (TextView) view.findViewById(R.id.content);
        viewHolder.selectLayout = (LinearLayout) view.findViewById(R.id.select_item_layout);
        viewHolder.selectYes = (ImageView) view.findViewById(R.id.select_item_yes);
        view.setTag(viewHolder);

        // 设定属性值
        viewHolder.nameView.setText(item.name);

        // 判断是否显示选择框
        if (selectHidden) {
          viewHolder.selectLayout.setVisibility(View.GONE);
        } else {
          viewHolder.selectLayout.setVisibility(View.VISIBLE);
        }
      } else {
        // 否则为过滤列表布局
        view = inflater.inflate(R.layout.kc_contact_search, null);
        // Search rows get name, pinyin, number and location views, which bindItem fills according
        // to matchType.
        viewHolder.infoLayout = (LinearLayout) view.findViewById(R.id.search_layout_information);
        viewHolder.nameView = (TextView) view.findViewById(R.id.search_name_textview);
        viewHolder.namePyView = (TextView) view.findViewById(R.id.search_namepy_textview);
        viewHolder.numberView = (TextView) view.findViewById(R.id.search_number_textview);
        viewHolder.belongingView = (TextView) view.findViewById(R.id.search_belongingto_textview);
        viewHolder.selectLayout = (LinearLayout) view.findViewById(R.id.select_search_layout);
        viewHolder.selectYes = (ImageView) view.findViewById(R.id.select_search_yes);
        view.setTag(viewHolder);

        // 绑定该项属性
        bindItem(item, viewHolder);

        // 判断是否显示选择框
        if (selectHidden) {
          viewHolder.selectLayout.setVisibility(View.GONE);
        } else {
          viewHolder.selectLayout.setVisibility(View.VISIBLE);
        }
      }

      // 若显示选择框，则对项目点击事件进行监听
      if (!selectHidden) {
        // The check mark follows selected[position], so a redraw after toggleSelected shows the
        // new state. Rows loaded since the flags were made start unselected.
        if (position >= selected.length) {
          // Example: flags of length 10 and 12 rows; drawing position 10 copies to length 12,
          // keeping flags 0 to 9 and adding two false entries.
          selected = Arrays.copyOf(selected, getCount());
        }
        if (selected[position]) {
          viewHolder.selectYes.setVisibility(View.VISIBLE);
        } else {
          viewHolder.selectYes.setVisibility(View.GONE);
        }

        // Both listeners capture this position, holder and record, so a tap acts on the row as it
        // was when drawn.
        viewHolder.selectLayout.setOnClickListener(new ItemCheckClickListener(ContactListAdapter.this, position, viewHolder, item)); // 点击选择复选框
        // A tap anywhere on the row does the same as a tap on the box.
        view.setOnClickListener(new ItemRowClickListener(ContactListAdapter.this, position, viewHolder, item)); // 点击整行
      }

    }

    return view;
  }

  // 绑定该项显示值
  private void bindItem(CallRecord record, ViewHolder holder) {
    // matchType picks what is highlighted with the search key: 0 and 1 the short pinyin, 2 the
    // full pinyin, 3 the phone number, 4 both name and pinyin; -10 shows only the name and hides
    // the detail block. Any other value leaves the fields as the layout inflated them.
    switch (record.matchType) {
    case -10:
      holder.nameView.setText(record.name);
      holder.infoLayout.setVisibility(View.GONE);
      break;
    case 0:
    case 1:
      holder.nameView.setText(record.name);
      holder.namePyView.setText(KcUtil.highlightMatch(record.shortPinyin, record.pinyin, record.searchKey, record.shortPinyinDigits, record.matchType));
      holder.numberView.setText(record.phone);
      holder.belongingView.setText(record.location);
      holder.infoLayout.setVisibility(View.VISIBLE);
      break;
    case 2:
      holder.nameView.setText(record.name);
      // Full-pinyin matches pass pinyinDigits and no second pinyin string, unlike the short-pinyin
      // case above.
      holder.namePyView.setText(KcUtil.highlightMatch(record.pinyin, null, record.searchKey, record.pinyinDigits, record.matchType));
      holder.numberView.setText(record.phone);
      holder.belongingView.setText(record.location);
      holder.infoLayout.setVisibility(View.VISIBLE);
      break;
    case 3:
      holder.nameView.setText(record.name);
      holder.namePyView.setText(record.pinyin);
      holder.numberView.setText(KcUtil.highlightMatch(record.phone, null, record.searchKey, null, record.matchType));
      holder.belongingView.setText(record.location);
      holder.infoLayout.setVisibility(View.VISIBLE);
      break;
    case 4:
      holder.nameView.setText(KcUtil.highlightMatch(record.name, null, record.searchKey, null, record.matchType));
      holder.namePyView.setText(KcUtil.highlightMatch(record.pinyin, null, record.searchKey, null, record.matchType));
      holder.numberView.setText(record.phone);
      holder.belongingView.setText(record.location);
      holder.infoLayout.setVisibility(View.VISIBLE);
      break;
    }
  }

  // 返回过滤器
  public Filter getFilter() {
    // A new filter on each call; every instance writes the same static pendingList.
    return new ContactSearchFilter(this);
  }

  // 设置选择复选框
  public void selectAll(boolean checked) {
    // Sets every flag, including positions past the current row count, then redraws so each
    // visible check mark follows its flag.
    int len = selected.length;
    for (int i = 0; i < len; i++) {
      selected[i] = checked;
    }

    notifyDataSetChanged();
  }

  // 处理联系人选中状态变化
  final void onSelectClick(ViewHolder holder, String _id, int position, String name, String phone) {
    // Reads the flag after toggleSelected has flipped it. When selected, both an 11-character
    // number without * or # and any other non-empty number show the mark and send message 12, so
    // only an empty phone sends nothing. Example: phone "" with the flag true gives no message,
    // yet the flag stays true.
    if (selected[position]) {
      // 判断号码是否合法
      if (phone.length() >= 11 && phone.length() < 12 && !phone.contains("*") && !phone.contains("#")) {
        holder.selectYes.setVisibility(View.VISIBLE);
        sendContactMessage(_id, name, phone, 12); // 发送选中消息
      } else {
        if (phone.length() > 0) {
          holder.selectYes.setVisibility(View.VISIBLE);
          sendContactMessage(_id, name, phone, 12); // 发送选中消息
        }
      }
    } else {
      holder.selectYes.setVisibility(View.GONE);
      // Deselecting sends code 22 with no check on the number.
      sendContactMessage(_id, name, phone, 22); // 发送取消选中消息
    }
  }

  // 发送数据交互消息
  private void sendContactMessage(String _id, String name, String phone, int code) {
    // The message carries name, _id and phone under these keys, and code becomes
    // msg.what.
    if (handler == null) {
      return;
    }
    // obtainMessage takes a pooled Message already targeted at this handler; sendMessage queues it
    // for that handler's thread.
    Message msg = handler.obtainMessage();
    Bundle bundle = new Bundle();
    bundle.putString("name", name);
    bundle.putString("_id", _id);
    bundle.putString("phone", phone);
    msg.setData(bundle);
    msg.what = code;
    handler.sendMessage(msg);
  }

  // 切换选中标志位
  public void toggleSelected(int position) {
    // Does not grow the array, so position must be below selected.length; this holds for drawn
    // rows because getView extends the array before attaching the listeners that call here.
    if (selected[position]) {
      // 是, 改成否
      selected[position] = false;
    } else {
      // 否, 改成是
      selected[position] = true;
    }
    // The redraw makes getView set the check mark from the new flag.
    notifyDataSetChanged();
  }
}
