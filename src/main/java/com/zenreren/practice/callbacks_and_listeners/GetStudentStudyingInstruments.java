/*
 * Single callback that passes a List of Instrument models to its implementer once the caller has
 * them.
 */
package com.zenreren.practice.callbacks_and_listeners;

import com.zenreren.practice.modle.Instrument;

import java.util.List;

/**
 * 获取到学生正在学的科目接口
 */
public interface GetStudentStudyingInstruments {
    public void getStudyingInstruments(List<Instrument> instruments);
}
