/*
 * Base fragment that inflates the layout id a subclass supplies and runs its hooks in a fixed
 * order: initView then setListener while the view is created, then initData with the fragment
 * arguments once the activity exists. Subclasses share one lazily created loading dialog and a
 * main-looper handler, made on attach, that forwards messages to handleMsg.
 */
package com.peldadex.btcomlib.bases.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldadex.btcomlib.views.dialogs.LoadingDialog;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;
    protected View mRootView;
    public static final String N = "0";
    public static final String N2 = "--";
    public static final String N3 = "0.0";
    private LoadingDialog loadingDialog;
    /**
     * The dialog is built on the first call from getContext, so call this only while attached;
     * later calls reuse it and just update the tip.
     */
    public void showLoadingDialog(String tip){
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        loadingDialog.setTip(tip);
    }
    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    public void dissLoadingDialog(){
        if(loadingDialog!=null){
            if(loadingDialog.isShowing()){
                loadingDialog.cancel();
            }
        }
    }
    protected abstract int setLayoutResouceId();
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity=getActivity();
        // A new handler is made on each attach; before the first attach myHandle is null and post
        // drops its runnable.
        myHandle = new MyHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView=inflater.inflate(setLayoutResouceId(),container,false);
        // initView runs before setListener, so listeners can use views found there; findViewById
        // returns null until mRootView is set.
        initView();
        setListener();
        return mRootView;
    }

    protected void initView(){};

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(getArguments());
    }
    protected void initData(Bundle arguments){}
    protected void setListener() {}
    protected <T extends View> T findViewById(int id){
        if (mRootView==null) return null;
        return mRootView.findViewById(id);
    }

    class MyHandle extends Handler {
        private WeakReference<Fragment> weakReference;

        MyHandle(Fragment fragment) {
            super(Looper.getMainLooper());
            weakReference = new WeakReference<>(fragment);
        }

        private void setWeakReference2Null() {
            if (weakReference != null) {
                weakReference.clear();
                weakReference = null;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are ignored once the reference is cleared or the fragment has been
            // collected.
            if (weakReference != null&&weakReference.get()!=null) {
                handleMsg(msg);
            }
        }
    }

    protected void handleMsg(Message msg){}
    public MyHandle myHandle;

    public void post(Runnable runnable){
        if (myHandle!=null)
            myHandle.post(runnable);
    }
}
