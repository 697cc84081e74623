/*
 * Shows a paged list fed by a server or by local data. initView wires the list, the header and
 * footer holders and the loading and error layouts, then takes one of three start paths: data
 * already ready, a server request, or a local load. getDataFromServer merges the subclass params
 * with limit, from and offset built from index and pageSize, and sends a GET. A good reply is
 * appended to modelList through addData, and INIT_DATA is posted so initData builds or refreshes
 * the adapter on the handler. Pull-down resets index to 0 and load-more raises it; a failure or an
 * empty later page steps it back, so the next try asks for the same page. isFirstLoading decides
 * whether a failure replaces the list with the error view; after the first accepted reply, a
 * failure only closes the refresh indicators through HIDEPROCESS.
 */
package com.zenreren.practice.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseFragment;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public abstract class InnerBaseListFragment extends BaseFragment
		implements XListView.IXListViewListener {

	public XListView refreshListView;
	public BaseAdapter adapter;

	public List<Model> modelList;

	private String processURL;
	private Class<?> targetModel;

	/**
	 * Zero-based page number. Index 0 means addData replaces the rows and initData builds a new
	 * adapter; higher pages append and only notify.
	 */
	public int index = 0;// 初始化加载的是第一页
	private int pageSize = 10;// 页面数据量

	/**
	 * Stays true until a reply passes parseJson.isCommon. While it is true, any failure swaps the
	 * list for the full error view. retryClick and nodataClick set it back to true.
	 */
	private boolean isFirstLoading = true;// 是第一次请求服务器
	public boolean IsDataFromServer = true;// 从服务器获取数据

	public boolean IsloadingData = false;// 数据已就绪，直接显示

	// 设置头部view,尾部view
	public LinearLayout header_layout, footer_layout;

	public LinearLayout loading_layout;// 正在加载中...
	public LinearLayout error_layout;// 加载错误，点击重试
	public TextView text_error;
	/**
	 * The click handler on image_error reads this value: 1 calls retryClick, 2 calls nodataClick,
	 * and 0 ignores the click.
	 */
	public int isShowError = 0;// 0 显示加载中,1显示网络连接错误，2显示没有数据
	public ImageView image_error;// 网络连接错误 和 没有数据
	private HashMap<String, String>  requestParams;
	protected final int INIT_DATA = 1;
	protected final int HIDEPROCESS = 2;
	/**
	 * new Handler() binds to the Looper of the thread that constructs the fragment, so the adapter
	 * and visibility work queued from the request callbacks runs on that thread.
	 */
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

	// 设置监听器
	protected void initView() {

		// Runs before the list and status views are looked up, so on the first call those fields
		// are still unset inside this hook.
		childinitView();

		// processURL and targetModel have to be set before the server request made at the end of
		// this method.
		setProfileData();
		refreshListView = (XListView) findViewById(R.id.pull_refresh_list);
		// 设置滚动刷新接口监听器
		refreshListView.setPullLoadEnable(true);
		refreshListView.setXListViewListener(this);
		header_layout = (LinearLayout) findViewById(R.id.header_view);
		footer_layout = (LinearLayout) findViewById(R.id.footer_view);

		// 分别对应 正在加载，加载失败
		loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
		error_layout = (LinearLayout) findViewById(R.id.error_layout);
		image_error = (ImageView) findViewById(R.id.image_errorView);
		text_error = (TextView) findViewById(R.id.textview_error);

		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
									int position, long id) {
				// Positions are shifted down by one before they reach subclasses, so list position
				// 1 becomes data index 0. The long-click handler does the same.
				dataItemClick(position - 1);
			}
		});

		refreshListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				dataLongItemClick(position - 1);
				return true;
			}
		});

		image_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (isShowError == 1) {
					retryClick();
				} else if (isShowError == 2) {
					nodataClick();
				}
			}
		});

		// IsloadingData takes precedence over IsDataFromServer; only when both are false is
		// getDataFromLocal used.
		if (IsloadingData) {
			initData();
			showContentView();
		} else if (IsDataFromServer) {
			getDataFromServer();
			showLoadingView();
		} else {
			showLoadingView();
			initDataFromLocal();
		}
	}

	// 子类 需要的话 重写
	protected void childinitView() {

	}

	@Override
	protected int getViewId() {
		return R.layout.base_layout_inner;
	}

	public void onRefresh() {
		pullToReflush();
	}

	public void onLoadMore() {
		downMore();
	}

	public void pullToReflush() {
		// The server path resets index to 0, so the reply replaces the rows. The local path
		// reloads and then posts HIDEPROCESS itself, because no request callback will close the
		// indicator.
		if (IsDataFromServer) {
			index = 0;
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
		// Stops both indicators whichever one was running, then stamps the current date and time
		// as the last refresh time.
		refreshListView.stopRefresh();
		refreshListView.stopLoadMore();
		// 设置更新时间
		String getTime = DateUtils.formatDateTime(activity,
				System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_SHOW_TIME);
		refreshListView.setRefreshTime(getTime);

	}

	public void downMore() {
		// 获取更多数据
		index++;
		getDataFromServer();
	}

	// 子类 需要的话 重写
	protected void initListView(ListView listView) {

	}

	// 从本地加载数据，没有数据时显示空view
	public void initDataFromLocal() {
		List<Model> list = getDataFromLocal();
		// A null or empty local list shows the no-data view and keeps the existing rows.
		if (list != null && list.size() > 0) {
			addData(list);
			handler.sendEmptyMessage(INIT_DATA);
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
		// Setting 1 here makes a tap on the error image call retryClick.
		isShowError = 1;
		image_error.setBackgroundResource(R.mipmap.no_network);
		loading_layout.setVisibility(View.GONE);
		refreshListView.setVisibility(View.GONE);
		error_layout.setVisibility(View.VISIBLE);
	}

	public void showNodataView() {
		isShowError = 2;
		image_error.setBackgroundResource(R.mipmap.nodata);
		loading_layout.setVisibility(View.GONE);
		refreshListView.setVisibility(View.GONE);
		error_layout.setVisibility(View.VISIBLE);
	}

	// 点击重新加载时，index＝0；并重新请求数据
	public void retryClick() {
		// Returns to the first page with isFirstLoading true, so if this retry also fails the full
		// error view appears again.
		isFirstLoading = true;
		index = 0;
		showLoadingView();
		getDataFromServer();

	}

	// 点击重新加载时，index＝0；并重新请求数据
	public void nodataClick() {
		isFirstLoading = true;
		index = 0;
		showLoadingView();
		getDataFromServer();

	}

 	public void getDataFromServer() {
		HashMap<String, String> params = new HashMap<String, String>();
		 // setParams is called for every request, so subclasses can change the parameters between
		 // pages. Entries with null values are dropped from the request.
		 requestParams = setParams();
		if (requestParams != null && requestParams.size() > 0) {
			int sizeMap = requestParams.size();
			Iterator<String> iterator = requestParams.keySet().iterator();

			while (iterator.hasNext()) {
				String key = iterator.next();
				if (requestParams.get(key) != null) {
					String value = requestParams.get(key);
					params.put(key, value);
				}
			}
		}

		// 设置公用参数
		params.put("limit", String.valueOf(pageSize));// 每页多少条数据
		// from and offset carry the same start row. For example, index 3 with pageSize 10 sends
		// limit 10, from 30 and offset 30.
		params.put("from", String.valueOf(index * pageSize));// 起始位置
		params.put("offset", String.valueOf(index * pageSize));// 起始位置

		ConnectionService.getInstance().serviceConnUseGet(activity,
				processURL, params, new StringCallBack() {

					@Override
					public void getError() {
						// On a transport error the indicators close and the page counter rolls
						// back; page 0 is never lowered below zero.
						handler.sendEmptyMessage(HIDEPROCESS);
						if (index > 0) {
							index--;
						}
						if (isFirstLoading) {
							showErrorView();
						}
					}

					@Override
					public void getSuccessString(String Result) {
						Log.e("pnl", Result);
						hideDialog();

						try {
							JSONObject jsonObject = new JSONObject(Result);
							// A reply that fails isCommon leaves the rows as they are, and shows
							// the error view only before the first accepted reply.
							boolean check = parseJson.isCommon(jsonObject);
							if (check) {
								// 请求第一次下拉刷新会清空数据
								if (index == 0 && modelList != null) {
									modelList.clear();
								}
								List<Model> dataList = parseJson.getModelList(
										jsonObject, targetModel);

								// A non-null result from the hook replaces the list that was
								// parsed with targetModel.
								if (doExposeDataToludanyang(jsonObject) != null) {
									dataList = doExposeDataToludanyang(jsonObject);
								}
								// 是否有数据
								if (dataList != null && dataList.size() > 0) {
									addData(dataList);
									handler.sendEmptyMessage(INIT_DATA);
								} else {

									// When the hook returns true, an empty page still goes through
									// addData and INIT_DATA, so on page 0 the rows are cleared and
									// the adapter is rebuilt.
									if (childNotAllowed()) {// 决定是否允许刷新
															// null数据进行更新

										addData(dataList);
										handler.sendEmptyMessage(INIT_DATA);
									} else {
										if (index == 0) {// 下拉刷新明明已经有数据了，却提示没数据
															// ,so当下拉刷新的时候取消该提示;并且其他功能正常运转
											showNodataView();
										} else {
											// An empty later page keeps the rows already shown and
											// steps back, so the next load-more asks for this page
											// again.
											index--;
										}
									}
								}
								// Any reply that passes isCommon ends first-load mode, even if it
								// brought no rows.
								isFirstLoading = false;
							} else {
								// 提示服务器拒绝访问或错误 isCommon的时候统一处理
								if (isFirstLoading) {
									showErrorView();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A parse error or an exception from a hook is handled like a
							// transport error: the page rolls back, and the error view shows only
							// on first load.
							if (index > 0) {
								index--;
							}
							if (isFirstLoading) {
								showErrorView();
							}

						} finally {
							hideDialog();
						}

						// Posted after the success handling on every outcome, so the indicators
						// close even when parsing failed.
						handler.sendEmptyMessage(HIDEPROCESS);

					}
				});
	}

	// 子类需要的话，重写,默认不允许，即是数据为空的时候也不会刷新数据
	protected boolean childNotAllowed() {
		return false;// 不允许刷数据
	}

	// 子类可能需要从返回的json中导出的数据
	// 子类需要的话，重写,默认为null，即使用默认解析的数据
	protected List<Model> doExposeDataToludanyang(JSONObject jsonObject) {
		return null;
	}

	// 填充已有数据
	public void addData(List<Model> dataList) {
		// Created on first use. For example, a page-0 reply of 10 rows leaves exactly those 10,
		// and page 1 adds 10 more to make 20.
		if (modelList == null) {
			modelList = new ArrayList<Model>();
		}

		if (index == 0) {
			// 第一次清空
			modelList.clear();
		}
		int length = dataList.size();

		for (int i = 0; i < length; i++) {
			modelList.add(dataList.get(i));
		}
	}

	/* 开放给子类 */
	/** 初始化 */
	public void initData() {
		// Later pages only call notifyDataSetChanged, so new rows appear only if the adapter
		// returned by setAdapter reads this same modelList.
		if (index == 0) {// 第一页时,new對象
			adapter = setAdapter();
			refreshListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/*
	 * listView 的headView的和footView
	 */
	public void setListViewHeader(int resId) {

		// Needs initView to have run first so header_layout is set. Each call adds another view
		// under the ones already there.
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(resId, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		header_layout.addView(view, lp);
	}

	public void setListViewFooter(int resId) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(resId, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		footer_layout.addView(view, lp);
	}

	/** 初始化接口url和数据类型 */
	public void setProfileData() {
		// Caches the subclass URL and model class that every later request and parse uses.
		processURL = setProcessURL();
		targetModel = setModelClass();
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
