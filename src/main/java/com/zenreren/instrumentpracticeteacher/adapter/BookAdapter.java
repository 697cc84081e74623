/*
 * Lists books built from maps of server fields. Each row shows a cover, a title and an author, and
 * tapping it opens BookDetailActivity. The field names differ between sources: the title falls
 * back from name to book_name, the cover from cover to logo, and the id from book_id to a numeric
 * id. When isCollected is set, a long press asks for confirmation and then hands the book and
 * collect ids to CoursesFragment.coursesFragment.deleteBook. size caches the list length and is
 * updated only by the constructor and refreshData, so list changes must go through refreshData for
 * getCount to stay right.
 */
package com.zenreren.instrumentpracticeteacher.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.BookDetailActivity;
import com.zenreren.instrumentpracticeteacher.fragment.CoursesFragment;
import com.zenreren.instrumentpracticeteacher.utils.MyLog;

import java.util.List;
import java.util.Map;

public class BookAdapter extends BaseAdapter {
	private String TAG = CheckingHomeworkAdapter.class.getSimpleName();
	private Activity activity;
	private List<Map<String, Object>> datas;
	/**
	 * Cached length of datas that getCount returns; refreshData resets it.
	 */
	private int size;
	/**
	 * Set only in the constructor. It decides whether long-press removal is offered and is passed
	 * to the detail screen as the collected flag.
	 */
	private boolean isCollected;
	public BitmapUtils bitmapUtils;

	public BookAdapter(Activity activity, List<Map<String, Object>> datas, boolean isCollected) {
		MyLog.v(TAG, "BookAdapter()");
		this.activity = activity;
		this.datas = datas;
		// datas must not be null, because its size is read at once.
		this.size = datas.size();
		this.isCollected = isCollected;

		bitmapUtils = new BitmapUtils(activity);
	}
	
	public void refreshData(List<Map<String, Object>> datas){
		this.datas = datas;
		this.size = datas.size();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyLog.v(TAG, "getView() : position = " + position + ", convertView = "
				+ convertView);
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.book_item, null);
			holder = new Holder();
			holder.bookIconIV = (ImageView) convertView.findViewById(R.id.book_icon);
			holder.titleTV = (TextView) convertView.findViewById(R.id.title);
			holder.gradeTV = (TextView) convertView.findViewById(R.id.grade);
			holder.authorTV = (TextView) convertView.findViewById(R.id.author);
			holder.numTV = (TextView) convertView.findViewById(R.id.download_num);
			holder.deleteLL = (LinearLayout) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// When name is absent the title falls back to book_name.
		String title = (String)datas.get(position).get("name");
		if(title == null){
			title = (String)datas.get(position).get("book_name");
		}
		holder.titleTV.setText(title);
		// The author value replaces "#" in the template, so a missing author field makes replace
		// throw.
		holder.authorTV.setText(activity.getString(R.string.author).replace("#", (String)datas.get(position).get("author")));
		
		// When cover is absent the cover URL falls back to logo.
		String icon = (String)datas.get(position).get("cover");
		if(icon == null){
			icon = (String)datas.get(position).get("logo");
		}
		bitmapUtils.display(holder.bookIconIV, icon);
		
		// A tap on the row or on any child view opens the same detail screen. All listeners are
		// set again on every bind, so a recycled row opens its current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoDetails(position);
			}
		});

		holder.bookIconIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoDetails(position);
			}
		});
		
		holder.titleTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoDetails(position);
			}
		});
		
		holder.gradeTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoDetails(position);
			}
		});
		
		holder.authorTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoDetails(position);
			}
		});
		
		holder.numTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoDetails(position);
			}
		});
		
		// isCollected is fixed for this adapter, so recycled rows never carry long-press listeners
		// from another mode. Returning true consumes the long press, so releasing does not
		// also fire the click handler.
		if(isCollected){
			// All six views get the same handler, so a long press anywhere on the row offers
			// removal for this position.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					deleteDialog(position);
					return true;
				}
			});

			holder.bookIconIV.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					deleteDialog(position);
					return true;
				}
			});

			holder.titleTV.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					deleteDialog(position);
					return true;
				}
			});

			holder.gradeTV.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					deleteDialog(position);
					return true;
				}
			});

			holder.authorTV.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					deleteDialog(position);
					return true;
				}
			});

			holder.numTV.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					deleteDialog(position);
					return true;
				}
			});
		}
		
		return convertView;
	}
	
	// 删除提示对话框
	private void deleteDialog(final int position){
		// Only the positive button does anything; the negative button's empty handler simply lets
		// the dialog close.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(activity.getString(R.string.is_sure_collect));
		builder.setTitle(activity.getString(R.string.hint));
		builder.setPositiveButton(activity.getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Removal goes to the static CoursesFragment.coursesFragment with book_id,
						// collect_id and the row position, so that instance must be set when OK is
						// pressed.
						CoursesFragment.coursesFragment.deleteBook((String)datas.get(position).get("book_id"), (String)datas.get(position).get("collect_id"), position);
					}
				});
		builder.setNegativeButton(activity.getString(com.alipay.sdk.app.R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	private void gotoDetails(final int position) {
		Intent intent = new Intent();
		intent.setClass(activity, BookDetailActivity.class);
		// Items without book_id carry a numeric id that may arrive as a double, such as 12.0;
		// parsing it and casting to int turns that into "12".
		if(datas.get(position).get("book_id") == null){
			intent.putExtra("book_id", String.valueOf((int)Double.parseDouble(datas.get(position).get("id").toString())));
		}else{
			intent.putExtra("book_id", (String)datas.get(position).get("book_id"));
		}
		// Tells the detail screen whether this list is the collected list.
		intent.putExtra("collected", isCollected);
		activity.startActivity(intent);
	}

	/**
	 * Stored on each row's tag so that a recycled row skips findViewById.
	 */
	private final class Holder {

		ImageView bookIconIV;
		TextView titleTV;
		TextView gradeTV;
		TextView authorTV;
		TextView numTV;
		LinearLayout deleteLL;
	}
}
