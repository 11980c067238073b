/*
 * Tours page that owns the stat helper. onViewCreated builds a HelpToursStat bound to the host
 * activity, which must be an AppCompatActivity for the cast to succeed, and to the stat container
 * view; onDestroy releases it.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.telsano.vehiclemgrui.R;

public class FragmentToursMainHis extends FragmentToursMain {

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFragmentToursStat != null) {
            mFragmentToursStat.uninit();
        }
        mFragmentToursStat = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        mFragmentToursStat = new HelpToursStat();
        mFragmentToursStat.init((AppCompatActivity) getActivity(), view.findViewById(R.id.id_fragment_tours_stat));
    }
}
