package com.zenreren.instrumentpracticeteacher.fragment.community;

import com.zenreren.practice.fragment.WeChatListFragment;

/**
 * 首页"乐友圈"页:大家的提问(即主应用的咨询列表)
 */
public class OtherQuestionsFragment extends WeChatListFragment {
}
