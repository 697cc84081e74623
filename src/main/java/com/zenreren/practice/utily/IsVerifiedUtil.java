/*
 * Reports whether the instrument applications saved in preferences hold any status whose is_accept
 * is "1".
 */
package com.zenreren.practice.utily;

import android.content.Context;

import com.zenreren.practice.modle.InstrumentApplyStatus;
import com.zenreren.practice.modle.TeacherInstrumentApplyModel;

import java.util.List;

public class IsVerifiedUtil {
	public static boolean isVerified(Context mContext) {
		boolean isVerified = false;
		// A null context skips the lookup, and the method returns false.
		if (mContext != null) {
			List<TeacherInstrumentApplyModel> mModels = GsonUtil
					.getBeanListFromString(TeacherInstrumentApplyModel.class,
							SpUtil.getInstrumentApplyList(mContext));
			for (int i = 0; i < mModels.size(); i++) {

				TeacherInstrumentApplyModel mModel = mModels.get(i);
				List<InstrumentApplyStatus> mStatus = mModel.mStatus;
				// The break leaves only this inner loop; the outer loop still scans the remaining
				// models, which cannot turn a true result back to false.
				for (int j = 0; j < mStatus.size(); j++) {
					if ("1".equals(mStatus.get(j).is_accept)) {
						isVerified = true;
						break;
					}
				}
			}
		}

		return isVerified;
	}
}
