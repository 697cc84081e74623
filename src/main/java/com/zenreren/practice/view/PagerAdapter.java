package com.zenreren.practice.view;

/**
 * VerticalViewPager的适配器类型，接口与support库的PagerAdapter相同
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {

}
