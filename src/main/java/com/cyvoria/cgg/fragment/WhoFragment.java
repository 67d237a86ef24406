/*
 * Shows today's attendance lists in five tabs: in, absent, late, rest and early. Each tab has its
 * own background thread class that fetches its list, stores it in that tab's cache field and posts
 * a message to mHandler. The handler copies the cache into lists and rebuilds the adapter only if
 * the user is still on that tab. Tab clicks show a cached list at once and fetch only when the
 * cache is null. Search text filters through the adapter's filter and is also sent with every
 * later fetch.
 */
package com.cyvoria.cgg.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvoria.cgg.activity.MainActivity;
import com.cyvoria.cgg.activity.WhoActivity;
import com.cyvoria.cgg.adapter.WhoListAdapter;
import com.cyvoria.cgg.boss.R;
import com.cyvoria.cgg.data.EmployeeInfo;
import com.cyvoria.cgg.http.HttpUtil;
import com.cyvoria.cgg.util.DialogUtil;
import com.cyvoria.cgg.util.MessageUtil;
import com.cyvoria.cgg.util.ToastUtil;
import com.cyvoria.cgg.util.ToolUtil;
import com.cyvoria.cgg.view.ImageTextMenuView;
import com.cyvoria.cgg.view.SearchView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class WhoFragment extends Fragment implements View.OnClickListener, WhoListAdapter.UpdateCallBack {

	/**
	 * Root view inflated in onCreateView; initView looks up every widget inside it.
	 */
	private View view;

	private TextView tv_title;
	private SearchView search;
	private ImageTextMenuView whoIn;
	private ImageTextMenuView whoAbsent;
	private ImageTextMenuView whoLate;
	private ImageTextMenuView whoRest;
	private ImageTextMenuView whoEarly;
	/**
	 * Underline views under the five tabs; showLine colors the one for the selected tab and clears
	 * the rest.
	 */
	private View whoInLine;
	private View whoAbsentLine;
	private View whoLateLine;
	private View whoRestLine;
	private View whoEarlyLine;
	private TextView tv_number;
	private ImageView iv_mark;
	private ImageView iv_more;

	/**
	 * Rows currently shown and the list that item taps index into. It always holds a shallow
	 * clone, of a cache list or of the list passed to updateData, so replacing it never changes a
	 * cache field.
	 */
	private ArrayList<EmployeeInfo> lists;
	/**
	 * Per-tab caches, each written only by its own fetch thread. Each is null until a fetch
	 * returns a list, and goes back to null when a later fetch returns none, which makes the next
	 * tab click fetch again.
	 */
	private ArrayList<EmployeeInfo> whoIns;
	private ArrayList<EmployeeInfo> whoAbsents;
	private ArrayList<EmployeeInfo> whoLates;
	private ArrayList<EmployeeInfo> whoRests;
	private ArrayList<EmployeeInfo> whoEarlys;

	/**
	 * Null until the first successful fetch for the selected tab reaches initListView;
	 * refreshListView and the search watcher do nothing while it is null.
	 */
	private WhoListAdapter adapter = null;
	/**
	 * Updated after every edit of the search box and passed to every fetch, so pull-to-refresh
	 * uses the current query.
	 */
	private String searchText = "";
	/**
	 * Selected tab, always one of the five constants below. Fetch replies for other tabs are
	 * cached but not shown.
	 */
	private String status = "in";
	private final String IN = "in";
	private final String REST = "rest";
	private final String LATE = "late";
	private final String ABSENT = "off";
	private final String EARLY = "early";

	/**
	 * Created in the constructor with the no-argument Handler constructor, so it is bound to the
	 * Looper of the thread that constructs the fragment.
	 */
	private Handler mHandler;
	private ListView listView;
	/**
	 * Time of the last accepted item tap, used to drop taps that come less than a second later.
	 */
	private long clickTime;
	private SwipeRefreshLayout mSwipeLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		this.view = inflater.inflate(R.layout.frag_who, null);
		// initView must run before initData, because the handler's replies use mSwipeLayout,
		// tv_number and listView.
		initView(this.view);
		initData();
		return this.view;
	}

	public WhoFragment() {
		// Every message first hides the progress dialog and then stops the swipe spinner, whatever
		// the outcome.
		mHandler = new Handler() {
		    @Override
			public void handleMessage(Message msg) {
		    	DialogUtil.hideCustomProgressDialog();

		    	switch (msg.what) {
				case MessageUtil.GET_EMPLOYEE_WHOSIN_SUCCESS:
					mSwipeLayout.setRefreshing(false);
					// A list that comes after its tab was left is kept in the cache but not shown.
					if (!status.equals(IN)) break;
					// The clone keeps the cache unchanged by anything the adapter or updateData
					// later does to lists.
					lists = (ArrayList<EmployeeInfo>) whoIns.clone();
					updateTitle(lists);
					// A new adapter is built on each successful fetch for the selected tab,
					// replacing the old one and its filter.
					initListView();
					break;
				case MessageUtil.GET_EMPLOYEE_WHOSOFF_SUCCESS:
					mSwipeLayout.setRefreshing(false);
					if (!status.equals(ABSENT)) break;
					lists = (ArrayList<EmployeeInfo>) whoAbsents.clone();
					updateTitle(lists);
					initListView();
					break;
				case MessageUtil.GET_EMPLOYEE_WHOSLATE_SUCCESS:
					mSwipeLayout.setRefreshing(false);
					if (!status.equals(LATE)) break;
					lists = (ArrayList<EmployeeInfo>) whoLates.clone();
					updateTitle(lists);
					initListView();
					break;
				// Failure does not check the tab: the count is hidden and iv_mark shown. The rows
				// already shown stay as they were.
				case MessageUtil.GET_EMPLOYEE_FALSE:
					mSwipeLayout.setRefreshing(false);
					updateTitle(null);
					break;
				case MessageUtil.GET_EMPLOYEE_WHOSREST_SUCCESS:
					mSwipeLayout.setRefreshing(false);
					if (!status.equals(REST)) break;
					lists = (ArrayList<EmployeeInfo>) whoRests.clone();
					updateTitle(lists);
					initListView();
					break;
				case MessageUtil.GET_EMPLOYEE_WHOSEARLY_SUCCESS:
					mSwipeLayout.setRefreshing(false);
					if (!status.equals(EARLY)) break;
					lists = (ArrayList<EmployeeInfo>) whoEarlys.clone();
					updateTitle(lists);
					initListView();
					break;
				case MessageUtil.NETWORK_INAVAILABLE:
					mSwipeLayout.setRefreshing(false);
					updateTitle(null);
					ToastUtil.makeTextImmediately(getActivity(), getString(R.string.bad_network), Toast.LENGTH_SHORT);
					break;
				}
		    }
		};
	}
	public void initData(){

           // The progress dialog is shown after the thread starts. The reply is delivered through
           // mHandler, so the dialog is hidden when that reply is handled.
           new getEmployeeWhosInThread().start();
           DialogUtil.showCustomProgressDialog(getActivity(), getString(R.string.loading));
           // Gives lists an empty value until the first reply replaces it with a clone of whoIns.
           lists = new ArrayList<EmployeeInfo>();
	}

	@Override
	public void updateData(ArrayList<EmployeeInfo> lists) {
		// Takes the list the adapter passes back through UpdateCallBack and shows its size as the
		// count. For example, a filter leaving 2 of 7 rows shows "2".
		this.lists = (ArrayList<EmployeeInfo>) lists.clone();
		updateTitle(this.lists);

	}

	public void initListView(){
		// The adapter gets this fragment as its UpdateCallBack, so it can report a changed list to
		// updateData.
		adapter = new WhoListAdapter(getActivity(), lists,this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				long nowTime = System.currentTimeMillis();
				// ignore repeated taps within one second
				if (nowTime-clickTime>1000) {
					clickTime = nowTime;
					// Only the in, late and early tabs open a detail screen. Taps on absent or
					// rest rows are ignored.
					if (status.equals(IN) || status.equals(LATE)
							|| status.equals(EARLY)) {
						Intent intent = new Intent(getActivity(),WhoActivity.class);
						// position is used as an index into lists, so lists must hold the rows in
						// the order the adapter shows them.
						intent.putExtra("EmployeeInfo", lists.get(position));
						WhoFragment.this.startActivity(intent);
					}
				}
			}
		});
		listView.setAdapter(adapter);
	}

    public void initView(final View view) {
		tv_title=view.findViewById(R.id.title);
		tv_number=view.findViewById(R.id.tv_number);
		iv_mark=view.findViewById(R.id.iv_mark);
		// Passing null hides the count, because no list has been fetched yet.
		setTitle(getString(R.string.who_in_title), null);
        iv_more=view.findViewById(R.id.more);
        iv_more.setOnClickListener(this);

        whoIn=view.findViewById(R.id.whoIn);
		whoIn.setText(R.string.who_in);
		whoIn.setImage(R.drawable.who_in);
		whoIn.setOnClickListener(this);
		whoIn.setLinecolor(R.color.line_blue);
		whoIn.setTextSize(12);
		whoIn.setSingleLine(true);
		whoAbsent=view.findViewById(R.id.whoAbsent);
		whoAbsent.setText(R.string.who_absent);
		whoAbsent.setImage(R.drawable.who_absent);
		whoAbsent.setOnClickListener(this);
		whoAbsent.setLinecolor(R.color.line_blue);
		whoAbsent.setTextSize(12);
		whoAbsent.setSingleLine(true);
		whoLate=view.findViewById(R.id.whoLate);
		whoLate.setText(R.string.who_late);
		whoLate.setImage(R.drawable.who_late);
		whoLate.setOnClickListener(this);
		whoLate.setLinecolor(R.color.line_blue);
		whoLate.setTextSize(12);
		whoLate.setSingleLine(true);
		whoRest=view.findViewById(R.id.whoRest);
		whoRest.setText(R.string.who_rest);
		whoRest.setImage(R.drawable.who_off);
		whoRest.setOnClickListener(this);
		whoRest.setLinecolor(R.color.line_blue);
		whoRest.setTextSize(12);
		whoRest.setSingleLine(true);
		whoEarly=view.findViewById(R.id.whoEarly);
		whoEarly.setText(R.string.who_early);
		whoEarly.setImage(R.drawable.who_early);
		whoEarly.setOnClickListener(this);
		whoEarly.setLinecolor(R.color.line_blue);
		whoEarly.setTextSize(12);
		whoEarly.setSingleLine(true);
		whoInLine=view.findViewById(R.id.whoInLine);
		whoAbsentLine=view.findViewById(R.id.whoAbsentLine);
		whoLateLine=view.findViewById(R.id.whoLateLine);
		whoRestLine=view.findViewById(R.id.whoRestLine);
		whoEarlyLine=view.findViewById(R.id.whoEarlyLine);
		search = view.findViewById(R.id.search);
		search.getEditText().addTextChangedListener(new TextWatcher(){
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (adapter != null) {
					// Each keystroke filters through the adapter's Filter. Before the first
					// adapter exists, typing filters nothing but still updates searchText.
					adapter.getFilter().filter(s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				searchText = s.toString();
			}

			});
        listView=view.findViewById(R.id.listView);
        // The in tab is underlined at start to match the initial status.
        whoInLine.setBackgroundColor(getResources().getColor(R.color.line_blue));
		mSwipeLayout = view.findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh always fetches the selected tab, even when it is cached, and shows no
				// progress dialog. The handler stops the spinner when a reply arrives.
				if(status.equals(IN)){
			 	  new getEmployeeWhosInThread().start();
				}else if(status.equals(REST)){
				  new getEmployeeWhosRestThread().start();
				}else if(status.equals(LATE)){
				  new getEmployeeWhosLateThread().start();
				}else if(status.equals(ABSENT)){
				  new getEmployeeWhosOffThread().start();
				}else if(status.equals(EARLY)){
				  new getEmployeeWhosEarlyThread().start();
				}

			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more:
			((MainActivity)getActivity()).showSlideMenu();
			break;
		case R.id.whoIn:
            status = IN;
            // The count appears only when this tab's cache exists; for a null cache it stays
            // hidden until the fetch reply calls updateTitle.
            setTitle(getString(R.string.who_in_title), whoIns);
            // A cached list is shown at once. Only a tab never loaded, or whose last fetch
            // returned no list, goes to the network, and the previous tab's rows are cleared.
            if(whoIns!=null){
            	refreshListView(whoIns);
            }else {
            	refreshListView(new ArrayList<EmployeeInfo>());
            	new getEmployeeWhosInThread().start();
            	DialogUtil.showCustomProgressDialog(getActivity(), getString(R.string.loading));
			}
            showLine(v);
			break;
		case R.id.whoAbsent:
            status = ABSENT;
            setTitle(getString(R.string.who_absent_title), whoAbsents);
            if (whoAbsents != null) {
				refreshListView(whoAbsents);
			} else {
            	refreshListView(new ArrayList<EmployeeInfo>());
            	new getEmployeeWhosOffThread().start();
            	DialogUtil.showCustomProgressDialog(getActivity(), getString(R.string.loading));
			}
            showLine(v);
            break;
		case R.id.whoLate:
            status = LATE;
            setTitle(getString(R.string.who_late_title), whoLates);
            if (whoLates != null) {
				refreshListView(whoLates);
			} else {
            	refreshListView(new ArrayList<EmployeeInfo>());
            	new getEmployeeWhosLateThread().start();
            	DialogUtil.showCustomProgressDialog(getActivity(), getString(R.string.loading));
			}
            showLine(v);
			break;
		case R.id.whoRest:
            status = REST;
            setTitle(getString(R.string.who_rest_title), whoRests);
            if (whoRests != null) {
				refreshListView(whoRests);
			} else {
            	refreshListView(new ArrayList<EmployeeInfo>());
            	new getEmployeeWhosRestThread().start();
            	DialogUtil.showCustomProgressDialog(getActivity(), getString(R.string.loading));
			}
            showLine(v);
			break;
		case R.id.whoEarly:
            status = EARLY;
            setTitle(getString(R.string.who_early_title), whoEarlys);
            if (whoEarlys != null) {
				refreshListView(whoEarlys);
			} else {
            	refreshListView(new ArrayList<EmployeeInfo>());
            	new getEmployeeWhosEarlyThread().start();
            	DialogUtil.showCustomProgressDialog(getActivity(), getString(R.string.loading));
			}
            showLine(v);
			break;
		}
	}

	/**
	 * Clears all five underlines, then colors the one for the tapped view. A view id that matches
	 * no tab leaves every underline cleared.
	 */
	public void showLine(View v){
		int lineColor = getResources().getColor(R.color.line_blue);
		int borderColor = getResources().getColor(R.color.transparent);
		whoInLine.setBackgroundColor(borderColor);
		whoRestLine.setBackgroundColor(borderColor);
		whoLateLine.setBackgroundColor(borderColor);
		whoAbsentLine.setBackgroundColor(borderColor);
		whoEarlyLine.setBackgroundColor(borderColor);
		switch (v.getId()) {
		case R.id.whoIn:
			whoInLine.setBackgroundColor(lineColor);
		    break;
		case R.id.whoAbsent:
			whoAbsentLine.setBackgroundColor(lineColor);
			break;
		case R.id.whoLate:
			whoLateLine.setBackgroundColor(lineColor);
			break;
		case R.id.whoRest:
			whoRestLine.setBackgroundColor(lineColor);
			break;
		case R.id.whoEarly:
			whoEarlyLine.setBackgroundColor(lineColor);
			break;
		}
	}

	/**
	 * Unlike updateTitle, always hides iv_mark, so switching tabs clears a failure mark left by
	 * another tab.
	 */
	private void setTitle(String title, ArrayList<EmployeeInfo> list) {
		tv_title.setText(title);
		iv_mark.setVisibility(View.GONE);
		if (list == null) {
			tv_number.setVisibility(View.GONE);
		}else {
			tv_number.setVisibility(View.VISIBLE);
			tv_number.setText(""+list.size());
		}
	}

	/**
	 * A null list means the fetch failed: iv_mark replaces the count. Otherwise the count shows
	 * the size, for example "0" for an empty list.
	 */
	private void updateTitle(ArrayList<EmployeeInfo> arrayList) {
		if (arrayList == null) {
			tv_number.setVisibility(View.GONE);
			iv_mark.setVisibility(View.VISIBLE);
		}else {
			iv_mark.setVisibility(View.GONE);
			tv_number.setVisibility(View.VISIBLE);
			tv_number.setText(""+arrayList.size());
		}
	}

	/**
	 * Does nothing before the first adapter exists. Clearing the search box fires the TextWatcher,
	 * which filters the new rows with an empty query and resets searchText.
	 */
	public void refreshListView(ArrayList<EmployeeInfo> list) {
		if (adapter != null) {
			this.lists = (ArrayList<EmployeeInfo>) list.clone();
			adapter.refresh(this.lists);
			search.getEditText().setText("");
		}
	}

		/**
		 * Runs off the main thread. It calls HttpUtil with today's timestamp, built from the
		 * pattern and passed through ToolUtil.stripTimePortion, plus the current search text, and
		 * reports the outcome to mHandler.
		 */
		public class getEmployeeWhosInThread extends Thread {

			@Override
			public void run() {
				super.run();
				if (ToolUtil.checkNetworkState(getActivity())) {
					Map<String, Object> map = HttpUtil.getEmployerWhosIn(ToolUtil
							.stripTimePortion(new SimpleDateFormat(
									"yyyy-MM-dd'T'HH:mm:ssZZZZZ").format(new Date())), searchText);
					// On a token time-out it returns without sending any message, so the handler
					// is not told about this fetch.
					if("tokenTimeOut".equals(map.get("broadcastType"))){
						return;
					}
					// The cache is assigned before the message is sent, so the handler reads the
					// new list when it clones whoIns.
					whoIns = (ArrayList<EmployeeInfo>) map.get("employeeInfos");
					if (whoIns != null) {
						mHandler.sendEmptyMessage(MessageUtil.GET_EMPLOYEE_WHOSIN_SUCCESS);
					} else {
						// A missing employeeInfos entry counts as failure, and the cache is now
						// null.
						mHandler.sendEmptyMessage(MessageUtil.GET_EMPLOYEE_FALSE);
					}
				} else {
					// With no network, no request is made and the cache keeps its previous value.
					mHandler.sendEmptyMessage(MessageUtil.NETWORK_INAVAILABLE);
				}
			}

		}

		/**
		 * Same steps as the in-tab thread, using getEmployerWhosAbsent and filling whoAbsents for
		 * the tab whose status is "off".
		 */
		public class getEmployeeWhosOffThread extends Thread {

			@Override
			public void run() {
				super.run();
				if (ToolUtil.checkNetworkState(getActivity())) {
					Map<String, Object> map = HttpUtil.getEmployerWhosAbsent(ToolUtil
							.stripTimePortion(new SimpleDateFormat(
									"yyyy-MM-dd'T'HH:mm:ssZZZZZ").format(new Date())), searchText);
					if("tokenTimeOut".equals(map.get("broadcastType"))){
						return;
					}
					whoAbsents = (ArrayList<EmployeeInfo>) map.get("employeeInfos");
					if (whoAbsents != null) {
						mHandler.sendEmptyMessage(MessageUtil.GET_EMPLOYEE_WHOSOFF_SUCCESS);
					} else {
						mHandler.sendEmptyMessage(MessageUtil.GET_EMPLOYEE_FALSE);
					}
				} else {
					mHandler.sendEmptyMessage(MessageUtil.NETWORK_INAVAILABLE);
				}
			}

		}

		/**
		 * Same steps as the in-tab thread, using getEmployerWhosLate and filling whoLates.
		 */
		public class getEmployeeWhosLateThread extends Thread {

			@Override
			public void run() {
				super.run();
				if (ToolUtil.checkNetworkState(getActivity())) {
					Map<String, Object> map = HttpUtil.getEmployerWhosLate(ToolUtil
							.stripTimePortion(new SimpleDateFormat(
									"yyyy-MM-dd'T'HH:mm:ssZZZZZ").format(new Date())), searchText);
					if("tokenTimeOut".equals(map.get("broadcastType"))){
						return;
					}
					whoLates = (ArrayList<EmployeeInfo>) map.get("employeeInfos");
					if (whoLates != null) {
						mHandler.sendEmptyMessage(MessageUtil.GET_EMPLOYEE_WHOSLATE_SUCCESS);
					} else {
						mHandler.sendEmptyMessage(MessageUtil.GET_EMPLOYEE_FALSE);
					}
				} else {
					mHandler.sendEmptyMessage(MessageUtil.NETWORK_INAVAILABLE);
				}
			}

		}

		/**
		 * Same steps as the in-tab thread, using getEmployerWhosRest and filling whoRests. Rows on
		 * this tab do not open details.
		 */
		public class getEmployeeWhosRestThread extends Thread {

			@Override
			public void run() {
				super.run();
				if (ToolUtil.checkNetworkState(getActivity())) {
					Map<String, Object> map = HttpUtil.getEmployerWhosRest(ToolUtil
							.stripTimePortion(new SimpleDateFormat(
									"yyyy-MM-dd'T'HH:mm:ssZZZZZ").format(new Date())), searchText);
					if("tokenTimeOut".equals(map.get("broadcastType"))){
						return;
					}
					whoRests = (ArrayList<EmployeeInfo>) map.get("employeeInfos");
					if (whoRests != null) {
						mHandler.sendEmptyMessage(MessageUtil.GET_EMPLOYEE_WHOSREST_SUCCESS);
					} else {
						mHandler.sendEmptyMessage(MessageUtil.GET_EMPLOYEE_FALSE);
					}
				} else {
					mHandler.sendEmptyMessage(MessageUtil.NETWORK_INAVAILABLE);
				}
			}

		}
		/**
		 * Same steps as the in-tab thread, using getEmployerWhosEarly and filling whoEarlys.
		 */
		public class getEmployeeWhosEarlyThread extends Thread {

			@Override
			public void run() {
				super.run();
				if (ToolUtil.checkNetworkState(getActivity())) {
					Map<String, Object> map = HttpUtil.getEmployerWhosEarly(ToolUtil
							.stripTimePortion(new SimpleDateFormat(
									"yyyy-MM-dd'T'HH:mm:ssZZZZZ").format(new Date())), searchText);
					if("tokenTimeOut".equals(map.get("broadcastType"))){
						return;
					}
					whoEarlys = (ArrayList<EmployeeInfo>) map.get("employeeInfos");
					if (whoEarlys != null) {
						mHandler.sendEmptyMessage(MessageUtil.GET_EMPLOYEE_WHOSEARLY_SUCCESS);
					} else {
						mHandler.sendEmptyMessage(MessageUtil.GET_EMPLOYEE_FALSE);
					}
				} else {
					mHandler.sendEmptyMessage(MessageUtil.NETWORK_INAVAILABLE);
				}
			}

		}
}
