/*
 * Receives WeChat SDK callbacks for this app and turns the results into toasts and a login call.
 * onCreate hands the launching intent to the shared API object from App, which then calls onReq or
 * onResp on this activity. onResp picks a branch by response type; the toasts label type 1 as
 * login, type 2 as share and type 5 as pay. A login error shows a toast and closes the activity. A
 * login success passes the returned code to ClientUserManager instead.
 */
package com.ixvivik.ixvivik.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ixvivik.ixvivik.App;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this as the handler is what routes the SDK's parsed request or response into
        // onReq or onResp below.
        App.getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests are only logged; no reply is sent and the activity stays open.
        Log.i("WeChatReq:", "微信发送数据:" + baseReq.openId);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        
    	Log.i("WeChatResp:", "微信返回数据:" + baseResp.errCode);
    	
    	if(baseResp.getType() == 1){
    	
	    	// An error code that is neither 0 nor one of the listed constants shows no toast and
	    	// does not call finish.
	    	switch (baseResp.errCode) {
	        case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
	        	// Each toast joins the branch prefix, the error_code string resource, the numeric
	        	// code, a colon and the constant's name. For a cancel, that gives the prefix, the
	        	// resource text, the cancel code, ":" and ERR_USER_CANCEL.
	        	ToastUtils.show(this, "WeChat--login" + getResources().getString(R.string.error_code) + baseResp.errCode + ":" + "ERR_AUTH_DENIED");
	            finish();
	            break;
	        case BaseResp.ErrCode.ERR_BAN://认证被否决
	        	ToastUtils.show(this, "WeChat--login" + getResources().getString(R.string.error_code) + baseResp.errCode + ":" + "ERR_BAN");
	        	finish();
	        	break;
	        case BaseResp.ErrCode.ERR_COMM://一般错误
	        	ToastUtils.show(this, "WeChat--login" + getResources().getString(R.string.error_code) + baseResp.errCode + ":" + "ERR_COMM");
	        	finish();
	        	break;
	        case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
	        	ToastUtils.show(this, "WeChat--login" + getResources().getString(R.string.error_code) + baseResp.errCode + ":" + "ERR_USER_CANCEL");
	        	finish();
	        	break;
	        case BaseResp.ErrCode.ERR_SENT_FAILED://发送被拒绝
	        	ToastUtils.show(this, "WeChat--login" + getResources().getString(R.string.error_code) + baseResp.errCode + ":" + "ERR_SENT_FAILED");
	        	finish();
	        	break;
	        case BaseResp.ErrCode.ERR_UNSUPPORT://不支持
	        	ToastUtils.show(this, "WeChat--login" + getResources().getString(R.string.error_code) + baseResp.errCode + ":" + "ERR_UNSUPPORT");
	        	finish();
	        	break;
	        case 0://认证成功
	        	// The cast relies on type-1 responses being SendAuth.Resp; any other response
	        	// class here would throw ClassCastException.
	        	String code = ((SendAuth.Resp) baseResp).code;
	        	// The activity is not finished here. It is passed as the context, so any later
	        	// closing depends on loginWithWeiXin.
	        	ClientUserManager.getInstance().loginWithWeiXin(this, code);
	            break;
	    	}
    	}else if(baseResp.getType() == 2){
    		
    		// The share branch finishes after any result; no pay branch calls finish(), and errCode 0
    		// shows no toast, so success shows nothing.
    		switch (baseResp.errCode) {
	        case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
	        	ToastUtils.show(this, "WeChat--share" + getResources().getString(R.string.error_code) + baseResp.errCode + ":" + "ERR_AUTH_DENIED");
	            break;
	        case BaseResp.ErrCode.ERR_BAN://认证被否决
	        	ToastUtils.show(this, "WeChat--share" + getResources().getString(R.string.error_code) + baseResp.errCode + ":" + "ERR_BAN");
	        	break;
	        case BaseResp.ErrCode.ERR_COMM://一般错误
	        	ToastUtils.show(this, "WeChat--share" + getResources().getString(R.string.error_code) + baseResp.errCode + ":" + "ERR_COMM");
	        	break;
	        case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
	        	ToastUtils.show(this, "WeChat--share" + getResources().getString(R.string.error_code) + baseResp.errCode + ":" + "ERR_USER_CANCEL");
	        	break;
	        case BaseResp.ErrCode.ERR_SENT_FAILED://发送被拒绝
	        	ToastUtils.show(this, "WeChat--share" + getResources().getString(R.string.error_code) + baseResp.errCode + ":" + "ERR_SENT_FAILED");
	        	break;
	        case BaseResp.ErrCode.ERR_UNSUPPORT://不支持
	        	ToastUtils.show(this, "WeChat--share" + getResources().getString(R.string.error_code) + baseResp.errCode + ":" + "ERR_UNSUPPORT");
	        	break;
	    	}
    		finish();
    		
    	}else if(baseResp.getType() == 5){
    		
    		// Same cases and toast format as the share branch, but with a "WeChat--pay" prefix.
    		// Response types other than 1, 2 and 5 match no branch and are only logged.
    		switch (baseResp.errCode) {
	        case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
	        	ToastUtils.show(this, "WeChat--pay" + getResources().getString(R.string.error_code) + baseResp.errCode + ":" + "ERR_AUTH_DENIED");
	            break;
	        case BaseResp.ErrCode.ERR_BAN://认证被否决
	        	ToastUtils.show(this, "WeChat--pay" + getResources().getString(R.string.error_code) + baseResp.errCode + ":" + "ERR_BAN");
	        	break;
	        case BaseResp.ErrCode.ERR_COMM://一般错误
	        	ToastUtils.show(this, "WeChat--pay" + getResources().getString(R.string.error_code) + baseResp.errCode + ":" + "ERR_COMM");
	        	break;
	        case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
	        	ToastUtils.show(this, "WeChat--pay" + getResources().getString(R.string.error_code) + baseResp.errCode + ":" + "ERR_USER_CANCEL");
	        	break;
	        case BaseResp.ErrCode.ERR_SENT_FAILED://发送被拒绝
	        	ToastUtils.show(this, "WeChat--pay" + getResources().getString(R.string.error_code) + baseResp.errCode + ":" + "ERR_SENT_FAILED");
	        	break;
	        case BaseResp.ErrCode.ERR_UNSUPPORT://不支持
	        	ToastUtils.show(this, "WeChat--pay" + getResources().getString(R.string.error_code) + baseResp.errCode + ":" + "ERR_UNSUPPORT");
	        	break;
	    	}
    		
    	}
    	
    }
}
