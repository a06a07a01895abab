package com.gallarex.khanevabazar.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallarex.khanevabazar.R;

/**
 * One page of Help2: the help text of the "page" argument (0-5) that MainPager hands in.
 */
public class HelpFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView helpText = (TextView) inflater.inflate(R.layout.fragment_help, container, false);
        helpText.setTypeface(MainActivity.vazir);
        helpText.setText(getResources().getStringArray(R.array.help_pages)[getArguments().getInt("page")]);
        return helpText;
    }
}
