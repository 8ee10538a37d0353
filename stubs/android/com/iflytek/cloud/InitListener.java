// Stand-in for the iFlytek speech SDK (a speech service, not rebuilt): told when the engine has started.
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
