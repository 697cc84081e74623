package com.zenreren.practice.modle;

import cn.shinsoft.Model;

/**
 * 如何获得培培model
 */
public class HowToGetPeipei_TeacherModel extends Model {
    public String id;//	老师ID
    public String hot;//	老师热度
    public String sapling;//	老师树苗
    /**
     * Parse as a long before testing bits with (value >> n) & 1, because bits 50 to 57 lie beyond
     * int range. For example, bit3 alone gives 8.
     */
    public String status_bit;//	位状态	二进制转为十进制
    /* bit0: 是否分配过积分认领型作业 ,bit1: 是否回复过积分认领型作业(这里的回复时指前面积分认领的未被学生投诉的作业批改次数大于等于3次)
     * bit2: 是否前期已批改作业两次, bit3: 平台推荐,
     * bit4: 音乐圈文章数 , bit5: 分享给好友
     * bit6: 音乐圈点赞数， bit7: 音乐圈点评数
     * bit8: 系统自动分配的学生总数
     * bit9: 系统自动分配的学生的课时作业总数
      *bit 50-57 : 是否触发过第1-8个树苗成就
     *如果elem_count为0,则各个位数据单位：1-无需认证是否认证,2-无需认证成就数,3-需要认证分享好友数
     */

    public String status;//	状态	 -1:不存在,后面数据无意义 0:未开始，1:进行中
    @Override
    public String toString() {
        return "HowToGetPeipei_TeacherModel{" +
                "id='" + id + '\'' +
                ", hot='" + hot + '\'' +
                ", sapling='" + sapling + '\'' +
                ", status_bit='" + status_bit + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
