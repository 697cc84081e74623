/*
 * Turns plain text into a Spannable by applying, for each SpanModel in list order, an optional
 * text size and an optional foreground colour over that model's from..to character range.
 */
package com.zenreren.practice.utily;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.zenreren.practice.modle.DpSpUtil;
import com.zenreren.practice.modle.SpanModel;

import java.util.List;

public class SpanTextUtil {
    public static Spannable generateSpanText(List<SpanModel> mModels, String text, Context context){
        // A null or empty list gives unstyled text rather than an error.
        if(mModels == null || mModels.size() == 0)return new SpannableString(text);
        Spannable mSpan = new SpannableString(text);
        for(int i = 0; i < mModels.size(); i++){
            SpanModel model = mModels.get(i);
            if(model.textSize != -1){
                // The size is converted from sp to pixels, because AbsoluteSizeSpan here takes
                // pixels; from and to must lie within the text, or setSpan throws.
                mSpan.setSpan(new AbsoluteSizeSpan(DpSpUtil.spToPx(model.textSize, context)), model.from, model.to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // -1 is the "no colour" marker, so a colour whose int value is -1 (opaque white,
            // 0xFFFFFFFF) is also skipped.
            if(model.foreGroundColor != -1)
                mSpan.setSpan(new ForegroundColorSpan(model.foreGroundColor), model.from, model.to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return mSpan;
    }
}
