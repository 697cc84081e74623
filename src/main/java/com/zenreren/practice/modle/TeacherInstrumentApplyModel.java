/*
 * Holds one instrument a teacher applied for, with its acceptance flag, level and a list of
 * application statuses.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TeacherInstrumentApplyModel extends Model implements Serializable {
    public String instrument_id;
    public String name;
    public String image_url;
    public String time_created;
    public String is_accept;// 是否审核通过
    public String level;// bit int
    /**
     * Gson fills mStatus from the JSON key apply instead of from the field name.
     */
    @SerializedName("apply")
    public List<InstrumentApplyStatus> mStatus;
}
