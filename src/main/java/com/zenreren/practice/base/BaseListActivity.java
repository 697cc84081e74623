/*
 * Drives a paged list through a pull-to-refresh ListView. getDataFromServer copies the non-null
 * values from setParams, adds limit, from and offset, and sends a GET to setProcessURL. On success
 * the data comes from parseDataJson or from setModelClass, depending on isParse. Page 0 replaces
 * modelList and later pages are appended to it; the list then either goes to the adapter through
 * handler or is shown empty. Pull-down sets index to 0 and pull-up adds one before the request is
 * sent. A failed request steps index back, so a failed load-more can be tried again.
 */
package com.zenreren.practice.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zenreren.practice.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenreren.practice.utily.ConnectionService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 带导航条的分页列表Activity基类：onCreate里加载布局、找到列表、调用initmListView和initView，然后请求第一页。
 * 每次请求成功后用initData()把数据交给适配器。
 */
public abstract class BaseListActivity extends BaseActivity {

	public PullToRefreshListView refreshListView;
	public ListView listView;
	public BaseAdapter adapter;
	/**
	 * All loaded pages, in order. Only notifyDataSetChanged is called when this list changes, so
	 * the adapter from setAdapter must read from this same list.
	 */
	public List<Model> modelList = new ArrayList<Model>();

	/**
	 * While a request is running, index already names the page being fetched.
	 */
	public int index = 0;// 当前页，从0开始
	public int pageSize = 10;// 每页条数
	/** true时用parseDataJson解析返回，否则按setModelClass解析data数组 */
	public boolean isParse = false;
	public View loading_layout;

	/**
	 * The handler's message for giving the data to the list.
	 */
	protected final int INIT_DATA = 1;
	/** 1：把数据交给列表并显示（在modelList改变处当即执行，列表不会按旧的数目布局） */
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == INIT_DATA) {
				initData();
				showContentView();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setmContentLayout();
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		loading_layout = findViewById(R.id.loading_layout);
		// Clicks and long clicks are set on the inner ListView, not on the pull-to-refresh
		// wrapper.
		listView = refreshListView.getRefreshableView();
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				doRefresh(refreshView);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				doloadmore(refreshView);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int dataPosition = toDataPosition(position);
				if (dataPosition >= 0) {
					dataItemClick(dataPosition);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				int dataPosition = toDataPosition(position);
				if (dataPosition >= 0) {
					dataLongItemClick(dataPosition);
				}
				// A long click is always consumed, even on a header or footer.
				return true;
			}
		});
		initmListView(listView);
		initView();
		// The loading layout stays visible until the first response calls showContentView or
		// showNodataView.
		loading_layout.setVisibility(View.VISIBLE);
		getDataFromServer();
	}

	// 点击位置换算成数据的位置，头部和底部view不响应
	private int toDataPosition(int position) {
		int dataPosition = position - listView.getHeaderViewsCount();
		int count = listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
		// Example: with 1 header, 10 items and 1 footer, getCount is 12. Position 0 gives -1,
		// position 5 gives 4, and position 11 gives 10, which is not less than 10, so -1.
		return dataPosition < count ? dataPosition : -1;
	}

	/** 内容布局，需含 pull_refresh_list 和 loading_layout */
	protected void setmContentLayout() {
		setContentLayout(R.layout.layout_inner_base);
	}

	/** 子类设置列表样式 */
	public void initmListView(ListView listView) {

	}

	@Override
	protected void initNavBar() {

	}

	@Override
	public void rightNavClick() {

	}

	@Override
	public void setOnRightBtnClickListener(View v) {

	}

	/** 第一页新建适配器，之后的页只通知刷新 */
	@Override
	public void initData() {
		// A new adapter is built for page 0, or when none exists yet. Later pages only notify the
		// existing one.
		if (index == 0 || adapter == null) {
			adapter = setAdapter();
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		doSetListViewModel();
	}

	/** 数据交给列表后调用，子类可调整列表位置 */
	protected void doSetListViewModel() {

	}

	public void showNodataView() {
		// Like showContentView, this hides the loading layout and shows the list, which here is
		// empty.
		loading_layout.setVisibility(View.GONE);
		refreshListView.setVisibility(View.VISIBLE);
	}

	public void showContentView() {
		loading_layout.setVisibility(View.GONE);
		refreshListView.setVisibility(View.VISIBLE);
	}

	/** 分页参数 */
	protected void setOffSet(HashMap<String, String> params) {
		// Both keys get the same start row. For example, index 2 with pageSize 10 gives from=20
		// and offset=20.
		params.put("from", String.valueOf(index * pageSize));
		params.put("offset", String.valueOf(index * pageSize));
	}

	/** 下拉刷新：回到第一页 */
	protected void doRefresh(PullToRefreshBase<ListView> refreshView) {
		// index is reset before the request so that the success callback clears modelList.
		index = 0;
		getDataFromServer();
	}

	/** 上拉加载下一页 */
	protected void doloadmore(PullToRefreshBase<ListView> refreshView) {
		// If this request fails, getError or the parse failure path steps index back again.
		index++;
		getDataFromServer();
	}

	/** 每次请求结束（成功或失败）后调用 */
	protected void doRefreshEnd() {

	}

	public void getDataFromServer() {
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> requestParams = setParams();
		if (requestParams != null) {
			for (Map.Entry<String, String> entry : requestParams.entrySet()) {
				// Null values are left out of the request.
				if (entry.getValue() != null) {
					params.put(entry.getKey(), entry.getValue());
				}
			}
		}
		// These keys are put after the setParams values, so they replace any of the same name.
		params.put("limit", String.valueOf(pageSize));
		setOffSet(params);

		ConnectionService.getInstance().serviceConnUseGet(context, setProcessURL(), params,
				new StringCallBack() {

					@Override
					public void getSuccessString(String Result) {
						try {
							JSONObject jsonObject = new JSONObject(Result);
							// A response that isCommon rejects counts as a failure: index is
							// stepped back and the current list stays.
							if (parseJson.isCommon(jsonObject)) {
								List<Model> dataList = isParse ? parseDataJson(jsonObject)
										: parseJson.getModelList(jsonObject, setModelClass());
								// modelList is cleared only after the response has parsed, so a
								// failed refresh keeps the old rows.
								if (index == 0) {
									modelList.clear();
								}
								if (dataList != null) {
									modelList.addAll(dataList);
								}
								if (modelList.size() > 0) {
									// dispatchMessage runs handleMessage straight away, so the
									// adapter learns the new size in the same pass.
									handler.dispatchMessage(handler.obtainMessage(INIT_DATA));
								} else {
									// 列表上的适配器也须是这份空数据的（子类可能已把adapter置null）
									if (adapter == null) {
										adapter = setAdapter();
										listView.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}
									showNodataView();
								}
							} else {
								if (index > 0) index--;
								showContentView();
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A parse exception is handled like a failed request.
							if (index > 0) index--;
							showContentView();
						}
						// Both completion calls run on every path of a received response,
						// including the exception path.
						refreshListView.onRefreshComplete();
						doRefreshEnd();
					}

					@Override
					public void getError() {
						// Network failure: step back to the last page that loaded and show the
						// list as it was.
						if (index > 0) index--;
						showContentView();
						refreshListView.onRefreshComplete();
						doRefreshEnd();
					}
				});
	}

	/*
	 * listView 的headView
	 */
	public void setListViewHeader(int resId) {
		// The view is inflated against listView but not attached, so it gets list layout params
		// before addHeaderView.
		View view = LayoutInflater.from(context).inflate(resId, listView, false);
		listView.addHeaderView(view);
	}

	/** 初始化配置请求参数 */
	public abstract HashMap<String, String> setParams();

	/** 初始化 获取适配器 对象 */
	public abstract BaseAdapter setAdapter();

	/** 设置接口url */
	public abstract String setProcessURL();

	/** 设置需要转换json对应成的类 */
	public abstract Class<?> setModelClass();

	/** isParse为true时解析返回的json */
	public abstract List<Model> parseDataJson(JSONObject jsonObject);

	/** 点击 事件 */
	public abstract void dataItemClick(int position);

	public abstract void dataLongItemClick(int position);
}
