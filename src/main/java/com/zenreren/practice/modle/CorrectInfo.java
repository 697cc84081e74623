/*
 * Holds one review record: ids, encoded result text and creation time.
 */
package com.zenreren.practice.modle;

public class CorrectInfo {
    public String id;
    public String teacher_id;//点评老师ID
    public String task_id;//专业作业ID
    public String correct_result;//点评结果,encode 加密
    public String time_created;
}
