/*
 * Shows the diagnosis results in a vertical RecyclerView. It takes its DiagnoseViewModel from the
 * host activity, so it reads the results another screen of that activity recorded. The view model
 * is fetched before the view is built, the list is set up once the view exists, and on each resume
 * the adapter is refilled from the view model.
 */
package cc.evdedor.c1.deviceNew.diagnose;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.base.ui.BaseFragment;
import cc.evdedor.c1.R;
import cc.shuyu.gsyvideoplayer.utils.CommonUtil;

public class DiagnoseResultFragment extends BaseFragment {

    DiagnoseViewModel viewModel;
    RecyclerView recyclerView;
    DiagnoseResultAdapter adapter;
    LinearLayoutManager layoutManager;


    @Override
    protected int getContentId() {
        return R.layout.activity_diagnose_result;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before onResume reads viewModel; doing it here, ahead of super, sets it before
        // any view work.
        viewModelInit();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout linearLayout=view.findViewById(R.id.ll_content);
        // The top padding equals status bar height plus action bar height, which keeps the list
        // below both bars.
        linearLayout.setPadding(0, CommonUtil.getStatusBarHeight(getActivity())+CommonUtil.getActionBarHeight(getActivity()),0,0);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new DiagnoseResultAdapter(getContext()));
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("DiagnoseResultFragment", "resume");
        // Refilling on every resume makes results added while the fragment was in the background
        // appear when the user returns.
        adapter.setData(viewModel.getDiagnoseResults());
    }

    private void viewModelInit() {
        // Scoped to the activity, so this fragment and the activity's other fragments share the
        // same view model instance.
        viewModel = ViewModelProviders.of(getActivity()).get(DiagnoseViewModel.class);
    }



}
