/*
 * Runs BestFragment's network results and delayed reload requests on the handler's looper. Message
 * 0 carries a HomeProtocol to render, 1 reports a failed request, and 2 starts a fetch for
 * whatever page the fragment currently holds.
 */
package com.cy.jipinhui.fragment;

import android.os.Handler;
import android.os.Message;

import com.cy.jipinhui.protocol.HomeProtocol;
import com.cy.jipinhui.util.TimeUtils;

class BestFragmentHandler extends Handler{
    
    final BestFragment fragment;
    
    BestFragmentHandler(BestFragment bestFragment) {
        this.fragment = bestFragment;
    }
    
    @Override
    public void handleMessage(Message msg) {
        // Nothing is left to update once the fragment has left its activity.
        if (fragment.getActivity() == null)
            return;
        switch (msg.what) {
            case 0: { // 获取列表数据成功
                // 停止刷新
                fragment.refreshList();
                // msg.obj is the HomeProtocol posted by onObjectResult, and refreshList runs first
                // so the pull indicators stop even when onHomeDataLoaded only shows a toast.
                HomeProtocol response = (HomeProtocol) msg.obj;
                fragment.onHomeDataLoaded(response);
                break;
            }
            case 1: // 获取列表数据失败
                // 停止刷新
                fragment.refreshList();
                fragment.showToast("出现错误，请稍后刷新重试");
                break;
            case 2: // 数据刷新
                // Sent 2000 ms after a pull-refresh or load-more, and the fetch uses the page
                // value the fragment holds when this runs.
                String now = TimeUtils.formatDateTimeMillis(System
                        .currentTimeMillis());
                fragment.loadFromNetwork(now);
                break;
            default:
                break;
        }
    }
    
}
