/*
 * Shows the contact list of one department, chosen from the logged-in user's role, with a text
 * filter and, for parents and teachers with more than one child or class, a four-column picker for
 * switching between them. onResume, resetData and changeRole each run initViewByRole, which sets
 * depid from the user's default child or class and installs a fresh, empty adapter, and then
 * initData, which fetches that department's contacts and hands them to the adapter. SourceDateList
 * holds the last fetched list and is the base that filterData narrows as text is typed. Picker
 * buttons carry their Children or Class in the view tag, and btnOnClick stores the picked one as
 * the user's default and reloads. A token error retries once through getToken, and afterGetToken
 * then either reloads or opens the login screen.
 */
package com.evladex.ding.dong.school.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.user.LoginActivity;
import com.evladex.ding.dong.school.adapter.ContactSortAdapter;
import com.evladex.ding.dong.school.entry.Children;
import com.evladex.ding.dong.school.entry.Class;
import com.evladex.ding.dong.school.entry.Contact;
import com.evladex.ding.dong.school.entry.ResultAddressBook;
import com.evladex.ding.dong.school.entry.Role;
import com.evladex.ding.dong.school.entry.User;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;
import com.evladex.ding.dong.school.view.CheckButton;
import com.evladex.ding.dong.school.view.ClearEditText;
import com.evladex.ding.dong.school.view.ContactPopWindow;

import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends BaseFragment {

    private View fragmentView;
    /**
     * Contact last tapped in the list, handed to the pop-up menu.
     */
    private Contact contact;
    private TextView titleTv;
    private TextView itemNameTv;
    private View itemView;
    private ListView sortListView;
    private ClearEditText mClearEditText;
    private ImageView leftIv;
    private ImageView arrowIv;
    private LinearLayout itemSelView;
    private ContactSortAdapter adapter;
    /**
     * Latest list from the server, or the empty list made in initView before the first load;
     * filterData always filters from this list, never from the adapter's filtered one.
     */
    private List<Contact> SourceDateList;
    private Role role;
    /**
     * Department id whose contacts are loaded; the empty string means nothing to load, and
     * initData then only shows a toast.
     */
    private String depid = "";
    /**
     * Hidden when the user's role has no child or class to show contacts for.
     */
    private View mainView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_contact, null);
        initView(fragmentView);
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a user initView has asked for a new login; there is nothing to show.
        if (App.user == null) {
            return;
        }
        // Runs on every resume, so returning to this fragment rebuilds the picker and fetches the
        // contacts again.
        initViewByRole();
        initData(depid);
    }

    private void initView(View view) {
        view.findViewById(R.id.rightLayout).setVisibility(View.INVISIBLE);
        sortListView = (ListView) view.findViewById(R.id.contactLV);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the adapter's current list rather than SourceDateList, so while a
                // filter is active the position still matches the visible row.
                contact = adapter.getData().get(position);
                ContactPopWindow menu = new ContactPopWindow(context, contact);
                menu.showPopupWindow(view);
            }
        });
        mClearEditText = (ClearEditText) view.findViewById(R.id.filter_edit);
        mClearEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke; clearing the text restores the full list.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Starts empty so that filtering before the first response finds a non-null list and shows
        // nothing.
        SourceDateList = new ArrayList<>();
        itemView = view.findViewById(R.id.middleLayout);
        // The listener reads itemSelView and arrowIv, which are assigned just below; that works
        // because it only runs on a click, after initView has finished. Tapping the bar toggles
        // the picker and the arrow together.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemSelView.getVisibility() == View.VISIBLE) {
                    itemSelView.setVisibility(View.GONE);
                    arrowIv.setVisibility(View.INVISIBLE);
                } else {
                    itemSelView.setVisibility(View.VISIBLE);
                    arrowIv.setVisibility(View.VISIBLE);
                }
            }
        });
        arrowIv = (ImageView) view.findViewById(R.id.imgg1IV);
        itemSelView = (LinearLayout) view.findViewById(R.id.middleSelLayout);
        mainView = view.findViewById(R.id.mainLayout);
        leftIv = (ImageView) view.findViewById(R.id.leftIV);
        titleTv = (TextView) view.findViewById(R.id.textTV);
        view.findViewById(R.id.imgIV).setVisibility(View.GONE);
        itemNameTv = (TextView) view.findViewById(R.id.text1TV);
        // Stays hidden until initViewByRole finds more than one child or class to switch between.
        itemView.setVisibility(View.INVISIBLE);
        titleTv.setText("通信录");
        leftIv.setImageResource(R.drawable.logo);
        if (App.user == null) {
            XToast.show(context, "用户数据错误,请重新登录");
        }
    }

    private void initViewByRole() {
        // Each call starts with the picker closed and the list visible, undoing a hidden state
        // left by an earlier call.
        itemSelView.setVisibility(View.GONE);
        arrowIv.setVisibility(View.INVISIBLE);
        mainView.setVisibility(View.VISIBLE);
        role = App.user.getDefaultRole();
        if (App.user.getUserRole() == User.UserRole.Parent) {
            if (App.user.getChildren() == null || App.user.getChildren().size() == 0) {
                // With no children or classes, the main layout is hidden (until a later call finds
                // some) and the method returns
                // before the adapter is rebuilt. depid keeps its previous value, which is empty on
                // first display, so initData only shows a toast.
                mainView.setVisibility(View.INVISIBLE);
                return;
            } else {
                // The default child supplies both the department and the name shown in the bar;
                // the picker is only built when there is a second child to switch to.
                Children child = App.user.getDefaultChild();
                depid = child.getDepid();
                itemNameTv.setText(child.getSname());
                if (App.user.getChildren().size() > 1) {
                    initChildView(itemSelView);
                    itemView.setVisibility(View.VISIBLE);
                }
            }
        }
        if (App.user.getUserRole() == User.UserRole.Teacher) {
            if (App.user.getClasses() == null || App.user.getClasses().size() == 0) {
                mainView.setVisibility(View.INVISIBLE);
                return;
            } else {
                itemNameTv.setText("");
                // Teachers start on the default class. With a single class the bar stays invisible
                // and its label empty; with several, the label gets the name of the class whose
                // depid matches.
                depid = App.user.getDefaultClass().getDepid();
                if (App.user.getClasses().size() > 1) {
                    for (int i = 0; i < App.user.getClasses().size(); i++) {
                        initClassView(itemSelView);
                        if (App.user.getClasses().get(i).getDepid().equals(depid)) {
                            itemNameTv.setText(App.user.getClasses().get(i).getDepname());
                            itemView.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
            }
        }
        // Principals load the default class and no picker is built for them.
        if (App.user.getUserRole() == User.UserRole.Principal) {
            if (App.user.getClasses() == null || App.user.getClasses().size() == 0) {
                mainView.setVisibility(View.INVISIBLE);
                return;
            } else {
                itemNameTv.setText("");
                depid = App.user.getDefaultClass().getDepid();
            }
        }
        // Reached by every role that found a department, and by any other role, which keeps the
        // previous depid. The list is emptied and a new adapter bound to the current role replaces
        // the old one, so stale rows disappear until initData's response arrives.
        SourceDateList.clear();
        adapter = new ContactSortAdapter(App.user.getUserRole(), context, SourceDateList);
        sortListView.setAdapter(adapter);
    }

    /**
     * Rebuilds the child picker from App.user's children as rows of four cells; weight 1 with
     * width 0 gives each cell an equal share of its row.
     */
    private void initChildView(LinearLayout view) {
        view.removeAllViews();
        List<Children> childrenList = App.user.getChildren();
        int size = childrenList.size();
        LinearLayout.LayoutParams allParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        allParams.setMargins(10, 3, 10, 3);
        LinearLayout horizLL;
        ArrayList<Button> childBtns = new ArrayList<>();
        int totoalBtns = 0;
        int j = 0;
        // Rows of four cells: the first cell is a label, every further fourth cell is a hidden placeholder
        for (int i = 0; i < size + (size + 2) / 3; i++) {
            Object o;
            String item;
            // The cell count is the number of children plus the label and one placeholder per
            // further row. For 5 children the loop runs 5 + 7/3 = 7 times: cell 0 is the label,
            // cells 1 to 3 take children 0 to 2, cell 4 is a placeholder, cells 5 and 6 take
            // children 3 and 4, and j ends at 5.
            if (i == 0) {
                item = "切换:";
                o = item;
            } else if (i % 4 == 0) {
                item = "text";
                o = item;
            } else {
                // j counts only child cells, so it trails i by the label and the placeholders.
                Children child = childrenList.get(j);
                item = child.getSname();
                o = child;
                j++;
            }
            LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            wrapParams.weight = 1;
            totoalBtns++;
            wrapParams.width = 0;
            wrapParams.setMargins(20, 5, 20, 5);
            CheckButton childBtn = (CheckButton) LayoutInflater.from(context).inflate(R.layout.item_child_class_button, null);
            childBtn.setCheck(false);
            // The label cell is styled as a heading and disabled, so it never triggers btnOnClick.
            if (i == 0) {
                childBtn.setBackgroundColor(Color.parseColor("#00A6F0"));
                childBtn.setTextColor(Color.WHITE);
                childBtn.setEnabled(false);
                childBtn.setTextSize(14);
            }
            childBtn.setText(item);
            childBtn.setOnClickListener(btnOnClick);
            // The tag is the Children object for real cells and a String for the label and the
            // placeholders; btnOnClick and the hiding below both depend on it.
            childBtn.setTag(o);
            childBtn.setLayoutParams(wrapParams);
            childBtns.add(childBtn);
            // After four cells a row is added and the buffer reset. Placeholders are recognised by
            // their "text" tag and made INVISIBLE rather than GONE, so they still take up their
            // quarter of the row.
            if (totoalBtns >= 4) {
                horizLL = new LinearLayout(context);
                horizLL.setOrientation(LinearLayout.HORIZONTAL);
                horizLL.setLayoutParams(allParams);
                for (Button addBtn : childBtns) {
                    horizLL.addView(addBtn);
                    if ("text".equals(addBtn.getTag())) addBtn.setVisibility(View.INVISIBLE);
                }
                view.addView(horizLL);
                childBtns.clear();
                totoalBtns = 0;
            }
        }
        // A partial last row is padded with hidden cells up to four. With 5 children the loop
        // leaves cells 5 and 6 in the buffer, so two padding cells are added. Padding cells are
        // recognised by their text rather than their tag.
        if (!childBtns.isEmpty()) {
            while (childBtns.size() < 4) {
                LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                wrapParams.weight = 1;
                wrapParams.width = 0;
                wrapParams.setMargins(20, 5, 20, 5);
                CheckButton childBtn = (CheckButton) LayoutInflater.from(context).inflate(R.layout.item_child_class_button, null);
                childBtn.setCheck(false);
                childBtn.setText("text");
                childBtn.setOnClickListener(btnOnClick);
                childBtn.setTag("text");
                childBtn.setLayoutParams(wrapParams);
                childBtns.add(childBtn);
            }
            horizLL = new LinearLayout(context);
            horizLL.setOrientation(LinearLayout.HORIZONTAL);
            horizLL.setLayoutParams(allParams);
            for (int i = 0; i < childBtns.size(); i++) {
                CheckButton childBtn = (CheckButton) childBtns.get(i);
                horizLL.addView(childBtn);
                if (childBtn.getText().toString().equals("text")) childBtn.setVisibility(View.INVISIBLE);
            }
            view.addView(horizLL);
            childBtns.clear();
        }
    }

    /**
     * Same layout as initChildView, but built from App.user's classes, labelled by department
     * name, tagged with Class objects and with a slightly larger label font.
     */
    private void initClassView(LinearLayout view) {
        view.removeAllViews();
        List<Class> classList = App.user.getClasses();
        int size = classList.size();
        LinearLayout.LayoutParams allParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        allParams.setMargins(10, 3, 10, 3);
        LinearLayout horizLL;
        ArrayList<Button> childBtns = new ArrayList<>();
        int totoalBtns = 0;
        int j = 0;
        // Rows of four cells: the first cell is a label, every further fourth cell is a hidden placeholder
        for (int i = 0; i < size + (size + 2) / 3; i++) {
            Object o;
            String item;
            if (i == 0) {
                item = "切换:";
                o = item;
            } else if (i % 4 == 0) {
                item = "text";
                o = item;
            } else {
                Class cls = classList.get(j);
                item = cls.getDepname();
                o = cls;
                j++;
            }
            LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            wrapParams.weight = 1;
            totoalBtns++;
            wrapParams.width = 0;
            wrapParams.setMargins(20, 5, 20, 5);
            CheckButton childBtn = (CheckButton) LayoutInflater.from(context).inflate(R.layout.item_child_class_button, null);
            childBtn.setCheck(false);
            if (i == 0) {
                childBtn.setBackgroundColor(Color.parseColor("#00A6F0"));
                childBtn.setTextColor(Color.WHITE);
                childBtn.setEnabled(false);
                childBtn.setTextSize(15);
            }
            childBtn.setText(item);
            childBtn.setOnClickListener(btnOnClick);
            childBtn.setTag(o);
            childBtn.setLayoutParams(wrapParams);
            childBtns.add(childBtn);
            if (totoalBtns >= 4) {
                horizLL = new LinearLayout(context);
                horizLL.setOrientation(LinearLayout.HORIZONTAL);
                horizLL.setLayoutParams(allParams);
                for (Button addBtn : childBtns) {
                    horizLL.addView(addBtn);
                    if ("text".equals(addBtn.getTag())) addBtn.setVisibility(View.INVISIBLE);
                }
                view.addView(horizLL);
                childBtns.clear();
                totoalBtns = 0;
            }
        }
        XLog.logi(String.valueOf(childBtns.size()));
        if (!childBtns.isEmpty()) {
            while (childBtns.size() < 4) {
                LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                wrapParams.weight = 1;
                wrapParams.width = 0;
                wrapParams.setMargins(20, 5, 20, 5);
                CheckButton childBtn = (CheckButton) LayoutInflater.from(context).inflate(R.layout.item_child_class_button, null);
                childBtn.setCheck(false);
                childBtn.setText("text");
                childBtn.setOnClickListener(btnOnClick);
                childBtn.setTag("text");
                childBtn.setLayoutParams(wrapParams);
                childBtns.add(childBtn);
            }
            horizLL = new LinearLayout(context);
            horizLL.setOrientation(LinearLayout.HORIZONTAL);
            horizLL.setLayoutParams(allParams);
            for (int i = 0; i < childBtns.size(); i++) {
                CheckButton childBtn = (CheckButton) childBtns.get(i);
                horizLL.addView(childBtn);
                if (childBtn.getText().toString().equals("text")) childBtn.setVisibility(View.INVISIBLE);
            }
            view.addView(horizLL);
            childBtns.clear();
        }
    }

    /**
     * Shared by every picker cell. The picker closes on any click; only a Children or Class tag
     * changes the default and depid, and the list is then fetched again for the current depid.
     */
    private View.OnClickListener btnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            itemSelView.setVisibility(View.GONE);
            arrowIv.setVisibility(View.INVISIBLE);
            if (v.getTag() instanceof Children) {
                Children child = (Children) v.getTag();
                itemNameTv.setText(child.getSname());
                App.user.setDefaultChild(child);
                depid = child.getDepid();
            }
            if (v.getTag() instanceof Class) {
                Class cls = (Class) v.getTag();
                itemNameTv.setText(cls.getDepname());
                App.user.setDefaultClass(cls);
                depid = App.user.getDefaultClass().getDepid();
            }
            initData(depid);
        }
    };

    private void initData(String depid) {
        // The empty string means initViewByRole found no department for the user.
        if ("".equals(depid)) {
            XToast.show(context, "通信录数据为空");
        } else {
            ApiService.contactsV2(context, depid, new XHttpResponse(context, "contactsV2") {
                @Override
                public void onServiceSuccess(String response) {
                    // The parsed data replaces SourceDateList outright, so later filtering works
                    // on the new department's contacts; the adapter also needs setList because it
                    // was built around the old list.
                    ResultAddressBook result = GsonUtils.fromJson(response, ResultAddressBook.class);
                    SourceDateList = result.getData();
                    adapter.setList(SourceDateList);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onServiceFail(String error) {
                    XToast.show(ContactFragment.this.context, error);
                }

                @Override
                public void onServiceTokenError() {
                    // tryTime is not declared in this class. On the first token error it is raised
                    // and a token refresh is requested with the tag "contacts"; once it is no
                    // longer zero, a token error opens the login screen marked as a logout.
                    if (tryTime == 0) {
                        tryTime++;
                        getToken("contacts");
                    } else {
                        Intent intent = new Intent(ContactFragment.this.context, LoginActivity.class);
                        intent.putExtra("isLogout", true);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    private void showClassSelect() {
        int index = 0;
        if (App.user.getUserRole() == User.UserRole.Parent) {
            for (int i = 0; i < App.user.getChildren().size(); i++) {
                if (App.user.getChildren().get(i).getDepid().equals(depid)) {
                    index = i++;
                    break;
                }
            }
        }

        if (index > App.user.getChildren().size()) {
            index = 0;
        } else {
            index = 1;
        }
        this.depid = App.user.getChildren().get(index).getDepid();
    }

    /**
     * Reloads only when reset is true.
     */
    public void resetData(boolean reset) {
        // Runs the same two steps as onResume and changeRole, so depid and the adapter are rebuilt
        // before the fetch.
        if (reset) {
            initViewByRole();
            initData(depid);
        }
    }

    @Override
    public void afterGetToken(String tag) {
        // A new token reloads the contacts. A failed refresh sends the user to the login screen
        // marked as a logout.
        if (isTokenOK) {
            initData(depid);
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("isLogout", true);
            context.startActivity(intent);
        }
    }

    /**
     * Returns the department currently selected, or the empty string before one is found.
     */
    public String getDepid() {
        return depid;
    }

    /**
     * Keeps contacts whose name contains the text as a case-sensitive substring: the filter "ab"
     * keeps "Gabby" but not "Abby". An empty filter hands the adapter SourceDateList itself rather
     * than a copy.
     */
    private void filterData(String filterStr) {
        if (SourceDateList != null) {
            List<Contact> filterDateList = new ArrayList<>();
            if (TextUtils.isEmpty(filterStr)) {
                filterDateList = SourceDateList;
            } else {
                filterDateList.clear();
                for (Contact sortModel : SourceDateList) {
                    String name = sortModel.getName();
                    if (name.indexOf(filterStr.toString()) != -1) {
                        filterDateList.add(sortModel);
                    }
                }
            }
            adapter.updateListView(filterDateList);
        }
    }

    /**
     * Call after the user's role changes; App.user must be set, since initViewByRole reads it
     * without a null check.
     */
    public void changeRole() {
        initViewByRole();
        initData(depid);
    }
}
