/*
 * Shows paged results of a remote contact search for one keyword and lets the user pick one
 * contact or several, then adds the picks to a team or starts team creation. onCreate reads the
 * Option, the preselected accounts and the keyword from the intent, then dispatches
 * NimSearchAction for page 1, and SearchResultListener hands each response to the list adapter on
 * the UI thread. Row taps go through initItemClick, which keeps the adapter's selects set and the
 * avatar strip adapter in step, and arrangeSelected then redraws the list, the strip and the
 * confirm button. Confirming or a single pick calls onSelected, which finishes the screen, while
 * leaving another way makes onStop reopen ContactSelectActivity with the current selection.
 */
package com.netease.nim.uikit.contact_selector.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.nim.utils.ZQNimTeamCreateHelper;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.widget.ZQBaseLoadMoreListView;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nim.uikit.contact.core.util.ContactHelper;
import com.netease.nim.uikit.contact_selector.adapter.ContactSelectAvatarAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarovan.httpsdk.bean.NimUserDataInfo;
import com.brarovan.httpsdk.bean.NimUserInfo;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.NimSearchAction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

// 可用于多选联系人
public class NimContactSearchResultActivity extends BaseBusinessActivity implements View.OnClickListener {

    /**
     * Intent extra keys: EXTRA_DATA carries the serialized Option and EXTRA_DATA2 the HashSet of
     * preselected account ids, while the keyword travels under the literal key "key".
     */
    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String EXTRA_DATA2 = "EXTRA_DATA2";
    private Button btnSelect;
    private RelativeLayout bottomPanel;
    private HorizontalScrollView scrollViewSelected;
    private ImageView backImg;
    private TextView title;

    private ZQBaseLoadMoreListView refreshView;
    private NimContactSearchResultAdapter searchResultAdapter;
    /**
     * Static, so it holds whichever instance of this screen ran onCreate last.
     */
    static Context mContext;
    private View emptyView;
    private String keyword;
    private GridView imageSelectedGridView;
    /**
     * Account ids handed in by the caller, replaced in onCreate by the set from the intent and
     * merged with selects on every first-page result.
     */
    private HashSet<String> intentSelects = new HashSet<>();
    /**
     * Account ids currently ticked in the result list, read and written by the adapter's
     * isSelected, selectItem and cancelItem and handed back to ContactSelectActivity in onStop.
     */
    private HashSet<String> selects = new HashSet<>();
    /**
     * Both are overwritten from each successful response, and onLoadMore compares them to decide
     * whether another page exists.
     */
    private int totalPage = 1, currentPage = 1;
    private ContactSelectActivity.Option option;

    /**
     * The HashSet goes into the intent as a Serializable extra and is cast back to HashSet in
     * onCreate.
     */
    public static void open(Context context, ContactSelectActivity.Option option, HashSet<String> intentSelects, String keyword) {
        Intent intent = new Intent();
        intent.setClass(context, NimContactSearchResultActivity.class);
        intent.putExtra(EXTRA_DATA, option);
        intent.putExtra(EXTRA_DATA2, intentSelects);
        intent.putExtra("key", keyword);
        context.startActivity(intent);
    }

    private ContactSelectAvatarAdapter contactSelectedAdapter;
    private SearchResultListener searchResultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nim_contact_search_result);
        ZQUtils.buildToolBar(this, getResources().getString(R.string.zq_nim_search_result));
        // Option must be read before initContactSelectArea, which dereferences it at once.
        option = (ContactSelectActivity.Option) getIntent().getSerializableExtra(EXTRA_DATA);
        intentSelects = (HashSet<String>) getIntent().getSerializableExtra(EXTRA_DATA2);
        mContext = this;
        emptyView = findViewById(R.id.empty_view);
        refreshView = (ZQBaseLoadMoreListView) findViewById(R.id.refresh_view);
        // With totalPage 3 and currentPage 2, a load-more request bumps currentPage to 3 and
        // fetches page 3, and with both at 3 it only sends message 8 to the list's handler after
        // 500 ms, the same message the error path sends.
        refreshView.setListViewCallback(new ZQBaseLoadMoreListView.ZQBaseLoadMoreListViewCallback() {
            @Override
            public void onLoadMore() {
                if (totalPage > currentPage) {
                    currentPage += 1;
                    ZQThreadDispatcher.dispatch(new NimSearchAction(NimContactSearchResultActivity.this, keyword, currentPage, searchResultListener));
                } else {
                    refreshView.getHandler().sendEmptyMessageDelayed(8, 500);
                }
            }
        });
        // Both adapters must exist before initContactSelectArea, which binds the strip adapter and
        // pushes preselected accounts into the result adapter.
        contactSelectedAdapter = new ContactSelectAvatarAdapter(this);
        searchResultAdapter = new NimContactSearchResultAdapter(this);
        refreshView.setAdapter(searchResultAdapter);

        initContactSelectArea();

        // An empty keyword only shows a toast, and the request below is still dispatched with it.
        keyword = getIntent().getStringExtra("key");
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(this, "无效的搜索词", Toast.LENGTH_SHORT).show();
        }

        // One listener instance serves the first request and every later page from onLoadMore.
        searchResultListener = new SearchResultListener();
        ZQThreadDispatcher.dispatch(new NimSearchAction(this, keyword, currentPage, searchResultListener));
    }

    /**
     * Initially the button is enabled only when allowSelectEmpty is set and reads with a count of
     * 0, and the bottom panel appears only in multi mode, with the strip and button hidden there
     * unless showContactSelectArea is set.
     */
    private void initContactSelectArea() {

        btnSelect = (Button) findViewById(R.id.btnSelect);
        if (!option.allowSelectEmpty) {
            btnSelect.setEnabled(false);
        } else {
            btnSelect.setEnabled(true);
        }
        btnSelect.setOnClickListener(this);
        bottomPanel = (RelativeLayout) findViewById(R.id.rlCtrl);
        scrollViewSelected = (HorizontalScrollView) findViewById(R.id.contact_select_area);
        if (option.multi) {
            bottomPanel.setVisibility(View.VISIBLE);
            if (option.showContactSelectArea) {
                scrollViewSelected.setVisibility(View.VISIBLE);
                btnSelect.setVisibility(View.VISIBLE);
            } else {
                scrollViewSelected.setVisibility(View.GONE);
                btnSelect.setVisibility(View.GONE);
            }

            btnSelect.setText(getOKBtnText(0));
        } else {
            bottomPanel.setVisibility(View.GONE);
        }

        imageSelectedGridView = (GridView) findViewById(R.id.contact_select_area_grid);
        imageSelectedGridView.setAdapter(contactSelectedAdapter);
        notifySelectAreaDataSetChanged();
        // Tapping an avatar removes that contact from the strip and clears its tick in the result
        // list by contact id, and arrangeSelected then redraws both, while null positions are
        // ignored and exceptions are only printed.
        imageSelectedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IContact contact;
                try {
                    if (contactSelectedAdapter.getItem(position) == null) {
                        return;
                    }
                    contact = contactSelectedAdapter.remove(position);
                    if (contact != null) {
                        searchResultAdapter.cancelItem(contact);
                    }
                    arrangeSelected();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 默认选择与不可选择处理
        List<String> alreadySelectedAccounts = option.alreadySelectedAccounts;
        // The list is non-empty here, so selects is non-empty after the add and getSelectedItem
        // returns a list rather than null, giving one avatar per account the user info provider
        // can resolve.
        if (alreadySelectedAccounts != null && !alreadySelectedAccounts.isEmpty()) {
            searchResultAdapter.setAlreadySelectedAccounts(alreadySelectedAccounts);
            for (ContactItem item : searchResultAdapter.getSelectedItem()) {
                contactSelectedAdapter.addContact(item.getContact());
            }
            arrangeSelected();
        }
    }

    /**
     * Resolves each caller-supplied account through the user info provider, skips any it cannot
     * resolve and adds an avatar for the rest, and setData calls it again on every first-page
     * result.
     */
    private void initIntentSelects() {
        // 初始化默认选择
        List<ContactItem> list = new ArrayList<>();
        for (String intentSelect : intentSelects) {
            UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(intentSelect);
            if (userInfo != null) {
                list.add(new ContactItem(ContactHelper.makeContactFromUserInfo(userInfo), 1));
            }
        }
        for (ContactItem item : list) {
            contactSelectedAdapter.addContact(item.getContact());
        }
        arrangeSelected();
    }

    /**
     * An out-of-range position is caught and leaves data null, so the click is dropped.
     */
    private void initItemClick(final int position, final List<NimUserInfo> userInfos) {
        NimUserInfo data = null;

        try {
            data = userInfos.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (data == null) {
            return;
        }

        if (option.multi) {
            // 点击人员
            if (!searchResultAdapter.isEnabled(position)) {
                return;
            }

            // Wraps the row as an IContact for the avatar strip, with the accid as id, the staff
            // name as display name and type 0.
            IContact contact = new IContact() {
                NimUserInfo info = userInfos.get(position);

                @Override
                public String getContactId() {
                    return info.getAccid();
                }

                @Override
                public String getDisplayName() {
                    return info.getStaffName();
                }

                @Override
                public int getContactType() {
                    return 0;
                }
            };

            // The tick state is looked up by accid in selects, so the same account appearing on
            // two rows toggles both.
            if (searchResultAdapter.isSelected(position)) {
                // picked按钮被点过，则取消选择
                searchResultAdapter.cancelItem(position);
                if (contact != null) {
                    contactSelectedAdapter.removeContact(contact);
                }
            } else {
                // 否则只有条件满足（maxSelectNum），才能选择
                if (contactSelectedAdapter.getCount() <= option.maxSelectNum) {
                    // 获取用户
                    searchResultAdapter.selectItem(position);
                    if (contact != null) {
                        contactSelectedAdapter.addContact(contact);
                    }

                } else {
                    Toast.makeText(NimContactSearchResultActivity.this, option.maxSelectedTip, Toast.LENGTH_SHORT).show();
                }
            }

            arrangeSelected();
        } else {
            // 点取单选人员
            ArrayList<String> accounts = new ArrayList<String>();
            accounts.add(data.getAccid());
            onSelected(accounts);
            arrangeSelected();
        }
    }

    /*
     * view刷新接口
     */
    private void arrangeSelected() {
        // In multi mode with allowSelectEmpty unset, the button is enabled only when the strip
        // count exceeds 1, so 1 avatar leaves it disabled and 2 enable it.
        searchResultAdapter.notifyDataSetChanged();
        if (option.multi) {
            int selectNum = contactSelectedAdapter.getCount();
            if (!option.allowSelectEmpty) {
                btnSelect.setEnabled(selectNum > 1);
            } else {
                btnSelect.setEnabled(true);
            }
            btnSelect.setText(getOKBtnText(selectNum));
            notifySelectAreaDataSetChanged();
        }
    }

    /**
     * The label shows the strip count minus one, floored at zero: 0 or 1 gives "(0)" and 3 gives
     * "(2)".
     */
    private String getOKBtnText(int selectNum) {
        String text = getString(R.string.ok);
        return text + " (" + (selectNum < 1 ? 0 : selectNum - 1) + ")";
    }

    private void notifySelectAreaDataSetChanged() {
        // 46 dp is converted to pixels, so at density 2.0 each avatar cell is 92 px and 4 avatars
        // make the grid 368 px wide in a single row with one column per avatar.
        int newSize = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 46, getResources()
                        .getDisplayMetrics()));

        ViewGroup.LayoutParams params = imageSelectedGridView
                .getLayoutParams();
        params.width = contactSelectedAdapter.getCount() * newSize;
        params.height = newSize;
        imageSelectedGridView.setLayoutParams(params);
        imageSelectedGridView.setNumColumns(contactSelectedAdapter
                .getCount());

        try {
            final int x = params.width;
            final int y = params.height;
            (new Handler()).post(new Runnable() {
                public void run() {
                    scrollViewSelected.scrollTo(x, y);
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        contactSelectedAdapter.notifyDataSetChanged();
    }

    /**
     * NimSearchAction reports here, and each branch moves onto the UI thread because it touches
     * the adapter and views.
     */
    public class SearchResultListener extends ActionListenerStub {

        @Override
        public void OK(final Object obj) {
            if (obj == null) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NimUserDataInfo info = (NimUserDataInfo) obj;
                    // Page 1 replaces the rows through setData, which also rebuilds the selection
                    // and avatars, while later pages are appended through addData and then message
                    // 7 goes to the list's handler.
                    currentPage = info.getCurrentPage();
                    totalPage = info.getTotalPage();
                    if (currentPage != 1) {
                        searchResultAdapter.addData(info.getRows());
                    } else {
                        searchResultAdapter.setData(info.getRows());
                    }
                    refreshView.getHandler().sendEmptyMessage(7);
                    if (searchResultAdapter.getCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        refreshView.setVisibility(View.GONE);
                    } else {
                        refreshView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
            });

        }

        @Override
        public void ERROR(int i, String s) {
            super.ERROR(i, s);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshView.getHandler().sendEmptyMessageDelayed(8, 500);
                    if (searchResultAdapter.getCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        refreshView.setVisibility(View.GONE);
                    } else {
                        refreshView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Selection lives in the outer selects set keyed by accid, not in the rows, so ticks survive
     * appended pages and reloads.
     */
    public class NimContactSearchResultAdapter extends BaseAdapter {
        private Context context;
        private List<NimUserInfo> userInfos;

        public NimContactSearchResultAdapter(Context context) {
            this.context = context;
            userInfos = new ArrayList<>();
        }

        public void setData(List<NimUserInfo> data) {
            if (data == null) {
                return;
            }
            // The given list itself is kept, so addData later appends into that same list object.
            userInfos = data;
            // The accounts selected so far join intentSelects, then the same HashSet instance is
            // assigned, not a copy. From here on, selecting or cancelling a row also changes
            // intentSelects. Every first-page result resets the selection to it and adds its
            // avatars again.
            intentSelects.addAll(selects);
            selects = intentSelects;
            initIntentSelects();
            notifyDataSetChanged();
        }

        public void addData(List<NimUserInfo> data) {
            if (data != null) {
                userInfos.addAll(data);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return userInfos.size();
        }

        @Override
        public NimUserInfo getItem(int i) {
            return userInfos.get(i);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are staff ids rather than positions.
            return userInfos.get(position).getStaffId();
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Each call inflates a new row and ignores the recycled view, so the holder set as tag
            // is never reused, and the avatar is only loaded when a head URL is present.
            View converView = View.inflate(context, R.layout.listitem_contact_search_result, null);
            ResultViewHolder holder = new ResultViewHolder();
            holder.select = (ImageView) converView.findViewById(R.id.imgSelect);
            holder.userImg = (ImageView) converView.findViewById(R.id.user_avatar);
            holder.userLayout = converView.findViewById(R.id.user_item);
            holder.userName = (TextView) converView.findViewById(R.id.user_name);
            holder.userDepart = (TextView) converView.findViewById(R.id.user_department);
            converView.setTag(holder);

            NimUserInfo bean = userInfos.get(position);

            if (!TextUtils.isEmpty(bean.getUserHead())) {
                ImageLoader.getInstance().displayImage(bean.getUserHead(), holder.userImg);
            }
            // 是否选中
            if (isSelected(position)) {
                holder.select.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
            } else {
                holder.select.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
            }
            // 名字
            holder.userName.setText(bean.getStaffName());
            holder.userDepart.setText(bean.getOrganizationStructurePath());
            // The listener captures this position and the list as it stands when the row is drawn.
            holder.userLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initItemClick(position, userInfos);
                }
            });
            return converView;

        }

        public class ResultViewHolder {
            ImageView select;
            ImageView userImg;
            View userLayout;
            TextView userName;
            TextView userDepart;
        }

        /**
         * 调用启动时计算后的默认选择
         */
        public final void setAlreadySelectedAccounts(List<String> alreadySelectedAccounts) {
            // Being a HashSet, selects collapses accounts that are already present.
            selects.addAll(alreadySelectedAccounts);
        }

        /**
         * Returns null when nothing is selected, otherwise one contact item for each selected
         * account the user info provider resolves.
         */
        public final List<ContactItem> getSelectedItem() {
            if (selects.isEmpty()) {
                return null;
            }
            List<ContactItem> list = new ArrayList<>();
            for (String select : selects) {
                UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(select);
                if (userInfo != null) {
                    list.add(new ContactItem(ContactHelper.makeContactFromUserInfo(userInfo), 1));
                }
            }
            return list;
        }

        public final void selectItem(int position) {
            NimUserInfo userInfo = null;
            try {
                userInfo = userInfos.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            selects.add(userInfo.getAccid());
            notifyDataSetChanged();
        }

        public final boolean isSelected(int position) {
            NimUserInfo userInfo = null;
            try {
                userInfo = userInfos.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return selects.contains(userInfo.getAccid());
        }

        public final void cancelItem(int position) {
            NimUserInfo userInfo = null;
            try {
                userInfo = userInfos.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            selects.remove(userInfo.getAccid());
            notifyDataSetChanged();
        }

        /**
         * Unlike the position overload this does not notify the adapter, so callers redraw through
         * arrangeSelected.
         */
        public final void cancelItem(IContact contact) {
            selects.remove(contact.getContactId());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSelect) {
            List<IContact> contacts = contactSelectedAdapter.getSelectedContacts();
            if (option.allowSelectEmpty || checkMinMaxSelection(contacts.size())) {
                ArrayList<String> accountList = new ArrayList<>();
                for (IContact contact : contacts) {
                    accountList.add(contact.getContactId());
                }
                onSelected(accountList);
            }
            createGroup = true;
        }
    }

    /**
     * The minimum is checked first: with min 2 and max 5, a count of 1 shows minSelectedTip, 6
     * shows maxSelectedTip and 3 passes.
     */
    private boolean checkMinMaxSelection(int selectCount) {
        if (option.minSelectNum > selectCount) {
            return showMaxMinSelectTip(true);
        } else if (option.maxSelectNum < selectCount) {
            return showMaxMinSelectTip(false);
        }
        return true;
    }

    /**
     * Returns false in both cases so checkMinMaxSelection can return its result directly.
     */
    private boolean showMaxMinSelectTip(boolean less) {
        if (less) {
            Toast.makeText(this, option.minSelectedTip, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, option.maxSelectedTip, Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    /**
     * 通知回调
     */
    public void onSelected(ArrayList<String> accounts) {
        // With a teamId, the accounts are sent to TeamService.addMembers and the success toast
        // shows straight after the call, and without one, team creation starts instead.
        if (option.teamId != null) {
            NIMClient.getService(TeamService.class).addMembers(option.teamId, accounts); // 添加群成员
            Toast.makeText(this, R.string.team_invite_members_success, Toast.LENGTH_SHORT).show();
        } else {
            // 创建群
            ZQNimTeamCreateHelper.createAdvancedTeam(this, accounts);
        }
        createGroup = true;
        finish();
    }

    /**
     * Set by a confirm or single pick and read in onStop to tell those exits from others.
     */
    private boolean createGroup = false;

    @Override
    protected void onStop() {
        super.onStop();
        // Closing this screen without pressing the confirm button or picking a single contact
        // reopens ContactSelectActivity with the current selection, using request code 12312.
        if (!createGroup && isFinishing()) {
            ContactSelectActivity.startActivityForResult(this, option, selects, 12312);
        }
    }
}
