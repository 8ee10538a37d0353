/*
 * Base for the service clients. postRequest and getRequest send through one lazily created xUtils
 * HttpUtils and stamp every request with the current time. YDYLResponse turns the JSON reply into
 * HttpInterface.HTTPCallBack calls, and sendRequest stores the returned handler on it so its
 * logging can read the request URL back. A reply succeeds only when it is a JSON object whose ret
 * is 1; its items are then passed on as a caller-supplied ResponseResult, a Gson-built object or
 * the raw JSON element, or the msg text is passed when there are no items.
 */
package com.melnoren.ydyl.http.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonStreamParser;
import com.melnoren.ydyl.utils.ClsUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public abstract class YDYLHttp {
	public final  HttpRequest.HttpMethod HTTP_POST =  HttpRequest.HttpMethod.POST;
	public final  HttpRequest.HttpMethod HTTP_GET =  HttpRequest.HttpMethod.GET;
    /**
     * Created on the first request and reused by every later one, so the cache settings below
     * change the shared instance.
     */
    public HttpUtils httpUtils = null;

    public void postRequest(String url, RequestParams params, RequestCallBack<String> callback) {
        sendRequest(HTTP_POST, url, params, callback);
    }

    public void getRequest(String url, RequestParams params, RequestCallBack<String> callback) {
        sendRequest(HTTP_GET, url, params, callback);
    }

    private void sendRequest(HttpRequest.HttpMethod method, String url,
                             RequestParams params, RequestCallBack<String> callback) {
        if (httpUtils == null)
            httpUtils = new HttpUtils(30000);

        // Cache expiry is set on the shared instance before every send, 5 for GET and 0 for POST,
        // so a POST never inherits the value left by an earlier GET.
        if (method == HTTP_GET) {
            httpUtils.configCurrentHttpCacheExpiry(5);
        } else {
            httpUtils.configCurrentHttpCacheExpiry(0);
        }

        // params must be non-null. The current time in milliseconds is added as time_stamp to the
        // query string of every request, GET or POST.
        String time_stamp = String.valueOf(System.currentTimeMillis());
        params.addQueryStringParameter("time_stamp", time_stamp);
        HttpHandler<?> httpHandler = httpUtils.send(method, url, params, callback);
        // Only YDYLResponse callbacks receive the handler; other RequestCallBack types get no URL
        // logging.
        if (callback instanceof YDYLResponse)
            ((YDYLResponse)callback).handler = httpHandler;
    }
    
    /**
     * Adapter from xUtils results to HTTPCallBack. With a null callBack, replies are only logged.
     * A supplied responseResult is filled in place and passed to onComplete, and itemsType selects
     * how items are deserialised.
     */
    public final class YDYLResponse extends RequestCallBack<String> {
    	private HttpInterface.HTTPCallBack callBack;
    	private ResponseResult<?> responseResult;
    	/**
    	 * Set by sendRequest after send returns; while it is null, printRequestUrl logs nothing.
    	 */
    	public HttpHandler<?> handler;
    	public Type itemsType;
    	public YDYLResponse(){
    		this(null);
    	}
    	
    	public YDYLResponse(HttpInterface.HTTPCallBack callBack){
    		this(callBack,null);
    	}
    	
    	public YDYLResponse(HttpInterface.HTTPCallBack callBack,ResponseResult<?> responseResult){
    		this(callBack,responseResult, null);
    	}
    	
    	public YDYLResponse(HttpInterface.HTTPCallBack callBack,ResponseResult<?> responseResult, Type type){
    		super();
    		this.callBack = callBack;
    		this.responseResult = responseResult;
    		this.itemsType = type;
    	}
    	
    	/**
    	 * Reads HttpHandler's private request field by reflection to log the final URL together
    	 * with the reply; on a reflection error it prints the stack trace and skips the log line.
    	 */
    	void printRequestUrl(String result){
    		if(handler!=null){
            	Field field = ClsUtils.getField(HttpHandler.class, "request");
            	HttpRequest request = null;
    			try {
    				request = (HttpRequest) field.get(handler);
    			} catch (IllegalAccessException e) {
    				e.printStackTrace();
    			} catch (IllegalArgumentException e) {
    				e.printStackTrace();
    			}
    			
				if(handler!=null&&request!=null){
					LogUtils.d("ydyl server request url "+ request.getURI().toString()+" \n result :"+result);
				}
    		}
    	}
    	
    	@Override
        public void onFailure(HttpException exception, String result) {
    		printRequestUrl(result);
    		
    		if(callBack!=null){
    			callBack.onError(exception.getMessage());
    		}
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
        	printRequestUrl(responseInfo.result);
        	if(callBack!=null){
        		// Only the first JSON value in the body is read; anything after it is ignored.
        		JsonStreamParser parser = new JsonStreamParser(responseInfo.result);
        		JsonElement jsonRootEle = null;
        		try {
        			jsonRootEle = parser.next();
        		} catch (RuntimeException e) {
        			//空的或残缺的回复按解析异常报错
        		}
        		if(jsonRootEle!=null&&jsonRootEle.isJsonObject()){
        			String msg="";
        			//如果网络请求返回错误码和响应信息
        			if(jsonRootEle.getAsJsonObject().has("ret") && 
        					jsonRootEle.getAsJsonObject().get("ret").isJsonPrimitive()){
        				int ret = jsonRootEle.getAsJsonObject().get("ret").getAsInt();
        				// msg stays "" when the field is absent or JSON null, so onError can
        				// receive an empty string.
        				if(jsonRootEle.getAsJsonObject().has("msg") && !jsonRootEle.getAsJsonObject().get("msg").isJsonNull())
        					msg = jsonRootEle.getAsJsonObject().get("msg").getAsString();
        				
        				// Example: {"ret":1,"items":[...]} with no responseResult and no itemsType
        				// gives onComplete the JsonArray itself; {"ret":0,"msg":"busy"} gives
        				// onError "busy".
        				if(ret == 1){
        					JsonElement itemsEle = jsonRootEle.getAsJsonObject().get("items");
        					//如果自定义了反序列object接口
        					if(responseResult!=null){
        						responseResult.ret = ret;
        						responseResult.msg = msg;
        						
        						if(itemsEle!=null){
        							//指定了类型
        							if(itemsType!=null){
        								responseResult.handleItems(itemsEle, itemsType);
		        					}else{   //默认调用子类型
		        						responseResult.handleItems(itemsEle);
	        						}
        						}
        						
        						// Called even when items is absent, so the ResponseResult may
        						// carry only ret and msg.
        						callBack.onComplete(responseResult);
        						
        						//没自定义反序列化,把items元素外传
        					}else if(itemsEle!=null){
        						
        						//如果指定了反序列化的类型
        						if(itemsType!=null){
        							callBack.onComplete(new Gson().fromJson(itemsEle, itemsType));
        						}else{//直接传出items元素
        							callBack.onComplete(itemsEle);
        						}
        					}else{
        						// With neither items nor a ResponseResult, the success result is
        						// the msg string, which may be empty.
        						callBack.onComplete(msg);
        					}
        				}else{
        					callBack.onError(msg);
        				}
        			}else{
        				msg="无法完成请求，发生未知错误!";
        				callBack.onError(msg);
        			}
        		}else
        			callBack.onError("解析数据异常!");
        	}
        }
    }
}
