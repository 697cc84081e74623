/*
 * Builds, shows and returns a password-check dialog in one static call. A single click listener
 * from the caller serves the forget-password, cancel and ok views, so that listener must tell them
 * apart by view id.
 */
package com.zenreren.practice.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.utily.BitmapUtil;

public class CustomDialog
{
    public void setContentView(int ResId)
    {

    }

    public static Dialog ShowBindAccount(String AccName, Context context, final View.OnClickListener onClickListener)
    {
        Dialog mCircleDialog = new Dialog(context, R.style.AlertDialogStyle);
        View view = View.inflate(context, R.layout.check_password, null);
        view.findViewById(R.id.forget_pass).setOnClickListener(onClickListener);
        view.findViewById(R.id.cancel).setOnClickListener(onClickListener);
        view.findViewById(R.id.ok).setOnClickListener(onClickListener);
        TextView tv_title= (TextView) view.findViewById(R.id.tv_title);
        // An empty or null account name leaves the title blank; any other name shows the same
        // fixed caption, not the name itself.
        if(TextUtils.isEmpty(AccName))
        {
            tv_title.setText("");
        }else
        {
            tv_title.setText("已绑定账户");
        }
        mCircleDialog.setContentView(view);
        mCircleDialog.show();
        // Width is fixed at 260 dp converted to pixels, and height follows the content.
        WindowManager.LayoutParams params = mCircleDialog.getWindow().getAttributes();
        params.width = BitmapUtil.dip2px(context, 260.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mCircleDialog.getWindow().setAttributes(params);
        return mCircleDialog;
    }
}
