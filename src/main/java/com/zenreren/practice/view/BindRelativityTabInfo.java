/*
 * Builds one tab view for a tab strip from a shared layout, choosing the icon and label by the tab
 * id passed to the constructor. Only the tab with id 1 (the QR-code icon) gets click handling.
 * Tapping its icon or its label posts a "goToQrCode" event on the default EventBus, so the
 * reaction lives in whatever subscribes there rather than in the tab.
 */
package com.zenreren.practice.view;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.AnyEventType;

import de.greenrobot.event.EventBus;

public class BindRelativityTabInfo extends TabInfo implements View.OnClickListener
{

	private ImageView iv_top;
	private TextView tv_bottom;

	public BindRelativityTabInfo(int id, String title, Fragment fragment)
	{
		super(id, title, fragment);
	}

	@Override
	public View getTab(LayoutInflater inflater, ViewGroup tabContent)
	{
		tab = inflater.inflate(R.layout.tabinfo_bind, tabContent, false);
		iv_top = (ImageView)tab.findViewById(R.id.iv_top);
		tv_bottom = (TextView)tab.findViewById(R.id.tab_name);

		// Ids outside 0 to 3 keep the layout's default icon and text and get no click listener.
		switch (id)
		{
			case 0:
				iv_top.setImageResource(R.mipmap.ic_contacts);
				tv_bottom.setText("手机联系人");
				break;
			case 1:
				iv_top.setImageResource(R.mipmap.icon_qr_code);
				tv_bottom.setText("扫描二维码");
				iv_top.setOnClickListener(this);
				tv_bottom.setOnClickListener(this);
				break;
			case 2:
				iv_top.setImageResource(R.mipmap.ic_we_chat);
				tv_bottom.setText("微信好友");
				break;
			case 3:
				iv_top.setImageResource(R.mipmap.ic_qq);
				tv_bottom.setText("QQ好友");
				break;
		}
		tab.setId(id);
		return tab;
	}
	@Override
	public void onClick(View v)
	{
			AnyEventType type=new AnyEventType("goToQrCode");
		EventBus.getDefault().post(type);

	}
}
