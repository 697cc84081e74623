/*
 * Base for paged list fragments built on layout_inner_base. initView runs childinitView, then
 * initViewNormal, then getDataView, so listView is still null inside childinitView. getDataView
 * picks ready data first, then the server, then getDataFromLocal. A server response passes through
 * three hooks in turn: childHandleEveryThing can take over the whole result,
 * doExposeDataToludanyang can supply the rows, and childNotAllowed can let an empty page still
 * refresh the list. isFirstLoading decides whether a failure replaces the screen with the error
 * view or leaves the current rows showing.
 */
package com.zenreren.practice.base;

import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
 * 分页列表Fragment基类：子类给出接口地址、参数、数据类型和适配器。
 * index是从0开始的页码，modelList按顺序保存已加载的所有页。下拉刷新回到第0页，上拉加载下一页。
 */
public abstract class BaseListFragment extends BaseFragment {

	public PullToRefreshListView refreshListView;
	public ListView listView;
	public BaseAdapter adapter;

	public List<Model> modelList = new ArrayList<Model>();

	public int index = 0;// 初始化加载的是第一页
	public int pageSize = 10;// 页面数据量

	/**
	 * True until a response passes isCommon. Only while it is true do failures show the error
	 * view. retryClick and nodataClick set it again.
	 */
	private boolean isFirstLoading = true;// 是第一次请求服务器
	public boolean IsDataFromServer = true;// 从服务器获取数据
	/**
	 * getDataView checks this before IsDataFromServer, so ready data is shown without any request.
	 */
	public boolean IsloadingData = false;// 数据已就绪，直接显示

	public LinearLayout loading_layout;// 正在加载中...
	public LinearLayout error_layout;// 加载错误，点击重试
	public TextView text_error;
	public int isShowError = 0;// 0 显示加载中,1显示网络连接错误，2显示没有数据
	public ImageView image_error;// 网络连接错误 和 没有数据
	/**
	 * Kept so that showNodataView can leave the header visible above the no-data image.
	 */
	private View header;// setListViewHeader加的头部
	/** 布局中有搜索框时，键盘搜索键调用doSearch */
	public EditText et_search_interest;

	/** INIT_DATA在modelList改变处当即执行：列表不会按适配器已没有的数目布局 */
	protected final int INIT_DATA = 1;
	/**
	 * Sent with sendEmptyMessage, so onLoad runs on a later pass of the handler's looper.
	 */
	protected final int HIDEPROCESS = 2;
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_DATA:
				initData();
				showContentView();
				break;
			case HIDEPROCESS:
				onLoad();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected int getViewId() {
		return R.layout.layout_inner_base;
	}

	@Override
	protected void initView() {
		childinitView();
		initViewNormal();
		getDataView();
	}

	// 子类 需要的话 重写
	protected void childinitView() {

	}

	/** 找到列表和加载/错误布局，设置监听，不加载数据 */
	public void initViewNormal() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView = refreshListView.getRefreshableView();
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both pull directions go to overridable methods, so subclasses can change refresh
				// and load-more.
				pullToReflush(refreshListView);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				downMore();
			}
		});

		// 分别对应 正在加载，加载失败
		loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
		error_layout = (LinearLayout) findViewById(R.id.error_layout);
		image_error = (ImageView) findViewById(R.id.image_errorView);
		text_error = (TextView) findViewById(R.id.textview_error);

		// text_search is optional; a layout without it gets no search handling.
		et_search_interest = (EditText) findViewById(R.id.text_search);
		if (et_search_interest != null) {
			et_search_interest.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					doSearch(et_search_interest.getText().toString().trim());
					// Returning false lets the editor's own handling of the action run as well.
					return false;
				}
			});
		}

		// 点击位置换算成数据的位置，头部和底部view不响应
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
				return true;
			}
		});

		image_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// When isShowError is 0, tapping the image does nothing.
				if (isShowError == 1) {
					retryClick();
				} else if (isShowError == 2) {
					nodataClick();
				}
			}
		});
		// initListView runs after all listeners are set, so a subclass can replace any of them.
		initListView(listView);
	}

	private int toDataPosition(int position) {
		int dataPosition = position - listView.getHeaderViewsCount();
		int count = listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
		// Example: with 1 header and 3 items, position 0 gives -1 and position 2 gives 1.
		return dataPosition < count ? dataPosition : -1;
	}

	/** 按数据来源显示数据 */
	public void getDataView() {
		if (IsloadingData) {
			initData();
			showContentView();
		} else if (IsDataFromServer) {
			showLoadingView();
			getDataFromServer();
		} else {
			showLoadingView();
			initDataFromLocal();
		}
	}

	// 子类 需要的话 重写
	protected void initListView(ListView listView) {

	}

	/** 下拉刷新：回到第一页重新加载 */
	public void pullToReflush(PullToRefreshListView refreshView) {
		index = 0;
		// The local source reloads and then hides the refresh indicator itself, because no request
		// callback will do it.
		if (IsDataFromServer) {
			getDataFromServer();
		} else {
			initDataFromLocal();
			handler.sendEmptyMessage(HIDEPROCESS);
		}
		reflushThis();
	}

	public void reflushThis() {
	}

	// 收起刷新或者加载提示和更新时间
	private void onLoad() {
		refreshListView.onRefreshComplete();
		String time = DateUtils.formatDateTime(activity,
				System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_SHOW_TIME);
		// The refresh header's "last updated" label is set to the current date and time.
		refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(time);
	}

	public void downMore() {
		// 获取更多数据
		index++;
		// Load-more always goes to the server, even when IsDataFromServer is false.
		getDataFromServer();
	}

	// 从本地加载数据，没有数据时显示空view
	public void initDataFromLocal() {
		List<Model> list = getDataFromLocal();
		// A null or empty local list shows the no-data view and leaves modelList unchanged.
		if (list != null && list.size() > 0) {
			addData(list);
			handler.dispatchMessage(handler.obtainMessage(INIT_DATA));
		} else {
			showNodataView();
		}
	}

	// 子类实现本地数据加载
	public List<Model> getDataFromLocal() {
		return null;
	}

	public void showLoadingView() {
		loading_layout.setVisibility(View.VISIBLE);
		refreshListView.setVisibility(View.GONE);
		error_layout.setVisibility(View.GONE);
	}

	public void showContentView() {
		loading_layout.setVisibility(View.GONE);
		refreshListView.setVisibility(View.VISIBLE);
		error_layout.setVisibility(View.GONE);
	}

	public void showErrorView() {
		isShowError = 1;
		image_error.setBackgroundResource(R.mipmap.no_network);
		loading_layout.setVisibility(View.GONE);
		refreshListView.setVisibility(View.GONE);
		// The padding is reset because showNodataView may have left a header-sized top padding.
		error_layout.setPadding(0, 0, 0, 0);
		error_layout.setVisibility(View.VISIBLE);
	}

	/** 列表的头部（如搜索框）显示过时留在原处，图片显示在它下方 */
	public void showNodataView() {
		isShowError = 2;
		image_error.setBackgroundResource(R.mipmap.nodata);
		loading_layout.setVisibility(View.GONE);
		// header has a height only after it has been laid out. For example, a 120px header keeps
		// the list visible and pads error_layout down by 120.
		boolean keepHeader = header != null && header.getHeight() > 0;
		refreshListView.setVisibility(keepHeader ? View.VISIBLE : View.GONE);
		error_layout.setPadding(0, keepHeader ? header.getHeight() : 0, 0, 0);
		error_layout.setVisibility(View.VISIBLE);
	}

	// 点击重新加载时，index＝0；并重新请求数据
	public void retryClick() {
		isFirstLoading = true;
		// Starting again from page 0 means a success replaces modelList.
		index = 0;
		showLoadingView();
		getDataFromServer();
	}

	public void nodataClick() {
		isFirstLoading = true;
		index = 0;
		showLoadingView();
		getDataFromServer();
	}

	public void getDataFromServer() {
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> requestParams = setParams();
		if (requestParams != null) {
			for (Map.Entry<String, String> entry : requestParams.entrySet()) {
				if (entry.getValue() != null) {
					params.put(entry.getKey(), entry.getValue());
				}
			}
		}
		// 设置公用参数 (setParams可能改变pageSize)
		params.put("limit", String.valueOf(pageSize));// 每页多少条数据
		// pageSize is read after setParams, which may change it. For example, index 3 with
		// pageSize 20 gives from=20*3=60.
		params.put("from", String.valueOf(index * pageSize));// 起始位置
		params.put("offset", String.valueOf(index * pageSize));// 起始位置

		ConnectionService.getInstance().serviceConnUseGet(activity,
				setProcessURL(), params, new StringCallBack() {

					@Override
					public void getError() {
						// A failed load-more steps back so the same page is requested next time.
						// The error view replaces the list only before any successful load.
						if (index > 0) {
							index--;
						}
						handler.sendEmptyMessage(HIDEPROCESS);
						if (isFirstLoading) {
							showErrorView();
						}
					}

					@Override
					public void getSuccessString(String Result) {
						hideDialog();
						// When the subclass takes the whole result, no parsing runs and modelList
						// and index are left untouched here.
						if (childHandleEveryThing(Result)) {
							showContentView();
							handler.sendEmptyMessage(HIDEPROCESS);
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(Result);
							if (parseJson.isCommon(jsonObject)) {
								// 子类导出的数据优先，否则按setModelClass解析data数组
								List<Model> dataList = doExposeDataToludanyang(jsonObject);
								if (dataList == null) {
									dataList = parseJson.getModelList(jsonObject, setModelClass());
								}
								if (dataList != null && dataList.size() > 0) {
									// addData replaces modelList on page 0 and appends to it
									// otherwise. dispatchMessage then updates the adapter at once.
									addData(dataList);
									handler.dispatchMessage(handler.obtainMessage(INIT_DATA));
								} else if (childNotAllowed()) {
									// 子类允许用空数据刷新列表
									addData(new ArrayList<Model>());
									// The empty list still clears modelList on page 0 before the
									// adapter is rebuilt.
									handler.dispatchMessage(handler.obtainMessage(INIT_DATA));
								} else if (index == 0) {
									// An empty first page clears old rows and shows the no-data
									// view. An empty later page changes nothing.
									modelList.clear();
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
									showNodataView();
								}
								// Any response that passes isCommon ends first-load mode, even
								// when it had no rows.
								isFirstLoading = false;
							} else if (isFirstLoading) {
								showErrorView();
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (index > 0) {
								index--;
							}
							if (isFirstLoading) {
								showErrorView();
							}
						}
						// Every path except the early return above ends the refresh indicator
						// here.
						handler.sendEmptyMessage(HIDEPROCESS);
					}
				});
	}

	// 子类需要的话，重写,默认不允许，即是数据为空的时候也不会刷新数据
	protected boolean childNotAllowed() {
		return false;
	}

	// 子类需要的话，重写：返回true表示子类自己处理了整个返回结果
	protected boolean childHandleEveryThing(String result) {
		return false;
	}

	// 子类需要的话，重写：搜索框的搜索键
	protected void doSearch(String keyWord) {

	}

	// 子类可能需要从返回的json中导出的数据,默认为null，即使用默认解析的数据
	protected List<Model> doExposeDataToludanyang(JSONObject jsonObject) {
		return null;
	}

	// 填充已有数据：第一页替换，之后的页追加
	public void addData(List<Model> dataList) {
		if (modelList == null) {
			// A subclass may have set modelList to null; a new list is made so addAll does not
			// fail.
			modelList = new ArrayList<Model>();
		}
		if (index == 0) {
			modelList.clear();
		}
		modelList.addAll(dataList);
	}

	/** 第一页新建适配器，之后的页只通知刷新 */
	public void initData() {
		// Page 0 gets a new adapter, which resets the list to its top. Later pages keep the
		// adapter and its scroll position.
		if (index == 0 || adapter == null) {
			adapter = setAdapter();
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/*
	 * listView 的headView的和footView
	 */
	public void setListViewHeader(int resId) {
		header = LayoutInflater.from(activity).inflate(resId, listView, false);
		// Only the last header added this way is remembered for showNodataView.
		listView.addHeaderView(header);
	}

	public void setListViewFooter(int resId) {
		View view = LayoutInflater.from(activity).inflate(resId, listView, false);
		listView.addFooterView(view);
	}

	/** 初始化配置请求参数 */
	public abstract HashMap<String, String> setParams();

	/** 初始化 获取适配器 对象 */
	public abstract BaseAdapter setAdapter();

	/** 设置接口url */
	public abstract String setProcessURL();

	/** 设置需要转换json对应成的类 */
	public abstract Class<?> setModelClass();

	/** 点击 事件 */
	public abstract void dataItemClick(int position);

	public abstract void dataLongItemClick(int position);
}
