/*
 * Settings screen that only inflates the fragment_config layout and adds no behaviour of its own.
 */
package com.jalromex.cityManagerApp.activities;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalromex.cityManagerApp.R;

public class ConfigFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_config, container, false);
    }
}
