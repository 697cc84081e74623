/*
 * Shows a teacher's summary of student reviews: a review total, counts of "very helpful" and
 * "slightly helpful" reviews, and a review list that StudentCommentsFragment supplies in the
 * fr_detail container. initView first fills the counters from values cached in SpUtil. showCount
 * can later overwrite them with totals from a CommentTotalBean.
 */
package com.zenreren.practice.activity;

import android.graphics.Color;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.fragment.StudentCommentsFragment;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.CommentTotalBean;
import com.zenreren.practice.utily.SpUtil;

// 学生评价
public class StudentCommentActivity extends MyintegralActivity {

    protected TextView tv_desc_reach_deadline;//很有帮助
    protected TextView tv_desc_unreach_deadline;//略有帮助
    protected TextView tv_have_reach;//很有帮助的数量
    protected TextView tv_have_not_reach;//略有帮助的数量
    protected TextView tv_balance;//总星数
    protected TextView tv_middle_title;//收入明细或者什么的提示信息
    private TextView tv_total;//总评价

    @Override
    protected void setmContentLayout() {
        setContentLayout(R.layout.activity_student_comment);
    }

    protected void setmView() {

    }

    @Override
    protected void initView() {
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_desc_reach_deadline = (TextView) findViewById(R.id.tv_desc_reach_deadline);
        tv_desc_unreach_deadline = (TextView) findViewById(R.id.tv_desc_unreach_deadline);
        tv_have_reach = (TextView) findViewById(R.id.tv_have_reach);
        tv_have_not_reach = (TextView) findViewById(R.id.tv_have_not_reach);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_middle_title = (TextView) findViewById(R.id.tv_middle_title);
        tv_total.setText("总评价");
        // The cached values are shown at once, and showCount replaces them when fresher totals are
        // passed in.
        tv_balance.setText(SpUtil.getCash(context));
        tv_middle_title.setText("收入明细   ");
        tv_middle_title.setBackgroundColor(Color.WHITE);
        tv_desc_reach_deadline.setText("很有帮助");
        tv_desc_unreach_deadline.setText("略有帮助");
        tv_have_not_reach.setText(SpUtil.getCashUnReachDeadLine(context));
        tv_have_reach.setText(SpUtil.getCashReachDeadLine(context));
        setTitle("学生评价");
        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved, but the transaction may then not be restored with that state.
        getSupportFragmentManager().beginTransaction().replace(R.id.fr_detail, new StudentCommentsFragment()).commitAllowingStateLoss();
    }

    /**
     * Copies the star total into tv_balance, comment3 into the "very helpful" count and comment2
     * into the "slightly helpful" count. A null model, or a call made before initView has assigned
     * tv_balance, changes nothing.
     */
    public void showCount(CommentTotalBean countModel) {
        if (countModel != null && tv_balance != null) {
            tv_balance.setText(countModel.comment_star_total);
            tv_have_reach.setText(countModel.comment3);
            tv_have_not_reach.setText(countModel.comment2);
        }
    }

    /**
     * This empty override runs no integral or balance step for this screen.
     */
    @Override
    protected void doIntegralOrBalanceLogic() {
    }

    @Override
    public void onEventMainThread(AnyEventType event) {
    }
}
