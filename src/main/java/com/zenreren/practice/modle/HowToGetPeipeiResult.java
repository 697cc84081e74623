package com.zenreren.practice.modle;

import cn.shinsoft.Model;

/**
 * 如何获得培培的交互数据
 */
public class HowToGetPeipeiResult extends Model {

    public String id;
    /**
     * Check status first; when it is -1 the other fields have no meaning.
     */
    public String status;//	状态	 -1:不存在,后面数据无意义 0:失败 1:成功
    public String name;//activity_name	活动名称
    public String sapling;//sapling_reward	树苗奖励数量  为0表示没有奖励  不为0表示有奖励

}
