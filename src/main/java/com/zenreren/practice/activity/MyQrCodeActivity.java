/*
 * Shows the signed-in user's card: a rounded head image, the name, the user's number and a QR code
 * made from that number, with a share button in the nav bar. onCreate converts the 150dp code size
 * to pixels before initThreeMethod is called, because createImage, called from initView, reads
 * QR_WIDTH and QR_HEIGHT. Every user field is read from SpUtil, and the role checks in Constant
 * choose the button label, the share text and the hint line.
 */
package com.zenreren.practice.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.SystemBarTintBaseActivity;
import com.zenreren.practice.modle.ShareBean_;
import com.zenreren.practice.utily.BitmapUtil;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;

import java.util.Hashtable;

/**
 * 显示个人二维码
 */
public class MyQrCodeActivity extends SystemBarTintBaseActivity {
    private TextView tv_desc;
    private SimpleDraweeView drawerView;
    /**
     * onCreate overwrites both with the pixel value dip2px returns for 150, so the bitmap keeps
     * the same on-screen size across densities.
     */
    private int QR_WIDTH = 150, QR_HEIGHT = 150;//默认显示二维码的宽度和高度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.two_code);

        // The sizes must be set before initThreeMethod, since the QR bitmap is drawn at exactly
        // this pixel size.
        QR_WIDTH = BitmapUtil.dip2px(context, 150);
        QR_HEIGHT = BitmapUtil.dip2px(context, 150);

        initThreeMethod();
    }

    @Override
    protected void initNavBar() {
        super.initNavBar();
        setTitle("我的二维码");
        showAndEnableRightButton();
        // Students get a label for sharing to teachers, and every other role gets one for sharing
        // to students.
        if(Constant.isStudent()){
            setRightBtnBackgroundDrawable("分享老师端");
        }
        else{
            setRightBtnBackgroundDrawable("分享学生端");
        }
    }

    @Override
    protected void initView() {
        tv_desc = (TextView) findViewById(R.id.tv_desc);//可以进行扫码的另外一个角色描述
        SimpleDraweeView drawerView = (SimpleDraweeView) findViewById(R.id.iv_head);

        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(BitmapUtil.dip2px(context, 35));//圆角
        builder.setRoundingParams(roundingParams);
        GenericDraweeHierarchy hierarchy = builder.build();
        drawerView.setHierarchy(hierarchy);
        String url = SpUtil.getHeadUrl(context);
        Uri uri = Uri.parse(url);
        drawerView.setImageURI(uri);

        ((ImageView) findViewById(R.id.my_two_code)).setImageBitmap(createImage("" + SpUtil.getPeipei(context)));
        ((TextView) findViewById(R.id.name)).setText(SpUtil.getUserName(context));
        ((TextView) findViewById(R.id.peipei)).setText("我的陪陪号：" + SpUtil.getPeipei(context));
    }

    @Override
    public void rightNavClick() {
        // Builds the share text and opens WebActivity with it. Students get a personal invitation
        // with their name and number, and other roles get a fixed promotional title and line.
        ShareBean_ bean_ = new ShareBean_();
        bean_.shareUrl = Constant.RequestUrl.AskFriend;
        if (Constant.isStudent()) {
            bean_ = new ShareBean_();
            bean_.shareUrl = Constant.RequestUrl.AskFriend;
            String role;
            if (Constant.isTeacher()) {
                role = "老师";
            } else {
                role = "同学";
            }
            bean_.shareTitle = "";
            bean_.shareContent = SpUtil.getUserName(context) + role
                    + "邀请您下载陪你练，" + SpUtil.getPeipei(context) + "这是我的陪陪号哟。" +
                    "下载后马上与我绑定吧.下载地址：";
        } else {
            bean_.shareTitle = "我为陪你练代言，陪你练，你口袋中的音乐神器。";
            bean_.shareContent = "用了陪你练，学生的成绩”Duang\"一下就提高了，家长超开心，我为陪你练站台";
        }
        // Appending here puts the link after whichever text the branch above chose.
        bean_.shareContent = bean_.shareContent +bean_.shareUrl;
        Utily.go2Activity(context, WebActivity.class, bean_);
    }

    @Override
    protected void initData() {
        // tv_desc is set only by initView, so this does nothing until that has run.
        if (tv_desc != null) {
            // The two role checks are independent; if neither matches, the text from the layout
            // stays.
            if (Constant.isTeacher()) {
                tv_desc.setText("请让学生扫一扫你的二维码,进行绑定吧");
            }
            if (Constant.isStudent()) {
                tv_desc.setText("请让老师扫一扫你的二维码,进行绑定吧");
            }
        }
    }

    /**
     * 生成二维码图片
     *
     * @param url 要编码的文本
     */
    private Bitmap createImage(String url) {
        Bitmap bm = null;
        try {
            QRCodeWriter writer = new QRCodeWriter();
            // Null or empty text returns a null bitmap, and setImageBitmap then shows no image.
            if (TextUtils.isEmpty(url)) {
                return bm;
            }
            // 把输入的文本转为二维码
            BitMatrix martix = writer.encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);

            // matrix1, encoded with a UTF-8 character set hint, is the matrix the pixel loop
            // reads.
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            QRCodeWriter writer1 = new QRCodeWriter();
            BitMatrix matrix1 = writer1.encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);

            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

            // Fills row by row: module (x, y) goes to index y * QR_WIDTH + x, so x=3, y=2 at width
            // 150 lands at 303. Set modules become opaque black and the rest opaque white.
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (matrix1.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }

            // setPixels copies the whole array with a stride of one row, so the array and bitmap
            // must share QR_WIDTH and QR_HEIGHT.
            bm = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            bm.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bm;
    }
}
