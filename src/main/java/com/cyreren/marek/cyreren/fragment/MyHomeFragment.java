/*
 * Lists the members of the home vertically, building the adapter from the user keys held by the
 * shared Data singleton when the view is created. onDestroyView detaches the adapter before the
 * view goes away.
 */
package com.cyreren.marek.cyreren.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyreren.marek.cyreren.R;
import com.cyreren.marek.cyreren.adapter.HomeMembersAdapter;
import com.cyreren.marek.cyreren.base.BaseFragment;
import com.cyreren.marek.cyreren.data.Data;

public class MyHomeFragment extends BaseFragment {

    public MyHomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_home, container, false);
        // The adapter gets the activity rather than the fragment's context, along with the key
        // list as Data holds it at this point.
        HomeMembersAdapter membersAdapter = new HomeMembersAdapter(getActivity(), Data.getInstance().getUsersKeys());
        RecyclerView recyclerView = view.findViewById(R.id.my_home_recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(membersAdapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Taking the adapter away recycles the rows, and each stops listening to its user.
        ((RecyclerView) getView().findViewById(R.id.my_home_recycler_view)).setAdapter(null);
        // The adapter is cleared before the superclass call, while getView() still returns the
        // inflated view.
        super.onDestroyView();
    }
}
