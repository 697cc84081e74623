/*
 * Shows the user's collected books as a list built from the collect-list URL, with an empty
 * parameter map and BookModel rows. Tapping a row opens the book detail screen with the book id.
 * If the fragment arguments carry a homework model, that model goes along too, stamped with the
 * book id. A long press asks whether to remove the book from the collection and reloads the list
 * when the server accepts. An empty result also posts a "set_tabMusic" event, and a
 * "flush_teacher" or "flush_collect" event reloads the list.
 */
package com.zenreren.practice.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.zenreren.practice.activity.BookDetailActivity;
import com.zenreren.practice.adapter.MyCollectAdapter;
import com.zenreren.practice.base.BaseListFragment;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.BookModel;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.BaseAlertDialog;
import com.zenreren.practice.view.ToastUtils;
import com.zenreren.practice.base.BaseBackActivity;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class MyCollectFragment extends BaseListFragment {
	/**
	 * Filled from the fragment arguments on each tap, not at setup.
	 */
	private String student_id;
	private SendHomeworkModel sendHomeworkModel;
	
	@Override
	protected void initView() {
		super.initView();
	}

	@Override
	public void dataItemClick(int position) {
		// The arguments are read again on every tap. With no arguments, student_id and
		// sendHomeworkModel keep their earlier values, which start as null, so "student_id" can be
		// put into the map as null.
		Bundle bundle = getArguments();
		if(bundle != null){
			sendHomeworkModel = (SendHomeworkModel) bundle.getSerializable("send_homework");
			student_id = bundle.getString("student_id");
		}
		BookModel model = (BookModel) modelList.get(position);
		
		HashMap<String, String> param = new HashMap<String, String>();
		HashMap<String, Serializable> seriParam = new HashMap<String, Serializable>();
		param.put("book_id",model.book_id);
		param.put("student_id",student_id);
		
		if(sendHomeworkModel != null){
			// The chosen book id is written onto the homework model before it is passed on, so the
			// detail screen knows which book was picked.
			sendHomeworkModel.book_id = model.book_id;
			seriParam.put("send_homework",sendHomeworkModel);
		}

		Utily.go2Activity(activity, BookDetailActivity.class, param,seriParam);
	}

	@Override
	public void showNodataView() {
		super.showNodataView();
		AnyEventType eventType = new AnyEventType("set_tabMusic");
		EventBus.getDefault().post(eventType);
	}
	@Override
	public void dataLongItemClick(int position) {
		final BookModel bookModel = (BookModel) modelList.get(position);
		new BaseAlertDialog(activity).builder().setCancelable(false).setMsg("是否取消收藏?").setNegativeButton("", null)
		.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String book_id = bookModel.book_id;
				// The collect record's id becomes the "id" parameter of the uncollect request, and
				// the book id becomes "bid".
				String bind_id = bookModel.collect_id;
				deleteBook(book_id, bind_id);
			}
		}, true).show();
	}




	public void deleteBook(String book_id,String bind_id) {
		// The progress text is set before the handler shows the dialog. The error callback hides
		// the dialog with HIDEDIALOG.
		pd.setMessage("正在删除");
		baseHandler.sendEmptyMessage(BaseBackActivity.SHOWDIALOG);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("bid", book_id);
		param.put("id", bind_id);

		// 删除
		ConnectionService.getInstance().serviceConn(activity,
				Constant.RequestUrl.USER_UNCOLLECT_BOOK_URL, param,
				new StringCallBack() {

					@Override
					public void getSuccessString(String Result) {
						JSONObject jsonObject;

						baseHandler
						.sendEmptyMessage(2);
						try {
							jsonObject = new JSONObject(Result);
							// The removal counts as done only when parseJson.isCommon accepts the
							// response. A rejected response or a body that is not JSON shows the
							// failure toast instead.
							boolean check = parseJson.isCommon(jsonObject);
							
							if (check) {
								ToastUtils.showCustomToast(activity, "删除成功");
								// Reloading the list after a confirmed delete drops the removed
								// book from view.
								pullToReflush(refreshListView);
								
							} else {
								ToastUtils.showCustomToast(activity, "删除失败");
							}

						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.showCustomToast(activity, "删除失败");
						}

					}

					@Override
					public void getError() {
						baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
						ToastUtils.showCustomToast(activity, "删除失败");
					}

				});

	}

	
	
	@Override
	public void onEventMainThread(AnyEventType event) {
		// Both event names trigger the same reload. The reload is skipped while the list view has
		// not been created.
		if (event != null) {
			if ("flush_teacher".equals(event.message)) {
				if(refreshListView != null){
					pullToReflush(refreshListView);
				}
			}else if("flush_collect".equals(event.message)){
				if(refreshListView != null){
					pullToReflush(refreshListView);
				}
			}
		}
	}

	@Override
	public BaseAdapter setAdapter() {
		BaseAdapter adapter = new MyCollectAdapter(activity, modelList, null, null);
		return adapter;
	}

	@Override
	public String setProcessURL() {
		return Constant.RequestUrl.GET_COLLECT_BOOK_LIST;
	}

	@Override
	public HashMap<String, String> setParams() {
		// An empty map is returned rather than null.
		HashMap<String, String> params = new HashMap<String, String>();
		return params;
	}


	@Override
	public Class<?> setModelClass() {
		return BookModel.class;
	}

}
