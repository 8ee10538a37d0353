/*
 * Switches between two consult fragments held in one container, using a radio group. On first
 * creation both fragments are added under tags 1 and 2, and the second is hidden. After recreation
 * the manager has already restored them, so they are looked up by those tags and not created
 * again. Each radio change shows one fragment and hides the other.
 */
package com.belsaren.ydyl;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioGroup;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belsaren.ydyl.fragment.ConsultMeFragment;
import com.belsaren.ydyl.fragment.MyConsultFragment;

@ContentView(R.layout.activity_order_list)
public class OrderListActivity extends BaseActivity {
    @ViewInject(R.id.comsultRadionGroup)
    RadioGroup comsultRadionGroup;

    MyConsultFragment myConsultFragment;
    ConsultMeFragment consultMeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        final FragmentManager manager = getSupportFragmentManager();
        // A recreated screen takes back the fragments that the manager restored.
        myConsultFragment = savedInstanceState == null ? MyConsultFragment.newFragment() : (MyConsultFragment) manager.findFragmentByTag("1");
        consultMeFragment = savedInstanceState == null ? ConsultMeFragment.newFragment() : (ConsultMeFragment) manager.findFragmentByTag("2");

        if (savedInstanceState == null) {
            manager.beginTransaction().add(R.id.content, myConsultFragment, "1").add(R.id.content, consultMeFragment, "2").commit();
            // Show and hide run in a second transaction after the adds, leaving the first fragment
            // visible at start.
            manager.beginTransaction().show(myConsultFragment).hide(consultMeFragment).commit();
        }

        comsultRadionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (R.id.myconsultRadion == checkedId) {
                    manager.beginTransaction().show(myConsultFragment).hide(consultMeFragment).commit();
                }
                else if (R.id.consultMeRadion == checkedId) {
                    manager.beginTransaction().hide(myConsultFragment).show(consultMeFragment).commit();
                }
            }
        });
    }

    /**
     * Reports a fixed ten rows, each inflated anew from order_item without reusing convertView;
     * every item is null and every id is 0.
     */
    class OrderListViewAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return 10;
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
            View view = LayoutInflater.from(OrderListActivity.this).inflate(R.layout.order_item, null);

            return view;
        }
    }
}
