/*
 * Shows the instruments as a single horizontal row in a GridView. On setup, the list is fetched
 * through InstrumentsReadyUtil and its "data" array is parsed with Gson. A synthetic "全部" (all)
 * entry with id -1 is put first, the grid is sized to one fixed-width column per entry, and the
 * adapter and click listener are attached. A click records the position and instrument and then
 * refreshes the adapter.
 */
package com.zenreren.practice.fragment;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseFragment;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.Instrument;
import com.zenreren.practice.utily.GsonUtil;
import com.zenreren.practice.utily.InstrumentsReadyUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择乐器界面
 */
public class ChooseInstrumentFragment extends BaseFragment {

    private GridView mGridView;
    /**
     * Starts empty, so the adapter counts 0 rows until a successful fetch replaces this list.
     */
    private List<Instrument> instruments = new ArrayList<Instrument>();
    private GridViewAdapter mAdapter;
    /**
     * Set, together with mCurrentInstrument, only when a grid item is clicked.
     */
    private int currentPosition;
    private Instrument mCurrentInstrument = null;

    @Override
    protected int getViewId() {
        return R.layout.chooseinstrumentfragment;
    }

    @Override
    protected void initView() {
        initBottomView();
    }

    private void initBottomView() {

        mGridView = (GridView) findViewById(R.id.grid);


        InstrumentsReadyUtil.getInstruments(new StringCallBack() {

            @Override
            public void getSuccessString(String Result) {

                try {
                    JSONObject jsonObject = new JSONObject(Result);
                    // Turns the "data" array back into a string so that GsonUtil can map it into
                    // Instrument objects.
                    String result = jsonObject.optJSONArray("data").toString();

                    instruments = GsonUtil.getBeanListFromString(Instrument.class,
                            result);
                    // The synthetic "all" entry has id and instrument_id both "-1". Putting it at
                    // index 0 moves each server instrument one position later in the grid.
                    Instrument is = new Instrument();
                    is.name = "全部";
                    is.instrument_id = "-1";
                    is.id = "-1";
                    instruments.add(0, is);

                    // Sized after the "all" entry is added, so the column count includes it.
                    setDataPrepare(mGridView, instruments.size());

                    mAdapter = new GridViewAdapter();
                    mGridView.setAdapter(mAdapter);

                    mGridView
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Grid index, where 0 is the "all" entry.
                                    currentPosition = position;

                                    Instrument is = instruments.get(position);
                                    mCurrentInstrument = is;

                                    doItemReFresh(is);

                                    if (mAdapter != null) {
                                        mAdapter.notifyDataSetChanged();
                                    }

                                }
                            });

                } catch (JSONException e) {
                    e.printStackTrace();

                }


            }

            // Nothing is done on error, so the grid keeps no adapter and shows nothing.
            @Override
            public void getError() {

            }
        }, getActivity());

    }

    private void doItemReFresh(Instrument is) {

        if (is != null) {

            doReFresh();

        }

    }

    private void doReFresh() {





    }

    /**
     * Reads the outer instruments field directly, so getCount follows whichever list was assigned
     * last.
     */
    class GridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return instruments.size();

        }

        @Override
        public Object getItem(int position) {

            return null;

        }

        @Override
        public long getItemId(int position) {

            return 0;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            //使用convertView，没有可复用的View时由LayoutInflater将XML布局文件初始化成View
            if (convertView == null) {


                // Inflates with the parent for layout parameters but does not attach it, as
                // AdapterView requires. A recycled convertView is returned as it is.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_instrument_name_student_firstpage, parent, false);

            }


            return convertView;

        }

    }

    /**
     * 根据Item数量设置GridView参数
     */

    public void setDataPrepare(GridView gridView, int itemCount) {

        //宽度
        int allWidth = 70;

        //密度
        float density;

        //屏幕分辨率 宽 高
        DisplayMetrics dm;

        // Screen metrics from the activity's default display supply the density used to turn dp
        // into pixels.
        dm = new DisplayMetrics();

        //获取分辨率
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        //获取密度
        density = dm.density;

        //计算GridView宽度
        int gridviewWidth = (int) (itemCount * (allWidth) * density);

        // The column width is 70 dp times density. For example, 8 entries at density 3.0 give a
        // grid 8 × 70 × 3 = 1680 px wide and columns 210 px wide.
        int itemWidth = (int) (allWidth * density);

        //设置GridView布局参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);



        // The fixed pixel width equals exactly itemCount columns. With no spacing, no stretching
        // and numColumns equal to itemCount, every entry stays on one row.
        gridView.setLayoutParams(params);

        gridView.setColumnWidth(itemWidth);

        // Zero spacing keeps the total column width equal to the grid width computed above.
        gridView.setHorizontalSpacing(0);

        //设置数据拉伸模式为：不拉伸
        gridView.setStretchMode(GridView.NO_STRETCH);

        //设置列数
        gridView.setNumColumns(itemCount);

    }

}
