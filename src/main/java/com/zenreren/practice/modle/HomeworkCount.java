/*
 * Model holding two counts, not yet corrected and corrected, as strings.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

public class HomeworkCount extends Model {
    public String total_not_correct;
    public String total_corrected;
}
