package com.melnoren.ydyl.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melnoren.ydyl.R;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.utils.CCProgressHUD;
import com.melnoren.ydyl.viewmodels.PaymentViewModel;

/**
 * 找人代付: shows the payment code that someone else pays with, and asks the server every few
 * seconds whether the order is paid; once it is, the screen closes with RESULT_OK.
 */
@ContentView(R.layout.activity_scan_code)
public class ScanCodetActivity extends BaseActivity {
	private static final long QUERY_INTERVAL = 3000;

	@ViewInject(R.id.tv_pay_code)
	private TextView tv_pay_code;
	@ViewInject(R.id.tv_pay_amount)
	private TextView tv_pay_amount;

	private PaymentViewModel viewModel;
	private String outtradeno;
	private final Handler handler = new Handler();

	private final Runnable query = new Runnable() {
		@Override
		public void run() {
			viewModel.queryOrderPayState(outtradeno, new HttpInterface.HTTPCallBack() {
				@Override
				public void onError(String error) {
					if (!isFinishing()) {
						handler.postDelayed(query, QUERY_INTERVAL);
					}
				}

				@Override
				public void onComplete(Object result) {
					CCProgressHUD.showTextToast("支付成功");
					setResult(RESULT_OK);
					finish();
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		viewModel = new PaymentViewModel(this);
		String amount = getIntent().getStringExtra("amount");
		tv_pay_amount.setText("¥" + amount);
		viewModel.fetchPayCode(getIntent().getStringExtra("consultId"), amount, getIntent().getStringExtra("targetPhone"),
				new HttpInterface.HTTPCallBack() {
					@Override
					public void onError(String error) {
						CCProgressHUD.showTextToast(error);
					}

					@Override
					public void onComplete(Object result) {
						if (result instanceof JsonElement && ((JsonElement) result).isJsonObject()) {
							tv_pay_code.setText(((JsonElement) result).getAsJsonObject().get("code_url").getAsString());
							outtradeno = ((JsonElement) result).getAsJsonObject().get("outtradeno").getAsString();
							handler.postDelayed(query, QUERY_INTERVAL);
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(query);
		super.onDestroy();
	}
}
