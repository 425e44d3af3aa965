/*
 * Holds the registered share interfaces keyed by platform, offers a picker dialog over their view
 * models, and routes share requests and activity results to them. Until setShareInterfaces runs,
 * the dialog, sharing and result forwarding do nothing. The view model list is built lazily from
 * the map and reset whenever the interfaces are replaced, so dialog position i names the i-th map
 * value.
 */
package com.ixriza.sdk.user.base.share;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixriza.sdk.base.component.widget.picker.PickerDialog;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.share.bean.ShareInfo;
import com.ixriza.sdk.user.base.share.bean.ShareViewModel;
import com.ixriza.sdk.user.base.share.widget.ShareItemAdapter;
import com.ixriza.sdk.utils.TelephoneUtil;
import com.ixriza.sdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ShareManager {
    /**
     * The holder class defers creating the instance until getInstance is first called, and JVM
     * class initialisation makes that creation happen once.
     */
    private static class SingletonHolder{
        private static ShareManager instance = new ShareManager();
    }

    public static ShareManager getInstance(){
        return SingletonHolder.instance;
    }

    private LinkedHashMap<String, ShareInterface> mShareInterfaceMap;
    private List<ShareViewModel> mShareViewModels;

    private ShareManager(){

    }

    /**
     * Null or empty input keeps the previous registration. A second interface with the same
     * platform key replaces the first but keeps its map position.
     */
    public void setShareInterfaces(ShareInterface... shareInterfaces){
        if (shareInterfaces == null || shareInterfaces.length == 0) {
            return;
        }
        mShareInterfaceMap = new LinkedHashMap<>();
        for (ShareInterface shareInterface : shareInterfaces) {
            mShareInterfaceMap.put(shareInterface.getPlatform(), shareInterface);
        }
        // Cleared so the next dialog rebuilds its list from the new map.
        mShareViewModels = null;
    }

    private boolean isInterfacesEmpty(){
        return mShareInterfaceMap == null || mShareInterfaceMap.isEmpty();
    }

    /**
     * Built once per set of interfaces, in the map's insertion order, so dialog positions follow map order.
     */
    private void initViewModels(){
        if(mShareViewModels == null && ! isInterfacesEmpty()){
            mShareViewModels = new ArrayList<>();
            for (ShareInterface shareInterface : mShareInterfaceMap.values()) {
                mShareViewModels.add(shareInterface.getViewModel());
            }
        }
    }

    public void showShareDialog(Activity activity,final OnPlatformChooseListener listener){
        initViewModels();
        if(mShareViewModels == null || mShareViewModels.isEmpty()){
            return;
        }
        ShareItemAdapter itemAdapter = new ShareItemAdapter(activity,mShareViewModels);
        PickerDialog pickerDialog = new PickerDialog(activity);
        pickerDialog.setAdapter(itemAdapter);
        pickerDialog.setOnItemClickListener(new PickerDialog.onItemClickListener<ShareViewModel>() {
            @Override
            public void onItemClick(PickerDialog pickerDialog, View view, int position, ShareViewModel shareViewModel) {
                if(isInterfacesEmpty()){
                    return;
                }
                // The index is checked against the current map, which may have been replaced while
                // the dialog was open.
                if(position < 0 || position >= mShareInterfaceMap.size()){
                    return;
                }
                if(listener != null){
                    // Copying the values to an array gives index access; for example, position 2
                    // picks the third registered interface.
                    ShareInterface[] shareInterfaces = new ShareInterface[mShareInterfaceMap.size()];
                    mShareInterfaceMap.values().toArray(shareInterfaces);
                    listener.onChoose(shareInterfaces[position].getPlatform());
                }
            }
        });
        pickerDialog.show();

    }

    public void share(Activity activity,String platform,ShareInfo shareInfo,ShareCallback callback){
        if(isInterfacesEmpty()){
            return ;
        }
        // An unregistered key gives null, which the overload below drops silently.
        share(activity,mShareInterfaceMap.get(platform),shareInfo,callback);
    }

    public void share(Activity activity, ShareInterface shareInterface,ShareInfo shareInfo,ShareCallback callback){
        // The callback is set only after these checks, so a dropped request leaves the interface's
        // previous callback in place.
        if(activity == null || shareInterface == null || shareInfo == null){
            return;
        }
        shareInterface.setShareCallback(callback);
        shareInterface.share(activity,shareInfo);
    }

    public void onActivityResult(int requestCode,int resultCode,Intent data){
      if(isInterfacesEmpty()){
          return;
      }
      // Each interface receives every result, whatever its request code.
      for (ShareInterface shareInterface : mShareInterfaceMap.values()) {
          shareInterface.onActivityResult(requestCode,resultCode,data);
      }
    }

    /**
     * Used for COPYLINK: copies the content and shows the copy-success toast, with no interface
     * involved.
     */
    public void paste(Activity activity,String content){
        TelephoneUtil.copiedToClipBoard(activity, content);
        ToastUtil.showToastShort(activity, R.string.sdk_post_copy_successfully_message);
    }

}
