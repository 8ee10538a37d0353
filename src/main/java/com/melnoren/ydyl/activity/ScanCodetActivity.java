/*
 * Asks the server for a payment code for a consultation, amount and target phone, draws the
 * returned code_url as a QR code and shows the amount. Once that code arrives it polls the order
 * named by outtradeno every QUERY_INTERVAL milliseconds on the main handler. A failed query
 * schedules the next one unless the screen is finishing. A successful query shows a toast and
 * closes the screen with RESULT_OK. onDestroy removes any pending query so polling stops with the
 * screen.
 */
package com.melnoren.ydyl.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melnoren.ydyl.R;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.utils.CCProgressHUD;
import com.melnoren.ydyl.viewmodels.PaymentViewModel;

/**
 * 找人代付: shows the amount and the payment code as a QR code that someone else scans to pay,
 * and asks the server every few seconds whether the order is paid; once it is, the screen closes
 * with RESULT_OK.
 */
@ContentView(R.layout.activity_scan_code)
public class ScanCodetActivity extends BaseActivity {
	/**
	 * The wait in milliseconds before each query, including the first one.
	 */
	private static final long QUERY_INTERVAL = 3000;
	/** The QR code's side in pixels. */
	private static final int QR_SIZE = 400;

	@ViewInject(R.id.iv_pay_code)
	private ImageView iv_pay_code;
	@ViewInject(R.id.tv_pay_amount)
	private TextView tv_pay_amount;

	private PaymentViewModel viewModel;
	private String outtradeno;
	/**
	 * Created while the activity is built on the main thread, so queries are posted to the main
	 * looper.
	 */
	private final Handler handler = new Handler();

	/**
	 * Any completion of the query is treated as paid; only onError keeps the polling going.
	 */
	private final Runnable query = new Runnable() {
		@Override
		public void run() {
			viewModel.queryOrderPayState(outtradeno, new HttpInterface.HTTPCallBack() {
				@Override
				public void onError(String error) {
					// Stops rescheduling once the screen is closing, so no query is queued after
					// finish.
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
		// The amount is shown exactly as passed in, after "¥", with no formatting.
		tv_pay_amount.setText("¥" + amount);
		viewModel.fetchPayCode(getIntent().getStringExtra("consultId"), amount, getIntent().getStringExtra("targetPhone"),
				new HttpInterface.HTTPCallBack() {
					@Override
					public void onError(String error) {
						CCProgressHUD.showTextToast(error);
					}

					@Override
					public void onComplete(Object result) {
						// Polling starts only when the result is a JSON object; any other result
						// leaves the screen without a code or a query.
						if (result instanceof JsonElement && ((JsonElement) result).isJsonObject()) {
							try {
								iv_pay_code.setImageBitmap(qrCode(((JsonElement) result).getAsJsonObject().get("code_url").getAsString()));
							} catch (WriterException e) {
								// If the QR code cannot be drawn, the toast shows why, but polling
								// still starts below.
								CCProgressHUD.showTextToast(e.getMessage());
							}
							outtradeno = ((JsonElement) result).getAsJsonObject().get("outtradeno").getAsString();
							// The first query runs three seconds after the code arrives, not at
							// once.
							handler.postDelayed(query, QUERY_INTERVAL);
						}
					}
				});
	}

	private static Bitmap qrCode(String text) throws WriterException {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
		int[] pixels = new int[QR_SIZE * QR_SIZE];
		for (int y = 0; y < QR_SIZE; y++) {
			for (int x = 0; x < QR_SIZE; x++) {
				// The matrix is read as (column, row) and stored row by row: x=5, y=2 goes to
				// index 2*400+5=805.
				pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
	}

	@Override
	protected void onDestroy() {
		// Removes a queued query so it cannot run after the activity is gone.
		handler.removeCallbacks(query);
		super.onDestroy();
	}
}
