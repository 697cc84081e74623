/*
 * The content layout stays hidden until a response parses into a model. After that,
 * showContentView makes it visible and initDataView fills it. Any failure calls showErrorView,
 * which hides the content and shows a "tap to retry" TextView in mainLinearLayout; that view is
 * created once and reused. Tapping it calls getDataFromServer again. Setting getDataNet to false
 * skips the request made in onCreate.
 */
package com.zenreren.practice.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.utily.ConnectionService;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 详情页基类：onCreate里 initNavBar、initView、initData，然后按getProcessURL/getRequestParams请求数据，
 * 把返回的data解析成setModelClass的对象modelObject后调用initDataView。
 */
public abstract class BaseReflushActivity extends BaseActivity {

	/** 解析出的详情对象，类型由setModelClass决定 */
	public Model modelObject;
	/** 为false时不请求服务器（子类自己准备modelObject） */
	public boolean getDataNet = true;
	/** 加载失败时显示，点击重新加载 */
	private TextView errorView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getDataNet is read after initThreeMethod, so a subclass can clear it while initialising.
		initThreeMethod();
		if (getDataNet) {
			getDataFromServer();
		}
	}

	/** 设置内容布局，数据加载成功后显示 */
	public void setContentLayoutView(int layoutId) {
		setContentLayout(layoutId);
		// The content stays hidden until showContentView, so nothing empty is shown before the
		// data arrives.
		getContentView().setVisibility(View.GONE);
	}

	@Override
	protected void initNavBar() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void rightNavClick() {

	}

	@Override
	public void setOnRightBtnClickListener(View v) {

	}

	public void getDataFromServer() {
		// Both callbacks hide the dialog again.
		showDialog();
		ConnectionService.getInstance().serviceConn(context, getProcessURL(),
				getRequestParams(), new StringCallBack() {

					@Override
					public void getSuccessString(String Result) {
						hideDialog();
						try {
							JSONObject jsonObject = new JSONObject(Result);
							if (parseJson.isCommon(jsonObject)) {
								Model model = parseJson.getModelObjectFromJson(jsonObject, setModelClass());
								// A response that passes isCommon but yields a null model goes on
								// to the error view below.
								if (model != null) {
									modelObject = model;
									showContentView();
									initDataView();
									return;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Reached when isCommon rejects the response, when the model is null, or
						// when parsing throws.
						showErrorView();
					}

					@Override
					public void getError() {
						hideDialog();
						showErrorView();
					}
				});
	}

	/** 隐藏内容，显示“加载失败，点击重试” */
	public void showErrorView() {
		// The error view is created on the first failure only. Later failures show the same view
		// again.
		if (errorView == null) {
			errorView = new TextView(context);
			errorView.setGravity(Gravity.CENTER);
			errorView.setText("加载失败，点击重试");
			errorView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getDataFromServer();
				}
			});
			// The error view fills mainLinearLayout, where the content layout has been hidden.
			mainLinearLayout.addView(errorView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// getContentView may be null if no content layout was set, so it is checked first.
		if (getContentView() != null) {
			getContentView().setVisibility(View.GONE);
		}
		errorView.setVisibility(View.VISIBLE);
	}

	/** 显示内容，隐藏错误提示 */
	public void showContentView() {
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
		if (getContentView() != null) {
			getContentView().setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected abstract void initView();

	/** 接口地址 */
	public abstract String getProcessURL();

	/** 请求参数 */
	public abstract HashMap<String, String> getRequestParams();

	/** 详情对象的类 */
	public abstract Class<?> setModelClass();

	/** 数据解析完成后显示 */
	public abstract void initDataView();
}
