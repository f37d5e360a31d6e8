/*
 * Lists the category names in a ListView built in code, with no layout resource. It opens a
 * DatabaseAdapter on the hosting activity and copies each name in the order getCategories returns
 * them. The strings are then wrapped in an ArrayAdapter that uses the platform's one-line row
 * layout.
 */
package com.galdelin.apps.learn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.galdelin.apps.learn.model.Category;
import com.galdelin.apps.learn.model.DatabaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * MainActivity's content: the names of the bundled database's categories, in its order.
 */
public class MainFragment extends Fragment {

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ArrayAdapter shows each item's toString, and Category defines none, so the names are
        // copied out rather than handing the adapter Category objects.
        List<String> names = new ArrayList<String>();
        for (Category c : new DatabaseAdapter(getActivity()).getCategories()) {
            names.add(c.getName());
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
        return list;
    }
}
