/*
 * Serializable Model for an instrument, whose equality matches ids across its two id fields.
 */
package com.zenreren.practice.modle;

import android.text.TextUtils;

import cn.shinsoft.Model;

import java.io.Serializable;

/**
 * 乐器
 */

public class Instrument extends Model implements Serializable {

    public String id;
    public String name;
    public String instrument_id;
    public String parent_id;
    public String experience;
    public String sort;
    public String image_url;
    public String image_url_2;
    public String is_accept;
    public String level;
    public String time_created;

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof Instrument) {
            Instrument insm = (Instrument) obj;
            // Matches when the other's instrument_id equals this instrument_id or id; the else-if
            // tries the other's id the same way only when that first test fails. Example: this.id
            // "3" and other.instrument_id "3" are equal, while an other with both ids empty never
            // matches.
            if (!TextUtils.isEmpty(insm.instrument_id) || !TextUtils.isEmpty(insm.id))
                if (!TextUtils.isEmpty(insm.instrument_id) && (insm.instrument_id.equals(instrument_id) || insm.instrument_id.equals(id)))
                    result = true;
                else if (!TextUtils.isEmpty(insm.id) && (insm.id.equals(instrument_id) || insm.id.equals(id)))
                    result = true;
        }
        return result;
    }
}
