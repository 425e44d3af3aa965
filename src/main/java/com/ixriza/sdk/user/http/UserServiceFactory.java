/*
 * Returns the Retrofit UserApiService for the user-center base URL, obtained through the shared
 * ServiceFactory on each call.
 */
package com.ixriza.sdk.user.http;

import com.ixriza.sdk.base.env.ServerUrlManager;
import com.ixriza.sdk.http.factory.ServiceFactory;

public class UserServiceFactory {
    /**
     * 进度账号管理接口调用实例
     */
    public static UserApiService getUserApiService() {
        return ServiceFactory.getInstance().getService(ServerUrlManager.BASE_UCCENTER_URL, UserApiService.class);
    }

}
