/*
 * Runs a four-page onboarding in a ViewPager that the user moves through only with a forward
 * button, ending in the Dashboard. When the first-run flag is already set, it goes straight to the
 * Dashboard instead. Each button tap moves one page ahead. Once the current index equals the
 * pager's child count plus one, the button turns into a check mark that opens the Dashboard and
 * closes this screen.
 */
package com.galdanix.bebopplayer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.galdanix.bebopplayer.R;
import com.galdanix.bebopplayer.adapters.SectionsPageAdapter;
import com.galdanix.bebopplayer.fragments.FirstRunDashAnim;
import com.galdanix.bebopplayer.fragments.FirstRunFav;
import com.galdanix.bebopplayer.fragments.FirstRunIPC;
import com.galdanix.bebopplayer.fragments.FirstRunIcon;
import com.galdanix.bebopplayer.helpers.Constants;

public class FirstRun extends AppCompatActivity {

    private SectionsPageAdapter mSectionsPageAdapter;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Onboarding shows on the first start only; the Dashboard sets "frdone".
        if (getSharedPreferences(Constants.BEBOP_PREF, MODE_PRIVATE).getBoolean(Constants.FIRST_RUN, false)) {
            startActivity(new Intent(this, Dashboard.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_first_run);

        getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_fr_bg));
        mViewPager = (ViewPager) findViewById(R.id.container);
        // Consuming every touch turns off swiping, so pages change only through the button.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        setUpViewPager(mViewPager);

        final FloatingActionButton forward =
                (FloatingActionButton) findViewById(R.id.fab_fr_next);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves one page ahead with a smooth scroll; ViewPager clamps the index to the
                // last page.
                mViewPager.setCurrentItem(getItem(1), true);

                // on the last page, change the action button to finish
                final int finalPages = mViewPager.getChildCount()+1;
                if(mViewPager.getCurrentItem() == finalPages) {
                    forward.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_white_24dp));
                    // Replacing the listener makes later taps open the Dashboard instead of
                    // paging.
                    forward.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(FirstRun.this, Dashboard.class);
                            startActivity(i);
                            finish();
                        }
                    });
                }
            }
        });
    }


    /**
     * Index of the page i steps past the current one; from page 1 with i = 1 it gives 2.
     */
    private int getItem(int i) {
        return mViewPager.getCurrentItem() + i;
    }

    /**
     * Pages appear in the order they are added: icon, IPC, favourites, then the dashboard
     * animation.
     */
    private void setUpViewPager(ViewPager viewPager) {
        mSectionsPageAdapter = new SectionsPageAdapter(getSupportFragmentManager());
        mSectionsPageAdapter.addFragment(new FirstRunIcon());
        mSectionsPageAdapter.addFragment(new FirstRunIPC());
        mSectionsPageAdapter.addFragment(new FirstRunFav());
        mSectionsPageAdapter.addFragment(new FirstRunDashAnim());

        viewPager.setAdapter(mSectionsPageAdapter);
    }
}
